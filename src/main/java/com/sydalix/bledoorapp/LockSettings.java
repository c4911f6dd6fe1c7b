/*
 * Shows and edits the settings of one lock, whose id, name and address arrive as Intent extras and
 * fill the form, while the stored passcode is read once from the local store through Lock. Two
 * switches drive the form: the location switch replaces the address with a GPS lookup and disables
 * the field, and the passcode switch enables the passcode fields or, when a passcode is stored,
 * asks for it before turning it off. Saving compares the form with the values the screen opened
 * with, so unchanged name and address only update the passcode, while changed ones are also
 * written remotely and locally. Users fetches the profile asynchronously and eventUserDataFetch
 * fills the drawer header; the other EventUser callbacks do nothing. Drawer and bottom-bar choices
 * open another screen and finish this one, and back does the same once the drawer is closed.
 */
package com.sydalix.bledoorapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import bl.EventUser;
import bl.GPSLocation;
import bl.Lock;
import bl.SharedSpace;
import bl.Users;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * This is a Lock settings Activity that comprises of Buttons , Edit text-boxes , Switches
 * which provides the lock settings activity capabilities to edit lock device info, device name ,
 * address and device passcode settings.
 * It is handled using the Lock class to process the data API provided to Update device info
 */

public class LockSettings extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,EventUser {

    // Declaration of private data members
    /**
     * TextView variable for displaying Details
     */
    TextView navigationName, navigationEmail;
    /**
     * CircleImageView variable for displaying User profile Photo
     */
    CircleImageView navigationPhoto;
    /**
     * Lock Object to process data API provided by Lock
     */
    Lock blLock;

    /**
     * cDeviceInfo is filled with the lock id, while cPass and cPassconfirm hold a new passcode and
     * its repeat, which must match on save.
     */
    private EditText cDeviceName,cDeviceInfo,cAddress,cPass,cPassconfirm;
    private Button cUpdate;
    /**
     * devicePasscode is read once in onCreate and is "noPasscode" when no passcode is set; it is
     * not reread after updateDevicePasscode, so the off-switch dialog always checks against the
     * value from when the screen opened.
     */
    private String devicePasscode,lockId;
    private Switch cPasscode,cLocation;
    /**
     * deviceAddress starts as the lock's stored address and is replaced by each GPS lookup that
     * succeeds. On save it is used in place of the text field when the location switch is on.
     */
    String lockName,lockAddress,deviceAddress;

