/*
 * Covers sending responses to the study server, either by hand from the export screen or by the
 * periodic worker. A hand export sends every response, complete or not, and on success deletes the
 * local responses, alarms and assessment, even when no responses remain. If the server is down it
 * deletes nothing. The worker sends only completed responses, deletes those it sent, and ends the
 * assessment once none is left incomplete. Sent payloads are read back from the server's list of
 * exports, and response ids are compared as sets so their order does not matter.
 */
package com.zalsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.PowerManager;
import android.widget.TextView;

import com.zalsatro.data.object.ResponseGuid;
import com.zalsatro.data.ops.AssessmentDAO;
import com.zalsatro.data.ops.ResponseGuidDAO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Export by hand, and the periodic export worker. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest extends AppFlow {
    private ExportResponsesActivity exportScreen() throws Exception {
        // Logs in as the coordinator and opens the export screen from the control panel.
        return click(login("coordinator", "mat-2026"), R.id.btnExportResponses, ExportResponsesActivity.class);
    }

    private boolean assessmentExists() {
        AssessmentDAO assessments = new AssessmentDAO(context);
        assessments.open();
        boolean exists = assessments.getAssessment() != null;
        assessments.close();
        return exists;
    }

    private static Set<Long> ids(JSONArray responseGuids) throws Exception {
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < responseGuids.length(); i++) {
            ids.add(responseGuids.getJSONObject(i).getLong("id"));
        }
        return ids;
    }

    private static Set<Long> ids(List<ResponseGuid> responses) {
        return responses.stream().map(ResponseGuid::getID).collect(Collectors.toSet());
    }

    @Test
    public void exportByHandSendsEverythingThenClearsDataAndAlarms() throws Exception {
        begin();
        List<ResponseGuid> all = responses();
        // The label ends with the incomplete count in brackets; e.g. 15 responses with 3 completed
        // would read "(12)".
        long incomplete = all.stream().filter(r -> r.getCompleted().equals("0")).count();
        ExportResponsesActivity export = exportScreen();
        assertTrue(((TextView) export.findViewById(R.id.lblExport)).getText().toString().endsWith("(" + incomplete + ")"));

        click(export, R.id.btnExport, ExportCompleteActivity.class);

        JSONObject sent = server.exports().get(0);
        assertEquals("P7", sent.getString("participantId"));
        assertEquals("1", sent.getString("studyId"));
        // Every response id is sent, together with all 15 participant responses, and the first of
        // these is numbered day 1.
        assertEquals(ids(all), ids(sent.getJSONArray("responseGuids")));
        assertEquals(15, sent.getJSONArray("participantResponses").length());
        assertEquals(1, sent.getJSONArray("participantResponses").getJSONObject(0).getLong("dayNumber"));
        // A successful send leaves no responses, no alarms and no assessment.
        assertEquals(0, responses().size());
        assertTrue(alarms().isEmpty());
        assertTrue(!assessmentExists());
    }

    @Test
    public void exportByHandEndsAnAssessmentWithNoResponses() throws Exception {
        begin();
        ResponseGuidDAO dao = new ResponseGuidDAO(context);
        dao.open();
        // With every response removed first, the test shows that an export with an empty list
        // still ends the assessment.
        dao.deleteAll();
        dao.close();

        ExportCompleteActivity complete = click(exportScreen(), R.id.btnExport, ExportCompleteActivity.class);

        assertEquals(0, server.exports().get(0).getJSONArray("responseGuids").length());
        assertTrue(!assessmentExists());
        // With no assessment left, import and begin are enabled again and export is disabled.
        AdminControlPanelActivity panel = click(complete, R.id.btnOK, AdminControlPanelActivity.class);
        assertTrue(panel.findViewById(R.id.btnImportStudy).isEnabled());
        assertTrue(panel.findViewById(R.id.btnBeginAssessment).isEnabled());
        assertTrue(!panel.findViewById(R.id.btnExportResponses).isEnabled());
    }

    @Test
    public void exportWithServerDownKeepsEverything() throws Exception {
        begin();
        ExportResponsesActivity export = exportScreen();
        // The server goes down after the screen has opened, so only the send fails, and nothing
        // local may be deleted.
        serverDown();

        click(export, R.id.btnExport, NetworkErrorActivity.class);

        assertEquals(15, responses().size());
        assertTrue(assessmentExists());
    }

    @Test
    public void workerSendsCompletedResponsesAndDeletesAllOnceNoneIsLeftIncomplete() throws Exception {
        begin();
        ResponseGuidDAO dao = new ResponseGuidDAO(context);
        dao.open();
        for (ResponseGuid response : responses().subList(0, 5)) {
            // Marks five responses completed so the worker sees a mixed set.
            dao.updateCompleted(response.getID(), true);
        }
        Set<Long> completed = ids(dao.getCompleted());
        Set<Long> incomplete = ids(dao.getIncomplete());
        dao.close();
        // Device idle mode is switched on; the worker is still expected to run its export.
        shadowOf(context.getSystemService(PowerManager.class)).setIsDeviceIdleMode(true);

        // Twelve hours on the work looper gives exactly one export here, as the next line asserts.
        shadowOf(workLooper()).idleFor(Duration.ofHours(12));

        assertEquals(1, server.exports().size());
        assertEquals(completed, ids(server.exports().get(0).getJSONArray("responseGuids")));
        // Only the completed responses were sent and removed; the incomplete ones stay, and so
        // does the assessment.
        assertEquals(incomplete, ids(responses()));
        assertTrue(assessmentExists());

        dao.open();
        for (long id : incomplete) {
            dao.updateCompleted(id, true);
        }
        dao.close();
        // Once every response is completed, the next run sends the rest and, with none left,
        // deletes the assessment.
        shadowOf(workLooper()).idleFor(Duration.ofHours(12));

        assertEquals(2, server.exports().size());
        assertEquals(incomplete, ids(server.exports().get(1).getJSONArray("responseGuids")));
        assertEquals(0, responses().size());
        assertTrue(!assessmentExists());
    }
}
