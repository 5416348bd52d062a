/*
 * Stores task sets, each with instructions, timing settings, a payout amount and a study ID, and
 * lists the task sets linked to a signal pattern through the SignalPatternTaskSet table.
 * TaskResponseDAO reads the CorrectResponseAmount and TaskSetID columns when it computes its money
 * total. Use follows the same order as the other DAOs: static create once, then open, work and
 * close. Rows are mapped back to TaskSet objects by column name, with every value read as a
 * string.
 */
package com.zalsatro.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatro.data.object.TaskSet;

import java.util.ArrayList;
import java.util.List;

public class TaskSetDAO {
	static final String DBTable = "TaskSet";

	static final String colID = "ID";
	static final String colTaskSetID = "TaskSetID";
	static final String colInstructions = "Instructions";
	static final String colInterTrialInterval = "InterTrialInterval"; 
	static final String colResponseToDot50ms = "ResponseToDot50ms";
	static final String colCorrectResponseAmount = "CorrectResponseAmount"; 
	static final String colIncorrectResponseX = "IncorrectResponseX"; 
	static final String colStudyID = "StudyID";
	

	public static void create(SQLiteDatabase database) {
		database.execSQL(String
				.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s TEXT, %s INTEGER, %s INTEGER, %s REAL, %s INTEGER, %s INTEGER);",
						DBTable, colID, colTaskSetID, colInstructions, 
						colInterTrialInterval, colResponseToDot50ms, 
						colCorrectResponseAmount,	colIncorrectResponseX,
						colStudyID));
	}

	private SQLiteDatabase database;
	private final DatabaseHelper dbHelper;

	public TaskSetDAO(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void insert(TaskSet taskSet) {

		ContentValues cv = new ContentValues();
		cv.put(colTaskSetID, taskSet.getTaskSetID());
		cv.put(colInstructions, taskSet.getInstructions());
		cv.put(colInterTrialInterval, taskSet.getInterTrialInterval());
		cv.put(colResponseToDot50ms, taskSet.getResponseToDot50ms());
		cv.put(colCorrectResponseAmount, taskSet.getCorrectResponseAmount());
		cv.put(colIncorrectResponseX, taskSet.getIncorrectResponseX());
		cv.put(colStudyID, taskSet.getStudyID());

		// The result of insert is dropped, so a failed row is not reported.
		database.insert(DBTable, null, cv);
	}

	public void insertAll(ArrayList<TaskSet> taskSets) {
		// Each set is inserted on its own in list order, with no enclosing transaction.
		for (TaskSet taskSet : taskSets) {
			insert(taskSet);
		}
	}
	
	// joins to SignalPatternTaskSet
	public List<TaskSet> getTaskSets(String SignalPatternID) {
		List<TaskSet> taskSets = new ArrayList<TaskSet>();

        // SELECT * returns both tables' columns, so ID and TaskSetID appear twice. get looks
        // columns up by name, and the ON clause makes both TaskSetID values equal, so either match
        // gives the same value. A set linked to the pattern more than once appears once per link,
        // and an unknown pattern yields an empty list.
        final String sqlTaskSets = String.format("SELECT * FROM %s ts INNER JOIN %s spts " +
        		"ON ts.%s = spts.%s WHERE spts.%s = ?",
                DBTable, SignalPatternTaskSetDAO.DBTable,
                colTaskSetID, SignalPatternTaskSetDAO.colTaskSetID, 
                SignalPatternTaskSetDAO.colSignalPatternID);
        // The pattern ID is bound as a parameter, not formatted into the SQL text.
        Cursor cursor = database.rawQuery(sqlTaskSets, new String[]{SignalPatternID});		
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TaskSet taskSet = get(cursor);
			taskSets.add(taskSet);
			cursor.moveToNext();
		}
		cursor.close();
		return taskSets;
	}

	public void deleteAll() {
		dbHelper.resetTable(database, DBTable);
	}

	// get
	private TaskSet get(Cursor cursor) {

		// Every value is read as a string, including the REAL amount, so 0.25 arrives as "0.25".
		TaskSet taskSet = new TaskSet();
		taskSet.setTaskSetID(cursor.getString(cursor.getColumnIndex(colTaskSetID)));
		taskSet.setInstructions(cursor.getString(cursor.getColumnIndex(colInstructions)));
		taskSet.setInterTrialInterval(cursor.getString(cursor.getColumnIndex(colInterTrialInterval)));
		taskSet.setResponseToDot50ms(cursor.getString(cursor.getColumnIndex(colResponseToDot50ms)));
		taskSet.setCorrectResponseAmount(cursor.getString(cursor.getColumnIndex(colCorrectResponseAmount)));
		taskSet.setIncorrectResponseX(cursor.getString(cursor.getColumnIndex(colIncorrectResponseX)));
		taskSet.setStudyID(cursor.getString(cursor.getColumnIndex(colStudyID)));
		
		return taskSet;
	}

}
