/*
 * Finds a last known location when built and turns it into an address. The constructor tries the
 * GPS provider first and the network provider only while no location has been found.
 * canGetLocation reports whether a provider was on and a fix came back, and
 * getCompleteAddressString reverse-geocodes that fix, so callers check canGetLocation before they
 * ask for the address. showSettingsAlert covers the case where location is off and sends the user
 * to the system location settings.
 */
package bl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phone's last known location, from the GPS or else the network provider, and its address.
 */
public class GPSLocation {
    private final Context mContext;
    private Location location;
    private boolean providerEnabled;

    public GPSLocation(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // The null check makes the network provider a fallback: if GPS is enabled and has a
            // last fix, the network provider is never asked. providerEnabled turns true as soon as
            // one provider is enabled, even if that provider has no last fix, so canGetLocation
            // needs the location too.
            if (location == null && locationManager.isProviderEnabled(provider)) {
                providerEnabled = true;
                try {
                    location = locationManager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    // Location permission refused: no location is known.
                }
            }
        }
    }

    public boolean canGetLocation() {
        return providerEnabled && location != null;
    }

    /**
     * The address lines of the geocoder's first result. With no result, get(0) throws
     * IndexOutOfBoundsException, which the callers catch.
     */
    public String getCompleteAddressString() {
        List<Address> addresses;
        try {
            // Only one result is asked for, since only the first is used.
            addresses = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            addresses = new ArrayList<>();
        }
        Address address = addresses.get(0);
        StringBuilder lines = new StringBuilder();
        // getMaxAddressLineIndex is inclusive, hence <=. The lines are joined with ", ", so three
        // lines give "a, b, c". If it returns -1 (no lines), the loop is skipped and the result is
        // empty.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) {
                lines.append(", ");
            }
            lines.append(address.getAddressLine(i));
        }
        return lines.toString();
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("Location settings")
                .setMessage("Location is off. Do you want to turn it on in the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Settings button opens the system screen where location sources are
                        // switched on; Cancel only closes the dialog.
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
