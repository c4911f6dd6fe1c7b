package com.sydalix.bledoorapp;

/**
 * A plain screen with its title and a short text.
 */
public class Terms_Condition extends DrawerScreen {

    public Terms_Condition() {
        super(R.layout.activity_terms_condition);
    }
}
