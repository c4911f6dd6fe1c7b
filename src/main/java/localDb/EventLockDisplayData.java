/*
 * Callbacks that deliver lock ids and a lock's MAC, name and location for display.
 */
package localDb;

public interface EventLockDisplayData {
    public void eventGetAllLockId(String lockId);
    public void eventLockDisplayDataAvailable(String mac,String deviceName,String location);
}
