/*
 * A full-screen layout that runs a set of timed image trials. startTaskSet stores the set and its
 * tasks, shows the layout and calls doNext, which picks a random remaining task, removes it, and
 * schedules show/hide image, show/hide dot and an expiry message on MyHandler. A touch on the
 * image, a tap on the dot, or the expiry (scored as NoClick) posts UI_RESPONSE, which cancels all
 * pending messages, scores and possibly stores the one shared TaskResponse, then schedules DO_NEXT
 * after an inter-trial delay. When no tasks remain the layout hides itself and hands control to
 * the Flipper.
 */
package com.zalsatro;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalsatro.data.enums.CollectionModeType;
import com.zalsatro.data.enums.TaskCorrectResponseType;
import com.zalsatro.data.enums.TaskDotPlacementType;
import com.zalsatro.data.object.Task;
import com.zalsatro.data.object.TaskResponse;
import com.zalsatro.data.object.TaskSet;
import com.zalsatro.data.ops.TaskResponseDAO;
import com.zalsatro.interfaces.Flipper;
import com.zalsatro.structures.ResponseInfo;
import com.zalsatro.utilities.DateUtil;
import com.zalsatro.utilities.FileUtil;
import com.zalsatro.utilities.TouchPosition;
import com.zalsatro.utilities.UIHelper;

import java.util.Date;
import java.util.List;
import java.util.Random;

public class TaskLayout extends RelativeLayout
{
    // Properties
    private Task currentTask;
    /**
     * Supplies the inter-trial interval and the red X and decay flags read after each response.
     */
    private TaskSet taskSet;
    /**
     * The caller's list itself; doNext removes each task it shows, so the list empties as the set
     * runs.
     */
    private List<Task> tasks;

    // Flip helper
    private final Flipper flipper;
    
    // Task response
    private final TaskResponse taskResponse;
    
    // Random number generator
    private final Random random;
    
    // UI elements
    private final ImageView taskImage;
    private final ImageView greenDot;
    private final ImageView plusSign;
    private final ImageView redX;
    /**
     * Set when SHOW_IMAGE fires; insertResponse measures the time to respond from it.
     */
    private Date imageDisplayed;
    
    // Handler for updating UI
    private final MyHandler handler = new MyHandler();
        
    public TaskLayout(Context context, Flipper flipper)
    {
        super(context);

        // Read once here; in Preview mode the response guid is never set on taskResponse.
        final ResponseInfo responseInfo = UIHelper.getCurrentResponseInfo();
            
        // Flip helper
        this.flipper = flipper;
        
        // Task response
        taskResponse = new TaskResponse();
        
        // Random number generator        
        random = new Random();

        // Link the task response to the current response guid unless previewing
        if(responseInfo != null && responseInfo.getCollectionModeType() != CollectionModeType.Preview)
        {
            // Outside Preview, the current ResponseInfo must carry a response guid ID or this line
            // fails.
            taskResponse.setResponseGuidID(responseInfo.getResponseGuidID().toString());
        }
        
        // The image fills the layout, the dot sizes to its drawable, and the plus sign and red X
        // sit centred.
        final LayoutParams lpMatchParent = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        final LayoutParams lpWrapContent = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final LayoutParams lpWrapContentCentered = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpWrapContentCentered.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Stays hidden until startTaskSet makes it visible.
        setVisibility(GONE);
        setLayoutParams(lpMatchParent);
        setBackgroundColor(Color.WHITE);
        
        // Set up image view
        taskImage = getImageView(context, lpMatchParent);
        taskImage.setClickable(true);
        
        // Set up green dot
        greenDot = getImageView(context, lpWrapContent);
        greenDot.setImageResource(R.drawable.green_light);
        greenDot.setClickable(true);
        
        // Set up plus sign
        plusSign = getImageView(context, lpWrapContentCentered);
        plusSign.setImageResource(R.drawable.plus_sign);
        
        // Set up red X
        redX = getImageView(context, lpWrapContentCentered);
        redX.setImageResource(R.drawable.red_x);
        
        // Only ACTION_DOWN counts as a response. A copy of its MotionEvent goes along so the touch
        // position can be judged; the framework recycles the original after dispatch.
        taskImage.setOnTouchListener((view, event) ->
        {
            boolean handled = false;
            
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    
                    handler.sendUIMessage(TaskCorrectResponseType.Anywhere, MotionEvent.obtain(event));
                    
                    handled = true;
                    break;
                
                default:
                    break;
            }
            
            return handled;
        }); 
        
