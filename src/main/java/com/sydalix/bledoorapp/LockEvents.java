/*
 * Builds the log list in two asynchronous steps for each entry. onCreate asks Lock for the lock's
 * logs, each eventLogUserUidFetch asks for that user's name, and each eventLockLogUserNameFetch
 * appends a name and a time. The two lists are shared with MyLockEventAdapter, which reads them in
 * place, so rows appear in the order the names arrive.
 */
package com.sydalix.bledoorapp;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import bl.EventLock;
import bl.Lock;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists who used one lock and when, from its logs.
 */
public class LockEvents extends LockScreen implements EventLock {

    private Lock blLock;
    private List<String> eventUsers = new ArrayList<>(), eventTimes = new ArrayList<>();
    private MyLockEventAdapter eventAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_events);

        RecyclerView eventList = (RecyclerView) findViewById(R.id.recycle);
        eventList.setLayoutManager(new LinearLayoutManager(this));
        eventAdapter = new MyLockEventAdapter(this, eventUsers, eventTimes, lockName);
        eventList.setAdapter(eventAdapter);

        blLock = new Lock(this, this);
        blLock.getLockLogs(lockId);
    }

    @Override
    public void eventLogUserUidFetch(boolean status, String logUserUid, String logUserTimeStamp) {
        if (status) {
            // The timestamp is passed along with the uid, so the name that comes back later is
            // paired with its own log time.
            blLock.getLockLogUserName(logUserUid, lockId, logUserTimeStamp);
        }
    }

    @Override
    public void eventLockLogUserNameFetch(boolean status, String logUserName, String timeStamp) {
        if (status) {
            eventUsers.add(logUserName);
            eventTimes.add(timeStamp);
            // Both lists grow together, so a name and its time keep the same index; the adapter is
            // told after each entry.
            eventAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The remaining EventLock callbacks are not used by this screen.
     */
    @Override
    public void eventNewLock(boolean status) {

    }

    @Override
    public void eventPartiallyAddedLock(boolean status) {

    }

    @Override
    public void eventLockSetup(boolean status) {

    }

    @Override
    public void eventLockDataFetch(boolean status, boolean isMasterLog) {

    }

    @Override
    public void eventIsLockAvailableToUser(boolean status, String lockId) {

    }
}
