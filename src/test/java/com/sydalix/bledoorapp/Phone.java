package com.sydalix.bledoorapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a person would: starts the launcher, types, taps, and follows each screen the
 * app starts. The database stand-in answers on the main Looper, so every step idles it.
 */
class Phone {
    private static Phone inHand;
    Activity screen;
    /** What this phone keeps while another is in use: its settings and its local database. */
    private Map<String, ?> settings = new HashMap<>();
    private final Map<String, byte[]> databaseFiles = new HashMap<>();

    /** Takes this phone in hand: the app's settings and local database become this phone's. */
    Phone use() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        File folder = app.getDatabasePath("Config").getParentFile();
        if (inHand != null && inHand != this) {
            inHand.settings = app.getSharedPreferences("UserData", 0).getAll();
            inHand.databaseFiles.clear();
            for (File file : folder.exists() ? folder.listFiles() : new File[0]) {
                if (file.getName().startsWith("Config") && !file.getName().endsWith("-shm")) {
                    inHand.databaseFiles.put(file.getName(), Files.readAllBytes(file.toPath()));
                }
            }
        }
        SharedPreferences.Editor editor = app.getSharedPreferences("UserData", 0).edit().clear();
        for (Map.Entry<String, ?> entry : settings.entrySet()) {
            if (entry.getValue() instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
            } else {
                editor.putString(entry.getKey(), (String) entry.getValue());
            }
        }
        editor.commit();
        app.deleteDatabase("Config");
        for (Map.Entry<String, byte[]> file : databaseFiles.entrySet()) {
            folder.mkdirs();
            Files.write(new File(folder, file.getKey()).toPath(), file.getValue());
        }
        inHand = this;
        return this;
    }

    static String fresh() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T open(Class<T> screenClass, Intent intent) {
        screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        idle();
        return screenClass.cast(screen);
    }

    <T extends Activity> T launch() {
        return open((Class<T>) (Class<?>) AccountDetail.class, new Intent(RuntimeEnvironment.getApplication(), AccountDetail.class));
    }

    /** The app's screen started last (the permission dialog aside), or null. */
    static Intent next() {
        Intent last = null;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                last = intent;
            }
        }
        return last;
    }

    /** Opens the screen the app started last, which must be of the given class. */
    <T extends Activity> T follow(Class<T> screenClass) {
        idle();
        Intent intent = next();
        assertEquals(screenClass.getName(), intent == null ? null : intent.getComponent().getClassName());
        return open(screenClass, intent);
    }

    void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    void tap(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Creates an account from the launcher and lands on LockList. */
    LockList createAccount(String name, String email, String mobile, String password) {
        launch();
        type(R.id.et_name, name);
        type(R.id.et_email, email);
        type(R.id.et_mobile, mobile);
        type(R.id.et_password, password);
        tap(R.id.bt_account);
        return follow(LockList.class);
    }

    /** Signs in from the launcher with the account stored on this phone. */
    LockList signIn(String password) {
        launch();
        type(R.id.et_password, password);
        tap(R.id.bt_account);
        return follow(LockList.class);
    }

    /** What the database holds at the path, read as the app reads it. */
    static Object read(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** The maker provisions a lock's serial number under locksmaster/. */
    static String provisionLock(long userLimit) {
        String serial = "SN" + fresh();
        Map<String, Object> lock = new HashMap<>();
        lock.put("hashid", "hash-" + serial);
        lock.put("mac", "AA:BB:CC:" + serial);
        lock.put("limit", userLimit);
        FirebaseDatabase.getInstance().getReference("locksmaster/" + serial).setValue(lock);
        return serial;
    }
}
