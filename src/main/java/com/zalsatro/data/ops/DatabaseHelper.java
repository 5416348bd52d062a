/*
 * Opens the shared SQLite database file and owns its schema. onCreate asks each DAO to create its
 * table, and onUpgrade drops the sixteen tables and then rebuilds them. resetTable empties a
 * single table for the DAOs' deleteAll methods.
 */
package com.zalsatro.data.ops;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper 
{

	static final String dbName = "MATDB";

	public DatabaseHelper(Context context) 
	{
		// Schema version. Raising it makes SQLiteOpenHelper run onUpgrade on an existing database.
		super(context, dbName, null, 34);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		AssessmentDAO.create(db);
		DoNotDisturbDAO.create(db);
		ParticipantResponseDAO.create(db);
		QuestionDAO.create(db);
		QuestionSetDAO.create(db);
		ResponseDAO.create(db);
		ResponseGuidDAO.create(db);
		StudyDAO.create(db);
		SignalPatternDAO.create(db);
		SignalPatternQuestionSetDAO.create(db);
		SignalPatternTaskSetDAO.create(db);
		TaskDAO.create(db);
		TaskResponseDAO.create(db);
		TaskSetDAO.create(db);
		TimeSpanDAO.create(db);
		DailyCompletedAssessmentDAO.create(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Upgrading drops every table and creates them again empty, so all stored data is
		// discarded. Any table added to onCreate needs a matching drop here.
		dropTable(db, AssessmentDAO.DBTable);
		dropTable(db, DoNotDisturbDAO.DBTable);
		dropTable(db, ParticipantResponseDAO.DBTable);
		dropTable(db, QuestionDAO.DBTable);
		dropTable(db, "QuestionSet");
		dropTable(db, "Response");
		dropTable(db, "ResponseGuid");
		dropTable(db, "Study");
		dropTable(db, "SignalPattern");
		dropTable(db, "SignalPatternQuestionSet");
		dropTable(db, "SignalPatternTaskSet");
		dropTable(db, "Task");
		dropTable(db, "TaskResponse");
		dropTable(db, "TaskSet");
		dropTable(db, "TimeSpan");
		dropTable(db, DailyCompletedAssessmentDAO.DBTable);
		onCreate(db);
	}

	private void dropTable(SQLiteDatabase db, String dbTableName) 
	{
		// IF EXISTS keeps the upgrade from failing when an older database lacks one of these
		// tables.
		db.execSQL(String.format("DROP TABLE IF EXISTS %s", dbTableName));
	}
	
	public void resetTable(SQLiteDatabase db, String dbTableName)
	{
		db.delete(dbTableName, null, null);
		// Removing the table's sqlite_sequence row makes the next AUTOINCREMENT ID start at 1. A
		// table without AUTOINCREMENT has no such row, so this statement deletes nothing for it.
		db.delete("sqlite_sequence","name=?", new String[] {dbTableName});		
	}

}
