package bl;

import android.text.TextUtils;
import android.util.Patterns;

import data.dUsers;

public class Validator {
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Trims the text fields and keeps only the digits of the mobile number, which is the key of the
     * user under mobtoauth/ and is shown again with a "+" before it.
     */
    public static void sanitizeUserData(dUsers user) {
        user.name = trim(user.name);
        user.email = trim(user.email);
        user.passcode = trim(user.passcode);
        user.countrycode = trim(user.countrycode);
        user.city = trim(user.city);
        user.otp = trim(user.otp);
        user.sms = trim(user.sms);
        user.appversion = trim(user.appversion);
        user.inapppurchase = trim(user.inapppurchase);
        if (user.mobileno != null) {
            user.mobileno = user.mobileno.replaceAll("[^0-9]", "");
        }
    }

    private static String trim(String text) {
        return text == null ? null : text.trim();
    }
}
