/*
 * Links locks to the Firebase Realtime Database nodes locksmaster, lockusers, locksdetails and
 * locklogs, and to a local lock store. Reads run as single-value listeners and report only through
 * the EventLock given to the constructor, so results arrive later and in no fixed order. Writes
 * are issued without waiting for the server. Several callbacks share dataCollector, keySet and
 * dataMap. getDataNSetForLocalConfig fills the local store's fields before setDataToLocalDB saves
 * them. Log entries give user ids, which getLockLogUserName turns into names.
 */
package bl;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import data.dLocksDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localDb.Locks;

public class Lock {
    /**
     * Receives every result. It stays null with the no-argument constructor, so any method that
     * reports a result would then throw NullPointerException.
     */
    private EventLock evtLock;
    private DatabaseReference myRef;
    /**
     * Scratch map that each listener callback overwrites and reads straight after assigning it.
     */
    private Map<String, Object> dataCollector;
    /**
     * Push keys of the log entries read by getLockLogs.
     */
    List<String> keySet = new ArrayList<>();
    Map<String, Object> dataMap = new HashMap<String, Object>();
    private Users blUsers = new Users();
    private Locks localDBLocks;
    private String lockPasscode;

    /**
     * Leaves evtLock and localDBLocks null. Only methods that touch neither, such as
     * setLockInformation, updateLockDetail, writeLockLogs and deleteCompleteLockFromFB, work on an
     * instance made this way.
     */
    public Lock() {
    }

    public Lock(EventLock evtLock, Context mContext){
        this.evtLock = evtLock;
        localDBLocks = new Locks(mContext,null);
    }

