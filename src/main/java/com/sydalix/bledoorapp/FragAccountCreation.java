/*
 * Inflates one page layout and wires its skip label to finish the hosting activity, so skipping
 * from this page closes the whole host screen, not just this fragment.
 */
package com.sydalix.bledoorapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragAccountCreation extends Fragment {
    /**
     * Kept public and empty because the framework re-creates fragments through a no-argument
     * constructor, for example after a configuration change.
     */
    public FragAccountCreation() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_frag_account_creation, container, false);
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
