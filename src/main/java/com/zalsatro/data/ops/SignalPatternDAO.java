/*
 * Stores signal patterns and answers queries about their type and repetition. Type and repetition
 * are INTEGER columns holding the ordinals of SignalPatternType and SignalPatternRepetitionType,
 * and the type and repetition filters compare against those ordinals, so the enums' constant order
 * must match the stored data. open() must run before any other call, because the database field is
 * null until then. Each row is mapped by get(Cursor), which reads all fields as strings.
 */
package com.zalsatro.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatro.data.enums.SignalPatternRepetitionType;
import com.zalsatro.data.enums.SignalPatternType;
import com.zalsatro.data.object.SignalPattern;

import java.util.ArrayList;
import java.util.List;

public class SignalPatternDAO {


    /**
     * ResponseGuidDAO's join query also reads this table name, along with colSignalPatternID,
     * colTypeID and colRepetitionTypeID.
     */
    static final String DBTable = "SignalPattern";
    static final String colID = "ID";
    static final String colSignalPatternID = "SignalPatternID";
    static final String colRepetitionTypeID = "RepetitionTypeID";
    static final String colSpacing = "Spacing";
    static final String colStudyID = "StudyID";
    static final String colTitle = "Title";
    static final String colTypeID = "TypeID";
    static final String colTimeSpanID = "TimeSpanID";
    static final String colFrequency = "Frequency";
    static final String colSetDirectionTypeID = "SetDirectionTypeID";


