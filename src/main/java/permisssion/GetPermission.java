/*
 * Requests runtime permissions on behalf of the Activity passed in as the context. It asks either
 * for six permissions (contacts, storage, SMS, both locations, phone state) or for phone state
 * alone, both under request code 1. The result callback looks only at the first entry of
 * grantResults and takes no action in either branch.
 */
package permisssion;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class GetPermission extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final int ASK_MULTIPLE_PERMISSION_REQUEST_CODE = 1;

    public void permit(Context mContext) {
        // The context must be an Activity, or the cast throws ClassCastException. The user's
        // answer is delivered to that Activity's own result callback, which reaches this object's
        // onRequestPermissionsResult only when the two are the same object.
        ActivityCompat.requestPermissions((Activity) mContext,
                new String[]{
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE},
                ASK_MULTIPLE_PERMISSION_REQUEST_CODE
        );
    }

    public void permitReadPhoneState(Context mContext) {
        ActivityCompat.requestPermissions((Activity) mContext,
                new String[]{
                        Manifest.permission.READ_PHONE_STATE},
                ASK_MULTIPLE_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ASK_MULTIPLE_PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //permission allowed
                } else {
                    //permission not allowed
                }
                return;
            }
        }
    }
}
