package com.zalsatro.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatro.data.object.ParticipantResponse;
import com.zalsatro.utilities.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Manages ParticipantResponse data storage operations with the local database
 * 
 */
public class ParticipantResponseDAO 
{

	static final String colID = "ID";
	static final String colTimeStamp = "TimeStamp";
	static final String colResponseCSV = "ResponseCSV";
	static final String colResponseGuidID = "ResponseGuidID";
	static final String colDoNotDisturb = "DoNotDisturb";
	
	static final String DBTable = "ParticipantResponse";
	
	private final String[] allColumns = { colID, colTimeStamp, colResponseCSV, colResponseGuidID, colDoNotDisturb };
	private SQLiteDatabase database;
	private final DatabaseHelper dbHelper;

	public ParticipantResponseDAO(Context context) 
	{
		dbHelper = new DatabaseHelper(context);
	}

	public static void create(SQLiteDatabase database) {
		// ResponseGuidID is declared TEXT. Update methods bind it as Long.toString(...), so they
		// match only when the stored text is in that plain decimal form.
		database.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT, %s TEXT);",
				DBTable,
				colID, 
				colTimeStamp, 
				colResponseCSV, 
				colResponseGuidID,
				colDoNotDisturb
			));
	}
	
	/**
	 * Opens a connection to the ParticipantResponse table
	 * 
	 * @throws SQLException
	 */
	public void open() throws SQLException 
	{
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes connection to the ParticipantResponse table
	 */
	public void close() 
	{
		dbHelper.close();
	}

	/**
	 * Gets ParticipantResponse
	 * 
	 * @param responseGuidID - ResponseGuidId of the ParticipantResponse to get
	 * @return ParticipantResponse
	 */
	public ParticipantResponse getParticipantResponseByResponseGuidId(String responseGuidID)
	{
		ParticipantResponse participantResponse = null;
		// When several rows share the ResponseGuidID, only the first one is returned. Returns null
		// when none match.
		Cursor cursor = database.query(DBTable, allColumns, colResponseGuidID + "=?", new String[] { responseGuidID }, null, null, null);
		cursor.moveToFirst();

		if (!cursor.isAfterLast()) {
			participantResponse = get(cursor);				
		}

		cursor.close();
		return participantResponse;
	}

	/**
	 * Persists a ParticipantResponse to the database
	 * 
	 * @param participantResponse - ParticipantResponse to save
	 * @return The updated ParticipantResponse entity
	 */
	public ParticipantResponse insertOrUpdateSubjectResponse(ParticipantResponse participantResponse)
	{
		ParticipantResponse rtn = null;

		// An ID above 0 marks an already-persisted row. If the update touches no rows, the result
		// is null and no insert is tried.
		if (participantResponse.getID() > 0)
		{
			if (updateParticipantResponse(participantResponse) > 0)
				rtn = participantResponse;
		} else
		{
			rtn = insertSubjectResponse(participantResponse);
		}

		return rtn;
	}

	/**
	 * Persists a ParticipantResponse to the database
	 * 
	 * @param participantResponse - ParticipantResponse to save
	 * @return The updated ParticipantResponse entity
	 */
	public ParticipantResponse insertSubjectResponse(ParticipantResponse participantResponse)
	{
		ContentValues cv = new ContentValues();
		cv.put(colTimeStamp, participantResponse.getTimeStamp());
		cv.put(colResponseCSV, participantResponse.getResponseCSV());
		cv.put(colResponseGuidID, participantResponse.getResponseGuidID());
		// A null DoNotDisturb is stored as "0", the same text form that updateDoNotDisturb writes.
		cv.put(colDoNotDisturb, participantResponse.getDoNotDisturb() == null ? "0" : participantResponse.getDoNotDisturb());
		long Id = database.insert(DBTable, null, cv);
		// The new row ID is written back onto the entity, so the next insertOrUpdate call takes
		// the update path.
		participantResponse.setID(Id);
		return Id == -1 ? null : participantResponse;
	}

	/**
	 * Updates a ParticipantResponse entity
	 * 
	 * @param participantResponse - ParticipantResponse to update
	 * @return Number of rows updated
	 */
	public int updateParticipantResponse(ParticipantResponse participantResponse)
	{
		ContentValues args = new ContentValues();
		args.put(colTimeStamp, participantResponse.getTimeStamp());
		args.put(colResponseCSV, participantResponse.getResponseCSV());
		// Only TimeStamp and ResponseCSV are rewritten. ResponseGuidID and DoNotDisturb keep their
		// stored values.
		return database.update(DBTable, args, colID + "=?", new String[] { Long.toString(participantResponse.getID()) });
	}

	/**
	 * Updates a ParticipantResponse Do Not Disturb flag in the database
	 * 
	 * @param responseGuidID - The ResponseGuidID linked to the ParticipantResponse to update
	 * @param doNotDisturb - Do Not Disturb setting
	 * @return Number of rows updated
	 */
	public int updateDoNotDisturb(long responseGuidID, boolean doNotDisturb)
	{
		ContentValues args = new ContentValues();
		args.put(colDoNotDisturb, doNotDisturb ? "1" : "0");
		// Updates every row linked to the ResponseGuidID and returns how many there were, 0 when
		// none.
		return database.update(DBTable, args, colResponseGuidID + "=?", new String[] { Long.toString(responseGuidID) });
	}

	/**
	 * Updates a ParticipantResponse timestamp in the database
	 * 
	 * @param responseGuidID - The ResponseGuidID linked to the ParticipantResponse to update
	 * @param milliseconds - Milliseconds time value
	 * @return Number of rows updated
	 */
	public int updateTimestamp(long responseGuidID, long milliseconds)
	{
		ContentValues args = new ContentValues();
		// The epoch milliseconds are formatted through DateUtil, so the value matches the text
		// format used for other timestamps.
		args.put(colTimeStamp, DateUtil.getTimeStamp(new Date(milliseconds)));
		return database.update(DBTable, args, colResponseGuidID + "=?", new String[] { Long.toString(responseGuidID) });
	}

	/**
	 * Gets all ParticipantResponses from the database
	 * 
	 * @return ParticipantResponse list
	 */
	public List<ParticipantResponse> getAll()
	{
		List<ParticipantResponse> participantResponses = new ArrayList<ParticipantResponse>();

		Cursor cursor = database.query(DBTable, allColumns, null, null, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast())
		{
			ParticipantResponse participantResponse = get(cursor);
			participantResponses.add(participantResponse);
			cursor.moveToNext();
		}

		cursor.close();
		return participantResponses;
	}

	/**
	 * Gets all ParticipantResponses that have been completed
	 * 
	 * @return ParticipantResponse list
	 */
	public List<ParticipantResponse> getCompleted()
	{
		List<ParticipantResponse> participantResponses = new ArrayList<ParticipantResponse>();
		
		// Keeps responses whose ResponseGuid row has Completed stored as the text '1'. The table
		// and column names are literals here and must match the ResponseGuid schema.
		String formatString = "SELECT pr.* FROM %s pr INNER JOIN %s rg on pr.ResponseGuidID = rg.ID WHERE rg.%s = '1'";
		String query = String.format(formatString, DBTable, "ResponseGuid", "Completed");
		
		Cursor cursor = database.rawQuery(query, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast())
		{
			ParticipantResponse participantResponse = get(cursor);
			participantResponses.add(participantResponse);
			cursor.moveToNext();
		}

		cursor.close();
		return participantResponses;
	}

	/**
	 * Deletes the ParticipantResponse from the database
	 * 
	 * @param responseID - ID of the ParticipantResponse to delete
	 */
	public void delete(long responseID)
	{
		database.delete(DBTable, colID + "=?", new String[] { Long.toString(responseID) });
	}

	/**
	 * Deletes all ParticipantResponses from the database
	 */
	public void deleteAll()
	{
		this.dbHelper.resetTable(this.database, DBTable);
	}

	/**
	 * Gets the ParticipantResponse from the database cursor
	 * 
	 * @param cursor - database cursor
	 * @return ParticipantResponse
	 */
	private ParticipantResponse get(Cursor cursor) 
	{
		ParticipantResponse participantResponse = new ParticipantResponse();
		participantResponse.setID(cursor.getLong(cursor.getColumnIndex(colID)));
		participantResponse.setTimeStamp(cursor.getString(cursor.getColumnIndex(colTimeStamp)));
		participantResponse.setResponseCSV(cursor.getString(cursor.getColumnIndex(colResponseCSV)));
		participantResponse.setResponseGuidID(cursor.getString(cursor.getColumnIndex(colResponseGuidID)));
		participantResponse.setDoNotDisturb(cursor.getString(cursor.getColumnIndex(colDoNotDisturb)));
		return participantResponse;
	}

}
