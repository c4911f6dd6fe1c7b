package localDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's locks kept on the phone, one row of SetupDB's LockConfigData for each lock id. The
 * public fields are filled by bl.Lock before setData() stores them.
 */
public class Locks {
    /** Columns in the order getData and getFirstRowData return them: index 2 is the passcode. */
    private static final String[] COLUMNS = {"hash", "mac", "passcode", "id", "name", "location"};

    public String id, hash, mac, name, location, passcode;
    private final SetupDB setupDB;
    private final EventLockDisplayData eventLockDisplayData;

    public Locks(Context mContext, EventLockDisplayData eventLockDisplayData) {
        this.setupDB = new SetupDB(mContext);
        this.eventLockDisplayData = eventLockDisplayData;
    }

    /** Stores the fields as the row of this lock id, replacing a row stored earlier for it. */
    public void setData() {
        SQLiteDatabase db = setupDB.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("hash", hash);
        values.put("mac", mac);
        values.put("name", name);
        values.put("location", location);
        values.put("passcode", passcode);
        db.beginTransaction();
        try {
            db.delete("LockConfigData", "id = ?", new String[]{id});
            db.insert("LockConfigData", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The stored values of the lock, or null where it is not stored. */
    public String[] getData(String lockId) {
        return firstRow("id = ?", new String[]{lockId});
    }

    public String[] getFirstRowData() {
        return firstRow(null, null);
    }

    public boolean ifLockAvailable() {
        return getFirstRowData() != null;
    }

    public void updateDeviceName(String lockId, String deviceName, String deviceLocation) {
        ContentValues values = new ContentValues();
        values.put("name", deviceName);
        values.put("location", deviceLocation);
        update(lockId, values);
    }

    public void updatePasscode(String lockId, String devicePasscode) {
        ContentValues values = new ContentValues();
        values.put("passcode", devicePasscode);
        update(lockId, values);
    }

    public void deleteLock(String lockId) {
        setupDB.getWritableDatabase().delete("LockConfigData", "id = ?", new String[]{lockId});
    }

    /** Hands each stored lock id to the listener. */
    public void getAllLockIds() {
        for (String[] row : rows(new String[]{"id"})) {
            eventLockDisplayData.eventGetAllLockId(row[0]);
        }
    }

    /** Hands the id, name and location of each stored lock to the listener. */
    public void getLockDisplayData() {
        for (String[] row : rows(new String[]{"id", "name", "location"})) {
            eventLockDisplayData.eventLockDisplayDataAvailable(row[0], row[1], row[2]);
        }
    }

    private void update(String lockId, ContentValues values) {
        setupDB.getWritableDatabase().update("LockConfigData", values, "id = ?", new String[]{lockId});
    }

    private String[] firstRow(String selection, String[] selectionArgs) {
        try (Cursor cursor = setupDB.getReadableDatabase().query("LockConfigData", COLUMNS, selection,
                selectionArgs, null, null, null, "1")) {
            return cursor.moveToFirst() ? values(cursor) : null;
        }
    }

    /** Every row's values of the columns, read out before any listener runs. */
    private List<String[]> rows(String[] columns) {
        List<String[]> rows = new ArrayList<>();
        try (Cursor cursor = setupDB.getReadableDatabase().query("LockConfigData", columns, null,
                null, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.add(values(cursor));
            }
        }
        return rows;
    }

    private static String[] values(Cursor cursor) {
        String[] values = new String[cursor.getColumnCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = cursor.getString(i);
        }
        return values;
    }
}
