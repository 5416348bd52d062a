/*
 * Keeps study records in one SQLite table and reads back a single study as the active one. The
 * static create builds the table; an instance must be opened before inserting, querying or
 * resetting, because those use the database field that open assigns, and closed afterwards. Rows
 * are mapped to Study objects by column name, with every value read as a string.
 */
package com.zalsatro.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatro.data.object.Study;

public class StudyDAO {
	static final String DBTable = "Study";

	static final String colID = "ID";
	static final String colStudyID = "StudyID";
	static final String colStudyTitle = "StudyTitle";
	static final String colStudyDuration = "StudyDuration";
	static final String colStudyResponseTime = "StudyResponseTime";

	public static void create(SQLiteDatabase database) {
		database.execSQL(String
				.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s TEXT, %s INTEGER, %s INTEGER);",
						DBTable, colID, colStudyID, colStudyTitle,
						colStudyDuration, colStudyResponseTime));
	}

	private SQLiteDatabase database;
	private final DatabaseHelper dbHelper;

	/**
	 * The projection omits ID, so the mapping may only ask for these four columns.
	 */
	private final String[] allColumns = { colStudyID, colStudyDuration,
			colStudyResponseTime, colStudyTitle };

	public StudyDAO(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void insert(Study study) {

		ContentValues cv = new ContentValues();
		cv.put(colStudyID, study.getStudyID());
		cv.put(colStudyTitle, study.getStudyTitle());
		cv.put(colStudyDuration, study.getStudyDuration());
		cv.put(colStudyResponseTime, study.getStudyResponseTime());

		// The insert result is ignored, so a failed insert leaves no trace here.
		database.insert(DBTable, null, cv);
	}

	/**
	 * Takes the first row of an unfiltered, unordered query, so with several studies stored the
	 * choice rests on SQLite's row order; an empty table gives null.
	 */
	public Study getActiveStudy() {
		Study activeStudy = null;
		Cursor cursor = database.query(DBTable, allColumns, null, null, null,
				null, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			activeStudy = get(cursor);
		}
		cursor.close();
		return activeStudy;
	}

	public void deleteAll() {
		dbHelper.resetTable(database, DBTable);
	}

	// get
	private Study get(Cursor cursor) {

		Study study = new Study();
		// Duration and response time are INTEGER columns but reach Study in their text form.
		study.setStudyID(cursor.getString(cursor.getColumnIndex(colStudyID)));
		study.setStudyDuration(cursor.getString(cursor
				.getColumnIndex(colStudyDuration)));
		study.setStudyResponseTime(cursor.getString(cursor
				.getColumnIndex(colStudyResponseTime)));
		study.setStudyTitle(cursor.getString(cursor
				.getColumnIndex(colStudyTitle)));
		
		return study;
	}

}
