/*
 * Stores links between signal patterns and question sets, one row per pairing, and counts the
 * questions reachable through those links. open() must run before the other calls, since the
 * database field is null until it does. Rows are added with insert or insertAll, and
 * getQuestionsCount joins the link rows with the Question table.
 */
package com.zalsatro.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatro.data.object.SignalPatternQuestionSet;

import java.util.ArrayList;

public class SignalPatternQuestionSetDAO {

    /**
     * QuestionSetDAO uses this table name, colSignalPatternID and colQuestionSetID in its join.
     */
    static final String DBTable = "SignalPatternQuestionSet";
    static final String colID = "ID";
    static final String colSignalPatternQuestionSetID = "SignalPatternQuestionSetID";
    static final String colSignalPatternID = "SignalPatternID";
    static final String colQuestionSetID = "QuestionSetID";


    public static void create(SQLiteDatabase db) {
        db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s INTEGER );",
                DBTable, colID, colSignalPatternQuestionSetID, colSignalPatternID, colQuestionSetID));
    }



    // Database fields
    private SQLiteDatabase database;
    private final DatabaseHelper dbHelper;

    public SignalPatternQuestionSetDAO(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void insert(SignalPatternQuestionSet data) {
        ContentValues cv = new ContentValues();
        cv.put(colSignalPatternQuestionSetID, data.getSignalPatternQuestionSetID());
        cv.put(colSignalPatternID, data.getSignalPatternID());
        cv.put(colQuestionSetID, data.getQuestionSetID());
        database.insert(DBTable, null, cv);
    }

    /**
     * Inserts are independent, so a repeated pairing becomes a second row.
     */
    public void insertAll(ArrayList<SignalPatternQuestionSet> data) {
        for (SignalPatternQuestionSet signalPatternQuestionSet : data) {
            insert(signalPatternQuestionSet);
        }
    }


    public long getQuestionsCount(String SignalPatternID) {

        // Counts Question rows whose QuestionSetID equals that of a link row for the pattern. A
        // pattern linked to sets holding 3 and 4 questions gives 7, and a duplicated link counts
        // its set's questions twice. The join column name comes from QuestionSetDAO, while the
        // Question table name is written inline.
        String strSql = String.format("SELECT COUNT(*) FROM %s spqs INNER JOIN %s q on spqs.%s = q.%s WHERE spqs.%s = ?",
                DBTable, "Question", colQuestionSetID, QuestionSetDAO.colQuestionSetID, colSignalPatternID);

        Cursor cursor = database.rawQuery(strSql, new String[] { SignalPatternID });
        cursor.moveToFirst();
        // COUNT(*) always yields one row, so the result is 0 when nothing matches.
        long count = cursor.getLong(0);
        // Make sure to close the cursor
        cursor.close();
        return count;
    }


    public void deleteAll() {
        dbHelper.resetTable(database, DBTable);
    }



    /**
     * Maps a link row to an object, reading all three IDs as strings.
     */
    private SignalPatternQuestionSet get(Cursor cursor) {
        SignalPatternQuestionSet signalPatternQuestionSet = new SignalPatternQuestionSet();
        signalPatternQuestionSet.setSignalPatternQuestionSetID(cursor.getString(cursor.getColumnIndex(colSignalPatternQuestionSetID)));
        signalPatternQuestionSet.setSignalPatternID(cursor.getString(cursor.getColumnIndex(colSignalPatternID)));
        signalPatternQuestionSet.setQuestionSetID(cursor.getString(cursor.getColumnIndex(colQuestionSetID)));
        return signalPatternQuestionSet;
    }


}
