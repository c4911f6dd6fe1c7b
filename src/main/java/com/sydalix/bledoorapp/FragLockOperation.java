/*
 * Inflates one page layout whose close button finishes the hosting activity, so this page closes
 * the whole host screen instead of leaving only this fragment.
 */
package com.sydalix.bledoorapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragLockOperation extends Fragment {


    public FragLockOperation() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself; passing true here would add the view twice.
        View view =  inflater.inflate(R.layout.fragment_frag_lock_operation, container, false);
        final Button close_guide;
        close_guide = (Button) view.findViewById(R.id.Close_Guide);
        close_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }

}
