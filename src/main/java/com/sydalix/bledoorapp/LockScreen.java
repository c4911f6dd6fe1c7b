package com.sydalix.bledoorapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A screen of one lock, opened with the extras "lockIds", "lockName" and "lockAddress". Back
 * returns to LockSettings with the same extras, as LockSettings' bottom bar finishes it.
 */
public abstract class LockScreen extends AppCompatActivity {

    protected String lockId, lockName, lockAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockId = getIntent().getStringExtra("lockIds");
        lockName = getIntent().getStringExtra("lockName");
        lockAddress = getIntent().getStringExtra("lockAddress");
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, LockSettings.class);
        intent.putExtra("lockIds", lockId);
        intent.putExtra("lockName", lockName);
        intent.putExtra("lockAddress", lockAddress);
        startActivity(intent);
        finish();
    }
}
