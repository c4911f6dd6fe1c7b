/*
 * Models a user's Firebase record as profile strings plus a locks map. Its admins, guests and
 * owners entries hold nested maps of lock ids set to true. The private constructor places the
 * three maps inside locks, so each add method updates a nested map that locks exposes. getInstance
 * lazily creates the one shared instance.
 */
package data;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class dUsers {

    //Data Objects for firease
    public String
            name,
            email,
            passcode,
            mobileno,
            countrycode,
            city,
            otp,
            sms,
            appversion,
            inapppurchase;
    public Map<String, Object> locks = new HashMap<>();
    private Map<String, Object> admins = new HashMap<>();
    private Map<String, Object> guests = new HashMap<>();
    private Map<String, Object> owners = new HashMap<>();

    private dUsers(){
        locks.put("admins", admins);
        locks.put("guests", guests);
        locks.put("owners", owners);
    }

    public void addAdminLocks(String lockId){
        this.admins.put(lockId, true);
    }
    public void addGuestsLocks(String lockId){
        this.guests.put(lockId,true);
    }
    public void addOwnerLocks(String lockId){
        this.owners.put(lockId,true);
    }

    private static dUsers mInstance= null;

    public  static dUsers getInstance(){
        if(mInstance==null)
        {
            mInstance = new dUsers();
        }
        return mInstance;
    }
}
