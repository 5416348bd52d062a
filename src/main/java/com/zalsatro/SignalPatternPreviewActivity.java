package com.zalsatro;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalsatro.data.enums.CollectionModeType;
import com.zalsatro.data.object.SignalPattern;
import com.zalsatro.data.ops.SignalPatternDAO;
import com.zalsatro.structures.ResponseInfo;
import com.zalsatro.utilities.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists every signal pattern. Tapping one starts a Preview run, so the response info carries no
 * response guid and TaskLayout saves no task responses.
 */
public class SignalPatternPreviewActivity extends ListActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signal_pattern_preview);

        // Open the datasource
        SignalPatternDAO signalPatternDAO = new SignalPatternDAO(this);
        signalPatternDAO.open();

        // Get the signalPattern list
        final List<SignalPattern> signalPatternItems = signalPatternDAO.getAll();

        // Close the datasource
        signalPatternDAO.close();

        // Use the SimpleAdapter to show the elements in a ListView
        ListAdapter adapter = new SimpleAdapter
        (
            this, createList(signalPatternItems),

            // The row layout that is used during the row creation
            R.layout.signal_pattern_row,

            // The keys used to retrieve the data
            new String[]{"Title"},

            // Ids of views in the row layout
            new int[]{ R.id.tvSignalPatternTitle }
        );

        // Set the SimpleAdapter to the ListView
        setListAdapter(adapter);

        ListView lv = getListView();
        lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener((parent, view, position, id) ->
        {
            // The row position is used as an index into signalPatternItems because createList
            // builds exactly one row per pattern, in the same order.
            UIHelper.setCurrentResponseInfo(new ResponseInfo(CollectionModeType.Preview, signalPatternItems.get(position).getSignalPatternID()));
            
            // The response info is set before the flow starts, so TaskLayout can read Preview mode
            // when it is constructed.
            CollectAllResponses.processAssessment(SignalPatternPreviewActivity.this);
            CollectAllResponses.doNext(SignalPatternPreviewActivity.this);
        });

        ImageButton btnCancelPreview = findViewById(R.id.btnCancelPreview);
        btnCancelPreview.setOnClickListener((view) ->
        {
            startActivityForResult(new Intent(SignalPatternPreviewActivity.this, AdminControlPanelActivity.class), 0);
        });

        // Touches outside the window do not finish this screen when it is shown as a dialog.
        setFinishOnTouchOutside(false);
    }

    /**
     * This creates a friendly list for us to use
     *
     * @param sItems
     *            A list of the SignalPattern items
     * @return the created List<HashMap<String, String>> [HashMap<String,
     *         String>]
     */
    private ArrayList<HashMap<String, String>> createList(List<SignalPattern> sItems)
    {
        // Create an ArrayList to hold the SignalPattern data
        final ArrayList<HashMap<String, String>> list = new ArrayList<>();

        // Loop through each SignalPattern found
        for (int i = 0; i < sItems.size(); i++)
        {
            // Set the Title of the SignalPattern
            final HashMap<String, String> temp = new HashMap<>();
            // The key "Title" must match the "from" key given to the SimpleAdapter, or the row
            // text stays empty.
            temp.put("Title", sItems.get(i).getTitle());

             // Add the SignalPattern to the List
            list.add(temp);
        }

        // Return the ArrayList with the SignalPattern data
        return list;
    }
}
