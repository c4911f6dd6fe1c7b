/*
 * Handles user accounts and the users' ties to locks, using Firebase Authentication for sign-up
 * and sign-in and the Firebase Realtime Database for everything else. Each asynchronous result
 * goes back through the EventUser callback given at construction. Data sits under the top-level
 * nodes users, mobtoauth, pendingaccess, lockusers and locksmaster. Granting access writes a
 * pendingaccess entry and a lockusers entry; later, the granted user's own
 * checkAndUpdatePendingLockAccess copies the lock into their users node and has Lock fetch its
 * local configuration. The class also serves as Lock's EventLock listener, so it can wait for both
 * of Lock's fetches before saving to the local database.
 */
package bl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sydalix.bledoorapp.AccountDetail;
import com.sydalix.bledoorapp.LockUsers;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import data.dMobToAuth;
import data.dUsers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *It contains all the Logical methods for users
 */

public class Users implements EventLock{
    /**
     * Shared singleton that addData fills with the signed-in UID and the user's name. It is then
     * written under mobtoauth/<mobile number>, so a mobile number can later be resolved to an
     * account by ifUserExistsWithMobileNumber.
     */
    private dMobToAuth mobToAuthData = dMobToAuth.getInstance();  //For creating single instance
    /**
     * Assigned only after a successful sign-in in Authenticate; the database methods call getUID()
     * each time rather than reading this field.
     */
    private String UID;
    /**
     * Receiver of every result reported by this class; it stays null with the no-argument and
     * Context-only constructors, so reporting methods need one of the EventUser constructors.
     */
    private EventUser evtUser;
    /**
     * Shared by most methods and overwritten on each call, including from inside getLockOwner's
     * first callback, so it only ever points at the latest query.
     */
    private DatabaseReference myRef;
    private boolean isUserSignedIn;
    /**
     * Written by getLockAdmins and getLockUsersCount, and read by getLockUsersCount when it
     * reports the pair of counts.
     */
    private int lockAdminCount;
    private int lockGuestCount;
    /**
     * getLockAdmins and getLockGuests clear and refill these same List instances and pass them
     * out, so a caller holding one sees it change on the next fetch. The name lists and UID lists
     * match index by index.
     */
    private List adminList = new ArrayList();
    private List guestList = new ArrayList();
    private List guestUIDList = new ArrayList();
    private List adminUIDList = new ArrayList();

    /**
     * Created only by the constructors taking a Context; checkAndUpdatePendingLockAccess and
     * eventLockDataFetch call it, so those paths need such a constructor.
     */
    private Lock lock;
    /**
     * One flag per Lock fetch (master data and lock details); both must be true before the local
     * save in eventLockDataFetch.
     */
    private boolean lockDataFromMasterState;
    private boolean lockDataFromLockDetailsState;

    /**
     * Leaves both evtUser and lock null, which only suits calls that report nothing and never
     * touch lock, such as updateEmail or the delete and change-right methods.
     */
    public Users() {
    }

    public Users(Context mContext){
        // Passes this as Lock's EventLock listener, so Lock's fetch results arrive in
        // eventLockDataFetch below.
        lock = new Lock(this,mContext);
    }

    public Users(EventUser eventUser) {
        this.evtUser = eventUser;
    }

    public Users(EventUser eventUser, Context mContext){
        this.evtUser = eventUser;
        lock = new Lock(this,mContext);
    }

