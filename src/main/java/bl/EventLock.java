/*
 * Callbacks through which Lock reports each asynchronous lock check, setup and fetch. Status is
 * true on success or when the checked condition holds.
 */
package bl;

public interface EventLock {
    void eventNewLock(boolean status);
    void eventPartiallyAddedLock(boolean status);
    void eventLockSetup(boolean status);
    void eventLockDataFetch(boolean status, boolean isMasterLog);
    void eventLockLogUserNameFetch(boolean status, String logUserName,String timeStamp);
    void eventLogUserUidFetch(boolean status, String logUserUid,String logUserTimeStamp);
    void eventIsLockAvailableToUser(boolean status, String lockId);
}
