package com.sydalix.bledoorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private final Phone phone = new Phone();

    @Test
    public void eachDrawerItemOpensItsScreenAndBackReturnsToTheList() {
        phone.createAccount("Dev", Phone.fresh() + "@example.com", "4880001", "pw123456");
        int[] items = {R.id.about, R.id.support, R.id.terms, R.id.in_ap_purchase, R.id.user_settings, R.id.user_guide};
        List<Class<? extends Activity>> screens = Arrays.asList(About.class, Support.class, Terms_Condition.class, InAppPurchase.class, UserSetting.class, UserGuide.class);
        for (int i = 0; i < items.length; i++) {
            openFromDrawer(items[i], screens.get(i)).onBackPressed();
            phone.follow(LockList.class);
        }
        openFromDrawer(R.id.locks, LockList.class);
    }

    @Test
    public void guidePagesSwipeThroughAndSkipOrCloseReturnToTheList() {
        phone.createAccount("Gia", Phone.fresh() + "@example.com", "4880002", "pw123456");
        ViewPager pager = openFromDrawer(R.id.user_guide, UserGuide.class).findViewById(R.id.guide_pager);
        assertEquals(7, pager.getAdapter().getCount());
        for (int page = 1; page < 7; page++) {
            pager.setCurrentItem(page);
            Phone.idle();
        }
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
        assertEquals("+447700900123", phone.text(R.id.tv_user_mobile));
        phone.tap(R.id.bt_update_email);
        phone.follow(User_UpdateEmail.class);
        assertEquals(email, phone.text(R.id.et_oldEmail));

        phone.type(R.id.et_newEmail, "uma@");
        phone.type(R.id.et_confirm_email, "uma@");
        phone.tap(R.id.bt_saveEmail);
        assertEquals("Enter valid email id", ((TextView) phone.screen.findViewById(R.id.et_newEmail)).getHint().toString());

        phone.type(R.id.et_newEmail, "uma.new@example.com");
        phone.type(R.id.et_confirm_email, "uma.other@example.com");
        phone.tap(R.id.bt_saveEmail);
        confirm();
        assertEquals("Email does not matched", Phone.toast());

        phone.type(R.id.et_confirm_email, "uma.new@example.com");
        phone.tap(R.id.bt_saveEmail);
        confirm();
        LockList list = phone.follow(LockList.class);
        NavigationView drawer = list.findViewById(R.id.nav_view);
        assertEquals("uma.new@example.com", ((TextView) drawer.getHeaderView(0).findViewById(R.id.naviEmail)).getText().toString());
        openFromDrawer(R.id.user_settings, UserSetting.class);
        assertEquals("uma.new@example.com", phone.text(R.id.tv_user_email));
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
    }

    private <T extends Activity> T openFromDrawer(int item, Class<T> screen) {
        NavigationView drawer = phone.screen.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().performIdentifierAction(item, 0));
        assertTrue(phone.screen.isFinishing());
        return phone.follow(screen);
    }
}
