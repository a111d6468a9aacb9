/*
 * Holds push messages in one SQLite table keyed by an autoincrement index, with a unique (type,
 * id) pair so each server message is stored once. insert adds rows from MessageRecord,
 * updateStatus flips their show or read flags, and query plus readRecord read them back per
 * package in arrival order. The helper is one process-wide instance tied to the application
 * context.
 */
package com.welrilio.wfx.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The push messages kept on the device; one row per (type, id), in arrival order. */
public class MessageDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "message";
    private static MessageDatabase instance;
    private final Context context;

    private MessageDatabase(Context context) {
        super(context, "message.db", null, 1);
        this.context = context;
    }

    /** One store per application (a new application, as each test run makes, gets its own). */
    public static synchronized MessageDatabase getInstance(Context context) {
        // Compares against the current application context, so a different application object gets
        // a fresh helper instead of the old one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MessageDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // show and read start at 0; the UNIQUE constraint is what lets insert drop repeats of the
        // same (type, id).
        db.execSQL("CREATE TABLE " + TABLE + " (index_ INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, type TEXT,"
                + " data TEXT, show INTEGER DEFAULT 0, read INTEGER DEFAULT 0, pkg TEXT, create_time INTEGER,"
                + " extra TEXT, UNIQUE (type, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the record once; a push that arrives again keeps its row and state. */
    public void insert(MessageRecord record) {
        ContentValues values = new ContentValues();
        values.put("id", record.id);
        values.put("type", record.type);
        values.put("data", record.data);
        // A record without a package is filed under this app's own package name.
        values.put("pkg", record.packageName != null ? record.packageName : context.getPackageName());
        values.put("create_time", record.createTime);
        values.put("extra", record.extra);
        // CONFLICT_IGNORE leaves an existing (type, id) row untouched, so shown and read flags
        // survive a repeated push.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Sets the show or read column of one message. */
    public void updateStatus(String type, int id, String column, int value) {
        ContentValues values = new ContentValues();
        // Any column other than "read" updates show, so the column name passed in never reaches
        // the SQL.
        values.put("read".equals(column) ? "read" : "show", value);
        getWritableDatabase().update(TABLE, values, "type = ? AND id = ?", new String[]{type, String.valueOf(id)});
    }

    public Cursor query(String packageName) {
        // Ordered by index_, which grows with each insert, so rows come back oldest first; the
        // caller owns and must close the cursor.
        return getReadableDatabase().query(TABLE, null, "pkg = ?", new String[]{packageName}, null, null, "index_");
    }

    /**
     * Reads the row the cursor is on without moving it; the caller steps through the rows.
     */
    public MessageRecord readRecord(Cursor cursor) {
        MessageRecord record = new MessageRecord();
        record.index = cursor.getLong(cursor.getColumnIndexOrThrow("index_"));
        record.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        record.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        record.data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
        record.show = cursor.getInt(cursor.getColumnIndexOrThrow("show"));
        record.read = cursor.getInt(cursor.getColumnIndexOrThrow("read"));
        record.packageName = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));
        record.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("create_time"));
        record.extra = cursor.getString(cursor.getColumnIndexOrThrow("extra"));
        return record;
    }
}
