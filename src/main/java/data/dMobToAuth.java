/*
 * Keeps a Firebase record with a user id, user name and verified flag as one lazily created,
 * process-wide shared instance.
 */
package data;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class dMobToAuth {
    //Data Objects for firease
    public String userid, username;
    public boolean verified;
    private static dMobToAuth mInstance= null;

    public  static dMobToAuth getInstance(){
        if(mInstance==null)
        {
            mInstance = new dMobToAuth();
        }
        return mInstance;
    }
}
