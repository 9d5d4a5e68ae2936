/*
 * Stores and reads three SQLite tables in one database file: channel entries, ray codes, and
 * learned (study) ray codes. The constructor opens the database once, and every method then works
 * on that single handle until Closedb is called. Inserts go through "Safely" wrappers that create
 * the missing table on an SQLiteException and retry once. Reads turn cursor rows into
 * ChannelDataInfo or Item objects. Deletes either clear a whole table or build a where clause from
 * a column name and a raw condition string.
 */
package com.selnolix.familycontrolcenterservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;

/**
 * Each table has a SELECT, INSERT, CREATE and DELETE string plus a name constant, and queries read
 * columns by index in their CREATE order (0 is _id). Changing a column order therefore means
 * changing every getString index below.
 */
public class dataBaseOperation {
    private static final String SELECT_FAMILY_CONTROL_CENTER_CHANNEL_SEQUENCE_DB_TABLE = "select * from fcc_channel_sequence";
    private static final String INSERT_FAMILY_CONTROL_CENTER_CHANNEL_SEQUENCE_DB_TABLE = "insert into fcc_channel_sequence values(null,?,?,?)";
    private static final String TABLE_NAME_CHANNEL_SEQUENCE = "fcc_channel_sequence";
    private static final String CREATE_FAMILY_CONTROL_CENTER_CHANNEL_SEQUENCE_DB_TABLE = "create table fcc_channel_sequence(_id integer primary key autoincrement, channel varchar(255), number varchar(20), position integer)";
    private static final String DELETE_FAMILY_CONTROL_CENTER_CHANNEL_SEQUENCE_DB_TABLE = "delete from fcc_channel_sequence";
    //fcc_raycode_sequence
    private static final String SELECT_FAMILY_CONTROL_CENTER_RAYCODE_SEQUENCE_DB_TABLE = "select * from fcc_raycode_sequence";
    private static final String INSERT_FAMILY_CONTROL_CENTER_RAYCODE_SEQUENCE_DB_TABLE = "insert into fcc_raycode_sequence values(null,?,?,?)";
    private static final String TABLE_NAME_RAYCODE_SEQUENCE = "fcc_raycode_sequence";
    private static final String CREATE_FAMILY_CONTROL_CENTER_RAYCODE_SEQUENCE_DB_TABLE = "create table fcc_raycode_sequence(_id integer primary key autoincrement, raycode varchar(500), button varchar(50), type integer)";
    private static final String DELETE_FAMILY_CONTROL_CENTER_RAYCODE_SEQUENCE_DB_TABLE = "delete from fcc_raycode_sequence";

    //fcc_study_raycode_sequence
    private static final String SELECT_FAMILY_CONTROL_CENTER_STUDY_RAYCODE_SEQUENCE_DB_TABLE = "select * from fcc_study_raycode_sequence";
    private static final String INSERT_FAMILY_CONTROL_CENTER_STUDY_RAYCODE_SEQUENCE_DB_TABLE = "insert into fcc_study_raycode_sequence values(null,?,?,?)";
    private static final String TABLE_NAME_STUDY_RAYCODE_SEQUENCE = "fcc_study_raycode_sequence";
    private static final String CREATE_FAMILY_CONTROL_CENTER_STUDY_RAYCODE_SEQUENCE_DB_TABLE = "create table fcc_study_raycode_sequence(_id integer primary key autoincrement, raycode varchar(500), button varchar(50), type integer)";
    private static final String DELETE_FAMILY_CONTROL_CENTER_STUDY_RAYCODE_SEQUENCE_DB_TABLE = "delete from fcc_study_raycode_sequence";
    private static final String UPDATE_FAMILY_CONTROL_CENTER_STUDY_RAYCODE_SEQUENCE_DB_TABLE = "update fcc_study_raycode_sequence";

    public static final int RAY_CODE_TYPE_NULL = -1;
    public static final int RAY_CODE_TYPE_A = 1;
    public static final int RAY_CODE_TYPE_B = 2;
    private Context mContext;
    private String TAG = "dataBaseOperation";
    private SQLiteDatabase db;

    /**
     * Opens, or creates if absent, familycontrolcenter_db.db3 under the app's files directory.
     * Tables are not created here; they appear lazily the first time an insert or delete hits an
     * SQLiteException.
     */
    public dataBaseOperation(Context context) {
        mContext = context;
        Log.d(TAG, "openOrCreateDatabase");
        db = SQLiteDatabase.openOrCreateDatabase((mContext.getFilesDir().toString() + "/familycontrolcenter_db.db3"), null);

    }

    /**
     * The null first value lets the autoincrement _id be assigned, and the three bound arguments
     * fill channel, number and position in that order.
     */
    private void insertChannelData(String channel, String number, int position) {
        db.execSQL(INSERT_FAMILY_CONTROL_CENTER_CHANNEL_SEQUENCE_DB_TABLE,
                new Object[]{channel, number, position});
    }

