/*
 * Records responses to tasks and derives results from them: the full list, the responses whose
 * ResponseGuid row is marked completed, and a money total built from valid responses and each task
 * set's amount per correct response. Joins reach the Task and TaskSet tables through names those
 * DAOs expose, and a ResponseGuid table through literal names. Open must come before any other
 * instance call, and close ends use. Unlike the sibling DAOs, insert hands back the new row ID,
 * which delete later takes to remove that row.
 */
package com.zalsatro.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatro.data.object.TaskResponse;

import java.util.ArrayList;
import java.util.List;

public class TaskResponseDAO {
	static final String DBTable = "TaskResponse";

	static final String colID = "ID";
	static final String colTaskSetStarted = "TaskSetStarted";
	static final String colResponseGuidID = "ResponseGuidID";
	static final String colTaskID = "TaskID";
	static final String colTimeStamp = "TimeStamp";
	static final String colTimeToRespond = "TimeToRespond";
	static final String colValidResponse = "ValidResponse";
	static final String colTaskCorrectResponseTypeID = "TaskCorrectResponseTypeID";
	static final String colTaskDotPlacementTypeID = "TaskDotPlacementTypeID";

	public static void create(SQLiteDatabase database) {
		database.execSQL(String
				.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s LONG, %s INTEGER, %s INTEGER, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, UNIQUE(%s, %s));",
						DBTable, colID, colTaskSetStarted, colResponseGuidID, colTaskID,
				colTimeStamp, colTimeToRespond, colValidResponse,
				colTaskCorrectResponseTypeID, colTaskDotPlacementTypeID,
						colTaskSetStarted, colTaskID));
	}

	private SQLiteDatabase database;
	private final DatabaseHelper dbHelper;

	/**
	 * ID is part of the projection because get stores it on the object, and delete needs that
	 * value.
	 */
	private final String[] allColumns = { colID, colTaskSetStarted, colResponseGuidID,
			colTaskID, colTimeStamp, colTimeToRespond, colValidResponse,
			colTaskCorrectResponseTypeID, colTaskDotPlacementTypeID };

	public TaskResponseDAO(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public long insert(TaskResponse taskResponse) {

		ContentValues cv = new ContentValues();
		cv.put(colTaskSetStarted, taskResponse.getTaskSetStarted());
		cv.put(colResponseGuidID, taskResponse.getResponseGuidID());
		cv.put(colTaskID, taskResponse.getTaskID());
		cv.put(colTimeStamp, taskResponse.getTimeStamp());
		cv.put(colTimeToRespond, taskResponse.getTimeToRespond());
		cv.put(colValidResponse, taskResponse.getValidResponse());
		cv.put(colTaskCorrectResponseTypeID, taskResponse.getTaskCorrectResponseTypeID());
		cv.put(colTaskDotPlacementTypeID, taskResponse.getTaskDotPlacementTypeID());

		// Returns the new row ID, or -1 when SQLiteDatabase.insert fails, for example on a
		// repeated TaskSetStarted and TaskID pair.
		return database.insert(DBTable, null, cv);
	}

	public void insertAll(ArrayList<TaskResponse> taskResponses) {
		for (TaskResponse taskResponse : taskResponses) {
			insert(taskResponse);
		}
	}
	
	/**
	 * Every stored response in SQLite's row order; an empty table gives an empty list.
	 */
	public List<TaskResponse> getAll() {
		List<TaskResponse> taskResponses = new ArrayList<TaskResponse>();

		Cursor cursor = database.query(DBTable, allColumns, null, null, null,
				null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TaskResponse taskResponse = get(cursor);
			taskResponses.add(taskResponse);
			cursor.moveToNext();
		}
		cursor.close();
		return taskResponses;
	}	

    public List<TaskResponse> getCompleted() {
        List<TaskResponse> taskResponses = new ArrayList<TaskResponse>();

        // Joins each response to ResponseGuid on ResponseGuidID = ID and keeps those whose
        // Completed equals '1'. tr.* returns every TaskResponse column, ID included, so get maps
        // these rows the same way as in getAll.
        final String sqlCompleted = String.format("SELECT tr.* FROM %s tr " +
        		"INNER JOIN %s rg on tr.%s = rg.%s " +
        		"WHERE rg.%s = '1'",
        		 DBTable, "ResponseGuid", colResponseGuidID, "ID",
        		 "Completed");

        Cursor cursor = database.rawQuery(sqlCompleted, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TaskResponse taskResponse = get(cursor);
            taskResponses.add(taskResponse);
            cursor.moveToNext();
        }
        cursor.close();
        return taskResponses;
    }
    
    public float getMoney() {
        // Multiplies each response's ValidResponse by its task set's CorrectResponseAmount and
        // sums the results: responses valued 1, 1 and 0 in a set paying 0.25 give 0.5. ROUND keeps
        // two decimals, and COALESCE turns the NULL that SUM gives over no rows into 0. A response
        // whose task or task set is not found drops out of the inner joins.
        String sqlMoney = String.format("SELECT COALESCE(ROUND(SUM(tr.%s * ts.%s), 2), 0) MoneyTotal\n" +
        		"        FROM %s tr\n" +
        		"        INNER JOIN %s t on tr.%s = t.%s\n" +
        		"        INNER JOIN %s ts on t.%s = ts.%s\n", 
        		
        		colValidResponse, TaskSetDAO.colCorrectResponseAmount,
        		DBTable, 
                TaskDAO.DBTable, colTaskID, TaskDAO.colTaskID, 
                TaskSetDAO.DBTable, TaskDAO.colTaskSetID, TaskSetDAO.colTaskSetID);
        
        Cursor cursor = database.rawQuery(sqlMoney, null);
        // An aggregate without GROUP BY returns exactly one row, so column 0 is present here.
        cursor.moveToFirst();
        float money = cursor.getFloat(0);
        cursor.close();
    	return money;
    }    
    
	/**
	 * Deletes by the autoincrement key that insert returned or get read; an ID with no row deletes
	 * nothing.
	 */
	public void delete(long taskResponseID) {
		database.delete(DBTable, colID + "=?", new String[] {Long.toString(taskResponseID)});
	}	    
    
	public void deleteAll() {
		dbHelper.resetTable(database, DBTable);
	}

	// get
	private TaskResponse get(Cursor cursor) {

		// ID is read as a long, and every other column as a string.
		TaskResponse taskResponse = new TaskResponse();
		taskResponse.setID(cursor.getLong(cursor.getColumnIndex(colID)));
		taskResponse.setTaskSetStarted(cursor.getString(cursor
				.getColumnIndex(colTaskSetStarted)));
		taskResponse.setResponseGuidID(cursor.getString(cursor
						.getColumnIndex(colResponseGuidID)));		
		taskResponse.setTaskID(cursor.getString(cursor
								.getColumnIndex(colTaskID)));
		taskResponse.setTimeStamp(cursor.getString(cursor
				.getColumnIndex(colTimeStamp)));
		taskResponse.setTimeToRespond(cursor.getString(cursor
				.getColumnIndex(colTimeToRespond)));
		taskResponse.setValidResponse(cursor.getString(cursor
				.getColumnIndex(colValidResponse)));
		taskResponse.setTaskCorrectResponseTypeID(cursor.getString(cursor
				.getColumnIndex(colTaskCorrectResponseTypeID)));
		taskResponse.setTaskDotPlacementTypeID(cursor.getString(cursor
				.getColumnIndex(colTaskDotPlacementTypeID)));
		return taskResponse;
	}

}
