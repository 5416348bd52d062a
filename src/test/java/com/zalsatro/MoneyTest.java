/*
 * Checks the money dialog on the home screen. The first response is completed, given three task
 * results and exported through ExportResponses, and then one more correct result is added locally
 * for the second response. The dialog's figure is expected to combine the amount the server
 * reports with the correct task results still held locally. With the server down, pressing the
 * button opens the network error screen.
 */
package com.zalsatro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zalsatro.data.object.ResponseGuid;
import com.zalsatro.data.object.TaskResponse;
import com.zalsatro.data.ops.ResponseGuidDAO;
import com.zalsatro.data.ops.TaskResponseDAO;
import com.zalsatro.tasks.ExportResponses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The money total from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest extends AppFlow {
    /**
     * Inserts one task result for the given response; valid "1" marks a correct answer and "0" a
     * wrong one.
     */
    private void taskResponse(ResponseGuid response, String taskID, String valid) {
        TaskResponse taskResponse = new TaskResponse();
        taskResponse.setResponseGuidID(Long.toString(response.getID()));
        // nanoTime gives each inserted row a different start value.
        taskResponse.setTaskSetStarted(Long.toString(System.nanoTime()));
        taskResponse.setTaskID(taskID);
        taskResponse.setValidResponse(valid);
        TaskResponseDAO dao = new TaskResponseDAO(context);
        dao.open();
        dao.insert(taskResponse);
        dao.close();
    }

    @Test
    public void moneyIsServerAmountPlusLocalCorrectTaskResponses() throws Exception {
        begin();
        ResponseGuid first = responses().get(0);
        ResponseGuidDAO dao = new ResponseGuidDAO(context);
        dao.open();
        dao.updateCompleted(first.getID(), true);
        dao.close();
        taskResponse(first, "1", "1");
        taskResponse(first, "2", "1");
        taskResponse(first, "3", "0");
        // Exports with tasks 1 and 2 correct and task 3 wrong; task 4 is added only afterwards, so
        // it stays local.
        ExportResponses.export(context, false, () -> false);
        taskResponse(responses().get(1), "4", "1");

        home().findViewById(R.id.btnMoney).performClick();
        String[] message = new String[1];
        // The dialog may appear only after background work, so await polls until the latest
        // dialog's message starts with "Value"; the one-slot array lets the lambda pass the
        // message out.
        await(() -> (message[0] = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())).startsWith("Value"));

        assertEquals("Value: $0.75", message[0]);
    }

    @Test
    public void moneyWithServerDownShowsNetworkError() throws Exception {
        begin();
        serverDown();

        // The money button needs the server; with it down, the network error screen opens instead
        // of the dialog.
        click(home(), R.id.btnMoney, NetworkErrorActivity.class);
    }
}