    /**
     * Decides in up to three chained reads whether a lock can be set up. A missing locksmaster
     * entry or any read error gives eventNewLock(false). A master entry with no lockusers entry
     * gives eventNewLock(true). When users exist, eventPartiallyAddedLock is true only if
     * locksdetails is still missing.
     */
    public void ifLockAvailableForSetup(String lockId) {
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("locksmaster/"+lockId);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {

            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()){
                    DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("lockusers/"+lockId);
                    myRef.addListenerForSingleValueEvent(new ValueEventListener() {

                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if(dataSnapshot.exists()){
                                DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("locksdetails/"+lockId);
                                myRef.addListenerForSingleValueEvent(new ValueEventListener() {

                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        if(dataSnapshot.exists()){
                                            evtLock.eventPartiallyAddedLock(false);
                                        }else{
                                            evtLock.eventPartiallyAddedLock(true);
                                        }
                                    }

                                    // An error on this third read is reported through
                                    // eventNewLock, not eventPartiallyAddedLock.
                                    public void onCancelled(DatabaseError databaseError) {
                                        evtLock.eventNewLock(false);
                                    }
                                });
                            }else{
                                evtLock.eventNewLock(true);
                            }
                        }

                        public void onCancelled(DatabaseError databaseError) {
                            evtLock.eventNewLock(false);
                        }
                    });
                }else{
                    evtLock.eventNewLock(false);
                }
            }

            public void onCancelled(DatabaseError databaseError) {
                evtLock.eventNewLock(false);
            }
        });
    }

    /**
     * Records the current user's uid as owner under lockusers, then calls blUsers.addLockOwner.
     * Success is reported as soon as the write is issued, without waiting for the server to
     * confirm it.
     */
    public void setupLockOwner(String lockId) {
        myRef = FirebaseDatabase.getInstance().getReference();
        myRef.child("lockusers").child(lockId).child("owner").setValue(blUsers.getUID());
        blUsers.addLockOwner(lockId);
        evtLock.eventLockSetup(true);
    }

    /**
     * Sets firmversion and lockstate on the caller's own object before saving it. setValue
     * replaces the whole locksdetails entry, dropping any field the object lacks. Returns true
     * without waiting for the write.
     */
    public boolean setLockInformation(String lockid, dLocksDetails  lockDetails) {
        lockDetails.firmversion = "v1.0";
        lockDetails.lockstate = true;
        myRef = FirebaseDatabase.getInstance().getReference();
        myRef.child("locksdetails").child(lockid).setValue(lockDetails);
        return true;
    }

    /**
     * Starts two independent reads that fill different fields of localDBLocks, and each reports
     * through eventLockDataFetch. isMasterLog is true only for a successful locksmaster read. Both
     * failures report (false, false), so the flag cannot tell which read failed, and the two
     * successes may arrive in either order.
     */
    public void getDataNSetForLocalConfig(final String lockId, String devicePasscode) {

        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("locksmaster/"+lockId);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {

            public void onDataChange(DataSnapshot dataSnapshot) {
                dataCollector = (Map<String, Object>) dataSnapshot.getValue();
                localDBLocks.id = lockId;
                // hashid and mac come from the master record. The passcode is the one passed in,
                // not a database value.
                localDBLocks.hash = (String)dataCollector.get("hashid");
                localDBLocks.mac = (String)dataCollector.get("mac");
                localDBLocks.passcode = devicePasscode;
                evtLock.eventLockDataFetch(true,true);
            }

            public void onCancelled(DatabaseError databaseError) {
                evtLock.eventLockDataFetch(false,false);
            }
        });

        DatabaseReference myRef1 = FirebaseDatabase.getInstance().getReference("locksdetails/"+lockId);
        myRef1.addListenerForSingleValueEvent(new ValueEventListener() {

            public void onDataChange(DataSnapshot dataSnapshot) {
                // A lock whose details were never saved is not copied into local storage.
                if (!dataSnapshot.exists()) {
                    evtLock.eventLockDataFetch(false,false);
                    return;
                }
                dataCollector = (Map<String, Object>) dataSnapshot.getValue();
                localDBLocks.name = (String)dataCollector.get("devicename");
                localDBLocks.location = (String)dataCollector.get("location");
                evtLock.eventLockDataFetch(true,false);
            }

            public void onCancelled(DatabaseError databaseError) {
                evtLock.eventLockDataFetch(false,false);
            }
        });
    }

    public void setDataToLocalDB() {
        localDBLocks.setData();
    }

    public String[] getDataFromLocalDB(String lockId) {
        return localDBLocks.getData(lockId);
    }

    public void updateDeviceNameToLocalDB(String lockId,String deviceName,String deviceAddress) {
        localDBLocks.updateDeviceName(lockId,deviceName,deviceAddress);
    }

    /**
     * updateChildren changes only devicename and location, leaving firmversion, lockstate and any
     * other detail fields as they are.
     */
    public void updateLockDetail(String lockId, String deviceName, String deviceAddress) {
        myRef = FirebaseDatabase.getInstance().getReference();
        Map<String, Object> lockData = new HashMap<String, Object>();
        lockData.put("devicename", deviceName);
        lockData.put("location", deviceAddress);
        myRef.child("locksdetails").child(lockId).updateChildren(lockData);
    }

    /**
     * push() creates a new unique child key on each call, so each call adds a log entry instead of
     * replacing one.
     */
    public void writeLockLogs(String lockId) {
        myRef = FirebaseDatabase.getInstance().getReference();
        // The timestamp is text in the device's default time zone and locale. Entries are ordered
        // by their push key, not by this text.
        SimpleDateFormat date = new SimpleDateFormat("dd MMM yy HH:mm");
        Date now = new Date();
        String timeStamp = date.format(now);
        Map<String, Object> logs = new HashMap<String, Object>();
        logs.put("timestamp", timeStamp);
        logs.put("userid",blUsers.getUID());
        myRef.child("locklogs").child(lockId).push().updateChildren(logs);
    }

    /**
     * Reports one eventLogUserUidFetch per log entry, in push-key order. A lock with no logs
     * produces no callback at all, because the key list stays empty.
     */
    public void getLockLogs(String lockId) {
        myRef = FirebaseDatabase.getInstance().getReference("locklogs/"+lockId);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {

            public void onDataChange(DataSnapshot dataSnapshot) {
                dataCollector = (Map<String, Object>) dataSnapshot.getValue();
                // Cleared so keys from an earlier read are not looked up in this snapshot.
                keySet.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    String keyValue = snapshot.getKey();
                    keySet.add(keyValue);
                }
                for (int i = 0; i < keySet.size(); i++) {
                    dataMap = (Map<String, Object>) dataCollector.get(keySet.get(i));
                    // toString() accepts a timestamp stored as any type, while userid must be a
                    // String or the cast fails.
                    String timeStamp = dataMap.get("timestamp").toString();
                    String userId = (String)dataMap.get("userid");
                    System.out.println("getLockLogs {Lock} : "+timeStamp+"\n"+userId);

                    evtLock.eventLogUserUidFetch(true,userId,timeStamp);
                }
            }
            public void onCancelled(DatabaseError databaseError) {
                evtLock.eventLogUserUidFetch(false,null,null);
            }
        });
    }

    /**
     * Finds the name for a log's uid. Admins and guests store uid-to-name pairs and are checked
     * first. The owner entry holds only a uid, so an owner match is reported as the fixed text
     * Owner. timeStamp is passed back unchanged so the listener can match the name to its log
     * entry.
     */
    public void getLockLogUserName(String uid, String lockId, final String timeStamp) {
        myRef = FirebaseDatabase.getInstance().getReference("lockusers/"+lockId);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {

            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, Object> dataCollector = (Map<String, Object>) dataSnapshot.getValue();
                if (dataSnapshot.hasChild("admins/" + uid)) {
                    final Map<String, Object> dataMap = (Map<String, Object>) dataCollector.get("admins");
                    String userName = (String) dataMap.get(uid);
                    evtLock.eventLockLogUserNameFetch(true, userName, timeStamp);
                    System.out.println("Admin {Users}" + userName + " :" + timeStamp);
                } else if (dataSnapshot.hasChild("guests/" + uid)) {
                    final Map<String, Object> dataMap = (Map<String, Object>) dataCollector.get("guests");
                    String userName = (String) dataMap.get(uid);
                    evtLock.eventLockLogUserNameFetch(true, userName, timeStamp);
                    System.out.println("Guest {Users}" + userName + " :" + timeStamp);
                } else if (dataCollector != null && uid.equals(dataCollector.get("owner"))){
                    evtLock.eventLockLogUserNameFetch(true, "Owner", timeStamp);
                } else {
                    // A uid found under no role reports failure with neither name nor timestamp.
                    evtLock.eventLockLogUserNameFetch(false,null,null);
                }
            }

            public void onCancelled(DatabaseError databaseError) {
                evtLock.eventLockLogUserNameFetch(false,null,null);
            }
        });
    }

    public void updateDevicePasscode(String lockid, String devicePasscode) {
        localDBLocks.updatePasscode(lockid,devicePasscode);
    }

    public String[] getFirstLockDataFromLocalDB() {
        return localDBLocks.getFirstRowData();
    }

    public boolean checkLockAvailable() {
        return localDBLocks.ifLockAvailable();
    }

    public void deleteLockFromLocalDB(String lockId) {
        localDBLocks.deleteLock(lockId);
    }

    public void getAllLockId() {
        localDBLocks.getAllLockIds();
    }

    /**
     * Reports true with the lockId when the uid is the lock's owner, an admin or a guest, and
     * false with the lockId otherwise. A read error passes a null lockId.
     */
    public void isLockAvailableToUser(String lockId, final String uid) {
        System.out.println("lockid to get checked for user " + lockId);
        DatabaseReference myRefLockAvailableToUser = FirebaseDatabase.getInstance().getReference("lockusers/"+lockId);
        myRefLockAvailableToUser.addListenerForSingleValueEvent(new ValueEventListener() {
            /*
            The owner is matched by value, admins and guests by their child key; a lock whose
            users were all deleted is available to no one
             */
            public void onDataChange(DataSnapshot dataSnapshot) {
                dataCollector = (Map<String, Object>) dataSnapshot.getValue();
                System.out.println(dataCollector);
                // containsValue checks only top-level values. The admins and guests entries are
                // maps, so they never match here.
                if(dataCollector != null && dataCollector.containsValue(uid)){
                    evtLock.eventIsLockAvailableToUser(true,lockId);
                }else if(dataSnapshot.hasChild("admins/"+uid)){
                    evtLock.eventIsLockAvailableToUser(true,lockId);
                }else if(dataSnapshot.hasChild("guests/"+uid)){
                    evtLock.eventIsLockAvailableToUser(true,lockId);
                }else{
                    evtLock.eventIsLockAvailableToUser(false,lockId);
                }
            }
            public void onCancelled(DatabaseError databaseError) {
                evtLock.eventIsLockAvailableToUser(false,null);
            }
        });
    }

    /**
     * Removes only the lockusers entry. The lock's locksmaster, locksdetails and locklogs entries
     * stay, and the local store is not touched.
     */
    public void deleteCompleteLockFromFB(String lockId) {
        System.out.println("Lockid to delete complete lock from firebase "+lockId);
        DatabaseReference myRefToDeleteCompleteLock = FirebaseDatabase.getInstance().getReference("lockusers/"+lockId);
        myRefToDeleteCompleteLock.removeValue();
    }
}
