package com.talrebex.acyulu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the message database (once per database file); the DAOs' static methods share
 * mSQLiteDatabase. Construct a DAO with a Context before using them.
 */
public class BaseDBManageDao {

    private static final String DB_NAME = "acyulu_message.db";
    private static final int DB_VERSION = 1;

    private static DBOpenHelper mHelper;

    protected static SQLiteDatabase mSQLiteDatabase;

    public BaseDBManageDao(Context context) {
        synchronized (BaseDBManageDao.class) {
            String path = context.getDatabasePath(DB_NAME).getPath();
            if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()
                    || !path.equals(mSQLiteDatabase.getPath())) {
                if (mHelper != null) {
                    mHelper.close();
                }
                mHelper = new DBOpenHelper(context.getApplicationContext());
                mSQLiteDatabase = mHelper.getWritableDatabase();
            }
        }
    }

    /**
     * Whether table exists; a missing one is created with createSql first. False when the
     * database is not open or the table cannot be made.
     */
    public static boolean tabelIsExist(String table, String createSql) {
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = mSQLiteDatabase.rawQuery(
                    "select count(*) from sqlite_master where type = 'table' and name = ?",
                    new String[]{table});
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                return true;
            }
            mSQLiteDatabase.execSQL(createSql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static class DBOpenHelper extends SQLiteOpenHelper {

        DBOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DBFieldsDefine.getMessageSql());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
