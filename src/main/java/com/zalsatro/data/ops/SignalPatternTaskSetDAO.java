/*
 * Stores links between signal patterns and task sets in one SQLite table and counts how many tasks
 * a pattern reaches through those links. A caller builds the table once through the static create
 * call, then constructs an instance, calls open to get the writable database from the helper,
 * works with it, and finally calls close. Every instance method except close uses the database
 * field that only open assigns, so open must come first.
 */
package com.zalsatro.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatro.data.object.SignalPatternTaskSet;

import java.util.ArrayList;

public class SignalPatternTaskSetDAO {
	
    /**
     * Table and column names are package-visible so that TaskSetDAO can join against this table by
     * name.
     */
    static final String DBTable = "SignalPatternTaskSet";
    
    static final String colID = "ID";
    static final String colSignalPatternTaskSetID = "SignalPatternTaskSetID";
    static final String colSignalPatternID = "SignalPatternID";
    static final String colTaskSetID = "TaskSetID";
    
    public static void create(SQLiteDatabase database) {
        // ID is an autoincrement key; the three ID columns are plain integers with no uniqueness
        // rule, so the same link can be stored twice.
        database.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s INTEGER);",
        		DBTable, colID, colSignalPatternTaskSetID, colSignalPatternID, colTaskSetID));
    }

    private SQLiteDatabase database;
    private final DatabaseHelper dbHelper;

    public SignalPatternTaskSetDAO(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }
    
    public void insert(SignalPatternTaskSet signalPatternTaskSet) {

        ContentValues cv = new ContentValues();
        cv.put(colSignalPatternTaskSetID, signalPatternTaskSet.getSignalPatternTaskSetID());
        cv.put(colSignalPatternID, signalPatternTaskSet.getSignalPatternID());
        cv.put(colTaskSetID, signalPatternTaskSet.getTaskSetID());

        // The value insert returns, the new row ID or -1 on failure, is discarded.
        database.insert(DBTable, null, cv);
    }    

    public void insertAll(ArrayList<SignalPatternTaskSet> signalPatternTaskSets){
        // Each element becomes its own insert, in list order, with no surrounding transaction.
        for (SignalPatternTaskSet signalPatternTaskSet : signalPatternTaskSets) {
            insert(signalPatternTaskSet);
        }
    }    
    
    /**
     * Counts Task rows whose TaskSetID matches a task set linked to the given pattern: a pattern
     * linked to two task sets holding 3 and 4 tasks gives 7, and a set linked twice is counted
     * twice.
     */
    public long getTaskCount(String signalPatternID) {
    	long count = 0;
    	String sqlCount = String.format("SELECT COUNT(*) FROM %s spts INNER JOIN %s t on spts.%s = t.%s WHERE spts.%s = ?",
                DBTable, TaskDAO.DBTable, colTaskSetID, TaskDAO.colTaskSetID, colSignalPatternID);
        Cursor cursor = database.rawQuery(sqlCount, new String[]{signalPatternID});
        // COUNT(*) without GROUP BY always yields exactly one row, so column 0 gives 0 instead of
        // failing when nothing matches.
        cursor.moveToFirst();
        count = cursor.getLong(0);
        cursor.close();
    	
    	return count;
    	
    }
        
    public void deleteAll() {
        // The helper receives the database field, which is only set after open.
        dbHelper.resetTable(database, DBTable);
    }
        
    // get
    private SignalPatternTaskSet get(Cursor cursor){

        // Builds a link from the current cursor row by column name; the integer columns come back
        // as strings through getString.
        SignalPatternTaskSet signalPatternTaskSet = new SignalPatternTaskSet();
        signalPatternTaskSet.setSignalPatternTaskSetID(cursor.getString(cursor.getColumnIndex(colSignalPatternTaskSetID)));
        signalPatternTaskSet.setSignalPatternID(cursor.getString(cursor.getColumnIndex(colSignalPatternID)));
        signalPatternTaskSet.setTaskSetID(cursor.getString(cursor.getColumnIndex(colTaskSetID)));
        
        return signalPatternTaskSet;
    }

}
