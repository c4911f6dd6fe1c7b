/*
 * Collects a lock's name, address and optional passcode, and saves them through
 * Lock.setLockInformation for the lock id held in TempData. The location switch fills the address
 * from a GPS lookup, and the passcode switch enables the passcode fields. The save button
 * validates the input and writes the name and location into the shared dLocksDetails instance. On
 * success it opens LockList with the chosen passcode as an extra; the passcode is never written to
 * dLocksDetails.
 */
package com.sydalix.bledoorapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import bl.GPSLocation;
import bl.Lock;

import data.TempData;
import data.dLocksDetails;

public class LockConfig extends AppCompatActivity {

    Lock blLock;
    private Switch cLocation, cPasscode;
    private EditText cDeviceInfo, cDeviceName, cAddress, cPass, cPassconfirm;
    private Button csave;
    /**
     * Set only by a GPS lookup and not cleared when the location switch is turned off. Save reads
     * it only while the switch is on.
     */
    String deviceAddress;
    private String devicePasscode;
    /**
     * A singleton, so the name and location written by the save button stay on it even when
     * validation then rejects the save.
     */
    dLocksDetails locksDetails = dLocksDetails.getInstance();
    TempData tempData;

    public LockConfig() {
        tempData = TempData.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_config);


        blLock = new Lock(null, this);
        cDeviceInfo = (EditText) findViewById(R.id.et_device_info);
        cAddress = (EditText) findViewById(R.id.et_address);

        cDeviceName = (EditText) findViewById(R.id.et_device_name);

        cPass = (EditText) findViewById(R.id.et_passcode);
        cPassconfirm = (EditText) findViewById(R.id.et_confirm_passcode);
        cLocation = (Switch) findViewById(R.id.s_location);
        cPasscode = (Switch) findViewById(R.id.s_pass);
        csave = (Button) findViewById(R.id.bt_save);

        // The lock id is shown for information only. Save does not read it back and uses
        // tempData.lockId instead.
        cDeviceInfo.setText(tempData.lockId);


        cLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // The address field is locked while location is on, so the saved address comes
                    // from the lookup.
                    cAddress.setEnabled(false);
                    GPSLocation gps = new GPSLocation(LockConfig.this);

                    // check if GPS enabled
                    if (gps.canGetLocation()) {


                        try {
                            // If the lookup throws IndexOutOfBoundsException, the exception is
                            // ignored and deviceAddress keeps its earlier value, which is null on
                            // the first try.
                            deviceAddress = gps.getCompleteAddressString();
                        } catch (IndexOutOfBoundsException e) {
                            ;
                        }
                        cAddress.setText(deviceAddress);
                        System.out.print(deviceAddress);

                    } else {
                        // can't get location
                        // GPS or Network is not enabled
                        // Ask user to enable GPS/network in settings
                        gps.showSettingsAlert();
                    }

                } else {
                    // Turning location off clears the address, so the user must type one before
                    // saving.
                    cAddress.setText("");
                    cAddress.setEnabled(true);
                }

            }
        });


        cPasscode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {

                    cPass.setEnabled(true);
                    cPassconfirm.setEnabled(true);

                } else {

                    cPass.setEnabled(false);
                    cPassconfirm.setEnabled(false);
                }

            }
        });

        csave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Name and location are written to the shared details before validation, so a
                // rejected save still leaves them updated.
                locksDetails.devicename = cDeviceName.getText().toString();

                // With location on and an address found, the stored location is deviceAddress, not
                // the field text. The empty-field check below still rejects a failed lookup.
                if (cLocation.isChecked() && deviceAddress != null) {
                    locksDetails.location =deviceAddress;

                } else {
                    locksDetails.location = cAddress.getText().toString();
                }

                if ((cDeviceName.getText().toString().isEmpty()) || (cAddress.getText().toString().isEmpty())) {
                    Toast.makeText(LockConfig.this, "Enter device details", Toast.LENGTH_SHORT).show();


                } else {


                    // "noPasscode" means no passcode. A mismatch shows a toast and nothing is saved.
                    if (cPasscode.isChecked()) {
                        String pass = cPass.getText().toString();
                        String passconfirm = cPassconfirm.getText().toString();

                        // Worked case: "1234" and "1243" differ, so a toast shows and the handler
                        // returns before setLockInformation. Two empty fields are equal, so the
                        // passcode becomes the empty string.
                        if (pass.equals(passconfirm)) {

                            devicePasscode = pass;

                        } else {
                            Toast.makeText(getApplicationContext(), "Passcode didn't match", Toast.LENGTH_SHORT).show();

                            devicePasscode = "noPasscode";
                            return;
                        }

                    } else {
                        devicePasscode = "noPasscode";
                    }


                    // Only a true result moves on to LockList. A false result leaves this screen
                    // open with no message.
                    if (blLock.setLockInformation(tempData.lockId, locksDetails)) {
                        Intent intent = new Intent(LockConfig.this, LockList.class);

                        intent.putExtra("passcode", devicePasscode);
                        startActivity(intent);
                        finish();
                    }


                }


            }

        });

    }

}
