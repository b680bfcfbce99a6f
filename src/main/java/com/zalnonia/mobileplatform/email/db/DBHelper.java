/*
 * Owns the SQLite file "email.db" at schema version 1. On first open it creates three tables:
 * messages (email_info), attachments (attchments) and remembered addresses (email_address).
 * `onUpgrade` is empty, so raising `version` runs no migration and leaves existing tables as they
 * are.
 */
package com.zalnonia.mobileplatform.email.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

	private static final String dbName = "email.db";

	private static final int version = 1;

	/**
	 * The table DBUtils stores messages in, with their uid.
	 */
	private static final String CREATE_TABLE_EMAIL = "CREATE TABLE email_info( id INTEGER PRIMARY KEY, msgnumber INTEGER, uid TEXT, username TEXT, subject TEXT, flag INTEGER, email_from TEXT, email_to TEXT, email_cc TEXT, email_bcc TEXT, email_time TEXT, textContent TEXT, htmlContent TEXT, status INTEGER, muiltmsg INTEGER)";

	/**
	 * The table is named "attchments". Its uid column is INTEGER, while email_info stores uid as
	 * TEXT.
	 */
	private static final String CREATE_TABLE_ATTACHMENT = "CREATE TABLE attchments( id INTEGER PRIMARY KEY, username TEXT, uid INTEGER, filePath TEXT, fileName TEXT, fileSize INTEGER, fileContentType TEXT, inLine INTEGER, cid TEXT, reply INTEGER)";

	private static final String CREATE_TABLE_EMAIL_ADDRESS = "CREATE TABLE email_address( id INTEGER PRIMARY KEY, email TEXT)";

	public DBHelper(Context context) {
		super(context, dbName, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The statements are logged at error level before they run.
		Log.e("===>>", CREATE_TABLE_EMAIL);
		Log.e("===>>", CREATE_TABLE_ATTACHMENT);
		Log.e("===>>", CREATE_TABLE_EMAIL_ADDRESS);
		// SQLiteOpenHelper calls onCreate only when the database file does not yet exist, so
		// editing these statements does not change an installed database.
		db.execSQL(CREATE_TABLE_EMAIL);
		db.execSQL(CREATE_TABLE_ATTACHMENT);
		db.execSQL(CREATE_TABLE_EMAIL_ADDRESS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
