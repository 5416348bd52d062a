/*
 * Stores question sets in an SQLite table and reads back the ones linked to a given signal
 * pattern. Each instance owns its own DatabaseHelper. open() must run before insert, the query or
 * deleteAll, because the database field stays null until then and those calls would throw
 * NullPointerException. Rows go in through insert or insertAll as ContentValues keyed by column
 * name. They come out through a join with the signal-pattern link table, and get(Cursor) maps each
 * row.
 */
package com.zalsatro.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatro.data.object.QuestionSet;

import java.util.ArrayList;
import java.util.List;

public class QuestionSetDAO {

    static final String DBTable = "QuestionSet";
    static final String colID = "ID";
    static final String colQuestionSetID = "QuestionSetID";
    static final String colInstruction = "Instruction";
    static final String colName = "Name";
    static final String colStudyID = "StudyID";

    /**
     * Builds the table in the database it is given. The surrogate ID is AUTOINCREMENT, so inserts
     * never set it, and QuestionSetID carries no unique constraint.
     */
    public static void create(SQLiteDatabase db) {
        db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s TEXT, %s TEXT, %s INTEGER);",
                DBTable, colID, colQuestionSetID, colName, colInstruction, colStudyID));
    }

    // Database fields
    private SQLiteDatabase database;
    private final DatabaseHelper dbHelper;

    public QuestionSetDAO(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Values are keyed by column name, so their order here need not match the CREATE TABLE order.
     * The row ID that insert returns is discarded.
     */
    public void insert(QuestionSet data) {
        ContentValues cv = new ContentValues();
        cv.put(colQuestionSetID, data.getQuestionSetID());
        cv.put(colInstruction, data.getInstruction());
        cv.put(colName, data.getName());
        cv.put(colStudyID, data.getStudyID());
        database.insert(DBTable, null, cv);
    }

    /**
     * Inserts one row per element in list order with no enclosing transaction, and a duplicate
     * element becomes a duplicate row.
     */
    public void insertAll(ArrayList<QuestionSet> data) {
        for (QuestionSet questionSet : data) {
            insert(questionSet);
        }
    }

    public List<QuestionSet> getQuestionSetsBySignalPatternID(String SignalPatternID) {

        List<QuestionSet> questionSets = new ArrayList<>();

        // SELECT * returns the columns of both tables, so QuestionSetID and ID each appear twice.
        // The join makes the two QuestionSetID values equal, and ID is never read. A set linked to
        // the pattern twice is returned twice.
        String strSql = String.format("SELECT * FROM %s qs INNER JOIN %s spqs ON qs.%s = spqs.%s where spqs.%s = ?",
                DBTable, SignalPatternQuestionSetDAO.DBTable, colQuestionSetID, SignalPatternQuestionSetDAO.colQuestionSetID,
                SignalPatternQuestionSetDAO.colSignalPatternID);

        Cursor cursor = database.rawQuery(strSql, new String[]{SignalPatternID});
        cursor.moveToFirst();

        // On an empty result isAfterLast is already true after moveToFirst, so the loop is skipped
        // and an empty list is returned.
        while (!cursor.isAfterLast()) {
            QuestionSet questionSet = get(cursor);
            questionSets.add(questionSet);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        return questionSets;
    }

    public void deleteAll() {
        dbHelper.resetTable(database, DBTable);
    }

    /**
     * Reads every column as a string whatever its declared type, so an INTEGER QuestionSetID of 5
     * comes back as "5".
     */
    private QuestionSet get(Cursor cursor) {

        QuestionSet questionSet = new QuestionSet();
        questionSet.setInstruction(cursor.getString(cursor.getColumnIndex(colInstruction)));
        questionSet.setName(cursor.getString(cursor.getColumnIndex(colName)));
        questionSet.setQuestionSetID(cursor.getString(cursor.getColumnIndex(colQuestionSetID)));
        questionSet.setStudyID(cursor.getString(cursor.getColumnIndex(colStudyID)));

        return questionSet;
    }
}
