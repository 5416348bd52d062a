/*
 * Builds the view for one question of an assessment and records the subject's answer in a
 * SubjectResponse. The constructor inflates a shared layout and shows only the part for the
 * question type: radio buttons, checkboxes, a slider over the response list, or a text box. Each
 * input's listener writes into the SubjectResponse using the ID of the matching entry in
 * responseList. The caller calls start() when the question is shown and stop() when leaving.
 * stop() may first ask the user to confirm an empty answer; it then ends the response and calls
 * the Flipper's doNext(). getBranchingID() then turns the chosen responses into the question set
 * to branch to.
 */
package com.zalsatro;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalsatro.data.enums.CollectionModeType;
import com.zalsatro.data.enums.QuestionType;
import com.zalsatro.data.object.Question;
import com.zalsatro.data.object.Response;
import com.zalsatro.interfaces.Flipper;
import com.zalsatro.structures.ResponseInfo;
import com.zalsatro.structures.SubjectResponse;
import com.zalsatro.utilities.FileUtil;
import com.zalsatro.utilities.UIHelper;

import java.util.List;

public class ResponseAssessment extends RelativeLayout
{
	/**
	 * The order of this list is the key between widgets and responses: radio child index, checkbox
	 * ID and slider progress each pick an entry by position.
	 */
	private final List<Response> responseList;

	private final Flipper flipper;

	private final SubjectResponse subjectResponse;

	/**
	 * Constructor
	 * 
	 * @param context 			context
	 * @param question 			question object
	 * @param responseList		response list
	 * @param flipper			moves on to the next view once the response is processed
	 */
	public ResponseAssessment(Context context, Question question, List<Response> responseList, Flipper flipper)
    {
        super(context);

		this.responseList	= responseList;

		this.flipper = flipper;

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
        View view  = inflater.inflate(R.layout.response_assessment, null);
        
        // The image view stays hidden unless the question names a file, which is then loaded from
        // the user file directory.
        if (question.getFileName() != null)
        {
        	ImageView ivQuestionImage = view.findViewById(R.id.ivQuestionImage);

        	ivQuestionImage.setVisibility(View.VISIBLE);

        	ivQuestionImage.setImageURI(FileUtil.getUserFileUri(question.getFileName()));
        }

        TextView tvQuestionText = view.findViewById(R.id.tvQuestionText);
        tvQuestionText.setMovementMethod(new ScrollingMovementMethod());

        tvQuestionText.setText(question.getText());

        UIHelper.setTextAppearance(tvQuestionText, getContext());
        
        QuestionType qType = QuestionType.getValue(question.getType());
        
        // The question ID and question set ID are stored as strings and must parse as integers, or
        // the constructor throws NumberFormatException.
        int questionID = Integer.parseInt(question.getQuestionID());
        
        this.subjectResponse = new SubjectResponse(Integer.parseInt(question.getQuestionSetID()), questionID, qType);
        
        // A question type other than these four adds no input, so only the question text is shown.
        switch(qType)
        {
        	case MultipleChoice_SingleResponse:
        		createMultipleChoiceSingleResponse(view);
        		break;
        		
        	case MulitpleChoice_MultipleResponse:
        		createMultipleChoiceMultipleResponse(view);
        		break;
        	
        	case ScaledResponse:
        		createScaledResponse(view);
        		break;
        		
        	case TextResponse:
        		createTextResponse(view);
        		break;
    
        }    
        
        addView(view);
    }

    public void start()
    {
    	// Starts the response in the SubjectResponse; call this when the question becomes visible,
    	// before stop().
    	this.subjectResponse.startResponse();
    }
    
    /**
     * Walks the chosen response IDs in order and returns the first positive branch question set ID
     * among the matching responses. Example: choices 3 and 7, where response 3 branches to 0 and
     * response 7 to 12, give 12. If no match is positive, the result is the last matched branch
     * value; with no match at all it is 0.
     */
    public int getBranchingID()
    {
    	int rtn = 0;
    	
    	List<Integer> intList = getSubjectResponse().getResponseIds();
    	
    	for (Integer i : intList)
		{
			 String si = Integer.toString(i);
			 
			  for (Response response : responseList)
			  {
				// Response IDs are kept as strings, so each chosen int is turned into text before
				// it is compared.
				if(response.getResponseID().equalsIgnoreCase(si))
				{
					rtn = Integer.parseInt(response.getBranchQuestionSetID());
					
					if(rtn > 0)
					{
						return rtn;
					}
				}
			}
				
		}
    	
    	return rtn;
    }
    
    /** Multiple Choice - Single Response */
	private void createMultipleChoiceSingleResponse(View view)
	{
		ScrollView svMultipleResponse 	= view.findViewById(R.id.svMultipleResponse);
		
		LinearLayout llMultipleResponse = view.findViewById(R.id.llMultipleResponse);
		
		RadioGroup rg = new RadioGroup(getContext());
    	
    	rg.setOrientation(LinearLayout.VERTICAL);
    	
		for (Response response : responseList)
		{
			final RadioButton radioButton = new RadioButton(getContext());
			
		    rg.addView(radioButton);
			   
			setupResponse(radioButton, response.getText());            
		}
    	
    	// The checked ID is matched by walking the group's children. The index of the match is
    	// also the index into responseList, because the buttons were added in list order.
    	rg.setOnCheckedChangeListener((group, checkedId) -> {

                for(int i=0; i < group.getChildCount(); i++)
                {
                    RadioButton btn = (RadioButton)group.getChildAt(i);

                    if (btn.getId() == checkedId)
                    {
                        subjectResponse.addResponseId(Integer.parseInt(responseList.get(i).getResponseID()));
                        break;
                    }

                }
        });
		

        llMultipleResponse.addView(rg);
		
		svMultipleResponse.setVisibility(View.VISIBLE);
	}
	
