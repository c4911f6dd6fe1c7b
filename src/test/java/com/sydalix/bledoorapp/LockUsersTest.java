/*
 * Robolectric tests that drive several simulated phones through the lock-users screen. An owner
 * makes an account, adds a lock with LockFlowTest.addLock, opens LockUsers from the lock's bottom
 * navigation and adds other accounts by mobile number. The other phones then sign in and refresh
 * LockList to pick up the locks they were granted. Assertions check both the screen rows, read
 * through rows and rowText, and the shared database tree, read through Phone.read. Each
 * Phone.use() swaps in that phone's settings and local database, so the order of use() calls
 * decides whose account the app acts for.
 */
package com.sydalix.bledoorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import bl.Lock;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LockUsersTest {

    @Test
    public void ownerAddsGuestWhoSeesLockAndLogsThenPromotesAndDeletesIt() throws Exception {
        Phone guestPhone = new Phone().use();
        // Taking nanoTime modulo 100000000 keeps mobile numbers distinct between runs, so a lookup
        // by number matches only this account; for example, 123456789012 gives 56789012 and the
        // number "4456789012".
        String guestMobile = "44" + (System.nanoTime() % 100000000);
        guestPhone.createAccount("Guest Gita", Phone.fresh() + "@example.com", "+" + guestMobile, "guestpw");

        Phone owner = new Phone().use();
        owner.createAccount("Owner Om", Phone.fresh() + "@example.com", "4400" + Phone.fresh().hashCode(), "ownerpw");
        // With 1 as the last argument, a second add of the same guest is met by the full-lock
        // toast below rather than a new row.
        String serial = LockFlowTest.addLock(owner, "Shed", "1357", 1);
        LockUsers users = openUsers(owner);
        // A new lock lists only its owner, shown with the Owner access label.
        assertEquals("Owner Om|Owner", rows(users));
        owner.type(R.id.et_user_mobile, "+" + guestMobile);
        owner.tap(R.id.bt_add_user);
        assertEquals("Owner Om|Owner,Guest Gita|Guest", rows(users));
        owner.type(R.id.et_user_mobile, "+" + guestMobile);
        owner.tap(R.id.bt_add_user);
        assertEquals("This lock has all the users it can take", Phone.toast());
        // This log is written while the owner's phone is in hand, and it becomes the "Owner
        // Accessed" event that the events screen lists first.
        new Lock().writeLockLogs(serial);

        // use() restores the guest's stored settings, so signIn needs only the password.
        LockList list = guestPhone.use().signIn("guestpw");
        // The first refresh fetches the granted lock, the second lists it.
        LockFlowTest.refresh(list);
        LockFlowTest.refresh(list);
        assertEquals("Shed", LockFlowTest.row(list, 0, R.id.tvName));
        // A count of exactly one shows that the second refresh does not list the lock twice.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recycle)).getAdapter().getItemCount());
        // A passcode the guest sets stays through later refreshes.
        LockSettings settings = LockFlowTest.openRow(guestPhone, 0);
        ((Switch) settings.findViewById(R.id.s_pass)).setChecked(true);
        guestPhone.type(R.id.et_passcode, "2580");
        guestPhone.type(R.id.et_confirm_passcode, "2580");
        // The passcode counts only after it is entered twice to match and the save menu item is
        // pressed.
        shadowOf(settings).clickMenuItem(R.id.action_save);
        LockFlowTest.refresh(guestPhone.follow(LockList.class));
        // Index 2 of the local record returned by getDataFromLocalDB holds the passcode.
        assertEquals("2580", new Lock(null, settings).getDataFromLocalDB(serial)[2]);
        new Lock().writeLockLogs(serial);
        LockFlowTest.openRow(guestPhone, 0);
        ((BottomNavigationView) guestPhone.screen.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_events);
        LockEvents events = guestPhone.follow(LockEvents.class);
        RecyclerView eventRows = events.findViewById(R.id.recycle);
        assertEquals("Owner Accessed: Shed", rowText(eventRows, 0, R.id.tvName));
        assertEquals("Guest Gita Accessed: Shed", rowText(eventRows, 1, R.id.tvName));
        // The access time has the form "01 Dec 26 10:00": two digits, a month word, two digits,
        // then hours and minutes.
        assertTrue(rowText(eventRows, 1, R.id.tvAccess).matches("\\d\\d \\S+ \\d\\d \\d\\d:\\d\\d"));
        events.onBackPressed();
        // Going back from the events screen reopens LockSettings, which carries the serial in its
        // "lockIds" extra.
        assertEquals(serial, guestPhone.follow(LockSettings.class).getIntent().getStringExtra("lockIds"));

        LockFlowTest.refresh(owner.use().signIn("ownerpw"));
        users = openUsers(owner);
        tapRow(users, 1);
        EditUser edit = owner.follow(EditUser.class);
        ((Switch) edit.findViewById(R.id.switch_admin)).setChecked(true);
        users = owner.follow(LockUsers.class);
        assertEquals("Owner Om|Owner,Guest Gita|Admin", rows(users));
        // uidOf finds the guest's uid by matching the name among the lock's admins, so this lookup
        // works only after the promotion.
        assertEquals("admin", Phone.read("pendingaccess/" + uidOf("Guest Gita", serial) + "/" + serial));

        tapRow(users, 1);
        edit = owner.follow(EditUser.class);
        owner.tap(R.id.btn_deleteUser);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        users = owner.follow(LockUsers.class);
        assertEquals("Owner Om|Owner", rows(users));
        // The admins node reads as null, not as an empty map, because the database drops a map
        // once it has no children left.
        assertNull(Phone.read("lockusers/" + serial + "/admins"));

        // The owner deletes the lock; the former guest's next refresh drops its copy.
        users.onBackPressed();
        owner.follow(LockSettings.class).onBackPressed();
        LockFlowTest.refresh(owner.follow(LockList.class));
        // Swiping away row 0 of the refreshed list deletes the owner's lock.
        LockFlowTest.swipeAway((LockList) owner.screen, 0);
        list = guestPhone.use().signIn("guestpw");
        LockFlowTest.refresh(list);
        // The refresh drops the former guest's local copy once the lock is gone.
        assertFalse(new Lock(null, list).checkLockAvailable());
    }

    @Test
    public void addingRefusesEmptyUnknownAndOwnNumbers() {
        Phone owner = new Phone();
        owner.createAccount("Solo", Phone.fresh() + "@example.com", "+1 (555) 777-" + Phone.fresh(), "pw123456");
        String ownMobile = owner.screen.getSharedPreferences("UserData", 0).getString("authmobileno", null);
        LockFlowTest.addLock(owner, "Loft", "noPasscode", 5);
        LockUsers users = openUsers(owner);
        owner.tap(R.id.bt_add_user);
        assertEquals("Enter the user's mobile number", Phone.toast());
        // "+0 000" matches no account, so nothing is added.
        owner.type(R.id.et_user_mobile, "+0 000");
        owner.tap(R.id.bt_add_user);
        assertEquals("No user has this mobile number", Phone.toast());
        owner.type(R.id.et_user_mobile, "+" + ownMobile);
        owner.tap(R.id.bt_add_user);
        assertEquals("The owner is a user of this lock already", Phone.toast());
        // After all three refusals, the list still shows only the owner.
        assertEquals("Solo|Owner", rows(users));
    }

    /** Non-owner: only its own copy and access go. Owner with admins: only the owner goes. No owner, one admin: all goes. */
    @Test
    public void swipeDeleteFollowsOwnerAdminAndNoOwnerPaths() throws Exception {
        Phone admin = new Phone().use();
        String adminMobile = "45" + (System.nanoTime() % 100000000);
        admin.createAccount("Ann Admin", Phone.fresh() + "@example.com", adminMobile, "adminpw");
        Phone guest = new Phone().use();
        String guestMobile = "46" + (System.nanoTime() % 100000000);
        guest.createAccount("Gus Guest", Phone.fresh() + "@example.com", guestMobile, "guestpw");
        Phone owner = new Phone().use();
        owner.createAccount("Olga Owner", Phone.fresh() + "@example.com", "47" + (System.nanoTime() % 100000000), "ownerpw");
        String serial = LockFlowTest.addLock(owner, "Barn", "noPasscode", 5);
        openUsers(owner);
        // These numbers are typed without a leading "+".
        owner.type(R.id.et_user_mobile, guestMobile);
        owner.tap(R.id.bt_add_user);
        ((Switch) owner.screen.findViewById(R.id.switch_admin)).setChecked(true);
        owner.type(R.id.et_user_mobile, adminMobile);
        owner.tap(R.id.bt_add_user);

        LockList list = guest.use().signIn("guestpw");
        LockFlowTest.refresh(list);
        LockFlowTest.refresh(list);
        // The guest's uid is read before the swipe, because the swipe removes the guest's access
        // entries.
        String guestUid = (String) ((Map<?, ?>) Phone.read("lockusers/" + serial + "/guests")).keySet().iterator().next();
        LockFlowTest.swipeAway(list, 0);
        assertFalse(new Lock(null, list).checkLockAvailable());
        assertNull(Phone.read("pendingaccess/" + guestUid + "/" + serial));
        // A non-owner's swipe leaves the owner's record untouched.
        assertEquals("Olga Owner", Phone.read("users/" + Phone.read("lockusers/" + serial + "/owner") + "/name"));

        list = owner.use().signIn("ownerpw");
        LockFlowTest.refresh(list);
        LockFlowTest.swipeAway(list, 0);
        assertNull(Phone.read("lockusers/" + serial + "/owner"));
        // The owner's swipe clears only the owner entry, and the one admin remains.
        assertEquals(1, ((Map<?, ?>) Phone.read("lockusers/" + serial + "/admins")).size());

        list = admin.use().signIn("adminpw");
        LockFlowTest.refresh(list);
        LockFlowTest.refresh(list);
        // With no owner left, the admin lists the lock's users and removes the guest still listed.
        LockUsers users = openUsers(admin);
        // With the owner gone, the list has no Owner row.
        assertEquals("Ann Admin|Admin,Gus Guest|Guest", rows(users));
        tapRow(users, 1);
        admin.follow(EditUser.class);
        admin.tap(R.id.btn_deleteUser);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String adminUid = (String) ((Map<?, ?>) Phone.read("lockusers/" + serial + "/admins")).keySet().iterator().next();
        // Removing the guest leaves the admin's own lock entry set to true.
        assertEquals(true, Phone.read("users/" + adminUid + "/locks/admins/" + serial));
        assertNull(Phone.read("users/" + guestUid + "/locks/guests/" + serial));
        admin.follow(LockUsers.class).onBackPressed();
        admin.follow(LockSettings.class).onBackPressed();
        list = admin.follow(LockList.class);
        LockFlowTest.refresh(list);
        LockFlowTest.swipeAway(list, 0);
        // Deleting the lock with no owner and a single admin removes the whole lockusers node for
        // the serial.
        assertNull(Phone.read("lockusers/" + serial));
    }

    /**
     * This expects the phone to be on LockList, opens row 0 into LockSettings, switches to the
     * Users tab and follows the LockUsers screen that starts.
     */
    static LockUsers openUsers(Phone phone) {
        LockFlowTest.openRow(phone, 0);
        ((BottomNavigationView) phone.screen.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_Users);
        return phone.follow(LockUsers.class);
    }

    /**
     * The admins map pairs each uid with a display name; the method returns the first uid whose
     * name matches, or null when none does.
     */
    private static String uidOf(String name, String serial) {
        for (Map.Entry<?, ?> admin : ((Map<?, ?>) Phone.read("lockusers/" + serial + "/admins")).entrySet()) {
            if (name.equals(admin.getValue())) {
                return (String) admin.getKey();
            }
        }
        return null;
    }

    static void tapRow(LockUsers users, int position) {
        RecyclerView recycler = users.findViewById(R.id.recycle);
        // View holders exist only after a layout pass, so without this step
        // findViewHolderForAdapterPosition would return null.
        LockFlowTest.layout(recycler);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static String rowText(RecyclerView recycler, int position, int id) {
        LockFlowTest.layout(recycler);
        return ((TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Each row as "name|access", joined by commas. */
    static String rows(LockUsers users) {
        RecyclerView recycler = users.findViewById(R.id.recycle);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            rows.append(i > 0 ? "," : "").append(rowText(recycler, i, R.id.tvName)).append('|')
                    .append(rowText(recycler, i, R.id.tvAccess));
        }
        return rows.toString();
    }
}
