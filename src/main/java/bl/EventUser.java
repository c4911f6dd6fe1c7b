/*
 * Callbacks for the results of user operations: sign-in, registration, lookups by mobile number,
 * lock ownership, user limits and per-lock admin and guest lists. Each reports a status flag plus
 * any fetched values.
 */
package bl;

import java.util.List;

public interface EventUser {
    void eventLogInUserStatus(boolean status);
    void eventAuthRegisterStatus(boolean status);
    void eventUserExistsWithMobileNumber(boolean status,String email, String mobileNumber);
    void eventLockOwnerExists(boolean status, String lockowner);
    void eventLockUserLimit(boolean status, long limit);
    void eventDataPushToFirebaseStatus(boolean status);
    void eventLockUsersCount(boolean status,boolean isadmin,int adminCount, int guestCount);
    void eventLockAdminFetch(boolean status, List adminName, List adminUid, String key);
    void eventLockGuestFetch(boolean status, List guestName, List guestUid, String key);
    void eventUserIsLockOwner(boolean status,String lockOwner, String lockid);
    void eventUserDataFetch(boolean status, String email, String mobileNumber,String key);
}
