/*
 * Stores the tasks of each task set in one SQLite table and returns the tasks of a given set.
 * SignalPatternTaskSetDAO and TaskResponseDAO reuse this table's name and its TaskID and TaskSetID
 * column names in their joins. An instance must be opened before any insert, query or reset and
 * closed after. The schema, the ContentValues and the mapping list columns in different orders,
 * but all three go by name, so the order carries no meaning.
 */
package com.zalsatro.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatro.data.object.Task;

import java.util.ArrayList;
import java.util.List;

public class TaskDAO {
	static final String DBTable = "Task";

	static final String colID = "ID";
	static final String colTaskID = "TaskID";
	static final String colFileName = "FileName";
	static final String colImageDisplayFor = "ImageDisplayFor"; 
	static final String colTaskCorrectResponseTypeID = "TaskCorrectResponseTypeID";
	static final String colTaskDotPlacementTypeID = "TaskDotPlacementTypeID";
	static final String colDotDisplayFor = "DotDisplayFor"; 
	static final String colDotDisplayAt = "DotDisplayAt"; 
	static final String colTaskSetID = "TaskSetID";
	

	public static void create(SQLiteDatabase database) {
		database.execSQL(String
				.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s TEXT, %s Integer, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER);",
						DBTable, colID, colTaskID, colFileName,
						colImageDisplayFor, colTaskCorrectResponseTypeID, 
						colTaskDotPlacementTypeID, colDotDisplayFor, 
						colDotDisplayAt, colTaskSetID));
	}

	private SQLiteDatabase database;
	private final DatabaseHelper dbHelper;

	/**
	 * The projection leaves out the ID key; get reads exactly these eight columns.
	 */
	private final String[] allColumns = { colTaskID, colFileName,
			colImageDisplayFor, colTaskCorrectResponseTypeID, 
			colTaskDotPlacementTypeID, colDotDisplayFor, colDotDisplayAt,
			colTaskSetID };

	public TaskDAO(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void insert(Task task) {

		ContentValues cv = new ContentValues();
		cv.put(colTaskID, task.getTaskID());
		cv.put(colFileName, task.getFileName());
		cv.put(colImageDisplayFor, task.getImageDisplayFor());
		cv.put(colTaskCorrectResponseTypeID, task.getTaskCorrectResponseTypeID());
		cv.put(colTaskDotPlacementTypeID, task.getTaskDotPlacementTypeID());
		cv.put(colDotDisplayFor, task.getDotDisplayFor());
		cv.put(colDotDisplayAt, task.getDotDisplayAt());
		cv.put(colTaskSetID, task.getTaskSetID());
		// The row ID or -1 that insert returns is not passed back to the caller.
		database.insert(DBTable, null, cv);
	}

	/**
	 * One insert per element, in list order, without a transaction; a row that fails gives -1
	 * inside insert and the loop goes on.
	 */
	public void insertAll(ArrayList<Task> tasks) {
		for (Task task : tasks) {
			insert(task);
		}
	}

	/**
	 * TaskSetID is bound as a string, and the column's integer affinity makes a value such as '5'
	 * match a stored 5. With no ORDER BY, tasks come back in SQLite's row order, and an unknown ID
	 * yields an empty list rather than null.
	 */
	public List<Task> getTasksByTaskSetID(String taskSetID) {
		List<Task> tasks = new ArrayList<Task>();

		Cursor cursor = database.query(DBTable, allColumns, colTaskSetID
				+ "=?", new String[] { taskSetID }, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Task task = get(cursor);
			tasks.add(task);
			cursor.moveToNext();
		}
		cursor.close();
		return tasks;
	}

	public void deleteAll() {
		dbHelper.resetTable(database, DBTable);
	}

	// get
	private Task get(Cursor cursor) {

		// Each column is read as a string, so numeric fields reach Task in their text form.
		Task task = new Task();
		task.setTaskID(cursor.getString(cursor.getColumnIndex(colTaskID)));
		task.setFileName(cursor.getString(cursor.getColumnIndex(colFileName)));
		task.setImageDisplayFor(cursor.getString(cursor.getColumnIndex(colImageDisplayFor)));
		task.setTaskCorrectResponseTypeID(cursor.getString(cursor.getColumnIndex(colTaskCorrectResponseTypeID)));
		task.setTaskDotPlacementTypeID(cursor.getString(cursor.getColumnIndex(colTaskDotPlacementTypeID)));
		task.setDotDisplayFor(cursor.getString(cursor.getColumnIndex(colDotDisplayFor)));
		task.setDotDisplayAt(cursor.getString(cursor.getColumnIndex(colDotDisplayAt)));
		task.setTaskSetID(cursor.getString(cursor.getColumnIndex(colTaskSetID)));
		
		return task;
	}

}