    /**Register User for the first time
     * @param email
     * @param password
     */
    public void AuthRegister(AccountDetail accountDetail, String email, String password) {

        // Account creation is asynchronous. The listener is tied to the accountDetail activity, so
        // Play services drops it when that activity stops, and no callback reaches evtUser after
        // that.
        FirebaseAuth mRegisterAuth = FirebaseAuth.getInstance();
        mRegisterAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(accountDetail, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // The two checks are exact opposites, so exactly one of them reports, once
                        // per attempt.
                        if (task.isSuccessful()) {
                            evtUser.eventAuthRegisterStatus(true);
                        }
                        if (!task.isSuccessful()) {
                            // The exception is logged for diagnosis only; the callback gets just
                            // false, with no reason.
                            Log.d(LockUsers.TAG, "1. AuthRegister: " + task.getException());
                            evtUser.eventAuthRegisterStatus(false);
                        }
                    }
                });

    }
    /**
     * Authentication using email/password through Firebase
     *
     * @param email    Email of the user
     * @param password Password of the user
     */

    public void Authenticate(AccountDetail accountDetail, String email, String password) {
        FirebaseAuth mauth = FirebaseAuth.getInstance();

        // Signing in makes FirebaseAuth's current user available, and every later database path
        // built from getUID() depends on it.
        mauth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(accountDetail, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // The signed-in flag and cached UID are set before the callback fires,
                            // so the receiver can rely on them when handling true.
                            isUserSignedIn = true;
                            UID = getUID();
                            evtUser.eventLogInUserStatus(true);
                        }
                        if (!task.isSuccessful()) {
                            Log.d(LockUsers.TAG, "2. Authenticate: " + task.getException());
                            evtUser.eventLogInUserStatus(false);
                        }
                    }
                });
    }

    /**
     * Returns null while nobody is signed in. addData checks for that, but the other methods pass
     * the result straight into database paths.
     */
    public String getUID() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        if (firebaseUser != null) {
            return firebaseUser.getUid();
        } else return null;
    }

    public boolean IsAppUser(){
        return true;
    }

    /**
     * The singleton is filled first so that mobileToAuthSetup can write it once the user record is
     * stored.
     */
    public void addData(dUsers userDetails, Context mContext) {
        mobToAuthData.userid = getUID();
        mobToAuthData.username = userDetails.name;

        Validator.sanitizeUserData(userDetails);
        // Success is reported as soon as the write has been issued; setValue's returned task is
        // not awaited, so a later server rejection is not reported here.
        if (getUID() != null) {
            myRef = FirebaseDatabase.getInstance().getReference();
            // setValue replaces the whole users/<uid> node with the sanitized object, dropping any
            // children it does not contain.
            myRef.child("users").child(getUID()).setValue(userDetails);

            // Without a mobile number no mobtoauth entry is written, and the status is reported
            // directly instead.
            if (userDetails.mobileno != null) {
                mobileToAuthSetup(userDetails.mobileno, mobToAuthData);
            } else {
                evtUser.eventDataPushToFirebaseStatus(true);
            }
        } else {
            evtUser.eventDataPushToFirebaseStatus(false);
            System.out.println("check connection");
        }
    }

    private void mobileToAuthSetup(String mobileNumber, dMobToAuth mobtoauthDetail) {
        myRef = FirebaseDatabase.getInstance().getReference();
        // The mobile number itself is the key, so a second account saved with the same number
        // overwrites the first mapping.
        myRef.child("mobtoauth").child(mobileNumber).setValue(mobtoauthDetail);
        evtUser.eventDataPushToFirebaseStatus(true);
    }

    public void ifUserExistsWithMobileNumber(String mobileNo) {
        // Reads only the single mapping node written by mobileToAuthSetup. For example, mobile
        // "12345" reads mobtoauth/12345 and yields its userid and username.
        myRef = FirebaseDatabase.getInstance().getReference("mobtoauth/" + mobileNo);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // The node is read as a map holding the userid and username fields of the
                    // dMobToAuth singleton.
                    Map<String, Object> dataCollector = (Map<String, Object>) dataSnapshot.getValue();
                    final String userid = (String) dataCollector.get("userid");
                    final String userName = (String) dataCollector.get("username");

                    //If the user exists
                    evtUser.eventUserExistsWithMobileNumber(true, userid,userName);

                } else {
                    //If the user does not exist
                    evtUser.eventUserExistsWithMobileNumber(false, null,null);
                }
            }

            // A cancelled read is reported exactly like a missing number, so the receiver cannot
            // tell the two apart.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                //If the user does not exist
                evtUser.eventUserExistsWithMobileNumber(false, null,null);
            }
        });
    }

    public void addLockOwner(String lockid) {
        myRef = FirebaseDatabase.getInstance().getReference();
        HashMap<String, Object> UserValue = new HashMap<>();
        UserValue.put(lockid, true);
        // updateChildren merges in the new key, so locks already listed under owners stay
        // untouched.
        myRef.child("users").child(getUID()).child("locks").child("owners").updateChildren(UserValue);

    }

    /**
     * check if the current user has pending lock access
     * if yes, add each of those locks to his self as admin or guest, once: the access taken up is
     * no longer pending, so a later check does not copy the lock again over its local settings
     */

    public void checkAndUpdatePendingLockAccess() {
        // Each child key under pendingaccess/<uid> is a lock id, and its value names the granted
        // right: "admin" or "guest", matched here case-insensitively.
        myRef = FirebaseDatabase.getInstance().getReference("pendingaccess/" + getUID());
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // The whole node is read as a map so each child's right can be looked up by
                    // its key inside the loop.
                    Map<String, Object> dataCollector = (Map<String, Object>) dataSnapshot.getValue();
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        //New pending Lock id
                        String lockid = ds.getKey();
                        //User rights on new pending access Lock id
                        if (((String) dataCollector.get(lockid)).equalsIgnoreCase("admin")) {
                            // Steps per lock: record the lock under the user's own admins, fetch
                            // its configuration through Lock, then delete the pending entry so a
                            // later check does not apply it again.
                            addSelfLockAdminOrGuest(true, lockid);
                            //Get data for local configuration
                            lock.getDataNSetForLocalConfig(lockid,"noPasscode");
                            FirebaseDatabase.getInstance().getReference("pendingaccess/" + getUID() + "/" + lockid).removeValue();
                        } else if (((String) dataCollector.get(lockid)).equalsIgnoreCase("guest")) {
                            // Same three steps as the admin branch, but the lock is recorded under
                            // the user's guests.
                            addSelfLockAdminOrGuest(false, lockid);
                            //Get data for local configuration
                            lock.getDataNSetForLocalConfig(lockid,"noPasscode");
                            FirebaseDatabase.getInstance().getReference("pendingaccess/" + getUID() + "/" + lockid).removeValue();
                        } else {
                            // Entries with any other value are left in pendingaccess, so every
                            // later check meets them again.
                            System.out.println("Invalid user");
                        }
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Checks if the adding user is lock owner
     *
     * @param userId   User ID of the user being added
     * @param lockId
     * @param userName
     */
    public void checkIfUserIsLockOwner(final String userId, String lockId, final String userName) {

        // Reads the whole lockusers/<lockId> node and compares its owner field with the
        // candidate's UID, ignoring case.
        myRef = FirebaseDatabase.getInstance().getReference("lockusers/" + lockId);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, Object> dataCollector = (Map<String, Object>) dataSnapshot.getValue();
                //Owner UID of the lock
                String uid = (String) dataCollector.get("owner");
                // When the candidate is the owner, no user data is passed on; otherwise userId and
                // userName go back so the caller can continue with addLockAdminOrGuest.
                if (userId.equalsIgnoreCase(uid))
                    evtUser.eventUserIsLockOwner(true, null, null);
                else
                    evtUser.eventUserIsLockOwner(false, userId, userName);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                evtUser.eventUserIsLockOwner(true, null, null);
            }
        });
    }

    /**
     * Adds users to lock as admin or guest
     *
     * @param userid   User UID
     * @param lockid
     * @param addAdmin condition if user is admin
     */

    public void addLockAdminOrGuest(String userid, String userName, String lockid, boolean addAdmin) {

        // Grants access in three writes: a pending right that the user's own app later takes up,
        // the name under the lock's admins, and removal from guests. This keeps the user in at
        // most one of the two lists.
        if (addAdmin) {
            myRef = FirebaseDatabase.getInstance().getReference();
            myRef.child("pendingaccess").child(userid).child(lockid).setValue("admin");
            Map<String, Object> lockusersUpdateAdmin = new HashMap<>();
            lockusersUpdateAdmin.put(userid, userName);
            myRef.child("lockusers").child(lockid).child("admins").updateChildren(lockusersUpdateAdmin);
            myRef.child("lockusers").child(lockid).child("guests").child(userid).removeValue();
        } else {
            myRef = FirebaseDatabase.getInstance().getReference();
            // Guest branch mirrors the admin one: pending "guest", name under guests, and removal
            // from admins.
            myRef.child("pendingaccess").child(userid).child(lockid).setValue("guest");
            Map<String, Object> lockusersUpdateGuest = new HashMap<>();
            lockusersUpdateGuest.put(userid, userName);
            myRef.child("lockusers").child(lockid).child("guests").updateChildren(lockusersUpdateGuest);
            myRef.child("lockusers").child(lockid).child("admins").child(userid).removeValue();
        }
    }

    /**
     * adds the lock to the current user's admin or guest locks
     *
     * @param addAdmin condition if the user is admin
     * @param lockid
     */

    private void addSelfLockAdminOrGuest(boolean addAdmin, String lockid) {
        // A null lockid writes nothing in either branch; otherwise the lock id is merged under the
        // current user's admins or guests.
        if (addAdmin == true && lockid != null) {
            myRef = FirebaseDatabase.getInstance().getReference();
            Map<String, Object> adminData = new HashMap<>();
            adminData.put(lockid, true);
            myRef.child("users").child(getUID()).child("locks").child("admins").updateChildren(adminData);
        } else if (lockid != null) {
            myRef = FirebaseDatabase.getInstance().getReference();
            Map<String, Object> guestData = new HashMap<>();
            guestData.put(lockid, true);
            myRef.child("users").child(getUID()).child("locks").child("guests").updateChildren(guestData);
        }
    }

    @Override
    public void eventLockDataFetch(boolean lockDataFetch, boolean lockDataFromMaster) {
        // The lockDataFromMaster argument says which of Lock's two fetches finished. A failed
        // fetch (lockDataFetch false) sets no flag, so the save keeps waiting.
        if (lockDataFetch == true && lockDataFromMaster == true) {
            lockDataFromMasterState = true;
        }
        if (lockDataFetch == true && lockDataFromMaster == false) {
            lockDataFromLockDetailsState = true;
        }
        /**
         * Checking whether both the methods returned data
         */
        if (lockDataFromMasterState && lockDataFromLockDetailsState){
            lock.setDataToLocalDB();
            lockDataFromMasterState = lockDataFromLockDetailsState = false;
        }
    }

    /**
     * The remaining EventLock callbacks need no handling here and are left empty.
     */
    @Override
    public void eventLogUserUidFetch(boolean logUserUidFetch, String uid, String timeStamp) {

    }

    @Override
    public void eventLockLogUserNameFetch(boolean lockLogUserName, String logUserName, String logTimeStamp) {

    }

    @Override
    public void eventIsLockAvailableToUser(boolean lockAvailableToUserStatus, String lockId) {

    }

    @Override
    public void eventNewLock(boolean lockStatus) {

    }

    @Override
    public void eventPartiallyAddedLock(boolean partiallyAddedLockStatus) {

    }

    @Override
    public void eventLockSetup(boolean lockSetupStatus) {

    }

    /**
     * Gets user details
     * @param mContext
     */
    public void getUserDetails(Context mContext) {
        // The try only covers building and registering the query; the listener runs later, outside
        // it.
        try {
            myRef = FirebaseDatabase.getInstance().getReference("users/" + getUID());
            myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        // The node holds the fields written by addData; any field missing from it
                        // comes back as null.
                        Map<String, Object> dataCollector = (Map<String, Object>) dataSnapshot.getValue();
                        //Name of the user fetched from firebase
                        String name = (String) dataCollector.get("name");
                        //Email ID of the user fetched from firebase
                        String email = (String) dataCollector.get("email");
                        //Mobile number of the user fetched fromm firebase
                        String mobileNumber = (String) dataCollector.get("mobileno");
                        //Prefixing the mobile number with "+", where one is stored
                        if (mobileNumber != null) {
                            // Stored numbers carry no plus sign, so one is added for display; for
                            // example "12345" becomes "+12345".
                            mobileNumber = "+".concat(mobileNumber);
                        }
                        /**
                         * Set the user data fetched such as name, email and mobile number
                         */
                        evtUser.eventUserDataFetch(true, name, email, mobileNumber);
                    } else {
                        /**
                         * Report that no user data was found
                         */
                        evtUser.eventUserDataFetch(false, null, null, null);
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    evtUser.eventUserDataFetch(false, null, null, null);
                }
            });
        } catch (Exception exp) {
        }
    }
    /**
     * Updates user email
     * @param newEmail
     */
    public void updateEmail(String newEmail) {

        myRef = FirebaseDatabase.getInstance().getReference();
        Map<String, Object> email = new HashMap<>();
        email.put("email", newEmail);
        // Only the email stored in the database node is updated; the FirebaseAuth sign-in email
        // stays as it was.
        myRef.child("users").child(getUID()).updateChildren(email);

    }

    /**
     * Get a single owner of the lock
     * @param lockId
     */

    public void getLockOwner(String lockId) {
        // Uses two chained reads: first the owner UID from lockusers/<lockId>, then that user's
        // name from users/<uid>. The result is reported through eventUserIsLockOwner as (true,
        // name, "Owner").
        myRef = FirebaseDatabase.getInstance().getReference("lockusers/" + lockId);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, Object> dataCollector = (Map<String, Object>) dataSnapshot.getValue();
                //UID of the user which will be used to get the user name
                String uid = (String) dataCollector.get("owner");
                // The nested read is created inside the first callback because the owner UID is
                // known only there.
                myRef = FirebaseDatabase.getInstance().getReference("users/" + uid);
                myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A lock whose owner left has no owner entry, so no user is found.
                        if (!dataSnapshot.exists()) {
                            evtUser.eventUserIsLockOwner(false, null,null);
                            return;
                        }
                        Map<String, Object> dataCollector = (Map<String, Object>) dataSnapshot.getValue();
                        String userName = (String) dataCollector.get("name");
                        evtUser.eventUserIsLockOwner(true, userName,"Owner");

                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        evtUser.eventUserIsLockOwner(false, null,null);
                    }
                });
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                evtUser.eventUserIsLockOwner(false, null,null);
            }
        });
    }

    /**
     * Get a list of Admin Of the lock
     * @param lockId
     */

    public void getLockAdmins(String lockId) {
        // For example, admins {u1: "A", u2: "B"} yields adminLockCount 2, adminList [A, B] and
        // adminUIDList [u1, u2], reported with the label "Admin".
        myRef = FirebaseDatabase.getInstance().getReference("lockusers/" + lockId + "/admins");
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    //Alloting lockAdminCount to get the number of admins of a Lock
                    lockAdminCount = (int) dataSnapshot.getChildrenCount();
                    Map<String, Object> dataCollector = (Map<String, Object>) dataSnapshot.getValue();
                    // Both lists are cleared before refilling, so repeated fetches do not pile up
                    // entries.
                    adminList.clear();
                    adminUIDList.clear();
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        //Admin User ID of the lock
                        String adminUid = ds.getKey();
                        adminList.add(dataCollector.get(adminUid));
                        //Admin User Id
                        adminUIDList.add(adminUid);
                        System.out.println("UID of User " + adminUid + dataCollector.get(adminUid));
                    }
                    evtUser.eventLockAdminFetch(true, adminList,adminUIDList, "Admin");
                } else {
                    // When the lock has no admins, the lists and count keep whatever the previous
                    // fetch left in them.
                    evtUser.eventLockAdminFetch(false, null,null, null);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                evtUser.eventLockAdminFetch(false, null,null ,null);
            }
        });
    }

    /**
     * Gets a list of guests of the lock
     * @param lockId
     */

    public void getLockGuests(String lockId) {
        // Works like getLockAdmins, but for the guests node, and reports with the label "Guest".
        myRef = FirebaseDatabase.getInstance().getReference("lockusers/" + lockId + "/guests");
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    //Alloting lockGuestCount to get the number of users
                    lockGuestCount = (int) dataSnapshot.getChildrenCount();
                    Map<String, Object> dataCollector = (Map<String, Object>) dataSnapshot.getValue();

                    guestList.clear();
                    guestUIDList.clear();
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        String guestUid = ds.getKey();
                        guestList.add(dataCollector.get(guestUid));
                        guestUIDList.add(guestUid);
                        System.out.println("UID of User " + guestUid + dataCollector.get(guestUid));
                    }
                    evtUser.eventLockGuestFetch(true,guestList,guestUIDList,"Guest");
                } else {
                    evtUser.eventLockGuestFetch(false, null,null,null);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                evtUser.eventLockGuestFetch(false, null,null,null);
            }
        });
    }

    /**
     * Gets the number of users on the lock
     * @param lockId
     */

    public void getLockUsersCount(String lockId) {
        // Starts two independent reads, and each one reports on its own. The second argument is
        // true for the admin report and false for the guest report, and the count not just fetched
        // is whatever that field last held. A missing node counts as 0 children.
        DatabaseReference myRefToGetAdminsData = FirebaseDatabase.getInstance().getReference("lockusers/" + lockId + "/admins");
        myRefToGetAdminsData.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //Alloting lockAdminCount to get the number of admins of a Lock
                lockAdminCount = (int) dataSnapshot.getChildrenCount();
                evtUser.eventLockUsersCount(true, true, lockAdminCount, lockGuestCount);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                evtUser.eventLockUsersCount(false, false, 0, 0);
            }
        });

        // The two reads may finish in either order, so the receiver gets two calls per request.
        DatabaseReference myRefToGetGuestsData = FirebaseDatabase.getInstance().getReference("lockusers/" + lockId + "/guests");
        myRefToGetGuestsData.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                lockGuestCount = (int) dataSnapshot.getChildrenCount();
                evtUser.eventLockUsersCount(true, false, lockAdminCount, lockGuestCount);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                evtUser.eventLockUsersCount(false, false, 0, 0);
            }
        });
    }

    /**
     * Gets user limit for adding users on the lock
     * @param lockId
     */

    public void getLockUserLimit(String lockId) {
        myRef = FirebaseDatabase.getInstance().getReference("locksmaster/" + lockId);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Integer values in the Realtime Database come back as Long, hence the cast of
                // limit.
                Map<String, Object> dataCollector = (Map<String, Object>) dataSnapshot.getValue();
                long userAdditionLimit = (Long) dataCollector.get("limit");
                evtUser.eventLockUserLimit(true, userAdditionLimit);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                evtUser.eventLockUserLimit(false, 0L);
            }
        });
    }

    /**
     * Deletes all the user related to the lock
     * @param lockId
     * @param accessType
     */

    public void deleteLockUsers(String lockId, String accessType) {
        // accessType names a child of the lock's lockusers node, such as "admins" or "guests", and
        // that whole subtree is removed. The current user's owners entry for the lock is removed
        // as well.
        myRef = FirebaseDatabase.getInstance().getReference("lockusers/" + lockId + "/" + accessType);
        myRef.removeValue();

        FirebaseDatabase.getInstance().getReference().child("users").child(getUID()).child("locks").child("owners").child(lockId).removeValue();
    }

    /**
     * Deletes the selected user related to the lock
     * @param lockId
     * @param accessType
     * @param userId
     */
    public void deleteLockUser(String lockId, String accessType, String userId) {

        // accessType is used both as the lockusers child and as the child under the user's own
        // locks, so the same plural name must match in both trees.
        DatabaseReference deletePendingAccess = FirebaseDatabase.getInstance().getReference("pendingaccess/" + userId + "/" + lockId);
        deletePendingAccess.removeValue();

        myRef = FirebaseDatabase.getInstance().getReference("lockusers/" + lockId + "/" + accessType + "/" + userId);
        myRef.removeValue();

        // Removing the pending entry together with these records keeps a later
        // checkAndUpdatePendingLockAccess by that user from granting the lock again.
        FirebaseDatabase.getInstance().getReference().child("users").child(userId).child("locks").child(accessType).child(lockId).removeValue();
    }

    /**
     * helps in changing an guest to admin
     * @param lockId
     * @param userUID
     * @param userName
     */

    public void changeUserRightToAdmin(String lockId, String userUID, String userName) {
        /**
         * Deleting user node from guest to change it to admin
         */
        DatabaseReference myLockUser = FirebaseDatabase.getInstance().getReference("lockusers/" + lockId + "/guests/" + userUID);
        // The guest entry is removed before the name is merged under admins, so the user ends up
        // listed only as an admin.
        myLockUser.removeValue();
        DatabaseReference myReference = FirebaseDatabase.getInstance().getReference("lockusers/" + lockId + "/admins");
        Map<String, Object> lockUserName = new HashMap<>();
        lockUserName.put(userUID, userName);
        myReference.updateChildren(lockUserName);

        /**
         * Updating user's pending access for the lock to admin
         */
        DatabaseReference pendingAccess = FirebaseDatabase.getInstance().getReference("pendingaccess/" + userUID);
        Map<String, Object> pendingRight = new HashMap<>();
        pendingRight.put(lockId, "admin");
        // Rewriting the pending right to "admin" means the user's next
        // checkAndUpdatePendingLockAccess records the lock under their own admins.
        pendingAccess.updateChildren(pendingRight);
    }

    /**
     * helps in changing an admin to guest
     * @param lockId
     * @param userUID
     * @param userName
     */

    public void changeUserRightToGuest(String lockId, String userUID, String userName) {
        /**
         * Deleting user node from admin to change it to guest
         */
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("lockusers/" + lockId + "/admins/" + userUID);
        // This local myRef shadows the shared field, so the field keeps its last query.
        myRef.removeValue();
        DatabaseReference myReference = FirebaseDatabase.getInstance().getReference("lockusers/" + lockId + "/guests");
        Map<String, Object> lockUserName = new HashMap<>();
        lockUserName.put(userUID, userName);
        myReference.updateChildren(lockUserName);

        /**
         * Updating user's pending access for the lock to guest
         */
        DatabaseReference pendingAccess = FirebaseDatabase.getInstance().getReference("pendingaccess/" + userUID);
        Map<String, Object> pendingRight = new HashMap<>();
        pendingRight.put(lockId, "guest");
        // Rewriting the pending right to "guest" means the user's next pending-access check
        // records the lock under their own guests.
        pendingAccess.updateChildren(pendingRight);
    }

    /**
     * Checks if a lock OWner exists for a Lock
     * @param lockId
     */
    public void checkLockOwnerExists(String lockId) {
        // Reads only the owner child of the lock; when it exists, its value is reported as the
        // owner UID via toString.
        myRef = FirebaseDatabase.getInstance().getReference("lockusers/" + lockId + "/owner");
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()){
                    String ownerUid = dataSnapshot.getValue().toString();
                    evtUser.eventLockOwnerExists(true,ownerUid);
                }
                else {
                    evtUser.eventLockOwnerExists(false,null);
                }

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                evtUser.eventLockOwnerExists(false,null);
            }
        });
    }

}
