/*
 * Robolectric tests of the location switch in LockConfig and LockSettings, which fills the address
 * field from the phone's position. locate grants fine location, turns GPS on, sets a last known
 * location and loads the answer that ShadowPlaceGeocoder gives every Geocoder the app makes. A
 * test calls locate before turning the switch on. Saved addresses are read back from
 * locksdetails/<serial>/location and from column 5 of the local lock row.
 */
package com.sydalix.bledoorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Switch;

import bl.Lock;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.ShadowPlaceGeocoder.class)
public class LocationTest {
    /** Every geocoder the app makes answers with the addresses the test gives. */
    @Implements(Geocoder.class)
    public static class ShadowPlaceGeocoder {
        /**
         * The coordinates are ignored: every lookup returns this same list until locate sets
         * another.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    private final Phone phone = new Phone();

    @Test
    public void locationSwitchFillsTheAddressInLockConfigAndLockSettings() {
        phone.createAccount("Lea", Phone.fresh() + "@example.com", "4990001", "pw123456");
        // Two address lines, which the field later shows joined with ", ".
        locate(Arrays.asList("12 High St", "Springfield"));
        // openLockConfig provisions a lock allowing 5 users and brings up LockConfig for its
        // serial.
        String serial = LockFlowTest.openLockConfig(phone, 5);
        ((Switch) phone.screen.findViewById(R.id.s_location)).setChecked(true);
        assertEquals("12 High St, Springfield", phone.text(R.id.et_address));
        // The field is disabled once it has been filled from the location.
        assertFalse(phone.screen.findViewById(R.id.et_address).isEnabled());
        phone.type(R.id.et_device_name, "Porch");
        phone.tap(R.id.bt_save);
        assertEquals("12 High St, Springfield", Phone.read("locksdetails/" + serial + "/location"));

        // Back on the refreshed list, the new lock is row 0.
        LockFlowTest.refresh(phone.follow(LockList.class));
        LockSettings settings = LockFlowTest.openRow(phone, 0);
        // A new geocoder answer is set before the switch in LockSettings, so the later address can
        // only come from this lookup.
        locate(Collections.singletonList("3 Low Rd"));
        ((Switch) settings.findViewById(R.id.s_location)).setChecked(true);
        assertEquals("3 Low Rd", phone.text(R.id.et_address));
        shadowOf(settings).clickMenuItem(R.id.action_save);
        // Saving from the menu updates both the remote location and the local row.
        assertEquals("3 Low Rd", Phone.read("locksdetails/" + serial + "/location"));
        assertEquals("3 Low Rd", new Lock(null, settings).getDataFromLocalDB(serial)[5]);
    }

    @Test
    public void noGeocoderResultOrLocationOffKeepsTheTypedOrStoredAddress() {
        phone.createAccount("Noor", Phone.fresh() + "@example.com", "4990002", "pw123456");
        // An empty geocoder result leaves the address empty rather than failing.
        locate(Collections.<String>emptyList());
        String serial = LockFlowTest.openLockConfig(phone, 5);
        Switch location = phone.screen.findViewById(R.id.s_location);
        location.setChecked(true);
        assertEquals("", phone.text(R.id.et_address));

        location.setChecked(false);
        phone.type(R.id.et_address, "4 Top Row");
        // With GPS off, turning the switch on asks in a dialog, and its positive button starts the
        // location source settings screen.
        shadowOf((LocationManager) phone.screen.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        phone.type(R.id.et_device_name, "Attic");
        phone.tap(R.id.bt_save);
        // The typed address is kept through the GPS prompt and saved.
        assertEquals("4 Top Row", Phone.read("locksdetails/" + serial + "/location"));

        LockFlowTest.refresh(phone.follow(LockList.class));
        LockSettings settings = LockFlowTest.openRow(phone, 0);
        ((Switch) settings.findViewById(R.id.s_location)).setChecked(true);
        // GPS is still off here, so turning the switch on fills nothing and the stored address
        // survives renaming the lock.
        phone.type(R.id.et_device_name, "Loft");
        shadowOf(settings).clickMenuItem(R.id.action_save);
        assertEquals("4 Top Row", Phone.read("locksdetails/" + serial + "/location"));
        assertEquals("4 Top Row", new Lock(null, settings).getDataFromLocalDB(serial)[5]);
    }

    /** The phone knows where it is by GPS, and the geocoder gives these address lines for it. */
    private static void locate(List<String> addressLines) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The shadow geocoder ignores these coordinates.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.UK);
        for (int i = 0; i < addressLines.size(); i++) {
            address.setAddressLine(i, addressLines.get(i));
        }
        // An empty list gives no Address at all, rather than one Address with no lines.
        ShadowPlaceGeocoder.addresses = addressLines.isEmpty()
                ? Collections.<Address>emptyList() : Collections.singletonList(address);
    }
}
