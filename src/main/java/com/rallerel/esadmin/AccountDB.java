/*
 * Stores account entries (type, ledger name, ledger id and amount) in a single SQLite table, and
 * offers insert, amount update, read-all and delete operations on it. Each write method opens a
 * writable handle, runs one statement and closes the handle. getdata reads the whole table into a
 * list of AccountDb_get_set objects, mapping each column back through the same key constants.
 * Every column except id is TEXT, so amounts are stored and returned as strings.
 */
package com.rallerel.esadmin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.rallerel.esadmin.model.AccountDb_get_set;

import java.util.ArrayList;
import java.util.List;

public class AccountDB extends SQLiteOpenHelper
{

    /**
     * SQLiteOpenHelper compares this with the version stored on the device; raising it makes the
     * helper call onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "DB_ACCOUNT";
    private static final String TABLE_ACCOUNT = "tbl_account";
    private static final String KEY_ID = "id";

    private static final String TYPE = "type";
    /**
     * The stored column names are spelled "ladgername" and "ladgerid"; changing these values would
     * point every query at columns that already-created tables do not have.
     */
    private static final String LEDGERNAME = "ladgername";
    private static final String LEDGERID = "ladgerid";
    private static final String AMMOUNT = "ammount";

    SQLiteDatabase db;

    public AccountDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // id is INTEGER PRIMARY KEY, so SQLite assigns it whenever an insert leaves it out, as
        // AddAccData does.
        String CREATE_EMPLOYEE_TABLE = "CREATE TABLE " + TABLE_ACCOUNT + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + TYPE + " TEXT,"
                + LEDGERNAME + " TEXT,"+ LEDGERID + " TEXT, "+ AMMOUNT + " TEXT );";

        db.execSQL(CREATE_EMPLOYEE_TABLE);

        Log.d("Table", "table..."+CREATE_EMPLOYEE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        onCreate(db);
    }

    // Adding new account entry
    public void AddAccData(AccountDb_get_set acc_db)
    {
        // Get the Data Repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        // No id is put here, so each call adds a new row with an SQLite-assigned id rather than
        // overwriting an existing entry.
        values.put(TYPE, acc_db.getType());
        values.put(LEDGERNAME, acc_db.getLedgername());
        values.put(LEDGERID, acc_db.getLadgerid());
        values.put(AMMOUNT, acc_db.getAmmount());

        // The call returns the new row id, or -1 if the insert fails; either way the value is only
        // logged.
        long newRowId = db.insertWithOnConflict(TABLE_ACCOUNT, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        Log.d("JPPP", "AAA"+newRowId);

        // Closing database connection
        db.close();
    }

    // Updating the amount of a single account entry
    public void updatamt(AccountDb_get_set ac)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Only the amount (plus the id, set to its own value) is written, so the row's type and
        // ledger fields keep their stored values.
        values.put(AMMOUNT, ac.getAmmount());

        values.put(KEY_ID, ac.getId());

        Log.d("JPPPP", "ABC"+values);

        // updating row
        db.update(TABLE_ACCOUNT, values, KEY_ID + "=?", new String[]{ac.getId()});

        db.close();
    }


    public List<AccountDb_get_set> getdata()
    {
        List<AccountDb_get_set> AccList = new ArrayList<AccountDb_get_set>();

        // There is no ORDER BY, so SQLite does not guarantee the order of the returned rows.
        String selectQuery = "SELECT * FROM " + TABLE_ACCOUNT;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // moveToFirst returns false on an empty table, so an empty list is returned.
        if (c.moveToFirst())
        {
            do
            {
                AccountDb_get_set ac_db = new AccountDb_get_set();

                // getColumnIndexOrThrow throws IllegalArgumentException if a named column is
                // absent; the integer id is read back as a string.
                ac_db.setId(c.getString(c.getColumnIndexOrThrow(KEY_ID)));
                ac_db.setType(c.getString(c.getColumnIndexOrThrow(TYPE)));
                ac_db.setLedgername(c.getString(c.getColumnIndexOrThrow(LEDGERNAME)));
                ac_db.setLadgerid(c.getString(c.getColumnIndexOrThrow(LEDGERID)));
                ac_db.setAmmount(c.getString(c.getColumnIndexOrThrow(AMMOUNT)));

                // Adding entry to list
                AccList.add(ac_db);

            } while (c.moveToNext());
        }

        c.close();

        return AccList;
    }

    // Deleting all account entries
    public void deletealldata()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row, but the table itself is kept.
        db.delete(TABLE_ACCOUNT, null, null);
        db.close();
    }


    public void deleteselected(String id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the row whose id equals the given string is removed; an unknown id deletes nothing.
        db.delete(TABLE_ACCOUNT, KEY_ID +"=?", new String[]{id});
        db.close();
    }


}
