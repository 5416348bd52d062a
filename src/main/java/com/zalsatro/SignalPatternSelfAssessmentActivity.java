package com.zalsatro;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalsatro.alarm.ResponseAlarmReceiver;
import com.zalsatro.data.enums.CollectionModeType;
import com.zalsatro.data.object.ResponseGuid;
import com.zalsatro.data.object.SignalPattern;
import com.zalsatro.data.ops.SignalPatternDAO;
import com.zalsatro.structures.ResponseInfo;
import com.zalsatro.utilities.DBHelper;
import com.zalsatro.utilities.DateUtil;
import com.zalsatro.utilities.UIHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Lists event-based signal patterns. Tapping one creates a response for now and, for event-delayed
 * patterns, schedules follow-up responses.
 */
public class SignalPatternSelfAssessmentActivity extends ListActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.general_listview);

        // Open the datasource
        SignalPatternDAO signalPatternDAO = new SignalPatternDAO(this);
        signalPatternDAO.open();

        // Get the signalPattern list
        final List<SignalPattern> signalPatternItems = signalPatternDAO.getEventBased(DBHelper.getActiveEventDelayedCount(this) == 0L);

        // Close the datasource
        signalPatternDAO.close();

        // Use the SimpleAdapter to show the elements in a ListView
        ListAdapter adapter = new SimpleAdapter(this, createList(signalPatternItems),

                // The row layout that is used during the row creation
                R.layout.signal_pattern_row,

                // The keys used to retrieve the data
                new String[]
                {"Title"},

                // Ids of views in the row layout
                new int[]
                {R.id.tvSignalPatternTitle});

        // Set the SimpleAdapter to the ListView
        setListAdapter(adapter);

        ListView lv = getListView();
        lv.setTextFilterEnabled(true);
        
        lv.setOnItemClickListener((parent, view, position, id) ->
        {
            final SignalPattern signalPattern = signalPatternItems.get(position);
            // The response for the current time is created first, so its ID can be attached to the
            // response info below.
            final ResponseGuid responseGuid = DBHelper.createResponses(SignalPatternSelfAssessmentActivity.this, new Date(), signalPattern.getSignalPatternID());
            
            UIHelper.setCurrentResponseInfo(new ResponseInfo(CollectionModeType.SelfAssessment, signalPattern.getSignalPatternID()).setResponseGuidID(responseGuid.getID()));  
            
            // Follow-ups are created and scheduled before the assessment flow starts.
            loadDelayed(signalPattern);
            
            CollectAllResponses.processAssessment(SignalPatternSelfAssessmentActivity.this);
            CollectAllResponses.doNext(SignalPatternSelfAssessmentActivity.this);
        });   
        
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
            temp.put("Title", sItems.get(i).getTitle());

            // Add the SignalPattern to the List
            list.add(temp);
        }

        // Return the ArrayList with the SignalPattern data
        return list;
    }
    
    /**
     * Creates `frequency` extra responses, each `spacing` minutes apart, starting one spacing
     * after now, and hands them to the alarm receiver. For example, frequency 3 and spacing 20
     * give +20, +40 and +60 minutes. A frequency of 0 or less creates nothing, but load still gets
     * the empty list. Non-numeric text makes parseInt throw.
     */
    private void loadDelayed(final SignalPattern signalPattern)
    {
        if(signalPattern.isEventDelayed()) // add event delayed responses
        {
            // Every offset is taken from this single base time, so the spacing stays exact however
            // long the inserts take.
            final Date now = new Date(); 
            final int frequency = Integer.parseInt(signalPattern.getFrequency());
            final int spacing = Integer.parseInt(signalPattern.getSpacing());
            final List<ResponseGuid> responses = new ArrayList<>();
            
            for(int frequencyCount = 1; frequencyCount <= frequency; frequencyCount++)
            {
                final Date assessmentTime = DateUtil.addMinutes(now, frequencyCount * spacing);

                responses.add(DBHelper.createResponses(SignalPatternSelfAssessmentActivity.this, assessmentTime, signalPattern.getSignalPatternID()));
            }
                                
            ResponseAlarmReceiver.load(SignalPatternSelfAssessmentActivity.this, responses);
        }
    }
}
