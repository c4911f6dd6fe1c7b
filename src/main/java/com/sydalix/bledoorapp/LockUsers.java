/*
 * Fills four row lists, shared with MyLockUsersAdapter, from five Users queries started in
 * onCreate, and adds users to the lock. The owner, admin and guest callbacks add rows through
 * addRow, and the user-limit and user-count callbacks keep the numbers that the Add button checks.
 * Adding runs as a chain: ifUserExistsWithMobileNumber, then checkIfUserIsLockOwner, then
 * eventUserIsLockOwner writes the new admin or guest, appends its row and asks for the counts
 * again. Every row change goes through addRow, which keeps the four lists the same length.
 */
package com.sydalix.bledoorapp;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import bl.EventUser;
import bl.Users;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the owner, admins and guests of one lock, and adds a user to it by mobile number. Tapping a
 * row opens EditUser.
 */
public class LockUsers extends LockScreen implements EventUser {

    public static String TAG = "LockUsers";

    private Users blUser;
    private EditText cMobile;
    private Switch cAdmin;
    /**
     * One entry a row in each list. An admin's or guest's uid stands in both uid lists, so EditUser
     * finds it whichever way the user's right is changed; the owner's row has null there.
     */
    private List<String> userNames = new ArrayList<>(), userAccess = new ArrayList<>(),
            adminUids = new ArrayList<>(), guestUids = new ArrayList<>();
    private MyLockUsersAdapter usersAdapter;
    /**
     * Zero until eventLockUserLimit reports, so until then the limit check refuses every add.
     */
    private long userLimit;
    /**
     * Set from eventLockUsersCount, first in onCreate and again after each add.
     */
    private int adminCount, guestCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_users);

        cMobile = (EditText) findViewById(R.id.et_user_mobile);
        cAdmin = (Switch) findViewById(R.id.switch_admin);
        Button cAddUser = (Button) findViewById(R.id.bt_add_user);
        RecyclerView userList = (RecyclerView) findViewById(R.id.recycle);
        userList.setLayoutManager(new LinearLayoutManager(this));
        usersAdapter = new MyLockUsersAdapter(this, userNames, userAccess, adminUids, guestUids,
                lockId, lockName, lockAddress);
        userList.setAdapter(usersAdapter);

        blUser = new Users(this, this);
        // This code does not order the callbacks: the owner's row is placed first by position, and
        // the other rows are appended as they come.
        blUser.getLockOwner(lockId);
        blUser.getLockAdmins(lockId);
        blUser.getLockGuests(lockId);
        blUser.getLockUserLimit(lockId);
        blUser.getLockUsersCount(lockId);

        cAddUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is stored under mobtoauth/ by its digits alone.
                String mobileNumber = cMobile.getText().toString().replaceAll("[^0-9]", "");
                if (mobileNumber.isEmpty()) {
                    Toast.makeText(LockUsers.this, "Enter the user's mobile number", Toast.LENGTH_SHORT).show();
                } else if (adminCount + guestCount >= userLimit) {
                    Toast.makeText(LockUsers.this, "This lock has all the users it can take", Toast.LENGTH_SHORT).show();
                } else {
                    // The reply comes in eventUserExistsWithMobileNumber.
                    blUser.ifUserExistsWithMobileNumber(mobileNumber);
                }
            }
        });
    }

    /** Adds a row at the position (the owner's is the first, which its two lookups reach last). */
    private void addRow(int position, String name, String access, String uid) {
        userNames.add(position, name);
        userAccess.add(position, access);
        adminUids.add(position, uid);
        guestUids.add(position, uid);
        // The whole list is redrawn after each row.
        usersAdapter.notifyDataSetChanged();
    }

    @Override
    public void eventUserExistsWithMobileNumber(boolean status, String userId, String userName) {
        if (status) {
            // userId and userName go on as the owner check's second and third arguments and come
            // back in eventUserIsLockOwner.
            blUser.checkIfUserIsLockOwner(userId, lockId, userName);
        } else {
            Toast.makeText(this, "No user has this mobile number", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getLockOwner reports (true, owner's name, "Owner"); checkIfUserIsLockOwner reports
     * (true, null, null) for the owner and (false, uid, name) for anyone else.
     */
    @Override
    public void eventUserIsLockOwner(boolean status, String lockOwner, String owner) {
        // Only getLockOwner's report carries "Owner". The owner's row goes to position 0 whatever
        // rows came before: admins A and B listed first, then the owner, give Owner, A, B.
        if (status && "Owner".equals(owner)) {
            addRow(0, lockOwner, "Owner", null);
        } else if (status) {
            Toast.makeText(this, "The owner is a user of this lock already", Toast.LENGTH_SHORT).show();
        } else if (lockOwner != null) {
            boolean admin = cAdmin.isChecked();
            blUser.addLockAdminOrGuest(lockOwner, owner, lockId, admin);
            // The row is appended at once, without waiting for the write to be confirmed.
            addRow(userNames.size(), owner, admin ? "Admin" : "Guest", lockOwner);
            // The counts are fetched again so that the next limit check includes this user.
            blUser.getLockUsersCount(lockId);
        }
    }

    @Override
    public void eventLockAdminFetch(boolean status, List adminName, List adminUid, String key) {
        addRows(status, adminName, adminUid, key);
    }

    @Override
    public void eventLockGuestFetch(boolean status, List guestName, List guestUid, String key) {
        addRows(status, guestName, guestUid, key);
    }

    /**
     * The key becomes each row's access label. Names and uids are read pair by pair, so uids must
     * be at least as long as names.
     */
    private void addRows(boolean status, List names, List uids, String access) {
        if (status) {
            for (int i = 0; i < names.size(); i++) {
                addRow(userNames.size(), (String) names.get(i), access, (String) uids.get(i));
            }
        }
    }

    @Override
    public void eventLockUserLimit(boolean status, long limit) {
        if (status) {
            userLimit = limit;
        }
    }

    @Override
    public void eventLockUsersCount(boolean status, boolean isadmin, int adminCount, int guestCount) {
        if (status) {
            this.adminCount = adminCount;
            this.guestCount = guestCount;
        }
    }

    /**
     * The remaining EventUser callbacks are not used by this screen.
     */
    @Override
    public void eventLogInUserStatus(boolean status) {

    }

    @Override
    public void eventAuthRegisterStatus(boolean status) {

    }

    @Override
    public void eventLockOwnerExists(boolean status, String lockowner) {

    }

    @Override
    public void eventDataPushToFirebaseStatus(boolean status) {

    }

    @Override
    public void eventUserDataFetch(boolean status, String email, String mobileNumber, String key) {

    }
}
