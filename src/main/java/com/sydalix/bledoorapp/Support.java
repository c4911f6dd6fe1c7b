package com.sydalix.bledoorapp;

/**
 * A plain screen with its title and a short text.
 */
public class Support extends DrawerScreen {

    public Support() {
        super(R.layout.activity_support);
    }
}
