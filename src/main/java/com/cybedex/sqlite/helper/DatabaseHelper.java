/*
 * Stores app records in a local SQLite database with one attachment table, one form table and ten
 * numbered tables (table_1 to table_10) that share the form table's five columns. Each public
 * method opens the helper's database, runs one insert, select, update, delete or count, and maps
 * rows to or from a Data_attachement, Data_formulaire or Data_table object. Methods for the
 * numbered tables take an index and build the table name "TABLE_" + index. Attachment rows are
 * found by their file_id and external_id pair, while form and numbered rows are found by their
 * integer id. Every insert and update stamps the row with the current local time from getDateTime.
 */
package com.cybedex.sqlite.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.cybedex.sqlite.model.Data_attachement;
import com.cybedex.sqlite.model.Data_formulaire;
import com.cybedex.sqlite.model.Data_table;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Logcat tag
    private static final String LOG = "DatabaseHelper";

    // Database Version
    private static final int DATABASE_VERSION = 3;

    // Database Name
    private static final String DATABASE_NAME = "pur_adinkra";

    // Table Names
    private static final String TABLE_ATTACHEMENT = "attachements";
    private static final String TABLE_FORMULAIRE = "formulaire";

    /**
     * Methods that take an index build "TABLE_" + index instead of using these constants; this
     * reaches table_n because SQLite matches table names without regard to case.
     */
    private static final String TABLE_1 = "table_1";
    private static final String TABLE_2 = "table_2";
    private static final String TABLE_3 = "table_3";
    private static final String TABLE_4 = "table_4";
    private static final String TABLE_5 = "table_5";
    private static final String TABLE_6 = "table_6";
    private static final String TABLE_7 = "table_7";
    private static final String TABLE_8 = "table_8";
    private static final String TABLE_9 = "table_9";
    private static final String TABLE_10 = "table_10";

    // Common column names
    private static final String KEY_CREATED_AT = "created_at";
    /**
     * Declared INTEGER PRIMARY KEY in the form and numbered tables, so SQLite fills it with the
     * rowid when an insert leaves it out.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_DATA_ID = "data_id";
    private static final String KEY_DATA = "data";
    private static final String KEY_STATUS = "status";

    // ATTACHED column names
    private static final String KEY_FILE_ID = "file_id";
    /**
     * Attachment rows have no key column: file_id and external_id together select rows in the get,
     * update and delete methods, but nothing in the schema stops two rows from sharing that pair.
     */
    private static final String KEY_EXTERNAL_ID = "external_id";
    private static final String KEY_DOSSIER = "dossier";
    private static final String KEY_FILE_URL = "file_url";
    private static final String KEY_DESCIPTION = "decription";
    private static final String KEY_FILE_DATE = "file_date";

    // Table Create Statements
    private static final String CREATE_TABLE_ATTACHEMENT = "CREATE TABLE "
            + TABLE_ATTACHEMENT + "(" + KEY_FILE_ID + " TEXT,"
            + KEY_EXTERNAL_ID + " TEXT," + KEY_DOSSIER + " TEXT,"
            + KEY_FILE_URL + " TEXT," + KEY_DESCIPTION + " TEXT,"
            + KEY_FILE_DATE + " DATETIME" + ")";
    /**
     * The form table and all ten numbered tables use this same column layout, which is why one
     * row-to-object mapping serves each of them.
     */
    private static final String CREATE_TABLE_FORMULAIRE = "CREATE TABLE "
            + TABLE_FORMULAIRE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATA_ID + " TEXT, "
            + KEY_DATA + " TEXT," + KEY_STATUS + " INTEGER,"
            + KEY_CREATED_AT + " DATETIME" + ")";

    private static final String CREATE_TABLE_1 = "CREATE TABLE "
            + TABLE_1 + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATA_ID + " TEXT, "
            + KEY_DATA + " TEXT," + KEY_STATUS + " INTEGER,"
            + KEY_CREATED_AT + " DATETIME" + ")";

    private static final String CREATE_TABLE_2 = "CREATE TABLE "
            + TABLE_2 + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATA_ID + " TEXT, "
            + KEY_DATA + " TEXT," + KEY_STATUS + " INTEGER,"
            + KEY_CREATED_AT + " DATETIME" + ")";

    private static final String CREATE_TABLE_3 = "CREATE TABLE "
            + TABLE_3 + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATA_ID + " TEXT, "
            + KEY_DATA + " TEXT," + KEY_STATUS + " INTEGER,"
            + KEY_CREATED_AT + " DATETIME" + ")";

    private static final String CREATE_TABLE_4 = "CREATE TABLE "
            + TABLE_4 + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATA_ID + " TEXT, "
            + KEY_DATA + " TEXT," + KEY_STATUS + " INTEGER,"
            + KEY_CREATED_AT + " DATETIME" + ")";

    private static final String CREATE_TABLE_5 = "CREATE TABLE "
            + TABLE_5 + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATA_ID + " TEXT, "
            + KEY_DATA + " TEXT," + KEY_STATUS + " INTEGER,"
            + KEY_CREATED_AT + " DATETIME" + ")";

    private static final String CREATE_TABLE_6 = "CREATE TABLE "
            + TABLE_6 + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATA_ID + " TEXT, "
            + KEY_DATA + " TEXT," + KEY_STATUS + " INTEGER,"
            + KEY_CREATED_AT + " DATETIME" + ")";

    private static final String CREATE_TABLE_7 = "CREATE TABLE "
            + TABLE_7 + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATA_ID + " TEXT, "
            + KEY_DATA + " TEXT," + KEY_STATUS + " INTEGER,"
            + KEY_CREATED_AT + " DATETIME" + ")";

    private static final String CREATE_TABLE_8 = "CREATE TABLE "
            + TABLE_8 + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATA_ID + " TEXT, "
            + KEY_DATA + " TEXT," + KEY_STATUS + " INTEGER,"
            + KEY_CREATED_AT + " DATETIME" + ")";

    private static final String CREATE_TABLE_9 = "CREATE TABLE "
            + TABLE_9 + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATA_ID + " TEXT, "
            + KEY_DATA + " TEXT," + KEY_STATUS + " INTEGER,"
            + KEY_CREATED_AT + " DATETIME" + ")";

    private static final String CREATE_TABLE_10 = "CREATE TABLE "
            + TABLE_10 + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATA_ID + " TEXT, "
            + KEY_DATA + " TEXT," + KEY_STATUS + " INTEGER,"
            + KEY_CREATED_AT + " DATETIME" + ")";

    /**
     * The database file is not opened here; the first getWritableDatabase or getReadableDatabase
     * call opens it, and that is when onCreate or onUpgrade runs.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file does not exist yet, and creates all twelve tables
        // empty.
        db.execSQL(CREATE_TABLE_ATTACHEMENT);
        db.execSQL(CREATE_TABLE_FORMULAIRE);

        db.execSQL(CREATE_TABLE_1);
        db.execSQL(CREATE_TABLE_2);
        db.execSQL(CREATE_TABLE_3);
        db.execSQL(CREATE_TABLE_4);
        db.execSQL(CREATE_TABLE_5);
        db.execSQL(CREATE_TABLE_6);
        db.execSQL(CREATE_TABLE_7);
        db.execSQL(CREATE_TABLE_8);
        db.execSQL(CREATE_TABLE_9);
        db.execSQL(CREATE_TABLE_10);
    }

    /**
     * oldVersion and newVersion are not read, so any version change discards every row in all
     * twelve tables and rebuilds the schema through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ATTACHEMENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FORMULAIRE);

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_1);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_2);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_3);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_4);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_5);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_6);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_7);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_8);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_9);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_10);

        // create new tables
        onCreate(db);
    }


    /*
     * Creating an attachment row
     */
    public long createData_attachement(Data_attachement data_attachement) {
        // The helper keeps the opened database and hands the same one back on later calls; only
        // closeDB closes it.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_FILE_ID, data_attachement.getFile_id());
        values.put(KEY_EXTERNAL_ID, data_attachement.getExternal_id());
        values.put(KEY_DOSSIER, data_attachement.getDossier());
        values.put(KEY_FILE_URL, data_attachement.getFile_url());
        values.put(KEY_DESCIPTION, data_attachement.getDecription());
        // file_date always takes the current time, whatever date the passed object holds.
        values.put(KEY_FILE_DATE, getDateTime());

        // insert row
        long id = db.insert(TABLE_ATTACHEMENT, null, values);

        // insert returns the new rowid or -1 on failure; no getter here reads this rowid, since
        // attachments are looked up by file_id and external_id.
        return id;
    }

    public long createData_formulaire(Data_formulaire data_fd) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // No id is put, so SQLite assigns the next rowid, and insert returns it as the row's id.
        values.put(KEY_DATA_ID, data_fd.getData_id());
        values.put(KEY_DATA, data_fd.getData());
        values.put(KEY_STATUS, data_fd.getStatus());
        values.put(KEY_CREATED_AT, getDateTime());

        // insert row
        long id = db.insert(TABLE_FORMULAIRE, null, values);

        // This id is the value getData_formulaire, updateData_formulaire (through getId) and
        // deleteData_formulaire use to find the row again.
        return id;
    }

    /*
     * Creating a row in one of the numbered tables (1 to 10)
     */
    public long createData_table(Data_table data_table, int index) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_DATA_ID, data_table.getData_id());
        values.put(KEY_DATA, data_table.getData());
        values.put(KEY_STATUS, data_table.getStatus());
        values.put(KEY_CREATED_AT, getDateTime());

        // insert row
        if (index >= 1 && index <= 10) {
            // For index 3, this builds "TABLE_3", which resolves to table_3.
            long id = db.insert("TABLE_" + String.valueOf(index), null, values);

            return id;
        }
        else return -1;
    }




    /**
     * Reads the first matching row. Returns null when no row matches.
     */
    public Data_attachement getData_attachement(String file_id, String external_id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_ATTACHEMENT + " WHERE "
                + KEY_FILE_ID + " = ? and " + KEY_EXTERNAL_ID + " = ?";

        Log.e(LOG, selectQuery);

        // Both values are bound to the two placeholders, so quotes inside them need no escaping.
        Cursor c = db.rawQuery(selectQuery, new String[] { file_id, external_id });

        // moveToFirst is false only for an empty result; the cursor is closed before returning
        // null, and when several rows share the pair, the rest are ignored.
        if (!c.moveToFirst()) {
            c.close();
            return null;
        }

        Data_attachement da = new Data_attachement();
        da.setFile_id(c.getString(c.getColumnIndex(KEY_FILE_ID)));
        da.setExternal_id(c.getString(c.getColumnIndex(KEY_EXTERNAL_ID)));
        da.setDossier(c.getString(c.getColumnIndex(KEY_DOSSIER)));
        da.setFile_url(c.getString(c.getColumnIndex(KEY_FILE_URL)));
        da.setDecription(c.getString(c.getColumnIndex(KEY_DESCIPTION)));
        // file_date comes back as the text getDateTime wrote.
        da.setFile_date((c.getString(c.getColumnIndex(KEY_FILE_DATE))));
        c.close();

        return da;
    }

    /**
     * Returns null when no row has this id.
     */
    public Data_formulaire getData_formulaire(long id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The long id is appended as digits, for example 42 gives "... WHERE id = 42"; since id is
        // the primary key, at most one row matches.
        String selectQuery = "SELECT  * FROM " + TABLE_FORMULAIRE + " WHERE "
                + KEY_ID + " = " + id;

        Log.e(LOG, selectQuery);

        Cursor c = db.rawQuery(selectQuery, null);

        if (!c.moveToFirst()) {
            c.close();
            return null;
        }

        Data_formulaire dfd = new Data_formulaire();
        dfd.setId(c.getInt(c.getColumnIndex(KEY_ID)));
        dfd.setData_id(c.getString(c.getColumnIndex(KEY_DATA_ID)));
        dfd.setData((c.getString(c.getColumnIndex(KEY_DATA))));
        dfd.setStatus(c.getInt(c.getColumnIndex(KEY_STATUS)));
        dfd.setCreated_at(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
        c.close();

        return dfd;
    }

    /**
     * index must be 1 to 10. Any other value names a table that does not exist, and the query
     * fails. Returns null when no row has this id.
     */
    public Data_table getData_table(long id, int index) {
        SQLiteDatabase db = this.getReadableDatabase();

        // As with the form table, at most one row matches because id is this table's primary key.
        String selectQuery = "SELECT  * FROM TABLE_" + String.valueOf(index)
                + " WHERE "
                + KEY_ID + " = " + id;

        Log.e(LOG, selectQuery);

        Cursor c = db.rawQuery(selectQuery, null);

        if (!c.moveToFirst()) {
            c.close();
            return null;
        }

        Data_table data_table = new Data_table();
        data_table.setId(c.getInt(c.getColumnIndex(KEY_ID)));
        data_table.setData_id(c.getString(c.getColumnIndex(KEY_DATA_ID)));
        data_table.setData((c.getString(c.getColumnIndex(KEY_DATA))));
        data_table.setStatus(c.getInt(c.getColumnIndex(KEY_STATUS)));
        data_table.setCreated_at(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
        c.close();

        return data_table;
    }

    /*
     * get all "data"
     */
    public List<Data_attachement> getAllData_attachements() {
        List<Data_attachement> das = new ArrayList<Data_attachement>();
        // There is no ORDER BY, so the list follows whatever order SQLite returns the rows in.
        String selectQuery = "SELECT  * FROM " + TABLE_ATTACHEMENT;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            // The do-while runs only after moveToFirst succeeds, so the first row is not skipped
            // and an empty table gives an empty list.
            do {
                Data_attachement da = new Data_attachement();
                da.setFile_id(c.getString(c.getColumnIndex(KEY_FILE_ID)));
                da.setExternal_id(c.getString(c.getColumnIndex(KEY_EXTERNAL_ID)));
                da.setDossier(c.getString(c.getColumnIndex(KEY_DOSSIER)));
                da.setFile_url(c.getString(c.getColumnIndex(KEY_FILE_URL)));
                da.setDecription(c.getString(c.getColumnIndex(KEY_DESCIPTION)));
                da.setFile_date((c.getString(c.getColumnIndex(KEY_FILE_DATE))));

                // adding to list
                das.add(da);
            } while (c.moveToNext());
        }
        c.close();

        return das;
    }

    public List<Data_formulaire> getAllData_formulaires() {
        List<Data_formulaire> dfds = new ArrayList<Data_formulaire>();
        // No ORDER BY here either; callers that need a set order must sort the list.
        String selectQuery = "SELECT  * FROM " + TABLE_FORMULAIRE;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Data_formulaire dfd = new Data_formulaire();
                dfd.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                dfd.setData_id(c.getString(c.getColumnIndex(KEY_DATA_ID)));
                dfd.setData((c.getString(c.getColumnIndex(KEY_DATA))));
                dfd.setStatus(c.getInt(c.getColumnIndex(KEY_STATUS)));
                dfd.setCreated_at(c.getString(c.getColumnIndex(KEY_CREATED_AT)));

                // adding to list
                dfds.add(dfd);
            } while (c.moveToNext());
        }
        c.close();

        return dfds;
    }

    /*
     * get all rows of a numbered table
     */
    public List<Data_table> getAllData_tables(int index) {
        List<Data_table> data_tables = new ArrayList<Data_table>();

        // index is not range-checked; a value outside 1 to 10 names a table that does not exist,
        // so rawQuery fails.
        String selectQuery = "SELECT  * FROM TABLE_" + String.valueOf(index);

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Data_table data_table = new Data_table();
                data_table.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                data_table.setData_id(c.getString(c.getColumnIndex(KEY_DATA_ID)));
                data_table.setData((c.getString(c.getColumnIndex(KEY_DATA))));
                data_table.setStatus(c.getInt(c.getColumnIndex(KEY_STATUS)));
                data_table.setCreated_at(c.getString(c.getColumnIndex(KEY_CREATED_AT)));

                // adding to list
                data_tables.add(data_table);
            } while (c.moveToNext());
        }
        c.close();

        return data_tables;
    }

    /**
     * The form rows that match the selection (a WHERE condition), whose values are bound from
     * selectionArgs in place of each "?". The builder is strict, so the selection stays a
     * condition on this table. No rows gives an empty list.
     */
    public List<Data_formulaire> getQueryData_formulaires(String selection, String[] selectionArgs) {
        List<Data_formulaire> dfds = new ArrayList<Data_formulaire>();

        // Only the selection text is logged; the bound values in selectionArgs do not appear.
        Log.e(LOG, TABLE_FORMULAIRE + " WHERE " + selection);

        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_FORMULAIRE);
        qb.setStrict(true);
        // A null projection returns all columns, and a null selection adds no WHERE clause, so
        // every row of the table is returned.
        Cursor c = qb.query(db, null, selection, selectionArgs, null, null, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Data_formulaire dfd = new Data_formulaire();
                dfd.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                dfd.setData_id(c.getString(c.getColumnIndex(KEY_DATA_ID)));
                dfd.setData((c.getString(c.getColumnIndex(KEY_DATA))));
                dfd.setStatus(c.getInt(c.getColumnIndex(KEY_STATUS)));
                dfd.setCreated_at(c.getString(c.getColumnIndex(KEY_CREATED_AT)));

                // adding to list
                dfds.add(dfd);
            } while (c.moveToNext());
        }
        c.close();

        return dfds;
    }

    /*
     * get the rows of a numbered table that match the selection, as getQueryData_formulaires
     */
    public List<Data_table> getQueryData_tables(int index, String selection, String[] selectionArgs) {
        List<Data_table> data_tables = new ArrayList<Data_table>();


        // The logged text shows only the selection, not the bound values.
        Log.e(LOG, "TABLE_" + String.valueOf(index) + " WHERE " + selection);

        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // index is not range-checked here, unlike in createData_table.
        qb.setTables("TABLE_" + String.valueOf(index));
        qb.setStrict(true);
        // As in getQueryData_formulaires, a null selection returns every row of the chosen table.
        Cursor c = qb.query(db, null, selection, selectionArgs, null, null, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Data_table data_table = new Data_table();
                data_table.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                data_table.setData_id(c.getString(c.getColumnIndex(KEY_DATA_ID)));
                data_table.setData((c.getString(c.getColumnIndex(KEY_DATA))));
                data_table.setStatus(c.getInt(c.getColumnIndex(KEY_STATUS)));
                data_table.setCreated_at(c.getString(c.getColumnIndex(KEY_CREATED_AT)));

                // adding to list
                data_tables.add(data_table);
            } while (c.moveToNext());
        }
        c.close();

        return data_tables;
    }



    /*
     * getting data count
     */
    public int getData_attachementCount() {
        // Counts by running a full select and taking the cursor's row count, so an empty table
        // gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_ATTACHEMENT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();


        // return count
        return count;
    }

    /*
     * getting data count
     */
    public int getData_formulaireCount() {
        // Same counting approach as getData_attachementCount, applied to the form table.
        String countQuery = "SELECT  * FROM " + TABLE_FORMULAIRE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();


        // return count
        return count;
    }

    /*
     * getting data count
     */
    public int getData_tableCount(int index) {
        // index is not range-checked; the count comes from the cursor's row count.
        String countQuery = "SELECT  * FROM TABLE_" + String.valueOf(index);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();


        // return count
        return count;
    }






    /*
     * Updating data
     */
    public int updateData_attachement(Data_attachement data_attachement) {
        // Rows are matched on the object's own file_id and external_id, so those two columns are
        // written back with the same values and only dossier, file_url, the description and
        // file_date change.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_FILE_ID, data_attachement.getFile_id());
        values.put(KEY_EXTERNAL_ID, data_attachement.getExternal_id());
        values.put(KEY_DOSSIER, data_attachement.getDossier());
        values.put(KEY_FILE_URL, data_attachement.getFile_url());
        values.put(KEY_DESCIPTION, data_attachement.getDecription());
        values.put(KEY_FILE_DATE, getDateTime());

        // updating row
        return db.update(TABLE_ATTACHEMENT, values, KEY_FILE_ID + " = ? AND "
                        + KEY_EXTERNAL_ID + " = ?",
                new String[] { String.valueOf(data_attachement.getFile_id()),
                        String.valueOf(data_attachement.getExternal_id()) });
    }

    /*
    * Updating data
    */
    public int updateData_formulaire(Data_formulaire data_fd) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_DATA_ID, data_fd.getData_id());
        values.put(KEY_DATA, data_fd.getData());
        values.put(KEY_STATUS, data_fd.getStatus());
        // created_at is overwritten with the current time on each update, so after an update it
        // holds the time of the last write rather than the first insert.
        values.put(KEY_CREATED_AT, getDateTime());

        // updating row
        return db.update(TABLE_FORMULAIRE, values, KEY_ID + " = ? ",
                new String[] { String.valueOf(data_fd.getId()) });
    }

    /*
    * Updating data
    */
    public int updateData_table(Data_table data_table, int index) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_DATA_ID, data_table.getData_id());
        values.put(KEY_DATA, data_table.getData());
        values.put(KEY_STATUS, data_table.getStatus());
        values.put(KEY_CREATED_AT, getDateTime());

        // updating row
        return db.update("TABLE_" + String.valueOf(index), values, KEY_ID + " = ? ",
                new String[] { String.valueOf(data_table.getId()) });
    }

    /*
     * Deleting a data
     */
    public void deleteData_attachement(String file_id, String external_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with this pair, because the table has no key to limit it to one; the
        // deleted count is discarded.
        db.delete(TABLE_ATTACHEMENT, KEY_FILE_ID + " = ? AND "
                        + KEY_EXTERNAL_ID + " = ?",
                new String[] { String.valueOf(file_id), String.valueOf(external_id)
                });

    }

    /*
    * Deleting a data
    */
    public void deleteData_formulaire(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // An id with no matching row deletes nothing and raises no error.
        db.delete(TABLE_FORMULAIRE, KEY_ID + " = ?",
                new String[] { String.valueOf(id)
                });

    }

    /*
    * Deleting a data
    */
    public void deleteData_table(long id, int index) {
        SQLiteDatabase db = this.getWritableDatabase();
        // index is used in the table name without a range check.
        db.delete("TABLE_" + String.valueOf(index), KEY_ID + " = ?",
                new String[] { String.valueOf(id)
                });

    }

    /**
     * Closing database
     */
    public void closeDB() {
        // Closes the database this helper holds; a later get method call on the same helper opens
        // it again.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    /**
     * get datetime
     * */
    public String getDateTime() {
        // Formats the device's local time in a zero-padded, fixed-width 19-character layout, so
        // within one time zone sorting these strings as text gives time order.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

}