        greenDot.setOnClickListener((view) ->
        {
            // A dot tap carries no MotionEvent, since insertResponse only reads a touch position
            // for Anywhere.
            handler.sendUIMessage(TaskCorrectResponseType.DotClick, null);
        });       
        
        // RelativeLayout draws children in the order added, so the dot and red X appear over the
        // image.
        addView(taskImage);
        addView(plusSign);
        addView(greenDot);  
        addView(redX);
    }

    public void startTaskSet(TaskSet taskSet, List<Task> tasks)
    {
        // Set once per set; the same TaskResponse object is reused, so the per-task fields below
        // are overwritten each trial before being saved.
        taskResponse.setTaskSetStarted(Long.toString(new Date().getTime()));
        
        this.taskSet = taskSet;
        this.tasks = tasks;

        setVisibility(VISIBLE);
        doNext();
    }    

    private void doNext()
    {
        // An empty list ends the set; this also covers a set started with no tasks.
        if(tasks.size() == 0)
        {
            setVisibility(GONE);
            flipper.doNext();
        }
        else
        {
            // Random index into the remaining tasks; the task is removed at the end of this
            // branch, so each task is shown once.
            final int rand = random.nextInt(tasks.size());

            currentTask = tasks.get(rand);
            
            taskResponse.setTimeStamp(DateUtil.getTimeStamp(new Date()));
            taskResponse.setTaskCorrectResponseTypeID(currentTask.getTaskCorrectResponseTypeID());
            taskResponse.setTaskDotPlacementTypeID(currentTask.getTaskDotPlacementTypeID());           
            taskResponse.setTaskID(currentTask.getTaskID());
            
            redX.setVisibility(GONE);
            plusSign.setVisibility(VISIBLE);
            
            // Set the image
            taskImage.setImageURI(FileUtil.getUserFileUri(currentTask.getFileName()));
            
            // All times are milliseconds; these are stored as strings, and a non-numeric value
            // makes parseInt throw.
            final int imageDisplayFor = Integer.parseInt(currentTask.getImageDisplayFor());
            final int dotPlacement = Integer.parseInt(currentTask.getTaskDotPlacementTypeID());
            int dotDisplayAt = 0;
            int dotDisplayFor = 0;
            
            // A placement ID of 0 means no dot, so both dot times stay 0 and no dot messages are
            // sent.
            if(dotPlacement > 0)
            {
                dotDisplayAt = Integer.parseInt(currentTask.getDotDisplayAt());
                dotDisplayFor = Integer.parseInt(currentTask.getDotDisplayFor());
            }

            // The dot onset passes through UIHelper's decay adjustment, which processUIResponse
            // updates via adjustDecay.
            final int displayDotAtWithDecay = UIHelper.getDotDisplayAtWithDecay(dotDisplayAt);
            // The trial ends at whichever finishes later, image or dot. Example: image 2000,
            // adjusted dot onset 800, dot shown 500, gives max(2000, 1300) = 2000, so expiry fires
            // at 2500.
            final int expire = Math.max(imageDisplayFor, displayDotAtWithDecay + dotDisplayFor);
            // The plus sign is shown for this half second before the image appears.
            final int waitFor = 500;
            
            handler.sendShowImage(waitFor);            
            handler.sendHideImage(Integer.parseInt(currentTask.getImageDisplayFor()) + waitFor);
            
            if(dotPlacement > 0)
            {
                handler.sendShowDot(waitFor + displayDotAtWithDecay);
                handler.sendHideDot(waitFor + displayDotAtWithDecay + dotDisplayFor);
            }

            // If the user responds first, UI_RESPONSE handling cancels this expiry along with
            // every other pending message.
            handler.sendUIExpire(expire + waitFor);

            // Removed only after scheduling, so rand still pointed at the chosen task above.
            tasks.remove(rand);
        }
    }

    /**
     * Built with no Looper argument, so it runs on the thread that created the layout; all view
     * changes happen there.
     */
    private class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Clearing every pending message ends the trial, dropping the expiry or any
                // show/hide still due. The next trial waits 1000 ms plus random(0..999) times the
                // inter-trial interval: interval 2 and random 400 give 1800 ms.
                case UI_RESPONSE:
                    
                    // remove all pending Handler messages
                    removeCallbacksAndMessages(null);
                                            
                    // process the user response
                    processUIResponse(msg);
                    
                    // send the next image message
                    sendMessageDelayed(DO_NEXT, 1000 + (random.nextInt(1000) * Integer.parseInt(taskSet.getInterTrialInterval())));
                    
                    break;
                    
                case SHOW_IMAGE:
                    showImage();
                    break;
                    
                case HIDE_IMAGE:
                    hideImage();
                    break;
                    
                case SHOW_DOT:
                    showDot();
                    break;
                
                case HIDE_DOT:
                    hideDot();
                    break; 
                    
                case DO_NEXT:
                    doNext();
                    break;
            }
        }
        
        private void showImage()
        {
            // Image, plus sign and dot are all GONE before a trial's first response, so a response
            // can only follow this line and imageDisplayed is set.
            imageDisplayed = new Date(); // set the image displayed date
            plusSign.setVisibility(GONE);
            taskImage.setVisibility(VISIBLE);
        }
        
        private void hideImage()
        {
            // Only the drawable is cleared; the view stays visible and touchable, so a tap on the
            // blank area still counts until expiry.
            taskImage.setImageDrawable(null);
        }        

        private void showDot()
        {   
            // A type with no case below leaves the dot unpositioned, which puts it in the top-left
            // corner.
            final TaskDotPlacementType dotPlacementType = TaskDotPlacementType.getValue(currentTask.getTaskDotPlacementTypeID());
            final LayoutParams lpGreenDot = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            switch (dotPlacementType)
            {
                case Top:
                    lpGreenDot.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lpGreenDot.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case Left:
                    lpGreenDot.addRule(RelativeLayout.CENTER_VERTICAL);
                    lpGreenDot.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case Right:
                    lpGreenDot.addRule(RelativeLayout.CENTER_VERTICAL);
                    lpGreenDot.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case Bottom:
                    lpGreenDot.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lpGreenDot.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                case TopLeft:
                    lpGreenDot.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lpGreenDot.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case TopRight:
                    lpGreenDot.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lpGreenDot.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case BottomLeft:
                    lpGreenDot.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lpGreenDot.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case BottomRight:
                    lpGreenDot.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lpGreenDot.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                default:
                    break;
            }

            // Fresh params each time, so rules from a previous task's placement do not carry over.
            greenDot.setLayoutParams(lpGreenDot);
            greenDot.setVisibility(VISIBLE);  
        }
        
        private void hideDot()
        {
            greenDot.setVisibility(GONE);
        }
                
        private void processUIResponse(final Message msg)
        {
            // arg1 holds the ordinal written by sendUIMessage or sendUIExpire.
            final TaskCorrectResponseType crtUserResponse = TaskCorrectResponseType.getValue(msg.arg1);
            final TaskCorrectResponseType crtTaskResponse = TaskCorrectResponseType.getValue(currentTask.getTaskCorrectResponseTypeID());
            // Null for a dot tap and for expiry; only Anywhere carries the copied touch event.
            final MotionEvent me = (MotionEvent) msg.obj;
            
            // hide the image and dot
            taskImage.setVisibility(GONE);
            greenDot.setVisibility(GONE);

            // insert response
            final boolean correctResponse = insertResponse(crtUserResponse, crtTaskResponse, me);
            
            // The red X stays up until doNext hides it at the start of the next trial.
            if(!correctResponse)
            {
                if (Boolean.parseBoolean(taskSet.getIncorrectResponseX()))
                {
                    redX.setVisibility(VISIBLE);
                }
            }
            
            // Decay only adapts on tasks whose correct answer is not responding, and only when the
            // set enables it.
            if (Boolean.parseBoolean(taskSet.getResponseToDot50ms()) && crtTaskResponse == TaskCorrectResponseType.NoClick)
            {
                UIHelper.adjustDecay(correctResponse);
            }           
        }
        
        /**
         * Scores the user's response type against the task's expected type, fills taskResponse,
         * saves it outside Preview and returns the score.
         */
        public boolean insertResponse(TaskCorrectResponseType crtUserResponse, TaskCorrectResponseType crtTaskResponse, final MotionEvent me)
        {
            boolean correctResponse = false;
            
            // set the time to respond
            taskResponse.setTimeToRespond(Long.toString(new Date().getTime() - imageDisplayed.getTime()));
            
            // check if response is valid
            switch (crtUserResponse)
            {
                case Anywhere:
                    // A touch is judged by where it landed, via TouchPosition, against the task's
                    // expected response type.
                    final TouchPosition touchPosition = new TouchPosition(getContext(), (int)me.getX(), (int)me.getY());
                    correctResponse = touchPosition.isCorrect(crtTaskResponse);
                    break;
                    
                case DotClick:
                    correctResponse = crtTaskResponse == TaskCorrectResponseType.DotClick;
                    break;
                    
                case NoClick:
                    correctResponse = crtTaskResponse == TaskCorrectResponseType.NoClick;
                    break;
            }
            
            taskResponse.setValidResponse(correctResponse ? "1" : "0");
            
            ResponseInfo responseInfo = UIHelper.getCurrentResponseInfo();
            
            // Preview runs the trial and feedback but never writes a row.
            if(responseInfo != null && responseInfo.getCollectionModeType() != CollectionModeType.Preview)
            {
                // save response
                TaskResponseDAO taskResponseDAO = new TaskResponseDAO(getContext());
                taskResponseDAO.open();
                taskResponseDAO.insert(taskResponse);
                taskResponseDAO.close();
            }
            
            return correctResponse;
        }
        
        public void sendUIMessage(final TaskCorrectResponseType taskCorrectResponseType, final Object obj)
        {
            // The type's ordinal goes in arg1 and the event (or null) in obj, which
            // processUIResponse reads back.
            sendMessage(Message.obtain(null, UI_RESPONSE, taskCorrectResponseType.ordinal(), 0, obj));
        }
        
        public void sendUIExpire(final long msTime)
        {
            // Expiry is a UI_RESPONSE with NoClick, so it is scored like a real response.
            sendMessageDelayed(Message.obtain(null, UI_RESPONSE, TaskCorrectResponseType.NoClick.ordinal(), 0, null), msTime);
        }
        
        public void sendShowImage(final int msTime)
        {
            sendMessageDelayed(SHOW_IMAGE, msTime);
        }
        
        public void sendHideImage(final int msTime)
        {
            sendMessageDelayed(HIDE_IMAGE, msTime);
        }
        
        public void sendShowDot(final int msTime)
        {
            sendMessageDelayed(SHOW_DOT, msTime);
        }
        
        public void sendHideDot(final int msTime)
        {
            sendMessageDelayed(HIDE_DOT, msTime);
        }

        /**
         * Wraps a bare message code; the int delay widens to the long taken by
         * Handler.sendMessageDelayed.
         */
        private void sendMessageDelayed(final int what, final int msTime)
        {
            sendMessageDelayed(Message.obtain(null, what), msTime);
        }
        
        /**
         * Message codes switched on in handleMessage; they must stay distinct.
         */
        private final int UI_RESPONSE = 1;
        private final int SHOW_IMAGE = 2;
        private final int HIDE_IMAGE = 3;
        private final int SHOW_DOT = 4;
        private final int HIDE_DOT = 5;
        private final int DO_NEXT = 6;
    }
    
    /**
     * Returns a hidden ImageView with the given params; the constructor adds it to the layout.
     */
    private ImageView getImageView(Context context, LayoutParams layoutParams)
    {
        final ImageView imageView = new ImageView(context);
        
        imageView.setVisibility(GONE);
        imageView.setLayoutParams(layoutParams);
        
        return imageView;
    }   
}
