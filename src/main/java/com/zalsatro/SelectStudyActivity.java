/*
 * Lists the studies from UIHelper.getStudies() as title and duration rows. Tapping a row stores
 * that study with UIHelper.setSelectedStudy and starts ImportReviewActivity, which reads the
 * stored study to show its signal patterns. Back goes to the admin control panel instead of
 * closing the screen.
 */
package com.zalsatro;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalsatro.data.object.Study;
import com.zalsatro.data.ops.StudyDAO;
import com.zalsatro.utilities.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectStudyActivity extends ListActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.general_listview);
		
		StudyDAO studyDAO = new StudyDAO(SelectStudyActivity.this);
		studyDAO.open();
		
		// The list is final because the click listener indexes into it with the tapped row's
		// position, so its order must match the adapter rows.
		final List<Study> studyItems = UIHelper.getStudies();
		
		studyDAO.close();
		
		//Add list adapter
    	SimpleAdapter sa=new SimpleAdapter(this, createList(studyItems), R.layout.select_study_row,
    	    		new String[]{"Title", "Duration"},
    	    		new int[]{R.id.tvStudyTitle, R.id.tvStudyDuration});
    	
    	setListAdapter(sa);
    	
    	ListView lv =getListView();
    	
    	lv.setTextFilterEnabled(true);
    	
    	// The row position is the index of the study, because createList builds the rows in the
    	// same order as studyItems.
    	lv.setOnItemClickListener((parent, view, position, id) -> {

                UIHelper.setSelectedStudy(studyItems.get(position));

                startActivityForResult(new Intent(SelectStudyActivity.this, ImportReviewActivity.class), 0);

        });

        setFinishOnTouchOutside(false);
	}
	
	private ArrayList<HashMap<String, String>> createList(List<Study> sItems)
	{

		ArrayList<HashMap<String, String>> list = new ArrayList<>();
        
        for(int i=0; i<sItems.size(); i++)
        {
        	HashMap<String, String> temp = new HashMap<String, String>();
        	
        	temp.put("Title", "Title: " + sItems.get(i).getStudyTitle());
        	
        	// A study with duration 14 shows as "Duration: 14 Days".
        	temp.put("Duration", "Duration: " + sItems.get(i).getStudyDuration() + " Days");
        	
            list.add(temp);
           
        }
        
        return list;
	}

    @Override
    public void onBackPressed()
    {
        // super is not called, so back always opens AdminControlPanelActivity on top instead of
        // finishing this screen.
        startActivityForResult(new Intent(SelectStudyActivity.this, AdminControlPanelActivity.class), 0);
    }
	
}
