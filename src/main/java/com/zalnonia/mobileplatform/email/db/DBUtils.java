/*
 * Persistence layer over DBHelper: it inserts parsed messages into email_info, reads their uids
 * back, and keeps a de-duplicated list of addresses in email_address for substring lookup. Every
 * method except `findEmailAddress` first opens the database through the helper and stores it in
 * the shared `database` field. `findEmailAddress` reads that field as it is, so it works only
 * after another call has set it, as `addEmailAddress` does. Writes run inside transactions that
 * commit only when every insert succeeds.
 */
package com.zalnonia.mobileplatform.email.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnonia.mobileplatform.email.bean.DetailEmail;
import com.zalnonia.mobileplatform.email.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DBUtils {

	private static final String TAG = "DBUtils";

	private Context context;

	private DBHelper dbHelper;

	/**
	 * Overwritten by each call, so one instance shares a single handle across all its methods.
	 */
	private SQLiteDatabase database;

	public DBUtils(Context context) {
		this.context = context;
		// The field is always null at this point because this is a new instance, so a helper is
		// created on every construction.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
	}

	/**
	 * 添加邮件信息
	 * @param emails
	 * @return 全部保存时为true，否则一封也不保存并返回false
	 */
	public boolean addEmail(List<DetailEmail> emails){
		try {
			// Both addEmail overloads write to the "email_info" table that DBHelper creates.
			database = dbHelper.getReadableDatabase();
			database.beginTransaction();
			for (DetailEmail de : emails) {
				ContentValues values = new ContentValues();
				// The username column receives the sender address, the same value as email_from.
				values.put("username", de.getEmail_from());
				values.put("uid", de.getUid());
				values.put("subject", de.getSubject());
				values.put("flag", de.isFlag()?1:0);
				values.put("email_from", de.getEmail_from());
				values.put("email_to", de.getEmail_to());
				values.put("email_cc", de.getEmail_cc());
				values.put("email_bcc", de.getEmail_bcc());
				// A message without a time is stored without one.
				values.put("email_time", de.getEmail_time() == null ? null : de.getEmail_time().toString());
				values.put("textContent", de.getTextContent());
				values.put("htmlContent", de.getHtmlContent());
				values.put("muiltmsg", de.getMuiltmsg());
				values.put("status", de.getStatus());
				// insertOrThrow raises on a failed insert instead of returning -1, which sends
				// control to the catch block and so to the rollback.
				database.insertOrThrow("email_info", null, values);
			}
			// Reached only when every insert succeeds; any exception skips it, so endTransaction
			// rolls back the whole batch and the caller gets false.
			database.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			LogUtils.d(TAG, e.getLocalizedMessage());
			return false;
		} finally{
			database.endTransaction();
		}
	}

	/**
	 * 添加邮件信息
	 * @param emails
	 * @return 保存成功时为true
	 */
	public boolean addEmail(DetailEmail emails){
		try {
			// Same column mapping as the list overload, for a single row.
			database = dbHelper.getReadableDatabase();
			database.beginTransaction();
				ContentValues values = new ContentValues();
				values.put("username", emails.getEmail_from());
				values.put("uid", emails.getUid());
				values.put("subject", emails.getSubject());
				values.put("flag", emails.isFlag()?1:0);
				values.put("email_from", emails.getEmail_from());
				values.put("email_to", emails.getEmail_to());
				values.put("email_cc", emails.getEmail_cc());
				values.put("email_bcc", emails.getEmail_bcc());
				values.put("email_time", emails.getEmail_time() == null ? null : emails.getEmail_time().toString());
				values.put("textContent", emails.getTextContent());
				values.put("htmlContent", emails.getHtmlContent());
				values.put("muiltmsg", emails.getMuiltmsg());
				values.put("status", emails.getStatus());
				database.insertOrThrow("email_info", null, values);
			database.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			LogUtils.d("DBUtils  addEmail", e.getLocalizedMessage());
			return false;
		} finally{
			database.endTransaction();
		}
	}

	/**
	 * 获取所有邮件的UID
	 * @return List<String>
	 */
	public List<String> getAllUId(){
		database = dbHelper.getReadableDatabase();
		// The transaction is never marked successful, so endTransaction rolls it back. Nothing is
		// written here, so only the read is affected. On any error the list gathered so far is
		// returned.
		database.beginTransaction();
		List<String> list = new ArrayList<String>();
		try {
			Cursor cursor = database.query("email_info",new String[]{"uid"}, null, null, null, null, null);
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} catch (Exception e) {
			LogUtils.d("DBUtils  getAllUId", e.getLocalizedMessage());
		} finally{
			database.endTransaction();
		}
		return list;
	}

	public void addEmailAddress(List<String> ads){
		// A null or empty list returns at once without opening the database.
		if (ads!=null && ads.size() > 0) {
			database = dbHelper.getReadableDatabase();
			database.beginTransaction();
			try {
                for (String address:ads) {
                    // The lookup runs on the same connection inside the open transaction, so
                    // earlier inserts are visible. For ["a@x", "a@x"] only one row is added.
                    if (!findEmailAddress(address)) {
						ContentValues values = new ContentValues();
						values.put("email", address);
						database.insertOrThrow("email_address", null, values);
					}
                }
				// Any failed insert skips this line, so the whole batch is rolled back.
				database.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtils.d("DBUtils addEmailAddress", e.getLocalizedMessage());
			} finally {
				database.endTransaction();
			}
		}
	}

	/**
	 * Exact, case-sensitive match. It returns true as soon as one row exists.
	 */
	public boolean findEmailAddress(String address){
		Cursor cursor = database.query("email_address",new String[]{"email"}, "email = ?",new String[]{address}, null, null, null);
		while (cursor.moveToNext()) {
			return true;
		}
		return false;
	}

	public List<String> queryEmailAddress(String s){
		List<String> lists = new ArrayList<String>();
	 	database = dbHelper.getReadableDatabase();
	 	// Substring match: "ali" finds every stored address containing "ali". A '%' or '_' inside
	 	// s also acts as a LIKE wildcard.
	 	Cursor cursor = database.query("email_address",new String[]{"email"}, "email like ?",new String[]{"%"+s+"%"}, null, null, null);
		while (cursor.moveToNext()) {
			lists.add(cursor.getString(0));
		}
	 	return lists;
	 }

}
