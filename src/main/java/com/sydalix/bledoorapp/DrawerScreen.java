package com.sydalix.bledoorapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A screen that the navigation drawer opens. The drawer finishes LockList, so leaving this screen
 * (Back, or a control that finishes it) opens LockList again, as leaving LockSettings does.
 */
public abstract class DrawerScreen extends AppCompatActivity {

    private final int layout;

    public DrawerScreen(int layout) {
        this.layout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        startActivity(new Intent(this, LockList.class));
        super.finish();
    }
}
