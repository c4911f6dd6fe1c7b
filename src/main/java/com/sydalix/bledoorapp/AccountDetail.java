/*
 * Runs the account flow as a chain of Users callbacks, each step started by the event of the one
 * before. For a new account, createAccount registers, eventAuthRegisterStatus signs in,
 * eventLogInUserStatus pushes the user's details, and eventDataPushToFirebaseStatus stores the
 * credentials on the phone and opens LockList. For a stored account, signIn checks the password
 * with Security, then eventLogInUserStatus opens LockList. storedEmail, read once in onCreate,
 * picks the path throughout, and the field values are read again at each step rather than kept.
 */
package com.sydalix.bledoorapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import bl.EventUser;
import bl.Security;
import bl.SharedSpace;
import bl.Users;
import bl.Validator;

import data.dUsers;

import java.util.List;

import permisssion.GetPermission;

/**
 * The app's start. With no account stored on this phone it creates one (register, sign in, write
 * the user's data); with one stored it asks for that account's password. Either way it ends in
 * LockList.
 */
public class AccountDetail extends AppCompatActivity implements EventUser {

    private EditText cName, cEmail, cMobile, cPassword;
    private Button cAccount;
    private Users blUser;
    private SharedSpace sharedSpace;
    /**
     * The email of the account stored on this phone, or null while none is.
     */
    private String storedEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);

        new GetPermission().permit(this);

        cName = (EditText) findViewById(R.id.et_name);
        cEmail = (EditText) findViewById(R.id.et_email);
        cMobile = (EditText) findViewById(R.id.et_mobile);
        cPassword = (EditText) findViewById(R.id.et_password);
        cAccount = (Button) findViewById(R.id.bt_account);

        blUser = new Users(this, this);
        sharedSpace = new SharedSpace(this);
        // Read once, so the screen's mode stays fixed for its lifetime; the screen finishes as
        // soon as a new account is saved.
        storedEmail = sharedSpace.checkIfUserAccountExists();

        // With an account stored, only the password is asked for: name and mobile are hidden, and
        // the email is shown fixed to the stored one.
        if (storedEmail != null) {
            cName.setVisibility(View.GONE);
            cMobile.setVisibility(View.GONE);
            cEmail.setText(storedEmail);
            cEmail.setEnabled(false);
            cAccount.setText(R.string.sign_in);
        }

        cAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storedEmail == null) {
                    createAccount();
                } else {
                    signIn();
                }
            }
        });
    }

    private void createAccount() {
        // All four fields are checked before any server call. The email must match Android's email
        // pattern; the others only have to be non-empty, name and mobile after trimming and the
        // password untrimmed.
        if (text(cName).isEmpty() || text(cMobile).isEmpty() || password().isEmpty()
                || !Validator.isValidEmail(text(cEmail))) {
            Toast.makeText(this, "Enter your name, a valid email, mobile number and password", Toast.LENGTH_SHORT).show();
            return;
        }
        blUser.AuthRegister(this, text(cEmail), password());
    }

    private void signIn() {
        // The local check comes first, so a wrong password shows a toast without contacting the
        // server; the stored email is authenticated only when the check passes.
        if (!new Security().CheckValidAppExecution(password(), this)) {
            Toast.makeText(this, "Wrong password", Toast.LENGTH_SHORT).show();
            return;
        }
        blUser.Authenticate(this, storedEmail, password());
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /**
     * Not trimmed, unlike text(), so spaces in a password count.
     */
    private String password() {
        return cPassword.getText().toString();
    }

    private void openLockList() {
        startActivity(new Intent(this, LockList.class));
        finish();
    }

    @Override
    public void eventAuthRegisterStatus(boolean registerStatus) {
        if (registerStatus) {
            // Signs the new account in with the email and password just registered, read again
            // from the fields.
            blUser.Authenticate(this, text(cEmail), password());
        } else {
            Toast.makeText(this, "The account could not be created", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void eventLogInUserStatus(boolean loginStatus) {
        if (!loginStatus) {
            Toast.makeText(this, "Sign in failed", Toast.LENGTH_SHORT).show();
        } else if (storedEmail == null) {
            // The shared dUsers instance is filled and handed to addData, and its mobileno is read
            // back after the push succeeds.
            dUsers user = dUsers.getInstance();
            user.name = text(cName);
            user.email = text(cEmail);
            user.mobileno = text(cMobile);
            blUser.addData(user, this);
        } else {
            openLockList();
        }
    }

    @Override
    public void eventDataPushToFirebaseStatus(boolean dataPushToFirebaseStatus) {
        if (dataPushToFirebaseStatus) {
            // Nothing is saved on the phone until the push succeeds, so a failure at any earlier
            // step leaves this phone's stored state as it was.
            sharedSpace.saveAuthDetails(text(cEmail), password());
            sharedSpace.saveAccountCreationState(true);
            sharedSpace.saveAuthMobileNumber(dUsers.getInstance().mobileno);
            openLockList();
        } else {
            Toast.makeText(this, "Your details could not be saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The remaining EventUser callbacks are not used by this screen.
     */
    @Override
    public void eventUserExistsWithMobileNumber(boolean status, String email, String mobileNumber) {

    }

    @Override
    public void eventLockOwnerExists(boolean status, String lockowner) {

    }

    @Override
    public void eventLockUserLimit(boolean status, long limit) {

    }

    @Override
    public void eventLockUsersCount(boolean status, boolean isadmin, int adminCount, int guestCount) {

    }

    @Override
    public void eventLockAdminFetch(boolean status, List adminName, List adminUid, String key) {

    }

    @Override
    public void eventLockGuestFetch(boolean status, List guestName, List guestUid, String key) {

    }

    @Override
    public void eventUserIsLockOwner(boolean status, String lockOwner, String lockid) {

    }

    @Override
    public void eventUserDataFetch(boolean status, String email, String mobileNumber, String key) {

    }
}
