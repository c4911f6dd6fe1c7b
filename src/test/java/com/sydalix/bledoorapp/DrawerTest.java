/*
 * Robolectric tests of the lock list's navigation drawer: menu items open their screens, the user
 * guide pages through and closes, user settings show and change the email, and tapping the header
 * photo picks an image. openFromDrawer fires a menu item, requires the current screen to be
 * finishing and follows the screen that replaces it. Each check therefore starts from the LockList
 * that a created account lands on. The Gallery provider answers image queries with the path the
 * test stores in its static field.
 */
package com.sydalix.bledoorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import bl.SharedSpace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private final Phone phone = new Phone();

    @Test
    public void eachDrawerItemOpensItsScreenAndBackReturnsToTheList() {
        phone.createAccount("Dev", Phone.fresh() + "@example.com", "4880001", "pw123456");
        // Items and screens are paired by index, so both arrays need the same length and order.
        int[] items = {R.id.about, R.id.support, R.id.terms, R.id.in_ap_purchase, R.id.user_settings, R.id.user_guide};
        List<Class<? extends Activity>> screens = Arrays.asList(About.class, Support.class, Terms_Condition.class, InAppPurchase.class, UserSetting.class, UserGuide.class);
        for (int i = 0; i < items.length; i++) {
            // Back from each screen must lead to a new LockList, because the drawer finished the
            // old one.
            openFromDrawer(items[i], screens.get(i)).onBackPressed();
            phone.follow(LockList.class);
        }
        openFromDrawer(R.id.locks, LockList.class);
    }

    @Test
    public void guidePagesSwipeThroughAndSkipOrCloseReturnToTheList() {
        phone.createAccount("Gia", Phone.fresh() + "@example.com", "4880002", "pw123456");
        ViewPager pager = openFromDrawer(R.id.user_guide, UserGuide.class).findViewById(R.id.guide_pager);
        // There are seven pages; the loop moves to pages 1 through 6 in turn and idles after each
        // so the page change runs.
        assertEquals(7, pager.getAdapter().getCount());
        for (int page = 1; page < 7; page++) {
            pager.setCurrentItem(page);
            Phone.idle();
        }
        // Close, tapped on the last page, and Skip both lead back to the list.
        phone.tap(R.id.Close_Guide);
        phone.follow(LockList.class);
        openFromDrawer(R.id.user_guide, UserGuide.class);
        phone.tap(R.id.skip_guide);
        phone.follow(LockList.class);
    }

    @Test
    public void userSettingShowsTheUserAndUpdateEmailChecksTheNewOne() {
        String email = Phone.fresh() + "@example.com";
        phone.createAccount("Uma", email, "+44 7700 900123", "pw123456");
        openFromDrawer(R.id.user_settings, UserSetting.class);
        assertEquals("Uma", phone.text(R.id.tv_user_name));
        assertEquals(email, phone.text(R.id.tv_user_email));
        // The mobile number is shown with its spaces removed: "+44 7700 900123" becomes
        // "+447700900123".
        assertEquals("+447700900123", phone.text(R.id.tv_user_mobile));
        phone.tap(R.id.bt_update_email);
        phone.follow(User_UpdateEmail.class);
        assertEquals(email, phone.text(R.id.et_oldEmail));

        // An incomplete address is refused by replacing the new-email field's hint with an error,
        // and no dialog is confirmed for it.
        phone.type(R.id.et_newEmail, "uma@");
        phone.type(R.id.et_confirm_email, "uma@");
        phone.tap(R.id.bt_saveEmail);
        assertEquals("Enter valid email id", ((TextView) phone.screen.findViewById(R.id.et_newEmail)).getHint().toString());

        phone.type(R.id.et_newEmail, "uma.new@example.com");
        // Differing addresses get past the first check and are reported only after the
        // confirmation dialog's positive button.
        phone.type(R.id.et_confirm_email, "uma.other@example.com");
        phone.tap(R.id.bt_saveEmail);
        confirm();
        assertEquals("Email does not matched", Phone.toast());

        phone.type(R.id.et_confirm_email, "uma.new@example.com");
        phone.tap(R.id.bt_saveEmail);
        confirm();
        // Confirming matching addresses opens a new LockList whose drawer header, and later
        // UserSetting, show the new email.
        LockList list = phone.follow(LockList.class);
        NavigationView drawer = list.findViewById(R.id.nav_view);
        assertEquals("uma.new@example.com", ((TextView) drawer.getHeaderView(0).findViewById(R.id.naviEmail)).getText().toString());
        openFromDrawer(R.id.user_settings, UserSetting.class);
        assertEquals("uma.new@example.com", phone.text(R.id.tv_user_email));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingTheDrawerPhotoPicksAnImageThatTheHeadersKeepShowing() throws IOException {
        // Any AsyncTask then runs at once on the calling thread, so the image has loaded before
        // the asserts that follow each pick.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LockList list = phone.createAccount("Pia", Phone.fresh() + "@example.com", "4880003", "pw123456");
        // A 40 by 40 PNG in the cache directory is the picture the gallery hands back.
        File image = new File(list.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
        Gallery.picked = image.getPath();

        header(list).performClick();
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(list).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(photo(list));

        header(list).performClick();
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(40, photo(list).getWidth());
        assertEquals(image.getPath(), new SharedSpace(list).getImagePath());

        LockFlowTest.addLock(phone, "Attic", "noPasscode", 5);
        // LockList loads the stored photo at an eighth of its size.
        assertEquals(5, photo(phone.screen).getWidth());
        // The header of the lock's LockSettings shows the stored photo at full size, 40 pixels
        // high, rather than the eighth that the list uses.
        assertEquals(40, photo(LockFlowTest.openRow(phone, 0)).getHeight());
    }

    private static ImageView header(Activity screen) {
        return ((NavigationView) screen.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.profile_image);
    }

    /** The picture in the drawer header's round photo, or null. */
    private static Bitmap photo(Activity screen) {
        return ((BitmapDrawable) header(screen).getDrawable()).getBitmap();
    }

    /** The phone's gallery: answers a picked image's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so it is shared with the provider instance Robolectric creates and keeps its
         * value until set again; set it before a pick.
         */
        static String picked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every URI answers with the same picked path. The columns come from the projection
            // but each row holds one value, so a query must project exactly one column or addRow
            // throws IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {picked});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The type is fixed as PNG whatever the URI; insert, delete and update change nothing.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Clicks the latest dialog's positive button, then idles so work posted by the click runs
     * before the caller checks toasts or screens.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
    }

    /**
     * performIdentifierAction returns true only when the item was handled; the list must then be
     * finishing, and the screen it started is followed and returned.
     */
    private <T extends Activity> T openFromDrawer(int item, Class<T> screen) {
        NavigationView drawer = phone.screen.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().performIdentifierAction(item, 0));
        assertTrue(phone.screen.isFinishing());
        return phone.follow(screen);
    }
}