    public void insertChannelDataSafely(String channel, String number, int position) {
        try {
            insertChannelData(channel, number, position);
        } catch (SQLiteException e) {
            db.execSQL(CREATE_FAMILY_CONTROL_CENTER_CHANNEL_SEQUENCE_DB_TABLE);
            insertChannelData(channel, number, position);
        }
    }

    /**
     * Returns an empty list when the table is empty or missing, because SQLiteException is
     * swallowed. _id and position come back as strings and are parsed with Integer.valueOf.
     */
    public ArrayList<ChannelDataInfo> getAllChannalData() {
        ArrayList<ChannelDataInfo> infolist = new ArrayList<ChannelDataInfo>();
        Cursor cursor;
        try {
            cursor = db.rawQuery(SELECT_FAMILY_CONTROL_CENTER_CHANNEL_SEQUENCE_DB_TABLE, null);
            if (cursor.moveToFirst()) {
                do {
                    ChannelDataInfo info = new ChannelDataInfo();
                    info.Key_ID = Integer.valueOf(cursor.getString(0));
                    info.mChannel = cursor.getString(1);
                    info.mNumber = cursor.getString(2);
                    info.mPostion = Integer.valueOf(cursor.getString(3));
                    infolist.add(info);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException e) {
        }
        return infolist;
    }

    public ArrayList<Item> getAllChannalDataByItem() {
        ArrayList<Item> infolist = new ArrayList<Item>();
        Cursor cursor;
        try {
            cursor = db.rawQuery(SELECT_FAMILY_CONTROL_CENTER_CHANNEL_SEQUENCE_DB_TABLE, null);
            if (cursor.moveToFirst()) {
                do {
                    // The channel column goes in as the first Item argument and number as the
                    // third, with -1 and null in the other two slots.
                    Item info = new Item(cursor.getString(1), -1, cursor.getString(2), null);
                    infolist.add(info);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException e) {
        }
        return infolist;
    }

    /**
     * Passing "*" as the condition takes the unconditional delete branch; the "*" title is then
     * not used.
     */
    public void deleteChannelData() {
        deleteData("*", "*");
    }

    public void deleteChannelDataByChannel(String channel_condition) {
        deleteData("channel", channel_condition);
    }

    public void deleteChannelDataByNumber(String number_condition) {
        deleteData("number", number_condition);
    }

    /**
     * The condition must carry its own operator, e.g. "=3" becomes "delete from
     * fcc_channel_sequence where position=3".
     */
    public void deleteChannelDataByPosition(String position_condition) {
        deleteData("position", position_condition);
    }

    // condition is appended raw after the column name
    private void deleteData(String title, String condition) {
        try {

            if (condition.equals("*"))
                db.execSQL(DELETE_FAMILY_CONTROL_CENTER_CHANNEL_SEQUENCE_DB_TABLE);
            else
                db.execSQL(DELETE_FAMILY_CONTROL_CENTER_CHANNEL_SEQUENCE_DB_TABLE + " where " + title + condition);
        } catch (SQLiteException e) {
            // A failed delete is answered by creating the table, so deleting from a missing table
            // leaves an empty one behind.
            db.execSQL(CREATE_FAMILY_CONTROL_CENTER_CHANNEL_SEQUENCE_DB_TABLE);
        }
    }

    /**
     * Returns false both when the table is missing and when it exists with no rows. It returns
     * true only once at least one row is counted.
     */
    public Boolean IsChannelDataTableExist() {
        try {
            Cursor cursor;
            cursor = db.rawQuery(SELECT_FAMILY_CONTROL_CENTER_CHANNEL_SEQUENCE_DB_TABLE, null);
            int i = 0;
            if (cursor.moveToFirst()) {
                do {
                    i += 1;
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (i == 0)
                return false;
        } catch (SQLiteException e) {
            return false;
        }
        return true;
    }

    /**
     * Acts as an upsert keyed on button and type. When a match exists, raycode is overwritten in
     * every matching row; otherwise a new row is added. The type is written into the SQL as an
     * integer literal, while raycode and button are bound.
     */
    private void insertStudyRayCodeData(String raycode, String button, int type) {
        // The existence check swallows SQLiteException and returns false, so on a missing table
        // this falls through to the INSERT. That INSERT throws, and the Safely wrapper then
        // creates the table and retries.
        if (IsStudyRayCodeByNameExist(button, type))
            db.execSQL(UPDATE_FAMILY_CONTROL_CENTER_STUDY_RAYCODE_SEQUENCE_DB_TABLE + " set raycode = ? where " + "button = ? AND type = " + String.valueOf(type),
                    new Object[]{String.valueOf(raycode), String.valueOf(button)});
        else
            db.execSQL(INSERT_FAMILY_CONTROL_CENTER_STUDY_RAYCODE_SEQUENCE_DB_TABLE,
                    new Object[]{raycode, button, type});
    }

    /**
     * Same create-and-retry-once pattern as the channel insert. The retry repeats the existence
     * check, which now finds the empty table and chooses INSERT.
     */
    public void insertStudyRayCodeDataSafely(String raycode, String button, int type) {
        try {
            insertStudyRayCodeData(raycode, button, type);
        } catch (SQLiteException e) {
            db.execSQL(CREATE_FAMILY_CONTROL_CENTER_STUDY_RAYCODE_SEQUENCE_DB_TABLE);
            insertStudyRayCodeData(raycode, button, type);
        }
    }

    // condition is appended raw after the column name
    private void deleteStudyRayCodeData(String title, String condition) {
        try {

            if (condition.equals("*"))
                db.execSQL(DELETE_FAMILY_CONTROL_CENTER_STUDY_RAYCODE_SEQUENCE_DB_TABLE);
            else
                db.execSQL(DELETE_FAMILY_CONTROL_CENTER_STUDY_RAYCODE_SEQUENCE_DB_TABLE + " where " + title + condition);
        } catch (SQLiteException e) {
            db.execSQL(CREATE_FAMILY_CONTROL_CENTER_STUDY_RAYCODE_SEQUENCE_DB_TABLE);
        }
    }

    public void deleteStudyRayCodeData() {
        deleteStudyRayCodeData("*", "*");
    }

    public void deleteStudyRayCodeDataByRaycode(String raycode_condition) {
        deleteStudyRayCodeData("raycode", raycode_condition);
    }

    /**
     * Unlike the getAll methods, this returns null, not an empty list, both when no row has that
     * button and when the query fails. Callers must check for null.
     */
    public ArrayList<Item> getStudyRayCodeByName(String name) {
        try {
            ArrayList<Item> list = new ArrayList<Item>();
            Cursor cursor;
            cursor = db.rawQuery(SELECT_FAMILY_CONTROL_CENTER_STUDY_RAYCODE_SEQUENCE_DB_TABLE + " where " + "button = ?", new String[]{String.valueOf(name)});
            if (cursor.moveToFirst()) {
                do {
                    // Column 2 (button) goes in as the first Item argument and column 1 (raycode)
                    // as the fourth. RayCodeType is then set from the type column.
                    Item info = new Item(cursor.getString(2), -1, null, cursor.getString(1));
                    info.RayCodeType = Integer.valueOf(cursor.getString(3));
                    list.add(info);
                } while (cursor.moveToNext());
                cursor.close();
                return list;
            } else {
                cursor.close();
                return null;
            }
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Matches on both button and type. The list is filled only to test its size, so the result
     * equals whether the cursor had a first row.
     */
    private Boolean IsStudyRayCodeByNameExist(String name, int type) {
        try {
            ArrayList<Item> list = new ArrayList<Item>();
            Cursor cursor;
            cursor = db.rawQuery(SELECT_FAMILY_CONTROL_CENTER_STUDY_RAYCODE_SEQUENCE_DB_TABLE + " where " + "button = ? AND type = " + String.valueOf(type), new String[]{String.valueOf(name)});
            if (cursor.moveToFirst()) {
                do {
                    Item info = new Item(cursor.getString(2), -1, null, cursor.getString(1));
                    info.RayCodeType = Integer.valueOf(cursor.getString(3));
                    list.add(info);
                } while (cursor.moveToNext());
                cursor.close();
                if (list.size() > 0)
                    return true;
                else
                    return false;
            } else {
                cursor.close();
                return false;
            }
        } catch (SQLiteException e) {
            return false;
        }
    }

    /**
     * The table-wide read builds Items the same way as getStudyRayCodeByName, but yields an empty
     * list when there are no rows or on error.
     */
    public ArrayList<Item> getAllStudyRayCodeData() {
        ArrayList<Item> infolist = new ArrayList<Item>();
        Cursor cursor;
        try {
            cursor = db.rawQuery(SELECT_FAMILY_CONTROL_CENTER_STUDY_RAYCODE_SEQUENCE_DB_TABLE, null);
            if (cursor.moveToFirst()) {
                do {
                    Item info = new Item(cursor.getString(2), -1, null, cursor.getString(1));
                    info.RayCodeType = Integer.valueOf(cursor.getString(3));
                    infolist.add(info);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException e) {
        }
        return infolist;
    }

    /**
     * As with the channel check, an empty table and a missing table both give false.
     */
    public Boolean IsStudyRayCodeDataTableExist() {
        try {
            Cursor cursor;
            cursor = db.rawQuery(SELECT_FAMILY_CONTROL_CENTER_STUDY_RAYCODE_SEQUENCE_DB_TABLE, null);
            int i = 0;
            if (cursor.moveToFirst()) {
                do {
                    i += 1;
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (i == 0)
                return false;
        } catch (SQLiteException e) {
            return false;
        }
        return true;
    }

    /**
     * A plain insert with no existence check, so repeated calls with the same button and type add
     * duplicate rows to fcc_raycode_sequence.
     */
    private void insertRayCodeData(String raycode, String button, int type) {
        db.execSQL(INSERT_FAMILY_CONTROL_CENTER_RAYCODE_SEQUENCE_DB_TABLE,
                new Object[]{raycode, button, type});
    }

    /**
     * On an SQLiteException the table is created and the insert is tried once more; a second
     * failure is not caught.
     */
    public void insertRayCodeDataSafely(String raycode, String button, int type) {
        try {
            insertRayCodeData(raycode, button, type);
        } catch (SQLiteException e) {
            db.execSQL(CREATE_FAMILY_CONTROL_CENTER_RAYCODE_SEQUENCE_DB_TABLE);
            insertRayCodeData(raycode, button, type);
        }
    }

    // condition is appended raw after the column name
    private void deleteRayCodeData(String title, String condition) {
        try {

            if (condition.equals("*"))
                db.execSQL(DELETE_FAMILY_CONTROL_CENTER_RAYCODE_SEQUENCE_DB_TABLE);
            else
                db.execSQL(DELETE_FAMILY_CONTROL_CENTER_RAYCODE_SEQUENCE_DB_TABLE + " where " + title + condition);
        } catch (SQLiteException e) {
            db.execSQL(CREATE_FAMILY_CONTROL_CENTER_RAYCODE_SEQUENCE_DB_TABLE);
        }
    }

    public void deleteRayCodeData() {
        deleteRayCodeData("*", "*");
    }

    /**
     * The condition is appended raw after "raycode", so it needs its own operator and quoting,
     * e.g. "='abc'".
     */
    public void deleteRayCodeDataByRaycode(String raycode_condition) {
        deleteRayCodeData("raycode", raycode_condition);
    }

    /**
     * Despite its name, this routes to the ray code table and deletes rows of fcc_raycode_sequence
     * by the button column, not channel rows.
     */
    public void deleteChannelDataByButton(String button_condition) {
        deleteRayCodeData("button", button_condition);
    }

    /**
     * Queries fcc_raycode_sequence by button and may return several rows, since inserts there
     * allow duplicates. It returns null when nothing matches or the query fails.
     */
    public ArrayList<Item> getRayCodeByName(String name) {
        try {
            ArrayList<Item> list = new ArrayList<Item>();
            Cursor cursor;
            cursor = db.rawQuery(SELECT_FAMILY_CONTROL_CENTER_RAYCODE_SEQUENCE_DB_TABLE + " where " + "button = ?", new String[]{String.valueOf(name)});
            if (cursor.moveToFirst()) {
                do {
                    Item info = new Item(cursor.getString(2), -1, null, cursor.getString(1));
                    info.RayCodeType = Integer.valueOf(cursor.getString(3));
                    list.add(info);
                } while (cursor.moveToNext());
                cursor.close();
                return list;
            } else {
                cursor.close();
                return null;
            }
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Returns every ray code row as an Item, with the same column mapping as getRayCodeByName, or
     * an empty list when the table is empty or missing.
     */
    public ArrayList<Item> getAllRayCodeData() {
        ArrayList<Item> infolist = new ArrayList<Item>();
        Cursor cursor;
        try {
            cursor = db.rawQuery(SELECT_FAMILY_CONTROL_CENTER_RAYCODE_SEQUENCE_DB_TABLE, null);
            if (cursor.moveToFirst()) {
                do {
                    Item info = new Item(cursor.getString(2), -1, null, cursor.getString(1));
                    info.RayCodeType = Integer.valueOf(cursor.getString(3));
                    infolist.add(info);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException e) {
        }
        return infolist;
    }

    /**
     * Reports true only when fcc_raycode_sequence exists and holds at least one row.
     */
    public Boolean IsRayCodeDataTableExist() {
        try {
            Cursor cursor;
            cursor = db.rawQuery(SELECT_FAMILY_CONTROL_CENTER_RAYCODE_SEQUENCE_DB_TABLE, null);
            int i = 0;
            if (cursor.moveToFirst()) {
                do {
                    i += 1;
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (i == 0)
                return false;
        } catch (SQLiteException e) {
            return false;
        }
        return true;
    }

    /**
     * The null and isOpen checks let this be called more than once without closing an already
     * closed handle.
     */
    public void Closedb() {
        if (db != null) {
            if (db.isOpen()) {
                Log.d(TAG, "Closedb");
                db.close();
            }
        }
    }

}
