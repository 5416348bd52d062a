package com.zalsatro.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatro.data.object.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the Question table. Every column is read back into the Question object as a string.
 */
public class QuestionDAO 
{

	static final String colID = "ID";
	static final String colQuestionID = "QuestionID";
	static final String colTitle = "Title";
	static final String colText = "Text";
	static final String colQuestionSetID = "QuestionSetID";
	static final String colSlider = "Slider";
	static final String colType = "Type";
	static final String colSequence = "Sequence";
	static final String colFileName = "FileName";
	
	static final String DBTable = "Question";
	
	/**
	 * ID is not in allColumns, so Questions read back never carry their row ID.
	 */
	private final String[] allColumns = { colQuestionSetID, colQuestionID, colSlider, colText, colTitle, colType, colSequence, colFileName };
	private SQLiteDatabase database;
	private final DatabaseHelper dbHelper;

	public QuestionDAO(Context context) 
	{
		dbHelper = new DatabaseHelper(context);
	}

	public static void create(SQLiteDatabase database) {
		// The ID, set, slider, type and sequence columns are INTEGER. They are read with
		// getString, which yields their decimal text.
		database.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s TEXT, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s TEXT);",
				DBTable,
				colID,
				colQuestionID, 
				colTitle,
				colText,
				colQuestionSetID,
				colSlider,
				colType,
				colSequence,
				colFileName
			));
	}
	
	/**
	 * Opens a connection to the Question table
	 * 
	 * @throws SQLException
	 */
	public void open() throws SQLException 
	{
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes connection to the Question table
	 */
	public void close() 
	{
		dbHelper.close();
	}

	/**
	 * Persists Question data to the database
	 * 
	 * @param question - Question to save
	 */
	public void insert(Question question) 
	{
		ContentValues cv = new ContentValues();
		cv.put(colQuestionSetID, question.getQuestionSetID());
		cv.put(colQuestionID, question.getQuestionID());
		cv.put(colSlider, question.getSlider());
		cv.put(colText, question.getText());
		cv.put(colTitle, question.getTitle());
		cv.put(colType, question.getType());
		cv.put(colSequence, question.getSequence());
		cv.put(colFileName, question.getFileName());

		// The insert result is not checked, so a failed insert goes unnoticed.
		database.insert(DBTable, null, cv);
	}

	/**
	 * Persists multiple Question entities to the database
	 * 
	 * @param questions - Question list to save
	 */
	public void insertAll(ArrayList<Question> questions)
	{
		// Each question is inserted separately with no transaction, so a failure partway through
		// leaves the earlier ones stored.
		for (Question question : questions)
		{
			insert(question);
		}
	}

	/**
	 * Gets all Question entities from the database for a specific QuestionSet
	 * 
	 * @param QuestionSetID - QuestionSetID of the Question entity
	 * @return Question list
	 */
	public List<Question> getQuestionsByQuestionSetID(String QuestionSetID)
	{
		List<Question> questions = new ArrayList<Question>();

		// Rows come back ordered by Sequence. Because QuestionSetID has INTEGER affinity, SQLite
		// converts a numeric text argument like "3" before comparing, so it matches the stored
		// integer.
		Cursor cursor = database.query(DBTable, allColumns, colQuestionSetID + "=?", new String[] { QuestionSetID }, null, null, colSequence);

		cursor.moveToFirst();

		while (!cursor.isAfterLast())
		{
			Question question = get(cursor);
			questions.add(question);
			cursor.moveToNext();
		}

		cursor.close();
		return questions;
	}

	/**
	 * Deletes all Question entities from the database
	 */
	public void deleteAll()
	{
		// Also resets the ID sequence, so IDs restart from 1 after a reload.
		this.dbHelper.resetTable(this.database, DBTable);
	}

	/**
	 * Gets the Question from the database cursor
	 * 
	 * @param cursor - database cursor
	 * @return Question
	 */
	private Question get(Cursor cursor) 
	{
		Question question = new Question();
		question.setQuestionID(cursor.getString(cursor.getColumnIndex(colQuestionID)));
		question.setQuestionSetID(cursor.getString(cursor.getColumnIndex(colQuestionSetID)));
		question.setSlider(cursor.getString(cursor.getColumnIndex(colSlider)));
		question.setText(cursor.getString(cursor.getColumnIndex(colText)));
		question.setTitle(cursor.getString(cursor.getColumnIndex(colTitle)));
		question.setType(cursor.getString(cursor.getColumnIndex(colType)));
		question.setSequence(cursor.getString(cursor.getColumnIndex(colSequence)));
		question.setFileName(cursor.getString(cursor.getColumnIndex(colFileName)));
		return question;
	}

}