    /**
     * Switch listening to the MenuItems of the BottomNavigation View
     * and performing action of each MenuItem by navigating to its activities.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        /**
         * Creates Intent for navigation between Activities of each MenuItem. This Intent carries
         * parameters Lock address,Lock name and LockID.
         * @param item selected MenuItem of MenuView
         * @return boolean status of MenuItemSelected by User
         */
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true lets the bottom bar mark the tapped item as selected; ids not listed
            // return false and leave the selection unchanged.
            boolean  auth = true;
            switch (item.getItemId()) {
                case R.id.action_lock:
                    // The lock list needs no lock extras, so it gets a plain Intent, while the
                    // users and events tabs go through intentCall to receive them.
                    Intent intent0 = new Intent(getApplication(), LockList.class);
                    startActivity(intent0);
                    finish();
                    break;
                case R.id.action_Users:
                    intentCall(getApplication(),LockUsers.class);
                    break;
                case R.id.action_events:
                    intentCall(getApplication(),LockEvents.class);
                    break;
                default:
                    auth = false;
                    break;
            }
            return auth;
        }
    };

    /**
     * Writes the extras under the same keys onCreate reads ("lockIds", "lockName", "lockAddress"),
     * so the target screen works on the same lock, then finishes this screen so it is not left on
     * the back stack.
     */
    private void intentCall(Context mContext,Class aClass){
        Intent intent = new Intent(mContext,aClass);
        intent.putExtra("lockIds", lockId);
        intent.putExtra("lockName", lockName);
        intent.putExtra("lockAddress", lockAddress);
        startActivity(intent);
        finish();

    }

    /**
     * onCreate method called once the Lock Settings Activity is called by user from its parent
     * activity. onCreate method consists of Objects which handle XML tags and Activity Controls
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Placeholder floating action button, hidden on this screen
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        fab.setVisibility(View.GONE);
        // Navigation drawer menu created to show user info and navigational tasks(Other Activities)
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state; without it the icon can show the wrong state after creation.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Objects to access Navigation Header
        View hView = navigationView.getHeaderView(0);
        navigationPhoto = (CircleImageView) hView.findViewById(R.id.profile_image);
        navigationName = (TextView) hView.findViewById(R.id.naviName);
        navigationEmail = (TextView) hView.findViewById(R.id.naviEmail);
        SharedSpace pref = new SharedSpace(getApplicationContext());
        // decodeFile returns null when the saved image path is missing or unreadable, which leaves
        // the header photo empty instead of failing.
        navigationPhoto.setImageBitmap(BitmapFactory.decodeFile(pref.getImagePath()));
        // The user details arrive later through eventUserDataFetch on this activity, so the header
        // name and email keep their layout text until then.
        Users blUser = new Users(this,this);
        blUser.getUserDetails(this);

        // Bottom Navigation View variable and listener to perform navigational actions
        BottomNavigationView navigation = (BottomNavigationView)findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Keeps the label of every bottom item visible instead of only the selected one.
        disableShiftMode(navigation);

        // Instantiating an object of Lock

        blLock = new Lock(null,getApplicationContext());

        // Extras absent from the launching Intent come back as null.
        lockId = getIntent().getStringExtra("lockIds");
        lockName = getIntent().getStringExtra("lockName");
        lockAddress = getIntent().getStringExtra("lockAddress");
        // Seeding deviceAddress with the stored address means a save after a failed first GPS
        // lookup still writes the old address, not null.
        deviceAddress = lockAddress;

        // Accessing the Activity controls(XML tags) using their assigned XML ids
        cDeviceInfo = (EditText)findViewById(R.id.et_device_info);
        cDeviceName = (EditText) findViewById(R.id.et_device_name);
        cAddress = (EditText) findViewById(R.id.et_address);
        cPass = (EditText)findViewById(R.id.et_passcode);
        cPassconfirm = (EditText)findViewById(R.id.et_confirm_passcode);
        cPasscode = (Switch)findViewById(R.id.s_pass);
        cLocation = (Switch)findViewById(R.id.s_location);
        cUpdate = (Button)findViewById(R.id.bt_Save);

        cDeviceInfo.setText(lockId);
        cAddress.setText(lockAddress);
        cDeviceName.setText(lockName);

        // Index 2 of the array returned by getDataFromLocalDB is taken as the passcode.
        devicePasscode = blLock.getDataFromLocalDB(lockId)[2];

        cLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // While the switch is on, the address can come only from GPS, so manual typing is
                // blocked.
                if (b) {
                    cAddress.setEnabled(false);
                    GPSLocation gps = new GPSLocation(LockSettings.this);
                    // Without location access the settings alert is shown, and the field stays
                    // disabled with its current text.
                    if(gps.canGetLocation())
                    {
                        // If the address lookup throws IndexOutOfBoundsException, deviceAddress
                        // keeps its previous value, the stored address before any successful lookup.
                        try {
                            deviceAddress = gps.getCompleteAddressString();
                        }catch (IndexOutOfBoundsException e){
                            Toast.makeText(LockSettings.this, "Address not found", Toast.LENGTH_SHORT).show();
                        }
                        // Shows either the newly found address or, after a failed lookup, whatever
                        // deviceAddress held before.
                        cAddress.setText(deviceAddress);
                        System.out.print(deviceAddress);
                    }else {
                        gps.showSettingsAlert();
                    }

                }
                else{
                    // Switching off clears the field, so the user must type an address, and a save
                    // then uses that typed text instead of deviceAddress.
                    cAddress.setText("");
                    cAddress.setEnabled(true);
                }
            }
        });
        // Setting the switch here, before its listener is attached below, keeps this initial
        // setChecked from running the turn-off dialog logic.
        if(!"noPasscode".equalsIgnoreCase(devicePasscode)){
            cPasscode.setChecked(true);
            cPass.setEnabled(true);
            cPassconfirm.setEnabled(true);
        }

        // Listener checks change in switch action by user and perform allocated task
        cPasscode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Enabling the fields stores nothing by itself; the passcode is written only by
                // the save menu item.
                if (b) {
                    cPass.setEnabled(true);
                    cPassconfirm.setEnabled(true);
                }else {
                    cPass.setEnabled(false);
                    cPassconfirm.setEnabled(false);
                    // The dialog appears only when a passcode is stored; with none stored,
                    // switching off just disables the fields, and a later save writes
                    // "noPasscode".
                    if(!devicePasscode.equalsIgnoreCase("noPasscode")) {
                        View view = getLayoutInflater().inflate(R.layout.reset_passcode_dialog, null);
                        final EditText passcode1 = (EditText) view.findViewById(R.id.passcode1);
                        passcode1.setHint("Enter passcode");
                        final EditText passcode2 = (EditText) view.findViewById(R.id.passcode2);
                        // Confirming removal needs one entry only, so the second field of the
                        // shared dialog layout is hidden.
                        passcode2.setVisibility(View.GONE);
                        final AlertDialog.Builder builder = new AlertDialog.Builder(LockSettings.this);
                        builder.setTitle("Passcode");
                        builder.setMessage("Enter passcode for " + lockName);
                        builder.setIcon(R.drawable.ic_lockicon);
                        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String pass1 = passcode1.getText().toString();
                                // Case-sensitive exact match against the stored passcode; on a
                                // match "noPasscode" is written immediately instead of waiting for
                                // save.
                                if (pass1.equals(devicePasscode)) {
                                    blLock.updateDevicePasscode(lockId, "noPasscode");
                                    Toast.makeText(LockSettings.this, "Passcode turned Off", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(LockSettings.this, "Passcode did not match", Toast.LENGTH_SHORT).show();
                                    // setChecked(true) calls this listener again with b true,
                                    // which also enables both fields, so the switch ends up back
                                    // on after a wrong entry.
                                    cPasscode.setChecked(true);
                                    cPass.setEnabled(true);
                                    cPassconfirm.setEnabled(true);
                                }

                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Cancel puts the switch back on, so the stored passcode and the
                                // switch stay consistent.
                                cPasscode.setChecked(true);
                                cPass.setEnabled(true);
                                cPassconfirm.setEnabled(true);
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.setView(view);
                        // A non-cancelable dialog cannot be dismissed by back or an outside tap,
                        // which would leave the switch off with no choice made; the user must
                        // press Confirm or Cancel.
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }

            }
        });

    }
    // This method back press is used to handle back press of the device for performing desired action
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The first back press only closes an open drawer; a back press with the drawer closed
        // goes to the lock list and finishes this screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Intent intent1 = new Intent(this, LockList.class);
            startActivity(intent1);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lock_settings, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean updateCheck;
        int id = item.getItemId();

        if (id == R.id.action_save) {
            try {
                // The name is compared ignoring case and the address exactly, so renaming "Door"
                // to "door" counts as unchanged and only the passcode is updated.
                if (cDeviceName.getText().toString().equalsIgnoreCase(lockName) &&
                        cAddress.getText().toString().contentEquals(lockAddress)) {
                    if (cPasscode.isChecked()) {
                        String passCode1 = cPass.getText().toString();
                        String passCode2 = cPassconfirm.getText().toString();
                        if (passCode1.equals(passCode2)) {
                            // With the switch on and both fields empty, nothing is written, so an
                            // existing passcode stays as it was.
                            if (passCode1.length() != 0) {
                                blLock.updateDevicePasscode(lockId, passCode1);
                            }
                        } else {
                            // A mismatch only shows a message. The screen stays open and nothing
                            // is saved.
                            Toast.makeText(getApplicationContext(), "Passcode didn't match", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    } else {
                        // With the switch off, "noPasscode" is written even when no passcode was
                        // set before.
                        blLock.updateDevicePasscode(lockId, "noPasscode");
                    }
                    Intent intent = new Intent(getApplicationContext(),LockList.class);
                    startActivity(intent);
                    finish();

                } else {
                    // Same passcode rules as the unchanged branch: a mismatch stops the save
                    // before any name or address update.
                    if (cPasscode.isChecked()) {
                        String passCode1 = cPass.getText().toString();
                        String passCode2 = cPassconfirm.getText().toString();
                        if (passCode1.equals(passCode2)) {
                            if (passCode1.length() != 0) {
                                blLock.updateDevicePasscode(lockId, passCode1);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Passcode did not match", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    } else {
                        blLock.updateDevicePasscode(lockId, "noPasscode");
                    }
                    // With location on, the last GPS result or the stored address is saved;
                    // otherwise the typed text is saved. The remote and the local update get the
                    // same values, so the local lock list matches.
                    if (cLocation.isChecked()){
                        blLock.updateLockDetail(lockId, cDeviceName.getText().toString(), deviceAddress);
                        blLock.updateDeviceNameToLocalDB(lockId, cDeviceName.getText().toString(), deviceAddress);
                    }else{
                        blLock.updateLockDetail(lockId, cDeviceName.getText().toString(), cAddress.getText().toString());
                        blLock.updateDeviceNameToLocalDB(lockId, cDeviceName.getText().toString(), cAddress.getText().toString());
                    }
                    Intent intent = new Intent(getApplicationContext(),LockList.class);
                    startActivity(intent);

                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Lock settings not saved", Toast.LENGTH_SHORT).show();
            }
            // The save item is reported as handled even when saving failed above.
            updateCheck = true;
        } else {
            // Items other than save fall back to the default handling.
            updateCheck = super.onOptionsItemSelected(item);
        }
        return updateCheck;
    }

    // NavigationView listener to navigate to other Activities connected to Drawer Menu
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each known drawer item opens its screen and finishes this one; any other id only closes
        // the drawer.
        int id = item.getItemId();
        if (id == R.id.locks) {
            Intent intent0 = new Intent(getApplicationContext(), LockList.class);
            startActivity(intent0);
            finish();
        } else if (id == R.id.user_settings) {
            Intent intent1 = new Intent(getApplicationContext(), UserSetting.class);
            startActivity(intent1);
            finish();
        } else if (id == R.id.in_ap_purchase) {
            Intent intent2 = new Intent(getApplicationContext(), InAppPurchase.class);
            startActivity(intent2);
            finish();
        } else if (id == R.id.user_guide) {
            Intent intent3 = new Intent(getApplicationContext(), UserGuide.class);
            startActivity(intent3);
            finish();
        } else if (id == R.id.about) {
            Intent intent4 = new Intent(getApplicationContext(), About.class);
            startActivity(intent4);
            finish();
        } else if (id == R.id.support) {
            Intent intent5 = new Intent(getApplicationContext(), Support.class);
            startActivity(intent5);
            finish();
        } else if (id == R.id.terms) {
            Intent intent6 = new Intent(getApplicationContext(), Terms_Condition.class);
            startActivity(intent6);
            finish();
        }
        // The drawer is closed whichever item was picked, and returning true marks the item as
        // selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * BottomNavigation view method which is used to disable the shift mode of the navigationView and
     * permanently display each MenuItem
     * @param view 'BottomNavigationView' variable of type BottomNavigationView
     */
    public void disableShiftMode(BottomNavigationView view) {
        // Assumes the first child of the bottom bar is its menu view, so the cast depends on that
        // layout.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // Reflection writes a private field of the support library's menu view; if the field
            // does not exist in the library in use, the error is logged and the bar keeps its
            // default shifting.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Restores the field's accessibility flag after the write.
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShiftingMode(false);
                // Setting each item's current checked state again refreshes its view after the
                // shifting mode changes.
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.e("BNVHelper", "Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e);
        }
    }

    /**
     * Empty callbacks exist only because EventUser requires them; this screen reacts only to the
     * user-data fetch.
     */
    @Override
    public void eventAuthRegisterStatus(boolean registerStatus) {

    }

    @Override
    public void eventLogInUserStatus(boolean loginStatus) {

    }

    @Override
    public void eventDataPushToFirebaseStatus(boolean dataPushToFirebaseStatus) {

    }

    @Override
    public void eventUserExistsWithMobileNumber(boolean MobtoauthUserStatus, String userId, String userName) {

    }

    @Override
    public void eventUserDataFetch(boolean userDataFetchStatus, String name, String email, String mobileno) {
        // On a failed fetch the header keeps its layout text.
        if (userDataFetchStatus){
            navigationName.setText(name);
            navigationEmail.setText(email);
        }
    }

    @Override
    public void eventUserIsLockOwner(boolean lockOwnerFetchStatus, String lockOwner, String Owner) {

    }

    @Override
    public void eventLockAdminFetch(boolean lockAdminFetchStatus, List lockAdmin, List lockAdminsUID, String Admin) {

    }

    @Override
    public void eventLockGuestFetch(boolean lockGuestFetchStatus, List lockGuest, List lockGuestsUID, String Guest) {

    }

    @Override
    public void eventLockUsersCount(boolean lockCountFromAdmin, boolean lockCountFromGuest, int adminsCount, int guestsCount) {

    }

    @Override
    public void eventLockUserLimit(boolean lockUserLimitStatus, long userLimit) {

    }

    @Override
    public void eventLockOwnerExists(boolean lockOwnerExists, String ownerUid) {

    }
}
