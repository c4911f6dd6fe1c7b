/*
 * Lets the user change the account email. The screen shows the current address passed in the
 * launching intent and checks that both new entries are well formed. It then asks for confirmation
 * in a dialog. Only if the two entries match does it hand the new address to Users.updateEmail and
 * move to LockList. The Save button checks the format, and the Confirm button checks that the
 * entries are equal, so two valid but different entries still open the dialog.
 */
package com.sydalix.bledoorapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import bl.Users;
import bl.Validator;

public class User_UpdateEmail extends AppCompatActivity {

    private EditText cOldEmail, cNewEmail, cConfirmEmail;
    private Button cSaveEmail;
    private Users bl_User = new Users();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_email);

        cOldEmail= (EditText) findViewById(R.id.et_oldEmail);
        cNewEmail = (EditText) findViewById(R.id.et_newEmail);
        cConfirmEmail= (EditText) findViewById(R.id.et_confirm_email);
        cSaveEmail = (Button) findViewById(R.id.bt_saveEmail);

        Intent intent = getIntent();
        // The caller must put the current address under the "oldEmail" extra; if it is absent,
        // getStringExtra returns null and the field stays empty.
        cOldEmail.setText(intent.getStringExtra("oldEmail"));

        cSaveEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cNewEmail != null && cConfirmEmail != null) {
                    if (Validator.isValidEmail(cNewEmail.getText().toString()) && Validator.isValidEmail(cConfirmEmail.getText().toString())) {
                        //alert message
                        showDialog();
                    }else{
                        // Both fields are cleared even when only one address is invalid, and the
                        // hints then ask for a valid one.
                        cNewEmail.setText("");
                        cConfirmEmail.setText("");
                        cNewEmail.setHint("Enter valid email id");
                        cConfirmEmail.setHint("Enter valid email id");
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"Enter email",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Update Email");
        builder.setMessage("Are you sure, you want to save changes?");
        builder.setIcon(R.drawable.ic_setting_icon);
        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Equality is checked only here, after the user confirms; on a mismatch the dialog
                // closes and nothing is saved.
                if (cNewEmail.getText().toString().equals(cConfirmEmail.getText().toString())) {
                    bl_User.updateEmail(cNewEmail.getText().toString());

                    startActivity(new Intent(getApplicationContext(), LockList.class));
                    // finish removes this screen, so pressing Back from LockList does not return
                    // to the form.
                    finish();
                    Toast.makeText(getApplicationContext(), "Changes saved", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getApplicationContext(),"Email does not matched",Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }
}
