/*
 * Lists the signal patterns of the study picked on the study selection screen and lets the user
 * import that study or go back. The study comes from UIHelper.getSelectedStudy(), which
 * SelectStudyActivity sets just before starting this screen. Each pattern becomes one map of
 * display strings, and a SimpleAdapter binds those strings to the row's text views. Import runs an
 * ImportStudyDataTask with this activity; Cancel reopens SelectStudyActivity.
 */
package com.zalsatro;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;

import com.zalsatro.data.enums.SignalPatternType;
import com.zalsatro.data.object.SignalPattern;
import com.zalsatro.tasks.ImportStudyDataTask;
import com.zalsatro.utilities.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImportReviewActivity extends ListActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.import_review);

		//Add list adapter
    	SimpleAdapter sa=new SimpleAdapter(this, createList(UIHelper.getSelectedStudy().getSignalPatterns()), R.layout.import_review_row,
    	    		new String[]{"Title", "Type", "Frequency"},
    	    		new int[]{R.id.tvSignalPatternTitle, R.id.tvSignalPatternType,R.id.tvSignalPatternFrequency});

    	setListAdapter(sa);
		
    	ImageButton btnImport = findViewById(R.id.btnImport);
    	
    	btnImport.setOnClickListener(v -> {
                ImportStudyDataTask task = new ImportStudyDataTask(ImportReviewActivity.this);

                task.start();

        });

    	ImageButton btnCancel = findViewById(R.id.btnCancel);
    	
    	btnCancel.setOnClickListener(v -> startActivityForResult(new Intent(ImportReviewActivity.this, SelectStudyActivity.class), 0));

        // Touches outside the window do not close this screen, so the user has to choose Import or
        // Cancel.
        setFinishOnTouchOutside(false);
	}
	
	private ArrayList<HashMap<String, String>> createList(List<SignalPattern> spl)
	{

		ArrayList<HashMap<String, String>> list = new ArrayList<>();
        
        for(int i=0; i<spl.size(); i++)
        {
        	HashMap<String, String> temp = new HashMap<String, String>();
        	
        	temp.put("Title", "Title: " + spl.get(i).getTitle());
        	
        	// The stored type ID is turned into the enum here; any value other than time based or
        	// event based is shown as "Type: N/A".
        	SignalPatternType sptType = SignalPatternType.getValue(spl.get(i).getTypeID());
        	
        	switch(sptType)
        	{
        		case TimeBased: 
        			temp.put("Type","Type: Time Based"); 
        			break;
        			
        		case EventBased:
        			temp.put("Type", "Type: Event Based");
        			break;
        			
        		default:
        			 temp.put("Type","Type: N/A");
        			break;
        	}
            
        	// A pattern with frequency 3 shows as "Frequency: 3x per duration".
        	temp.put("Frequency", "Frequency: " + spl.get(i).getFrequency() + "x per duration");
        	
            list.add(temp);
           
        }
        
        return list;
	}
}
