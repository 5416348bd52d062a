/*
 * Stores time spans belonging to a study, each with a type, start time, duration and title, and
 * returns all of them or one by its TimeSpanID. Start time, duration and title are TEXT columns
 * and every value is read back as a string, so any parsing happens in the callers. Instances
 * follow the same create, open, use and close order as the other DAOs, since inserts and queries
 * use the database field that open sets.
 */
package com.zalsatro.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatro.data.object.TimeSpan;

import java.util.ArrayList;
import java.util.List;

public class TimeSpanDAO {
	static final String DBTable = "TimeSpan";

	static final String colID = "ID";
	static final String colTimeSpanID = "TimeSpanID";
	static final String colType = "Type";
	/**
	 * The schema, the insert, the projection and the mapping all reach this column through the
	 * constant, so they stay in step.
	 */
	static final String colStartime = "Startime";
	static final String colDuration = "Duration";
	static final String colTitle = "Title";
	static final String colStudyID = "StudyID";
	

	public static void create(SQLiteDatabase database) {
		database.execSQL(String
				.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s TEXT, %s TEXT, %s TEXT, %s INTEGER);",
						DBTable, colID, colTimeSpanID, colType,
						colStartime, colDuration, colTitle, colStudyID));
	}

	private SQLiteDatabase database;
	private final DatabaseHelper dbHelper;

	/**
	 * The projection omits the ID key; get reads exactly these six columns.
	 */
	private final String[] allColumns = { colTimeSpanID, colDuration,
			colStartime, colStudyID, colType, colTitle };

	public TimeSpanDAO(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void insert(TimeSpan timeSpan) {

		ContentValues cv = new ContentValues();
		cv.put(colTimeSpanID, timeSpan.getTimeSpanID());
		cv.put(colDuration, timeSpan.getDuration());
		cv.put(colStartime, timeSpan.getStartTime());
		cv.put(colStudyID, timeSpan.getStudyID());
		cv.put(colType, timeSpan.getType());
		cv.put(colTitle, timeSpan.getTitle());

		// The row ID or -1 from insert is discarded.
		database.insert(DBTable, null, cv);
	}

	public void insertAll(ArrayList<TimeSpan> timeSpans) {
		// Each span is inserted separately in list order, without a transaction.
		for (TimeSpan timeSpan : timeSpans) {
			insert(timeSpan);
		}
	}

	/**
	 * Returns every stored span in SQLite's row order; an empty table yields an empty list.
	 */
	public List<TimeSpan> getAll() {
		List<TimeSpan> timeSpans = new ArrayList<TimeSpan>();

		Cursor cursor = database.query(DBTable, allColumns, null, null, null,
				null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TimeSpan timeSpan = get(cursor);
			timeSpans.add(timeSpan);
			cursor.moveToNext();
		}
		cursor.close();
		return timeSpans;
	}	
	
	/**
	 * Filters on TimeSpanID bound as a string. If several rows share that ID, only the first one
	 * returned is used, and no match gives null.
	 */
	public TimeSpan getTimeSpanByID(String timeSpanID) {
		Cursor cursor = database.query(DBTable, allColumns, colTimeSpanID
				+ "=?", new String[] { timeSpanID }, null, null, null);

		TimeSpan activeSpan = null;
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			activeSpan = get(cursor);
		}
		cursor.close();
		return activeSpan;
	}
	
	public void deleteAll() {
		dbHelper.resetTable(database, DBTable);
	}

	// get
	private TimeSpan get(Cursor cursor) {

		// All six columns are read as strings, so TimeSpanID, Type and StudyID arrive in text
		// form.
		TimeSpan timeSpan = new TimeSpan();
		timeSpan.setDuration(cursor.getString(cursor.getColumnIndex(colDuration)));
		timeSpan.setStartTime(cursor.getString(cursor
				.getColumnIndex(colStartime)));
		timeSpan.setStudyID(cursor.getString(cursor
						.getColumnIndex(colStudyID)));		
		timeSpan.setTimeSpanID(cursor.getString(cursor
								.getColumnIndex(colTimeSpanID)));
		timeSpan.setTitle(cursor.getString(cursor
				.getColumnIndex(colTitle)));
		timeSpan.setType(cursor.getString(cursor
				.getColumnIndex(colType)));
		
		return timeSpan;
	}

}
