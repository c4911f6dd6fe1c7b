package com.sydalix.bledoorapp;

/**
 * A plain screen with its title and a short text.
 */
public class About extends DrawerScreen {

    public About() {
        super(R.layout.activity_about);
    }
}
