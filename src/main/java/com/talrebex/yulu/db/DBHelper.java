/*
 * Opens the app's SQLite database through one shared SQLiteOpenHelper and publishes the table and
 * column names that other code uses to query it. The first call to instance builds the helper.
 * Before that, if the private database file does not exist yet, it looks for one in a .acdb folder
 * and copies it in, deleting the source once the copy succeeds. The .acdb folder is on external
 * storage when that is mounted, otherwise under the system root. For a new database, onCreate
 * creates the thread_info, message_info and local_record_info tables.
 */
package com.talrebex.yulu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {
	private static final int VERSION = 5; // 数据库版本
	private static final String DB_NAME = "ancunyulu.db";// 数据库名
	private static DBHelper mDbHelper = null;

	/**
	 * Each thread_info row holds a url, a thread_id and that thread's start, end and finished
	 * values.
	 */
	private static final String SQL_CREATE = "create table thread_info(_id integer primary key autoincrement,"
			+ "thread_id integer,url text,start integer,end integer,finished integer)";

	private static final String SQL_DROP = "drop table if exists thread_info";

	private static final String SQL_CREATE_MSG_TABLE = "create table if not exists message_info(_id integer primary key autoincrement,"
			+ "title text,description text,status integer,time text,"
			+ "url text,headUrl text,type integer,operator integer)";

	private static final String SQL_CREAT_LOCAL_RECORD_TABLE = "create table if not exists local_record_info(_id integer primary key autoincrement,"
			+ "uploadTime text,addTime text,localUrl text,fileName text,duration integer,fileId text,"
			+ "uploadStatus integer,fileSize text,remark text,phone text)";

	/**
	 * These names match the columns in the create statements above and must be kept in step with
	 * them.
	 */
	public static final String messageTable = "message_info";
	public static final String localRecordTable = "local_record_info";
	public static final String id = "_id";
	public static final String title = "title";
	public static final String description = "description";
	public static final String status = "status";
	public static final String time = "time";
	public static final String url = "url";
	public static final String headUrl = "headUrl";
	public static final String uploadTime = "uploadTime";
	public static final String addTime = "addTime";
	public static final String localUrl = "localUrl";
	public static final String fileName = "fileName";
	public static final String duration = "duration";
	public static final String fileId = "fileId";
	public static final String uploadStatus = "uploadStatus";
	public static final String fileSize = "fileSize";
	public static final String remark = "remark";
	public static final String phone = "phone";

	private DBHelper(Context context, String path) {
		// A bare file name makes SQLiteOpenHelper use the app's database folder, the same file
		// that instance checks with getDatabasePath.
		super(context, path, null, VERSION);
	}

	public synchronized static DBHelper instance(Context mContext) {
		if (mDbHelper == null) {
			synchronized (DBHelper.class) {
				if (mDbHelper == null) {
					// The copy is tried only when no database file exists, so an existing one is
					// never overwritten.
					File mDbFile = mContext.getDatabasePath(DB_NAME);
					if (!mDbFile.exists()) {
						File mParentFile = createFloder();
						// createFloder returns null only when an exception is thrown before the
						// folder File is made.
						if (mParentFile != null) {
							moveDatabase(new File(mParentFile, DB_NAME), mDbFile);
						}
					}
					mDbHelper = new DBHelper(mContext, DB_NAME);
				}
			}
		}
		return mDbHelper;
	}

	// moves a database kept by earlier versions into the app's private database folder
	private static void moveDatabase(File from, File to) {
		if (!from.isFile()) {
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			File parent = to.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			// The copy runs in 8192-byte chunks, and read returns -1 at end of file.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// out is closed before the source is deleted, so the copy is complete first; setting
			// it to null keeps finally from closing it again.
			out.close();
			out = null;
			from.delete();
		} catch (IOException e) {
			e.printStackTrace();
			// A partial copy is removed so the helper does not open a truncated file.
			to.delete();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE);
		db.execSQL(SQL_CREATE_MSG_TABLE);
		db.execSQL(SQL_CREAT_LOCAL_RECORD_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// folder used by earlier versions: on the sd card when mounted, otherwise under the root directory
	private static File createFloder() {
		File mFile = null;
		File mFolder = null;
		try {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			if (!sdCardExist) {
				mFile = new File(Environment.getRootDirectory() + "/.acdb/");
			} else {
				mFile = new File(Environment.getExternalStorageDirectory()
						+ "/.acdb/");
			}
			// mkdirs failing is not checked, so the returned folder may not exist; moveDatabase
			// then finds no file and returns.
			mFolder = new File(mFile.getPath());
			if (!mFolder.exists()) {
				mFolder.mkdirs();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mFolder;
	}
}
