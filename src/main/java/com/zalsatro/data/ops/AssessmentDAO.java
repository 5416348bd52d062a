/*
 * Stores and reads Assessment rows in a local SQLite table. create builds the table while the
 * database is being created, and each instance wraps its own DatabaseHelper. Callers must call
 * open before insertAssessment, getAssessment or deleteAll, because those use the database field
 * that open assigns, and should call close afterwards.
 */
package com.zalsatro.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatro.data.object.Assessment;

public class AssessmentDAO 
{

	static final String colID = "ID";
	static final String colGuid = "Guid";
	static final String colStartTime = "StartTime";
	static final String colStudyID = "StudyID";
	static final String colParticipantID = "ParticipantID";

	static final String DBTable = "Assessment";

	/**
	 * Column order here does not matter to get, which looks up each column by name.
	 */
	private final String[] allColumns = { colID, colGuid, colStartTime, colStudyID, colParticipantID };
	/**
	 * Stays null until open runs, and the insert, query and delete methods all dereference it.
	 */
	private SQLiteDatabase database;
	private final DatabaseHelper dbHelper;

	public AssessmentDAO(Context context) 
	{
		dbHelper = new DatabaseHelper(context);
	}

	public static void create(SQLiteDatabase database) {
		// ID is AUTOINCREMENT, so SQLite records the last ID used in sqlite_sequence, and
		// resetTable clears that record.
		database.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT, %s TEXT);",
				DBTable,
				colID, 
				colGuid, 
				colStartTime, 
				colStudyID,
				colParticipantID
			));
	}
	
	/**
	 * Opens a connection to the Assessment table
	 * 
	 * @throws SQLException
	 */
	public void open() throws SQLException 
	{
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes connection to the Assessment table
	 */
	public void close() 
	{
		dbHelper.close();
	}

	/**
	 * Persists Assessment data to the database
	 * 
	 * @return ID of the new Assessment
	 */
	public long insertAssessment(String guid, String startTime, String StudyID, String ParticipantID) 
	{
		ContentValues cv = new ContentValues();
		cv.put(colGuid, guid);
		cv.put(colStartTime, startTime);
		cv.put(colStudyID, StudyID);
		cv.put(colParticipantID, ParticipantID);
		// Returns the new row ID, or -1 when SQLite rejects the insert. ID itself is filled in by
		// the AUTOINCREMENT column.
		return database.insert(DBTable, null, cv);
	}

	/**
	 * Gets Assessment
	 * 
	 * @return Assessment
	 */
	public Assessment getAssessment()
	{
		Assessment assessment = null;
		// With no selection or ordering, this reads whichever row SQLite returns first. An empty
		// table leaves the cursor after the last row, and the method returns null.
		Cursor cursor = database.query(DBTable, allColumns, null, null, null, null, null);
		cursor.moveToFirst();

		if (!cursor.isAfterLast()) {
			assessment = get(cursor);				
		}

		cursor.close();
		return assessment;
	}

	/**
	 * Deletes all Assessments
	 */
	public void deleteAll()
	{
		this.dbHelper.resetTable(this.database, DBTable);
	}

	/**
	 * Gets the Assessment from the database cursor
	 * 
	 * @param cursor - database cursor
	 * @return Assessment
	 */
	private Assessment get(Cursor cursor) 
	{
		Assessment assessment = new Assessment();
		assessment.setID(cursor.getLong(cursor.getColumnIndex(colID)));
		assessment.setGuid(cursor.getString(cursor.getColumnIndex(colGuid)));
		assessment.setStartTime(cursor.getString(cursor.getColumnIndex(colStartTime)));
		assessment.setStudyID(cursor.getString(cursor.getColumnIndex(colStudyID)));
		assessment.setParticipantID(cursor.getString(cursor.getColumnIndex(colParticipantID)));
		return assessment;
	}

}
