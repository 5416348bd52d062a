package com.zalsatro.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.widget.TextView;

import com.zalsatro.data.object.Study;
import com.zalsatro.structures.ResponseInfo;

import java.util.List;

public class UIHelper {

	
	/*	Keeps a list of studies in memory */
	private static List<Study> studies;
	/*	Holds the study selected by the user */
	private static Study selectedStudy;
	
	private static final int MAX_DOT_SHIFT = 150;
	private static final int MIN_DOT_SHIFT = -150;
	
	/*	Shift applied to the dot display position */
	private static int DotDecay = 0;
	
	private static ResponseInfo currentResponseInfo;
	private static ResponseInfo queuedResponseInfo;
	
	/**
	 * Sets up the text appearance on a given text view base on the device 
	 * screen size.
	 * 
	 * @param text
	 * @param context
	 */
	public static void setTextAppearance(TextView text, Context context)
	{
		UIHelper.setTextAppearance(text, context, Color.BLACK);		
	}
		
	public static void setTextAppearance(TextView text, Context context, int textColor)
	{
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			text.setTextAppearance(android.R.style.TextAppearance_Large);
		} else {
			text.setTextAppearance(android.R.style.TextAppearance_Medium);
		}
		
		text.setTextColor(textColor);
	}
	
	public static void setStudies(List<Study> studies)
	{
		UIHelper.studies = studies;
	}
	
	public static List<Study> getStudies()
	{
		return UIHelper.studies;
	}
	
	public static void setSelectedStudy(Study study)
	{
		UIHelper.selectedStudy = study;
	}
	
	public static Study getSelectedStudy()
	{
		return UIHelper.selectedStudy;
	}
	
	/*	Get the current response information */
	public static ResponseInfo getCurrentResponseInfo() 
	{
		return currentResponseInfo;
	}
	
	/*	Set the current response information */
	public static void setCurrentResponseInfo(ResponseInfo currentResponseInfo) 
	{
		UIHelper.currentResponseInfo = currentResponseInfo;
	}
	
	/*	Get the queued response information */
	public static ResponseInfo getQueuedResponseInfo() 
	{
		return queuedResponseInfo;
	}
	
	/*	Set the queued response information */
	public static void setQueuedResponseInfo(ResponseInfo queuedResponseInfo) 
	{
		UIHelper.queuedResponseInfo = queuedResponseInfo;
	}
	
	/*	Resets the decay value on the dot objects to zero */
	public static void resetDotDecay()
	{
		DotDecay = 0;
	}
	
	/**	Adjust the decay on the dot position based on the user's answer
	 *	@param correct - If the user was correct, then value is true, otherwise false
	 */
	public static void adjustDecay(boolean correct)
	{
		if(correct)
			DotDecay = Math.min(DotDecay + 50, MAX_DOT_SHIFT);
		else
			DotDecay = Math.max(DotDecay - 50, MIN_DOT_SHIFT);
	}
	
	/**
	 * Get the display position of the dot with the decay applied, never below zero
	 * @param originalDisplayAt
	 */
	public static int getDotDisplayAtWithDecay(int originalDisplayAt)
	{
		return Math.max(DotDecay + originalDisplayAt, 0);
	}

	public static String padRightSpace(String s, int n) {
		 return String.format("%1$-" + n + "s", s);
	}
	
}
