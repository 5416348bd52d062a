/*
 * Checks whether a touch point falls in the screen region a task expects, measured against the
 * halves of the default display. The constructor captures the display's center and the touch
 * coordinates once, and isCorrect combines the half tests for corner regions.
 */
package com.zalsatro.utilities;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.zalsatro.data.enums.TaskCorrectResponseType;

public class TouchPosition
{
    private int centerHeight;
    private int centerWidth;
    private int touchX;
    private int touchY;

    public TouchPosition( Context context, int x, int y)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Integer division, so on a 1920-pixel-high display the center is 960, and on a 1919-pixel
        // one it is 959.
        centerHeight = display.getHeight() / 2;
        centerWidth = display.getWidth() / 2;
        touchX = x;
        touchY = y;
    }


    private boolean isOnBottom()
    {
        // Top and bottom both include the center line, as do left and right, so a touch exactly on
        // it satisfies either half.
        return touchY >= centerHeight;
    }

    private boolean isOnTop()
    {
        return touchY <= centerHeight;
    }

    private boolean isOnLeft()
    {
        return touchX <= centerWidth;
    }

    private boolean isOnRight()
    {
        return touchX >= centerWidth;
    }


    public boolean isCorrect(TaskCorrectResponseType crtTaskResponse)
    {
        // Stays false for any response type the switch does not list.
        boolean correct = false;

        switch (crtTaskResponse)
        {
            case Anywhere:
                correct = true;
                break;
            case Bottom:
                correct = isOnBottom();
                break;
            case Top:
                correct = isOnTop();
                break;
            case Left:
                correct = isOnLeft();
                break;
            case Right:
                correct = isOnRight();
                break;
            case BottomLeft:
                correct = isOnBottom() && isOnLeft();
                break;
            case BottomRight:
                correct = isOnBottom() && isOnRight();
                break;
            case TopLeft:
                correct = isOnTop() && isOnLeft();
                break;
            case TopRight:
                correct = isOnTop() && isOnRight();
                break;
        }

        return correct;
    }

}
