/*
 * Checks what bl.Users and bl.Lock report to the event interface they were built with when the
 * same object is asked for several locks or users in turn. The data is written straight into the
 * database tree with put. Each event interface is replaced by a recording proxy that appends one
 * entry per callback to calls. Phone.idle() after every request delivers that request's answer
 * before the next request is made, so calls comes out in request order.
 */
package com.sydalix.bledoorapp;

import static org.junit.Assert.assertEquals;

import com.google.firebase.database.FirebaseDatabase;

import bl.EventLock;
import bl.EventUser;
import bl.Lock;
import bl.Users;

import data.dUsers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What bl.Users and bl.Lock report to the screen that asked, when one object is asked again. */
@RunWith(RobolectricTestRunner.class)
public class RepeatedFetchTest {
    /**
     * Both recorders in a test append to this one list, so its order is the order in which
     * callbacks were made.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void aSecondFetchReportsOnlyThatLocksUsersAndLogs() {
        String first = "SN" + Phone.fresh(), second = "SN" + Phone.fresh();
        put("lockusers/" + first + "/admins/a1", "Ann");
        put("lockusers/" + first + "/guests/g1", "Gus");
        put("lockusers/" + second + "/admins/a2", "Abe");
        put("lockusers/" + second + "/guests/g2", "Gil");
        put("locklogs/" + first + "/k1/timestamp", "01 Dec 26 10:00");
        put("locklogs/" + first + "/k1/userid", "a1");

        Users users = new Users(recorder(EventUser.class));
        for (String lockId : new String[]{first, second}) {
            users.getLockAdmins(lockId);
            Phone.idle();
            users.getLockGuests(lockId);
            Phone.idle();
        }
        Lock lock = new Lock(recorder(EventLock.class), RuntimeEnvironment.getApplication());
        // The logs are asked for the first lock, then the second, then the first again. The second
        // lock has no logs, so only two reports arrive, and both are for the first lock's entry
        // k1.
        for (String lockId : new String[]{first, second, first}) {
            lock.getLockLogs(lockId);
            Phone.idle();
        }
        assertEquals(Arrays.asList(
                "eventLockAdminFetch[true, [Ann], [a1], Admin]", "eventLockGuestFetch[true, [Gus], [g1], Guest]",
                "eventLockAdminFetch[true, [Abe], [a2], Admin]", "eventLockGuestFetch[true, [Gil], [g2], Guest]",
                "eventLogUserUidFetch[true, a1, 01 Dec 26 10:00]", "eventLogUserUidFetch[true, a1, 01 Dec 26 10:00]"), calls);
    }

    @Test
    public void aUserWithoutAMobileNumberIsSavedAndRead() {
        new Phone().createAccount("Nia", Phone.fresh() + "@example.com", "4660001", "pw123456");
        dUsers user = dUsers.getInstance();
        // The dUsers singleton filled in by createAccount has its mobile number cleared. The
        // expected read-back then shows null as the last field.
        user.mobileno = null;
        Users users = new Users(recorder(EventUser.class));
        users.addData(user, RuntimeEnvironment.getApplication());
        Phone.idle();
        users.getUserDetails(RuntimeEnvironment.getApplication());
        Phone.idle();
        assertEquals(Arrays.asList("eventDataPushToFirebaseStatus[true]",
                "eventUserDataFetch[true, Nia, " + user.email + ", null]"), calls);
    }

    private static void put(String path, String value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    /** A screen that notes each report it gets, as "name[arguments]". */
    private <T> T recorder(Class<T> type) {
        // Every interface method is recorded and returns null; for example, a status report of
        // true is recorded as "eventDataPushToFirebaseStatus[true]".
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + Arrays.asList(args == null ? new Object[0] : args));
            return null;
        }));
    }
}
