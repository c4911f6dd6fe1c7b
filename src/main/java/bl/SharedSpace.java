/*
 * Wraps the private UserData preferences file, which holds the signed-in email, a hashed password,
 * an account creation flag, an image path and a mobile number. Each save calls commit(), so the
 * value is written before the method returns.
 */
package bl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedSpace extends Activity {
    SharedPreferences sharedPreferences ;
    SharedPreferences.Editor editor ;

    public SharedSpace(Context mContext) {
        sharedPreferences = mContext.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * A missing or empty stored email both count as no account and give null.
     */
    public String checkIfUserAccountExists() {
        String email = getString("emailtag");
        if(email != null) {
            if(email.equalsIgnoreCase("")) {
                email = null;
            }
        }
        return email;
    }

    private String getString(String tagName){
        return sharedPreferences.getString(tagName, null);
    }

    private boolean putData(String tagName, String tagValue){
        editor.putString(tagName,tagValue);
        editor.commit();
        // Returns true whatever commit() reported.
        return true;
    }

    public boolean clearData(){
        editor.clear();
        editor.commit();
        return true;
    }

    public void saveAuthDetails(String email, String pwd){
        putData("emailtag",email);
        // Only the hash from Security.GenerateSign is stored, and this is what
        // CheckValidAppExecution compares against.
        putData("pwd",Security.GenerateSign(pwd));
    }

    /**
     * Returns the email, then the hashed password. Either entry is null if it was never saved.
     */
    public String[] getAuthDetails(){
        String[] authData = {getString("emailtag"),getString("pwd")};
        return authData;
    }

    public String getPwd(){
        return getString("pwd");
    }

    public String getRandomNumberFromStorage(){
        return getString("randomNo");
    }

    public void saveAccountCreationState(Boolean state){
        editor.putBoolean("accountCreationState",state);
        editor.commit();
    }

    public boolean getAccountCreationState(){
        // An account whose creation state was never saved reads as false.
        return sharedPreferences.getBoolean("accountCreationState",false);
    }

    public void saveImagePath(String path){
        editor.putString("imagePath",path);
        editor.commit();
    }

    public String getImagePath(){
        return sharedPreferences.getString("imagePath",null);
    }

    public void saveAuthMobileNumber(String authmobileno) {
        editor.putString("authmobileno",authmobileno);
        editor.commit();
    }

    public String getAuthMobileNumber(){
        return sharedPreferences.getString("authmobileno",null);
    }
}
