/*
 * Keeps answer options for questions in an SQLite table and returns the options of one question in
 * sequence order. Each instance opens its own DatabaseHelper. open() must come before any other
 * call, since the database field stays null until then. Responses enter through insert or
 * insertAll and leave through getResponsesByQuestionID, which maps each cursor row with
 * get(Cursor).
 */
package com.zalsatro.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatro.data.object.Response;

import java.util.ArrayList;
import java.util.List;

public class ResponseDAO {

    static final String DBTable = "Response";
    static final String colID = "ID";
    static final String colResponseID = "ResponseID";
    static final String colText = "Text";
    static final String colValue = "Value";
    static final String colQuestionID = "QuestionID";
    static final String colBranchQuestionSetID = "BranchQuestionSetID";
    static final String colSequence = "Sequence";



    /**
     * The surrogate ID is AUTOINCREMENT and is never written by insert. QuestionID,
     * BranchQuestionSetID and Sequence are INTEGER columns, while Text and Value are TEXT.
     */
    public static void create(SQLiteDatabase db) {
        db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s TEXT, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER);",
                DBTable, colID, colResponseID, colText, colValue, colQuestionID, colBranchQuestionSetID, colSequence));
    }

    // Database fields
    private SQLiteDatabase database;
    private final DatabaseHelper dbHelper;
    /**
     * Projection used by the query. It leaves out the surrogate ID, which get(Cursor) never reads.
     */
    private final String[] allColumns = {colBranchQuestionSetID, colResponseID, colQuestionID, colText, colValue, colSequence};

    public ResponseDAO(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Columns are keyed by name, so their order here differs harmlessly from the CREATE TABLE
     * order. The ID is assigned by SQLite, and the insert result is discarded.
     */
    public void insert(Response data) {
        ContentValues cv = new ContentValues();
        cv.put(colBranchQuestionSetID, data.getBranchQuestionSetID());
        cv.put(colResponseID, data.getResponseID());
        cv.put(colQuestionID, data.getQuestionID());
        cv.put(colText, data.getText());
        cv.put(colValue, data.getValue());
        cv.put(colSequence, data.getSequence());
        database.insert(DBTable, null, cv);
    }

    /**
     * Each element is inserted separately in list order, and duplicates become separate rows.
     */
    public void insertAll(ArrayList<Response> data) {
        for (Response response : data) {
            insert(response);
        }
    }


    public List<Response> getResponsesByQuestionID(String QuestionID) {

        List<Response> responses = new ArrayList<>();

        // The question ID is bound as a string, and QuestionID's INTEGER affinity lets it match
        // numerically. Sorting on the INTEGER Sequence column gives numeric order for integer
        // values, so sequences 2 and 10 come out as 2 then 10 rather than in text order.
        Cursor cursor = database.query(DBTable, allColumns, colQuestionID + "=?", new String[]{QuestionID}, null, null, colSequence);
        cursor.moveToFirst();

        // A question with no responses leaves the cursor after the last row at once, so the result
        // is an empty list.
        while (!cursor.isAfterLast()) {
            Response answerOption = get(cursor);
            responses.add(answerOption);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();
        return responses;
    }

    // delete all records
    public void deleteAll() {
        dbHelper.resetTable(database, DBTable);
    }



    /**
     * Every field is read back as a string, whatever its declared column type.
     */
    private Response get(Cursor cursor) {
        Response response = new Response();

        response.setBranchQuestionSetID(cursor.getString(cursor.getColumnIndex(colBranchQuestionSetID)));
        response.setQuestionID(cursor.getString(cursor.getColumnIndex(colQuestionID)));
        response.setResponseID(cursor.getString(cursor.getColumnIndex(colResponseID)));
        response.setText(cursor.getString(cursor.getColumnIndex(colText)));
        response.setValue(cursor.getString(cursor.getColumnIndex(colValue)));
        response.setSequence(cursor.getString(cursor.getColumnIndex(colSequence)));

        return response;
    }

}
