/*
 * Inflates one page layout and wires its skip label to finish the hosting activity, so skipping
 * from this page closes the whole host screen rather than only this fragment.
 */
package com.sydalix.bledoorapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragLockAdd extends Fragment {


    public FragLockAdd() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself; attaching here as well would add it twice.
        View view =  inflater.inflate(R.layout.fragment_frag_lock_add, container, false);
        TextView skip;
        skip = (TextView) view.findViewById(R.id.skip_guide);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        return view;

    }

}
