/*
 * Shows one user of a lock and lets the viewer switch that user between admin and guest or delete
 * them, with Users carrying out each change. onCreate copies the launch extras into fields that
 * the listeners read later. Every exit after a change, a denial or a back press goes through
 * callIntent. It re-sends the lock id, name and address so LockUsers reloads the same lock, then
 * finishes this screen.
 */
package com.sydalix.bledoorapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import bl.Users;

public class EditUser extends AppCompatActivity {

    Switch isAdmin;
    TextView userName;
    /**
     * Filled once from the intent extras in onCreate. lockAccess holds the user's role on arrival
     * and decides every branch below. The two uid fields identify the user in the admin list or
     * the guest list.
     */
    String lockId, lockAddress, lockName, lockUser, lockAccess, lockAdminUid, lockGuestUid;
    Button deleteUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);

        lockId = getIntent().getStringExtra("lockIds");
        lockName = getIntent().getStringExtra("lockName");
        lockAddress = getIntent().getStringExtra("lockAddress");
        lockUser = getIntent().getStringExtra("lockUser");
        lockAccess = getIntent().getStringExtra("lockAccess");
        lockAdminUid = getIntent().getStringExtra("AdminUID");
        lockGuestUid = getIntent().getStringExtra("GuestUID");

        final Users blUser = new Users(this);

        isAdmin = (Switch) findViewById(R.id.switch_admin);
        userName = (TextView) findViewById(R.id.userName);
        deleteUser = (Button) findViewById(R.id.btn_deleteUser);

        userName.setText(lockUser);

        // Owner and Admin start with the switch on, and Guest starts with it off. lockAccess must
        // be present, because equalsIgnoreCase is called on it directly.
        if (lockAccess.equalsIgnoreCase("Admin") || lockAccess.equalsIgnoreCase("Owner")) {
            isAdmin.setChecked(true);
        }

        isAdmin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only Admin and Guest rights can change. lockAccess still holds the arrival role,
                // so each call passes the uid for that role; for example, a Guest switched on
                // calls changeUserRightToAdmin with lockGuestUid.
                if (lockAccess.equalsIgnoreCase("Admin") || lockAccess.equalsIgnoreCase("Guest")) {

                    if (isChecked) {
                        Toast.makeText(EditUser.this, "User right updated", Toast.LENGTH_SHORT).show();
                        blUser.changeUserRightToAdmin(lockId, lockGuestUid, lockUser);
                        callIntent(EditUser.this, LockUsers.class);

                    } else {
                        Toast.makeText(EditUser.this, "User right updated", Toast.LENGTH_SHORT).show();
                        blUser.changeUserRightToGuest(lockId, lockAdminUid, lockUser);
                        callIntent(EditUser.this, LockUsers.class);

                    }
                } else {
                    Toast.makeText(EditUser.this, "Owner right cannot be changed", Toast.LENGTH_SHORT).show();
                    // For an owner, turning the switch off is undone by setting it back on, and
                    // nothing is sent to Users.
                    isAdmin.setChecked(true);

                }

            }
        });


        deleteUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EditUser.this);
                builder.setTitle("Delete User");
                builder.setMessage("Are you sure, you want to delete user?");
                builder.setIcon(R.drawable.deleteicon);
                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The role picks the list and the uid: Guest deletes from "guests" with
                        // the guest uid, and Admin deletes from "admins" with the admin uid. An
                        // Owner is not deleted and only gets a Denied toast.
                        if (lockAccess.equalsIgnoreCase("Guest")) {
                            blUser.deleteLockUser(lockId, "guests", lockGuestUid);
                            Toast.makeText(EditUser.this, "User deleted", Toast.LENGTH_SHORT).show();
                            callIntent(EditUser.this, LockUsers.class);

                        } else if (lockAccess.equalsIgnoreCase("Admin")) {
                            blUser.deleteLockUser(lockId, "admins", lockAdminUid);
                            Toast.makeText(EditUser.this, "User deleted", Toast.LENGTH_SHORT).show();
                            callIntent(EditUser.this, LockUsers.class);

                        } else {
                            Toast.makeText(EditUser.this, "Denied", Toast.LENGTH_SHORT).show();
                            callIntent(EditUser.this, LockUsers.class);

                        }
                    }
                });

                builder.setNegativeButton("Cancel", null);

                AlertDialog dialog = builder.create();
                // Set other dialog properties
                dialog.setCancelable(true);
                dialog.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back behaviour so that LockUsers is started again with the lock
        // extras it needs.
        callIntent(EditUser.this, LockUsers.class);
    }

    private void callIntent(Context context, Class aClass) {

        Intent intent = new Intent(context, aClass);
        intent.putExtra("lockIds", lockId);
        intent.putExtra("lockName", lockName);
        intent.putExtra("lockAddress", lockAddress);

        startActivity(intent);
        // finish() removes this screen, so going back from LockUsers does not return to a user
        // that may have been changed or deleted.
        finish();
    }

}
