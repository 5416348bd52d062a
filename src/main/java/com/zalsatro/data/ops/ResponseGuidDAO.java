/*
 * Tracks response sessions. Each session is a GUID with a timestamp, assessment, signal pattern
 * and a completion flag stored as the text "0" or "1". insert writes the generated row ID back
 * onto the object, and later calls use that ID to update the row's timestamp or completion, read
 * it, or delete it. The query methods select rows by the flag, and getActiveEventDelayedCount
 * joins to the signal-pattern table to count pending delayed event sessions still in the future.
 * open() must run before any other call, because the database field is null until then.
 */
package com.zalsatro.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatro.data.enums.SignalPatternRepetitionType;
import com.zalsatro.data.enums.SignalPatternType;
import com.zalsatro.data.object.ResponseGuid;
import com.zalsatro.utilities.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResponseGuidDAO {

    static final String DBTable = "ResponseGuid";
    static final String colID = "ID";
    static final String colGuid = "Guid";
    static final String colTimeStamp = "TimeStamp";
    static final String colAssessmentID = "AssessmentID";
    static final String colSignalPatternID = "SignalPatternID";
    static final String colCompleted = "Completed";


    public static void create(SQLiteDatabase db) {
        db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT);",
                DBTable, colID, colGuid, colTimeStamp, colAssessmentID, colSignalPatternID, colCompleted));
    }



    // Database fields
    private SQLiteDatabase database;
    private final DatabaseHelper dbHelper;
    /**
     * Unlike the projections in the other DAOs, this one includes ID, which get(Cursor) reads into
     * the object.
     */
    private final String[] allColumns = {colID, colGuid, colTimeStamp, colAssessmentID, colSignalPatternID, colCompleted};

    public ResponseGuidDAO(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void insert(ResponseGuid responseGuid) {

        ContentValues cv = new ContentValues();
        cv.put(colGuid, responseGuid.getGuid());
        cv.put(colTimeStamp, responseGuid.getTimeStamp());
        cv.put(colAssessmentID, responseGuid.getAssessmentID());
        cv.put(colSignalPatternID, responseGuid.getSignalPatternID());
        // A null completion flag is stored as "0", so a new session defaults to incomplete and is
        // picked up by getIncomplete.
        cv.put(colCompleted, responseGuid.getCompleted() == null ? "0" : responseGuid.getCompleted());
        // SQLiteDatabase.insert returns the new row ID, or -1 on failure, and that value is
        // written to the object either way.
        long insertId = database.insert(DBTable, null, cv);

        responseGuid.setID(insertId);
    }

    /**
     * Converts the epoch milliseconds to a Date and formats it with DateUtil.getTimeStamp. Returns
     * the number of rows changed, which is 0 when no row has that ID.
     */
    public int updateTimestamp(long ResponseGuidID, long milliseconds) {
        ContentValues args = new ContentValues();
        args.put(colTimeStamp, DateUtil.getTimeStamp(new Date(milliseconds)));
        return database.update(DBTable, args, colID + "=?", new String[] { Long.toString(ResponseGuidID)});
    }


    public List<ResponseGuid> getAll() {
        List<ResponseGuid> responses = new ArrayList<>();

        Cursor cursor = database.query(DBTable, allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ResponseGuid responseGuid = get(cursor);
            responses.add(responseGuid);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();
        return responses;
    }


    public ResponseGuid get(long ResponseGuidID) {

        // The long ID is formatted into the SQL with %d, so it always appears as a plain integer
        // literal.
        String strSql =  String.format("SELECT rg.* FROM %s rg WHERE rg.%s = %d", DBTable, colID, ResponseGuidID);

        ResponseGuid responseGuid = null;

        Cursor cursor = database.rawQuery(strSql, null);
        cursor.moveToFirst();
        // ID is the primary key, so at most one row matches, and no match leaves the result null.
        if (!cursor.isAfterLast()) {
            responseGuid = get(cursor);
        }

        // Make sure to close the cursor
        cursor.close();

        return responseGuid;
    }

    public List<ResponseGuid> getIncomplete() {

        List<ResponseGuid> responses = new ArrayList<ResponseGuid>();
        // Matches the text '0' exactly. A row whose flag is anything other than "0" or "1" appears
        // in neither this list nor getCompleted.
        String strSql = String.format("SELECT rg.* FROM %s rg WHERE rg.%s = '0'", DBTable, colCompleted);

        Cursor cursor = database.rawQuery(strSql, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            ResponseGuid responseGuid = get(cursor);
            responses.add(responseGuid);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        return responses;
    }


    public long getIncompleteCount() {

        String strSql = String.format("SELECT COUNT(*) FROM %s rg WHERE rg.%s = '0'", DBTable, colCompleted);
        Cursor cursor = database.rawQuery(strSql, null);
        cursor.moveToFirst();
        // COUNT(*) always returns exactly one row, so reading column 0 after moveToFirst needs no
        // empty check.
        long count = cursor.getLong(0);
        cursor.close();
        return count;
    }


    public List<ResponseGuid> getCompleted() {

        List<ResponseGuid> responses = new ArrayList<ResponseGuid>();
        String strSql = String.format("SELECT rg.* FROM %s rg WHERE rg.%s = '1'", DBTable, colCompleted);

        Cursor cursor = database.rawQuery(strSql, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            ResponseGuid responseGuid = get(cursor);
            responses.add(responseGuid);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        return responses;
    }


    public boolean isIncomplete(long ResponseGuidID) {
        String strSql = String.format("SELECT count(*) FROM %s rg WHERE rg.%s = '0' and rg.%s = %d", DBTable, colCompleted, colID, ResponseGuidID);
        Cursor cursor = database.rawQuery(strSql, null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        // Because ID is the primary key, the count is 0 or 1. True therefore means the row exists
        // and is still flagged "0".
        return count == 1;
    }


    public long getActiveEventDelayedCount() {

        // Counts incomplete sessions whose signal pattern is event-based with delayed repetition
        // and whose timestamp lies after the current local time. Type and repetition are compared
        // with enum ordinals, so reordering those enum constants changes which rows match. A
        // timestamp JULIANDAY cannot parse gives NULL, and that row is not counted. A pattern
        // stored twice under one SignalPatternID counts its sessions twice.
        String strSql = String.format("SELECT count(*) FROM %s rg\n", DBTable);
        strSql += String.format("inner join %s sp on rg.%s = sp.%s\n", SignalPatternDAO.DBTable, colSignalPatternID, SignalPatternDAO.colSignalPatternID);
        strSql += "where rg.completed = '0'\n";
        strSql += String.format("and sp.%s = %d and sp.%s = %d\n", SignalPatternDAO.colTypeID, SignalPatternType.EventBased.ordinal(),
                SignalPatternDAO.colRepetitionTypeID, SignalPatternRepetitionType.Delayed.ordinal());
        strSql += String.format("and JULIANDAY(rg.%s) > JULIANDAY('now', 'localtime')\n", ResponseGuidDAO.colTimeStamp);

        Cursor cursor = database.rawQuery(strSql, null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        return count;
    }

    public int updateCompleted(long ResponseGuidID, boolean completed) {
        ContentValues args = new ContentValues();
        // Writes the same "0"/"1" text the query methods compare against, and returns the number
        // of rows changed.
        args.put(colCompleted, completed ? "1" : "0");
        return database.update(DBTable, args, colID + "=?", new String[] { Long.toString(ResponseGuidID)});
    }


    public void delete(long ResponseGuidID) {
        // Removes the row with that primary key. An ID with no row deletes nothing.
        database.delete(DBTable, colID + "=?", new String[] { Long.toString(ResponseGuidID) });
    }

    // delete all records
    public void deleteAll() {
        dbHelper.resetTable(database, DBTable);
    }


    /**
     * Reads the ID as a long and every other field as a string.
     */
    private ResponseGuid get(Cursor cursor) {

        ResponseGuid responseGuid = new ResponseGuid();
        responseGuid.setID(cursor.getLong(cursor.getColumnIndex(colID)));
        responseGuid.setGuid(cursor.getString(cursor.getColumnIndex(colGuid)));
        responseGuid.setTimeStamp(cursor.getString(cursor.getColumnIndex(colTimeStamp)));
        responseGuid.setAssessmentID(cursor.getString(cursor.getColumnIndex(colAssessmentID)));
        responseGuid.setSignalPatternID(cursor.getString(cursor.getColumnIndex(colSignalPatternID)));
        responseGuid.setCompleted(cursor.getString(cursor.getColumnIndex(colCompleted)));
        return responseGuid;
    }


}
