/*
 * Creates and versions the local SQLite database "Config" at version 1. It holds one
 * LockConfigData table of text columns for lock id, hash, MAC, name, location and passcode.
 */
package localDb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SetupDB extends SQLiteOpenHelper {
    public SetupDB(Context context){
        super(context,"Config",null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        String CREATE_TABLE="CREATE TABLE LockConfigData" +
                "(id TEXT,"
                + "hash TEXT,"
                + "mac TEXT,"
                + "name TEXT,"
                + "location TEXT,"
                + "passcode TEXT)";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion){
        // An upgrade discards all stored rows, because the table is dropped and then rebuilt empty
        // by onCreate.
        db.execSQL("DROP TABLE IF EXISTS LockConfigData");
        onCreate(db);
    }
}