	/** Multiple Choice - Multiple Response */
	private void createMultipleChoiceMultipleResponse(View view)
	{
		ScrollView svMultipleResponse 	= view.findViewById(R.id.svMultipleResponse);
		
		LinearLayout llMultipleResponse = view.findViewById(R.id.llMultipleResponse);
		
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		TableLayout tl = new TableLayout(getContext());

        tl.setLayoutParams(linearLayoutParams);

		int i=0;

		for (Response response : responseList)
		{
			TableRow tr = new TableRow(getContext());
			
			final CheckBox chk = new CheckBox(getContext());
			
			// The checkbox ID is set to its index in responseList, so the listener can find its
			// response from buttonView.getId() without keeping a separate map.
			chk.setId(i);
			chk.setTextColor(Color.WHITE);
			
			setupResponse(chk, response.getText());
			
			chk.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    int rId = Integer.parseInt(responseList.get(buttonView.getId()).getResponseID());

                    // Checking adds the response ID and unchecking removes it, so the
                    // SubjectResponse holds exactly the boxes that are ticked.
                    if (buttonView.isChecked())
                    {
                        subjectResponse.addResponseId(rId);
                    }
                    else
                    {
                        subjectResponse.removeResponseId(rId);
                    }

                });

			tr.addView(chk);
			
			tl.addView(tr);

			i++;
		}
		
		llMultipleResponse.addView(tl);
		
		svMultipleResponse.setVisibility(View.VISIBLE);	
		

	}
	
	private void setupResponse(TextView textView, String text)
	{
		// The text is passed through UIHelper.padRightSpace with 10, which adds room after each
		// answer label.
		textView.setText(UIHelper.padRightSpace(text, 10));
		textView.setTextAppearance(android.R.style.TextAppearance_Large);
		textView.setTypeface(null, Typeface.BOLD);  
		textView.setPadding(0, 0, 0, 5);
		
	}

	/** Scaled Response */
	private void createScaledResponse(View view)
	{
		RelativeLayout rlSliderResponse 	= view.findViewById(R.id.rlSliderResponse);
		
		TextView tvSliderTitle 			= view.findViewById(R.id.tvSliderTitle);
		TextView tvSliderLeft 			= view.findViewById(R.id.tvSliderLeft);
		TextView tvSliderRight 			= view.findViewById(R.id.tvSliderRight);
		
		SeekBar sbSliderResponse 		= view.findViewById(R.id.sbSliderResponse);

        UIHelper.setTextAppearance(tvSliderTitle, getContext());
        UIHelper.setTextAppearance(tvSliderLeft, getContext());
        UIHelper.setTextAppearance(tvSliderRight, getContext());
		
		// With a maximum of size minus 1, every progress value is a valid index into responseList;
		// five responses give positions 0 to 4.
		sbSliderResponse.setMax(responseList.size() - 1);
		
		sbSliderResponse.setProgress(0);
		
		sbSliderResponse.setSecondaryProgress(0);
		
		sbSliderResponse.setThumbOffset(0);
		
		sbSliderResponse.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if(progress >= 0)
				{
					// Moving the slider shows the chosen response's text as the title and records
					// its ID.
					Response response = responseList.get(progress);
					
					tvSliderTitle.setText(response.getText());
					
					subjectResponse.addResponseId(Integer.parseInt(response.getResponseID()));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}});
			
		// The end labels show the first and last responses, so the list needs at least one entry.
		tvSliderLeft.setText(responseList.get(0).getText());
		tvSliderRight.setText(responseList.get(responseList.size() - 1).getText());
			
		rlSliderResponse.setVisibility(VISIBLE);
		
	}
	
	/** Text Response */
	private void createTextResponse(View view)
	{
		View relativeLayout = view.findViewById(R.id.rlTextResponse);
		EditText editText = view.findViewById(R.id.etTextResponse);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Empty text is stored as null rather than "", so a cleared box counts the same as
				// a box never typed in.
				String responseString = (s == null || s.length() == 0) ? null : s.toString();

				subjectResponse.setResponseString(responseString);
			}
		});

        relativeLayout.setVisibility(VISIBLE);
	}

	/**
	 * Builds a yes/no confirmation dialog; answering yes processes the response.
	 *
	 * @return The alert dialog object, created properly.
	 */
	private AlertDialog confirm(String title, String message) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title)
	        .setCancelable(false)
	        .setMessage(message)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        // OK Button
	        .setPositiveButton(R.string.yes_text, (dialog, which) -> {

                // Yes accepts the empty answer and moves on the same way as an answered question.
                processResponse();

            })
	        // Cancel Button
	        .setNegativeButton(R.string.no_text, (dialog, which) -> {
				// No only closes the dialog, so the subject stays on this question and can still
				// answer it.
				dialog.cancel();

			});

		return builder.create();
	}

	public void stop()
	{
		ResponseInfo responseInfo = UIHelper.getCurrentResponseInfo();

		// The confirmation appears only when a current response context exists, its mode is not
		// Preview, and the answer was skipped. In Preview, or with no context, the view moves on
		// at once.
		if ((responseInfo != null && responseInfo.getCollectionModeType() != CollectionModeType.Preview) && subjectResponse.getIsSkippedResponse())
		{
			AlertDialog alertDialog = confirm("Confirm No Response",  "Do you want to continue without answering this question?");

			alertDialog.show();
		}
		else
		{
			processResponse();
		}
	}

	private void processResponse()
	{
		// The response is ended before doNext(), so it is closed before the next view appears.
		subjectResponse.endResponse();

		flipper.doNext();
	}
	
	public SubjectResponse getSubjectResponse()
	{
		return subjectResponse;
	}
}