    public static void create(SQLiteDatabase db) {
        // Spacing and Title are declared TEXT, and the remaining fields besides ID are INTEGER.
        db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s TEXT, %s INTEGER);",
                DBTable, colID, colSignalPatternID, colTypeID, colTitle, colStudyID, colFrequency, colRepetitionTypeID,
                colTimeSpanID, colSpacing, colSetDirectionTypeID));
    }



    // Database fields
    private SQLiteDatabase database;
    private final DatabaseHelper dbHelper;
    /**
     * Excludes the surrogate ID, which get(Cursor) does not read.
     */
    private final String[] allColumns = {colFrequency, colSignalPatternID, colRepetitionTypeID, colSpacing, colStudyID, colTitle,
            colTypeID, colTimeSpanID, colSetDirectionTypeID};

    public SignalPatternDAO(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void insert(SignalPattern data) {
        ContentValues cv = new ContentValues();
        cv.put(colFrequency, data.getFrequency());
        cv.put(colSignalPatternID, data.getSignalPatternID());
        cv.put(colRepetitionTypeID, data.getRepetitionTypeID());
        cv.put(colSpacing, data.getSpacing());
        cv.put(colStudyID, data.getStudyID());
        cv.put(colTitle, data.getTitle());
        cv.put(colTypeID, data.getTypeID());
        cv.put(colTimeSpanID, data.getTimeSpanID());
        cv.put(colSetDirectionTypeID, data.getSetDirectionTypeID());
        database.insert(DBTable, null, cv);
    }

    /**
     * Each pattern is inserted on its own. With no unique constraint, repeating a SignalPatternID
     * creates a second row, which affects isEventDelayed and the lookups below.
     */
    public void insertAll(ArrayList<SignalPattern> data) {
        for (SignalPattern signalPattern : data) {
            insert(signalPattern);
        }
    }


    public boolean isEventDelayed(String SignalPatternID) {
        // A null ID never matches any row
        if (SignalPatternID == null) {
            return false;
        }

        // The pattern ID is bound as a parameter, while the two ordinals are formatted in with %d.
        String strSql = String.format("SELECT COUNT(*) FROM %s sp WHERE sp.%s = ? ", DBTable, colSignalPatternID);
        strSql += String.format("and sp.%s = %d and sp.%s = %d", colTypeID, SignalPatternType.EventBased.ordinal(),
                colRepetitionTypeID, SignalPatternRepetitionType.Delayed.ordinal());
        Cursor cursor = database.rawQuery(strSql, new String[]{SignalPatternID});
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        // Requires exactly one matching row. A pattern ID inserted twice with these values counts
        // 2 and returns false, as does an ID with no match.
        return count == 1;
    }


    /**
     * Returns the first matching row in whatever order SQLite yields it, or null when none
     * matches. Duplicates beyond the first are ignored.
     */
    public SignalPattern getSignalPattern(String SignalPatternID) {
        SignalPattern signalPattern = null;
        Cursor cursor = database.query(DBTable, allColumns, colSignalPatternID + "=?", new String[]{SignalPatternID}, null, null, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            signalPattern = get(cursor);
        }
        // Make sure to close the cursor
        cursor.close();
        return signalPattern;
    }


    public List<SignalPattern> getEventBased(boolean includeDelayed) {
        List<SignalPattern> signalPatterns = new ArrayList<>();

        StringBuilder strSql = new StringBuilder();
        strSql.append(String.format("SELECT * FROM %s WHERE %s = %d\n", DBTable, colTypeID, SignalPatternType.EventBased.ordinal()));

        // When delayed patterns are excluded, the filter uses <>, which is never true for a NULL
        // RepetitionTypeID, so such rows drop out too. For example, false yields "...WHERE TypeID
        // = n and RepetitionTypeID <> m", where n and m are the EventBased and Delayed ordinals.
        if (!includeDelayed) {
            strSql.append(String.format("and %s <> %d", colRepetitionTypeID, SignalPatternRepetitionType.Delayed.ordinal()));
        }

        // SELECT * also returns ID, which get(Cursor) ignores.
        Cursor cursor = database.rawQuery(strSql.toString(), null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            SignalPattern signalPattern = get(cursor);
            signalPatterns.add(signalPattern);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        return signalPatterns;
    }



    public List<SignalPattern> getTimeBased() {
        List<SignalPattern> signalPatterns = new ArrayList<>();
        // The ordinal is bound as a string, and TypeID's INTEGER affinity converts it so the
        // comparison is numeric.
        Cursor cursor = database.query(DBTable, allColumns, colTypeID + "=?", new String[]{Integer.toString(SignalPatternType.TimeBased.ordinal())}, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            SignalPattern signalPattern = get(cursor);
            signalPatterns.add(signalPattern);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        return signalPatterns;
    }

    public List<SignalPattern> getAll() {
        List<SignalPattern> signalPatterns = new ArrayList<>();
        Cursor cursor = database.query(DBTable, allColumns, null, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            SignalPattern signalPattern = get(cursor);
            signalPatterns.add(signalPattern);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        return signalPatterns;
    }

    public void deleteAll() {
        dbHelper.resetTable(database, DBTable);
    }


    /**
     * All fields come back as strings, including INTEGER columns such as TypeID.
     */
    private SignalPattern get(Cursor cursor) {
        SignalPattern signalPattern = new SignalPattern();
        signalPattern.setRepetitionTypeID(cursor.getString(cursor.getColumnIndex(colRepetitionTypeID)));
        signalPattern.setFrequency(cursor.getString(cursor.getColumnIndex(colFrequency)));
        signalPattern.setSignalPatternID(cursor.getString(cursor.getColumnIndex(colSignalPatternID)));
        signalPattern.setSpacing(cursor.getString(cursor.getColumnIndex(colSpacing)));
        signalPattern.setStudyID(cursor.getString(cursor.getColumnIndex(colStudyID)));
        signalPattern.setTimeSpanID(cursor.getString(cursor.getColumnIndex(colTimeSpanID)));
        signalPattern.setTitle(cursor.getString(cursor.getColumnIndex(colTitle)));
        signalPattern.setTypeID(cursor.getString(cursor.getColumnIndex(colTypeID)));
        signalPattern.setSetDirectionTypeID(cursor.getString(cursor.getColumnIndex(colSetDirectionTypeID)));
        return signalPattern;
    }

}
