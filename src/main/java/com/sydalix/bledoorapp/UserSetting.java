/*
 * Asks Users for the signed-in user's details in onCreate and fills three text views when
 * eventUserDataFetch reports. The update button passes whatever the email view shows at tap time
 * to User_UpdateEmail as "oldEmail", so a tap before the details arrive passes what the view held
 * before the fetch. Leaving the screen goes back to LockList through DrawerScreen.
 */
package com.sydalix.bledoorapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bl.EventUser;
import bl.Users;

import java.util.List;

/**
 * Shows the signed-in user's name, email and mobile number, and opens User_UpdateEmail.
 */
public class UserSetting extends DrawerScreen implements EventUser {

    private TextView cName, cEmail, cMobile;

    public UserSetting() {
        super(R.layout.activity_user_setting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cName = (TextView) findViewById(R.id.tv_user_name);
        cEmail = (TextView) findViewById(R.id.tv_user_email);
        cMobile = (TextView) findViewById(R.id.tv_user_mobile);
        Button cUpdateEmail = (Button) findViewById(R.id.bt_update_email);
        cUpdateEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserSetting.this, User_UpdateEmail.class);
                intent.putExtra("oldEmail", cEmail.getText().toString());
                startActivity(intent);
            }
        });
        // Started only after the views are found, since the callback writes to them.
        new Users(this, this).getUserDetails(this);
    }

    @Override
    public void eventUserDataFetch(boolean status, String name, String email, String mobileNumber) {
        if (status) {
            cName.setText(name);
            cEmail.setText(email);
            cMobile.setText(mobileNumber);
        }
    }

    /**
     * The other EventUser callbacks are not used by this screen.
     */
    @Override
    public void eventLogInUserStatus(boolean status) {

    }

    @Override
    public void eventAuthRegisterStatus(boolean status) {

    }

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
    public void eventDataPushToFirebaseStatus(boolean status) {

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
}
