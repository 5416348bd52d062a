/*
 * Builds the home activity straight against the app's database, without the shared flow helpers,
 * and reads its daily assessment table row by row. An empty database shows one message row and
 * leaves only admin login enabled. A database file stamped with an older schema version is
 * expected to be rebuilt empty on start. With an assessment present, today's rows are listed
 * newest first with twelve-hour times, and rows from earlier days are dropped.
 */
package com.zalsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zalsatro.data.object.DailyCompletedAssessment;
import com.zalsatro.data.ops.AssessmentDAO;
import com.zalsatro.data.ops.DailyCompletedAssessmentDAO;
import com.zalsatro.utilities.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/** The home screen lists today's completed and missed assessments. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the text of one cell; each row is a TableRow whose children are TextViews.
     */
    private static String text(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    @Test
    public void emptyDatabaseShowsNoAssessmentsAndDisablesParticipantButtons() {
        MATActivity activity = Robolectric.buildActivity(MATActivity.class).setup().get();

        TableLayout table = activity.findViewById(R.id.tlDailyAssessments);
        assertEquals(1, table.getChildCount());
        assertEquals("No assessments have been completed/missed today.", text(table, 0, 0));
        assertFalse(activity.findViewById(R.id.btnSelfAssessment).isEnabled());
        assertFalse(activity.findViewById(R.id.btnMoney).isEnabled());
        assertFalse(activity.findViewById(R.id.btnDoNotDisturb).isEnabled());
        assertTrue(activity.findViewById(R.id.btnAdminLogin).isEnabled());
    }

    @Test
    public void databaseOfAnOlderVersionIsRebuiltEmptyOnStart() {
        // Creates MATDB by hand and stamps it version 33, so the app finds an older version when
        // it opens the database and rebuilds it.
        SQLiteDatabase old = context.openOrCreateDatabase("MATDB", Context.MODE_PRIVATE, null);
        old.setVersion(33);
        old.close();

        MATActivity activity = Robolectric.buildActivity(MATActivity.class).setup().get();

        assertEquals("No assessments have been completed/missed today.", text(activity.findViewById(R.id.tlDailyAssessments), 0, 0));
    }

    @Test
    public void todaysRowsShowStatusTitleAndTwelveHourTimeAndOlderRowsAreDropped() {
        Calendar at = Calendar.getInstance();
        // 14:05 today should print as 2:05 PM, and 00:30 as 12:30 AM, which checks the midnight
        // case of the twelve-hour clock.
        at.set(Calendar.HOUR_OF_DAY, 14);
        at.set(Calendar.MINUTE, 5);
        Calendar earlier = (Calendar) at.clone();
        earlier.set(Calendar.HOUR_OF_DAY, 0);
        earlier.set(Calendar.MINUTE, 30);

        AssessmentDAO assessmentDAO = new AssessmentDAO(context);
        assessmentDAO.open();
        // An assessment row is present here, and the participant buttons are expected to be
        // enabled, unlike in the empty-database test.
        assessmentDAO.insertAssessment("g", DateUtil.getTimeStamp(new Date()), "1", "P1");
        assessmentDAO.close();
        DailyCompletedAssessmentDAO dao = new DailyCompletedAssessmentDAO(context);
        dao.open();
        // The third argument is the status: "1" shows as Missed and "0" as Completed, as the
        // assertions below require.
        dao.insert(new DailyCompletedAssessment(DateUtil.getTimeStamp(earlier.getTime()), "Morning", "1"));
        dao.insert(new DailyCompletedAssessment(DateUtil.getTimeStamp(at.getTime()), "Afternoon", "0"));
        // A row from a past year must be left out of today's list.
        dao.insert(new DailyCompletedAssessment("2001-01-01 10:00:00", "Long ago", "0"));
        dao.close();

        MATActivity activity = Robolectric.buildActivity(MATActivity.class).setup().get();

        TableLayout table = activity.findViewById(R.id.tlDailyAssessments);
        // A header plus today's two rows, with the 14:05 row ahead of the 00:30 one, so rows run
        // newest first.
        assertEquals(3, table.getChildCount());
        assertEquals("Completed/Missed Assessments For Today:", text(table, 0, 0));
        assertEquals("Completed", text(table, 1, 0));
        assertEquals("Afternoon at 2:05 PM", text(table, 1, 1));
        assertEquals("Missed", text(table, 2, 0));
        assertEquals("Morning at 12:30 AM", text(table, 2, 1));
        assertTrue(activity.findViewById(R.id.btnSelfAssessment).isEnabled());
        assertTrue(activity.findViewById(R.id.btnMoney).isEnabled());
        assertTrue(activity.findViewById(R.id.btnDoNotDisturb).isEnabled());
    }
}
