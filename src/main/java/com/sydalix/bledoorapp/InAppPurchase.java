package com.sydalix.bledoorapp;

/**
 * A plain screen with its title and a short text. There is no purchase code: it shows and sells nothing.
 */
public class InAppPurchase extends DrawerScreen {

    public InAppPurchase() {
        super(R.layout.activity_in_app_purchase);
    }
}
