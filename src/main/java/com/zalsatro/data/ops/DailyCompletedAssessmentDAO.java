/*
 * Keeps a per-day log of assessments in the DailyCompletedAssessment table, where each row holds a
 * timestamp string, a signal pattern title and a missed flag. A row counts as today's when its
 * stored TimeStamp starts with the first ten characters of DateUtil's timestamp for now.
 * getCompletedToday reads today's rows and deleteNotEqualToToday removes all others. Both, like
 * insert and delete, need open to have run first.
 */
package com.zalsatro.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatro.data.object.DailyCompletedAssessment;
import com.zalsatro.utilities.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DailyCompletedAssessmentDAO 
{

	static final String colID = "ID";
	static final String colTimeStamp = "TimeStamp";
	static final String colSignalPatternTitle = "SignalPatternTitle";
	static final String colWasAssessmentMissed = "WasAssessmentMissed";

	static final String DBTable = "DailyCompletedAssessment";

	private SQLiteDatabase database;
	private final DatabaseHelper dbHelper;

	public static void create(SQLiteDatabase database) {
		database.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT);",
				DBTable,
				colID, 
				colTimeStamp, 
				colSignalPatternTitle, 
				colWasAssessmentMissed
			));
	}
	
	public DailyCompletedAssessmentDAO(Context context) 
	{
		dbHelper = new DatabaseHelper(context);
	}

	public void open() throws SQLException 
	{
		database = dbHelper.getWritableDatabase();
	}

	public void close() 
	{
		dbHelper.close();
	}

	public long insert(DailyCompletedAssessment dailyCompletedAssessment) 
	{
		ContentValues cv = new ContentValues();
		cv.put(colTimeStamp, dailyCompletedAssessment.getTimeStamp());
		cv.put(colSignalPatternTitle, dailyCompletedAssessment.getSignalPatternTitle());
		cv.put(colWasAssessmentMissed, dailyCompletedAssessment.getWasAssessmentMissed());
		return database.insert(DBTable, null, cv);
	}

	public List<DailyCompletedAssessment> getCompletedToday() {
		List<DailyCompletedAssessment> dailyCompletedAssessments = new ArrayList<DailyCompletedAssessment>();

        Date d = new Date();
        // Throws StringIndexOutOfBoundsException if the timestamp is shorter than ten characters.
        // trim then drops any trailing spaces from that prefix.
        String dateString = DateUtil.getTimeStamp(d).substring(0, 10).trim();
        String formatString = "SELECT da.* FROM %s da WHERE da.%s LIKE %s ORDER BY %s DESC";
        // The prefix is quoted and given a trailing %, so for a prefix P the clause becomes
        // TimeStamp LIKE 'P%' and matches any stored value that starts with P. Rows come back in
        // descending text order of TimeStamp.
        String query = String.format(formatString, DBTable, colTimeStamp, "'" + dateString + "%'", colTimeStamp);

        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {
            DailyCompletedAssessment dailyCompletedAssessment = get(cursor);
            dailyCompletedAssessments.add(dailyCompletedAssessment);
            cursor.moveToNext();
        }

        cursor.close();
        return dailyCompletedAssessments;
    }

	public void deleteNotEqualToToday() {
        List<DailyCompletedAssessment> dailyCompletedAssessments = new ArrayList<DailyCompletedAssessment>();

        Date d = new Date();
        String dateString = DateUtil.getTimeStamp(d).substring(0, 10).trim();
        // A row whose TimeStamp is NULL matches neither LIKE nor NOT LIKE, so it is never selected
        // here and stays in the table.
        String formatString = "SELECT da.* FROM %s da WHERE da.%s NOT LIKE %s";
        String query = String.format(formatString, DBTable, colTimeStamp, "'" + dateString + "%'");

        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {
            DailyCompletedAssessment dailyCompletedAssessment = get(cursor);
            dailyCompletedAssessments.add(dailyCompletedAssessment);
            cursor.moveToNext();
        }

        cursor.close();

        // All matching rows are collected and the cursor is closed before any delete runs. Each
        // row is then deleted by ID, one statement at a time.
        for(DailyCompletedAssessment da : dailyCompletedAssessments) {
            delete(da.getID());
        }
    }

	public void delete(long dailyCompletedAssessmentId)
	{
		database.delete(DBTable, colID + "=?", new String[] { Long.toString(dailyCompletedAssessmentId) });
	}

	public void deleteAll()
	{
		// Also clears the table's sequence entry, so the next inserted ID starts again at 1.
		this.dbHelper.resetTable(this.database, DBTable);
	}

	private DailyCompletedAssessment get(Cursor cursor) 
	{
		DailyCompletedAssessment dailyCompletedAssessment = new DailyCompletedAssessment(
			cursor.getString(cursor.getColumnIndex(colTimeStamp)),
			cursor.getString(cursor.getColumnIndex(colSignalPatternTitle)),
			cursor.getString(cursor.getColumnIndex(colWasAssessmentMissed))
		);

		dailyCompletedAssessment.setID(cursor.getLong(cursor.getColumnIndex(colID)));
		return dailyCompletedAssessment;
	}

}
