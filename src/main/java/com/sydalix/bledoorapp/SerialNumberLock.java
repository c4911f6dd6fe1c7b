/*
 * Checks a serial number with Lock and moves on through its callbacks. A tap calls
 * ifLockAvailableForSetup. If eventNewLock reports true, setupLockOwner makes this user the owner,
 * and eventLockSetup then opens LockConfig; if eventPartiallyAddedLock reports true, LockConfig
 * opens directly. openLockConfig passes the serial number as the lock id through TempData, because
 * no extra is put on the intent.
 */
package com.sydalix.bledoorapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import bl.EventLock;
import bl.Lock;

import data.TempData;

/**
 * Takes a lock's serial number. A lock with no owner yet is set up for this user, a lock with an
 * owner but no details goes on to its details; either way LockConfig opens for it.
 */
public class SerialNumberLock extends AppCompatActivity implements EventLock {

    private EditText cSerial;
    private Lock blLock;
    private String serialNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial_number_lock);

        cSerial = (EditText) findViewById(R.id.et_serial);
        Button cAdd = (Button) findViewById(R.id.bt_add_lock);
        blLock = new Lock(this, this);

        cAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field because the callbacks that follow need it; a second tap before
                // they arrive replaces it.
                serialNumber = cSerial.getText().toString().trim();
                if (serialNumber.isEmpty()) {
                    Toast.makeText(SerialNumberLock.this, "Enter the serial number", Toast.LENGTH_SHORT).show();
                } else {
                    blLock.ifLockAvailableForSetup(serialNumber);
                }
            }
        });
    }

    private void openLockConfig() {
        // Must be stored before LockConfig starts, since this is how the id reaches it.
        TempData.getInstance().lockId = serialNumber;
        startActivity(new Intent(this, LockConfig.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back returns to LockList and finishes this screen.
        startActivity(new Intent(this, LockList.class));
        finish();
    }

    @Override
    public void eventNewLock(boolean status) {
        if (status) {
            blLock.setupLockOwner(serialNumber);
        } else {
            Toast.makeText(this, "No lock has this serial number", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void eventPartiallyAddedLock(boolean status) {
        if (status) {
            openLockConfig();
        } else {
            Toast.makeText(this, "This lock is set up already", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void eventLockSetup(boolean status) {
        // A failed setup shows no message, and the screen stays open.
        if (status) {
            openLockConfig();
        }
    }

    /**
     * The remaining EventLock callbacks are not used by this screen.
     */
    @Override
    public void eventLockDataFetch(boolean status, boolean isMasterLog) {

    }

    @Override
    public void eventLockLogUserNameFetch(boolean status, String logUserName, String timeStamp) {

    }

    @Override
    public void eventLogUserUidFetch(boolean status, String logUserUid, String logUserTimeStamp) {

    }

    @Override
    public void eventIsLockAvailableToUser(boolean status, String lockId) {

    }
}
