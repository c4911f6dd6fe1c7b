/*
 * Robolectric tests of creating an account and signing in on the launcher screen, AccountDetail,
 * driven through a Phone helper that types into fields, taps buttons and follows the screen each
 * step opens. The first test creates an account, relaunches and checks the sign-in form, then
 * tries a wrong and a right password. The second walks the form's refusals and ends with an email
 * that another phone has already used.
 */
package com.sydalix.bledoorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Phone phone = new Phone();

    @Test
    public void newUserCreatesAccountThenSignsInWithPasswordOnly() {
        String email = Phone.fresh() + "@example.com";
        LockList list = phone.createAccount("Asha Rao", email, "+91 98765 43210", "secret1");
        // The lock list that account creation leads to shows the name and email in its drawer
        // header.
        TextView name = list.findViewById(R.id.nav_view).findViewById(R.id.naviName);
        assertEquals("Asha Rao", name.getText().toString());
        assertEquals(email, ((TextView) list.findViewById(R.id.nav_view).findViewById(R.id.naviEmail)).getText().toString());

        // Once an account exists, launching again gives the sign-in form: the email is filled in,
        // the button reads "Sign in", and the screen has asked for fine location permission.
        AccountDetail start = phone.launch();
        assertTrue(Arrays.asList(shadowOf(start).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals(email, phone.text(R.id.et_email));
        assertEquals("Sign in", phone.text(R.id.bt_account));
        phone.type(R.id.et_password, "wrong");
        phone.tap(R.id.bt_account);
        assertEquals("Wrong password", Phone.toast());
        // A wrong password is refused with a toast, and Phone.next() stays null.
        assertNull(Phone.next());

        phone.type(R.id.et_password, "secret1");
        phone.tap(R.id.bt_account);
        phone.follow(LockList.class);
    }

    @Test
    public void formRefusesMissingFieldsBadEmailAndTakenEmail() {
        String email = Phone.fresh() + "@example.com";
        phone.launch();
        phone.type(R.id.et_name, "Ravi");
        phone.type(R.id.et_email, "not-an-email");
        phone.type(R.id.et_mobile, "5550100");
        phone.type(R.id.et_password, "pw123456");
        phone.tap(R.id.bt_account);
        assertEquals("Enter your name, a valid email, mobile number and password", Phone.toast());

        phone.type(R.id.et_email, email);
        // A name made of one space counts as missing even when the email is valid; here only the
        // absence of a next screen is checked.
        phone.type(R.id.et_name, " ");
        phone.tap(R.id.bt_account);
        assertNull(Phone.next());

        phone.createAccount("Ravi", email, "5550100", "pw123456");
        // Another phone: the same email cannot make a second account.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserData", 0).edit().clear().commit();
        // With UserData cleared, the form is filled in as a new user would fill it, and creation
        // fails with a toast because this email already has an account.
        phone.launch();
        phone.type(R.id.et_name, "Other");
        phone.type(R.id.et_email, email);
        phone.type(R.id.et_mobile, "5550101");
        phone.type(R.id.et_password, "pw123456");
        phone.tap(R.id.bt_account);
        assertEquals("The account could not be created", Phone.toast());
        assertNull(Phone.next());
    }
}
