/*
 * Robolectric tests of the lock lifecycle: entering a serial number, configuring a name, address
 * and passcode, editing them in LockSettings, turning the passcode off and swiping a lock out of
 * the list. The static helpers also drive DrawerTest and LocationTest. Each expects phone.screen
 * to be the screen its comment names and leaves the next screen followed, so they chain as
 * openLockConfig, then saveLockConfig, then openRow. Column 2 of the local lock row holds the
 * passcode, or noPasscode once it is off.
 */
package com.sydalix.bledoorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import bl.Lock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LockFlowTest {
    private final Phone phone = new Phone();

    @Test
    public void addNameListEditReopenAndSwipeDeleteALock() {
        phone.createAccount("Meera", Phone.fresh() + "@example.com", "4470001", "pw123456");
        shadowOf(phone.screen).clickMenuItem(R.id.action_settings);
        phone.follow(SerialNumberLock.class);
        // An empty serial and an unknown one are each refused with a toast, and nothing opens.
        phone.tap(R.id.bt_add_lock);
        assertEquals("Enter the serial number", Phone.toast());
        phone.type(R.id.et_serial, "NO-SUCH-LOCK");
        phone.tap(R.id.bt_add_lock);
        assertEquals("No lock has this serial number", Phone.toast());
        assertNull(Phone.next());
        phone.screen.onBackPressed();
        phone.follow(LockList.class);

        String serial = addLock(phone, "Front door", "1234", 5);
        LockList list = (LockList) phone.screen;
        assertEquals("Front door", row(list, 0, R.id.tvName));
        // The address comes from saveLockConfig, which always types "1 Main St".
        assertEquals("1 Main St", row(list, 0, R.id.tvLocation));
        assertEquals("1234", new Lock(null, list).getDataFromLocalDB(serial)[2]);

        LockSettings settings = openRow(phone, 0);
        // A lock saved with a passcode opens with the passcode switch on.
        assertTrue(((Switch) settings.findViewById(R.id.s_pass)).isChecked());
        phone.type(R.id.et_device_name, "Back door");
        phone.type(R.id.et_passcode, "9876");
        phone.type(R.id.et_confirm_passcode, "9875");
        shadowOf(settings).clickMenuItem(R.id.action_save);
        // With the confirmation one digit off, the save is refused and the stored name stays the
        // old one.
        assertEquals("Passcode did not match", Phone.toast());
        assertNull(Phone.next());
        assertEquals("Front door", Phone.read("locksdetails/" + serial + "/devicename"));
        phone.type(R.id.et_confirm_passcode, "9876");
        shadowOf(settings).clickMenuItem(R.id.action_save);
        assertEquals("Back door", Phone.read("locksdetails/" + serial + "/devicename"));

        // The list opened again later keeps the passcode.
        list = phone.follow(LockList.class);
        // The new list has to be refreshed before its rows show the renamed lock.
        refresh(list);
        assertEquals("Back door", row(list, 0, R.id.tvName));
        assertEquals("9876", new Lock(null, list).getDataFromLocalDB(serial)[2]);

        // Swiping row 0 removes it from the adapter and from the local store.
        swipeAway(list, 0);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycle)).getAdapter().getItemCount());
        assertFalse(new Lock(null, list).checkLockAvailable());
        // The owner, with no admins, deletes the lock's users everywhere.
        assertNull(Phone.read("lockusers/" + serial));
    }

    @Test
    public void turningThePasscodeOffAsksForTheStoredOne() {
        phone.createAccount("Omar", Phone.fresh() + "@example.com", "4470002", "pw123456");
        String serial = addLock(phone, "Gate", "2468", 5);
        LockSettings settings = openRow(phone, 0);
        Switch passcode = settings.findViewById(R.id.s_pass);

        // Turning the switch off asks for the stored passcode in a dialog; a wrong one turns the
        // switch back on and changes nothing.
        passcode.setChecked(false);
        answerPasscodeDialog("1111");
        assertEquals("Passcode did not match", Phone.toast());
        assertTrue(passcode.isChecked());
        assertEquals("2468", new Lock(null, settings).getDataFromLocalDB(serial)[2]);

        passcode.setChecked(false);
        answerPasscodeDialog("2468");
        assertEquals("Passcode turned Off", Phone.toast());
        // The right one stores the noPasscode marker in place of the code.
        assertEquals("noPasscode", new Lock(null, settings).getDataFromLocalDB(serial)[2]);
    }

    @Test
    public void aLockLeftUnsavedOrWithDifferingPasscodesIsNotStoredAndCanBeConfiguredAgain() {
        phone.createAccount("Lena", Phone.fresh() + "@example.com", "4470003", "pw123456");
        String serial = openLockConfig(phone, 5);
        // Backing out of LockConfig without saving opens nothing, so the test signs in again to
        // reach the list.
        phone.screen.onBackPressed();
        assertNull(Phone.next());

        LockList list = phone.signIn("pw123456");
        refresh(list);
        assertFalse(new Lock(null, list).checkLockAvailable());

        // The same serial is still free to configure.
        enterSerial(phone, serial);
        phone.type(R.id.et_device_name, "Shed");
        phone.type(R.id.et_address, "1 Main St");
        ((Switch) phone.screen.findViewById(R.id.s_pass)).setChecked(true);
        phone.type(R.id.et_passcode, "1357");
        phone.type(R.id.et_confirm_passcode, "1375");
        phone.tap(R.id.bt_save);
        // LockConfig words this refusal differently from LockSettings: "didn't" rather than "did
        // not".
        assertEquals("Passcode didn't match", Phone.toast());
        assertNull(Phone.next());
        // Nothing at all is written under the lock's remote node.
        assertNull(Phone.read("locksdetails/" + serial));

        saveLockConfig(phone, "Shed", "1357");
        assertEquals("Shed", row((LockList) phone.screen, 0, R.id.tvName));
    }

    /**
     * Types into the dialog's passcode1 field, presses its positive button and idles so the
     * resulting toast and switch change take effect.
     */
    private static void answerPasscodeDialog(String typed) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.passcode1)).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
    }

    /** From LockList: adds a newly provisioned lock with this name and passcode and refreshes. */
    static String addLock(Phone phone, String name, String passcode, long userLimit) {
        // userLimit passes straight to Phone.provisionLock.
        String serial = openLockConfig(phone, userLimit);
        saveLockConfig(phone, name, passcode);
        return serial;
    }

    /** In LockConfig: saves this name and passcode, and refreshes the list that opens. */
    static void saveLockConfig(Phone phone, String name, String passcode) {
        // Always turns the passcode on and uses the address "1 Main St"; the list that opens is
        // refreshed so the new row appears.
        phone.type(R.id.et_device_name, name);
        phone.type(R.id.et_address, "1 Main St");
        ((Switch) phone.screen.findViewById(R.id.s_pass)).setChecked(true);
        phone.type(R.id.et_passcode, passcode);
        phone.type(R.id.et_confirm_passcode, passcode);
        phone.tap(R.id.bt_save);
        refresh(phone.follow(LockList.class));
    }

    /** From LockList: a newly provisioned lock's serial number, entered, opens LockConfig. */
    static String openLockConfig(Phone phone, long userLimit) {
        String serial = Phone.provisionLock(userLimit);
        enterSerial(phone, serial);
        return serial;
    }

    /** From LockList: the serial number entered opens LockConfig for it. */
    static void enterSerial(Phone phone, String serial) {
        shadowOf(phone.screen).clickMenuItem(R.id.action_settings);
        phone.follow(SerialNumberLock.class);
        phone.type(R.id.et_serial, serial);
        phone.tap(R.id.bt_add_lock);
        phone.follow(LockConfig.class);
        // LockConfig shows the entered serial in its device info field.
        assertEquals(serial, phone.text(R.id.et_device_info));
    }

    static LockSettings openRow(Phone phone, int position) {
        // phone.screen must be a LockList; the clicked row's LockSettings becomes the current
        // screen.
        rowView((LockList) phone.screen, position).performClick();
        return phone.follow(LockSettings.class);
    }

    /** Pulls the list down and waits for the spinner to go. */
    static void refresh(LockList list) {
        list.onRefresh();
        // idleFor advances the main looper clock by two seconds and runs anything posted within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void layout(RecyclerView recycler) {
        // A fixed 720 by 1000 pixel layout gives the visible rows view holders;
        // findViewHolderForAdapterPosition returns null for a position without one, and rowView
        // would then throw a NullPointerException.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 1000);
    }

    static View rowView(LockList list, int position) {
        RecyclerView recycler = list.findViewById(R.id.recycle);
        layout(recycler);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static String row(LockList list, int position, int id) {
        return ((TextView) rowView(list, position).findViewById(id)).getText().toString();
    }

    /** A finger drags the row to the right across the screen and lets go. */
    static void swipeAway(LockList list, int position) {
        View row = rowView(list, position);
        RecyclerView recycler = list.findViewById(R.id.recycle);
        // The drag runs along the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten moves 10 ms apart, each 60 pixels further, take x through 70, 130 and on to 610,
        // which is 600 pixels across the 720-wide recycler; the finger then lifts at 120 ms.
        for (int step = 1; step <= 10; step++) {
            recycler.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, 10 + step * 60, y, 0));
        }
        recycler.dispatchTouchEvent(MotionEvent.obtain(start, start + 120, MotionEvent.ACTION_UP, 610, y, 0));
        // Two seconds of looper time let the work posted by the swipe run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
