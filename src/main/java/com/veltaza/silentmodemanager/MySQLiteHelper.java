/*
 * Defines the single Exceptions table and opens SilentModeManager.db through SQLiteOpenHelper. The
 * helper calls onCreate the first time the file is opened and onUpgrade when the stored version is
 * lower than DATABASE_VERSION. The column names are public so other classes build their queries
 * from them.
 */
package com.veltaza.silentmodemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_EXCEPTIONS = "Exceptions";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_MOBILENO = "_MobileNO";
    public static final String COLUMN_PERSONNAME = "_PersonName";
    public static final String COLUMN_ALLTIME = "_Alltime";
    public static final String COLUMN_DATEFROM = "_DateFrom";
    public static final String COLUMN_DATETO = "_DateTo";

    private static final String DATABASE_NAME = "SilentModeManager.db";
    /**
     * Raising this makes onUpgrade run on existing installs.
     */
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_EXCEPTIONS + "(" + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_MOBILENO + " varchar(50) not null,"
            + COLUMN_PERSONNAME + " varchar(50) not null,"
            + COLUMN_ALLTIME + " BOOLEAN,"
            + COLUMN_DATEFROM + " DATETIME DEFAULT CURRENT_TIMESTAMP,"
            + COLUMN_DATETO + " DATETIME DEFAULT CURRENT_TIMESTAMP);";

    /**
     * The null argument selects the default cursor factory.
     */
    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table and rebuilds it empty, so every stored exception is lost on an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXCEPTIONS);
        onCreate(db);
    }
}
