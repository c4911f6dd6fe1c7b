/*
 * Holds one lock's Firebase record fields (device name, location, firmware version, lock state) in
 * a single shared instance created lazily by getInstance.
 */
package data;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class dLocksDetails {
    //Data Objects for firease
    public String devicename, location,firmversion ;
    public boolean lockstate;

    private static dLocksDetails mInstance= null;

    public  static dLocksDetails getInstance(){
        if(mInstance==null)
        {
            mInstance = new dLocksDetails();
        }
        return mInstance;
    }
}
