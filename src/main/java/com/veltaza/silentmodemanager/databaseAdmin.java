/*
 * Wraps the Exceptions table with insert, delete and lookup calls, turning rows into
 * ExceptionTable objects. open must run before any other method, because they all use the database
 * handle it assigns, and close releases that handle through the helper. The four query methods
 * catch exceptions, print them and return an empty list, null or false instead of throwing.
 */
package com.veltaza.silentmodemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class databaseAdmin {
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;

    public databaseAdmin(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }
    public void open() throws SQLException {
        // getWritableDatabase may create or upgrade the file through the helper on first use.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * A number already present is skipped silently, so a number inserted through this method is
     * stored at most once. ExceptionTable has already stripped hyphens, parentheses and spaces
     * from the number.
     */
    public void InsertIntoExceptions(ExceptionTable exceptionRecord) {
        try {
            // The duplicate check relies on this returning null when the number is not stored.
            if (getExceptionByMobileNO(exceptionRecord.getMobileNo()) == null) {
                ContentValues values = new ContentValues();
                values.put(MySQLiteHelper.COLUMN_MOBILENO, exceptionRecord.getMobileNo());
                values.put(MySQLiteHelper.COLUMN_PERSONNAME, exceptionRecord.getPersonName());
                // SQLite stores the Boolean as 1 or 0, which getBoolean below reads back.
                values.put(MySQLiteHelper.COLUMN_ALLTIME, exceptionRecord.isAllTime());
                // Dates left unset are put as null, so the columns hold NULL rather than the
                // table's CURRENT_TIMESTAMP default.
                values.put(MySQLiteHelper.COLUMN_DATEFROM, exceptionRecord.getDateFrom());
                values.put(MySQLiteHelper.COLUMN_DATETO, exceptionRecord.getDateTo());
                database.insert(MySQLiteHelper.TABLE_EXCEPTIONS, null, values);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Deletes by primary key; an unknown id removes nothing and raises no error.
     */
    public void DeleteOneException(int ExceptionID) {
        String[] selectionArgs = {String.valueOf(ExceptionID)};
        database.delete(MySQLiteHelper.TABLE_EXCEPTIONS, MySQLiteHelper.COLUMN_ID + "=?", selectionArgs);
    }

    public ArrayList<ExceptionTable> getAllExceptions() {
        ArrayList<ExceptionTable> exceptions = new ArrayList<ExceptionTable>();
        try {
            // The brackets are SQLite identifier quoting for the same table as TABLE_EXCEPTIONS.
            // On an empty table, moveToFirst fails and isAfterLast is true, so the loop never runs
            // and an empty list is returned.
            Cursor cursor = database.rawQuery("Select * from [Exceptions];", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                exceptions.add(cursorToOneException(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            // After a failure, the list is returned with whatever rows were read before it.
            ex.printStackTrace();
        }
        return exceptions;
    }
    public ArrayList<String> getAllExceptionsNumbers() {
        ArrayList<String> numbers = new ArrayList<String>();
        try {
            // Uses the same traversal as getAllExceptions but reads only the number column.
            Cursor cursor = database.rawQuery("Select " + MySQLiteHelper.COLUMN_MOBILENO + " from [Exceptions];", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                numbers.add(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_MOBILENO)));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return numbers;
    }
    /**
     * Returns one record for the first matching row, or null with no match.
     */
    public ExceptionTable getExceptionByMobileNO(String MobileNO) {
        // All six columns are requested because cursorToOneException looks up each of them by
        // name.
        String[] columns = new String[]{
                MySQLiteHelper.COLUMN_ID,
                MySQLiteHelper.COLUMN_MOBILENO,
                MySQLiteHelper.COLUMN_PERSONNAME,
                MySQLiteHelper.COLUMN_ALLTIME,
                MySQLiteHelper.COLUMN_DATEFROM,
                MySQLiteHelper.COLUMN_DATETO
        };
        try {
            Cursor cursor = database.query(MySQLiteHelper.TABLE_EXCEPTIONS,
                    columns, MySQLiteHelper.COLUMN_MOBILENO + "=?",
                    new String[]{MobileNO}, null, null, null);

            if (cursor != null) {
                // Only the first row is used; any further match is ignored.
                ExceptionTable oneException = cursor.moveToFirst() ? cursorToOneException(cursor) : null;
                cursor.close();
                return oneException;
            } else
                return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    /**
     * Returns true when at least one row has this number, and false otherwise or on error, without
     * building a record.
     */
    public Boolean checkMobileNO(String MobileNO) {
        String[] columns = new String[]{
                MySQLiteHelper.COLUMN_MOBILENO
        };
        try {
            Cursor cursor = database.query(MySQLiteHelper.TABLE_EXCEPTIONS,
                    columns, MySQLiteHelper.COLUMN_MOBILENO + "=?",
                    new String[]{MobileNO}, null, null, null);

            // getCount is never 0 inside this branch.
            if (cursor.moveToFirst()) {
                if (cursor.getCount() == 0) {
                    return false;
                } else {
                    cursor.close();
                    return true;
                }
            } else {
                cursor.close();
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Reads each column by name, so it works with any cursor that includes all six columns.
     * setMobileNo strips the number again, which leaves an already stripped value unchanged.
     */
    public ExceptionTable cursorToOneException(Cursor cursor) {
        ExceptionTable oneException = new ExceptionTable();
        oneException.setExceptionID(cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ID)));
        oneException.setMobileNo(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_MOBILENO)));
        oneException.setPersonName(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_PERSONNAME)));
        oneException.setAllTime(getBoolean(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ALLTIME), cursor));

        oneException.setDateFrom(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_DATEFROM)));
        oneException.setDateTo(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_DATETO)));
        return oneException;
    }

    private boolean getBoolean(int columnIndex, Cursor c) {
        // A NULL cell reads as false, and any nonzero value reads as true.
        return c.isNull(columnIndex) ? false : c.getShort(columnIndex) != 0;
    }
}
