package com.zalsatro.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatro.data.object.DoNotDisturb;

/**
 * DAO for the DoNotDisturb table, which has a single text column holding an expiry timestamp.
 */
public class DoNotDisturbDAO 
{

	static final String colExpireTimeStamp = "ExpireTimeStamp";
	
	static final String DBTable = "DoNotDisturb";
	
	private final String[] allColumns = { colExpireTimeStamp };
	private SQLiteDatabase database;
	private final DatabaseHelper dbHelper;

	public DoNotDisturbDAO(Context context) 
	{
		dbHelper = new DatabaseHelper(context);
	}

	public static void create(SQLiteDatabase database) {
		// There is no declared key column, so rows are told apart only by SQLite's implicit rowid.
		database.execSQL(String.format("CREATE TABLE %s (%s TEXT);",
				DBTable,
				colExpireTimeStamp 
			));
	}
	
	/**
	 * Opens a connection to the DoNotDisturb table
	 * 
	 * @throws SQLException
	 */
	public void open() throws SQLException 
	{
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes connection to the DoNotDisturb table
	 */
	public void close() 
	{
		dbHelper.close();
	}

	/**
	 * Persists DoNotDisturb data to the database
	 * 
	 * @return ID of the new DoNotDisturb
	 */
	public long insertDoNotDisturb(String expireTimeStamp) 
	{
		ContentValues cv = new ContentValues();
		cv.put(colExpireTimeStamp, expireTimeStamp);
		// Returns the rowid of the new row, since the table has no ID column of its own.
		return database.insert(DBTable, null, cv);
	}

	/**
	 * Gets DoNotDisturb
	 * 
	 * @return DoNotDisturb
	 */
	public DoNotDisturb getDoNotDisturb()
	{
		DoNotDisturb doNotDisturb = null;
		// With several rows present, only the first one SQLite yields is returned, and that order
		// is not fixed.
		Cursor cursor = database.query(DBTable, allColumns, null, null, null, null, null);
		cursor.moveToFirst();

		if (!cursor.isAfterLast()) {
			doNotDisturb = get(cursor);				
		}

		cursor.close();
		return doNotDisturb;
	}

	/**
	 * Deletes all DoNotDisturbs
	 */
	public void deleteAll()
	{
		// The table has no AUTOINCREMENT column, so only the row delete inside resetTable has any
		// effect.
		this.dbHelper.resetTable(this.database, DBTable);
	}

	/**
	 * Gets the DoNotDisturb from the database cursor
	 * 
	 * @param cursor - database cursor
	 * @return DoNotDisturb
	 */
	private DoNotDisturb get(Cursor cursor) 
	{
		DoNotDisturb doNotDisturb = new DoNotDisturb();
		doNotDisturb.setExpireTimeStamp(cursor.getString(cursor.getColumnIndex(colExpireTimeStamp)));
		return doNotDisturb;
	}

}
