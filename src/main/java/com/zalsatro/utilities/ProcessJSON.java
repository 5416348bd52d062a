/*
 * Turns server JSON into app data objects. Each public method parses the text once and then reads
 * named arrays: getList builds one object per array element by calling a String setter named "set"
 * plus each JSON key through reflection, while getStudies maps four known study keys by hand and
 * fills each study's SignalPatterns through getList. Malformed JSON, a missing array or a bad
 * element is printed and skipped, so callers get an empty or shorter list rather than an
 * exception.
 */
package com.zalsatro.utilities;

import com.zalsatro.data.object.Question;
import com.zalsatro.data.object.QuestionSet;
import com.zalsatro.data.object.Response;
import com.zalsatro.data.object.SignalPattern;
import com.zalsatro.data.object.SignalPatternQuestionSet;
import com.zalsatro.data.object.SignalPatternTaskSet;
import com.zalsatro.data.object.Study;
import com.zalsatro.data.object.Task;
import com.zalsatro.data.object.TaskSet;
import com.zalsatro.data.object.TimeSpan;
import com.zalsatro.structures.StudyData;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessJSON {
	// *****************************
	// Public Methods
	// *****************************
	public ArrayList<Study> processStudiesWithSignalPatterns(String json) {
		JSONObject jsonObject = getJSONObject(json);

		return getStudies(jsonObject);
	}

	public StudyData processStudyData(String json) {
		JSONObject jsonObject = getJSONObject(json);
		StudyData studyData = new StudyData();

		// Each key must match the server's top-level array name exactly, and a missing array
		// leaves that list empty rather than null.
		studyData.setQuestions(getList(Question.class, jsonObject, "Questions"));
		studyData.setQuestionSets(getList(QuestionSet.class, jsonObject, "QuestionSets"));
		studyData.setResponses(getList(Response.class, jsonObject, "Responses"));
		studyData.setSignalPatternQuestionSets(getList(SignalPatternQuestionSet.class, jsonObject, "SignalPatternQuestionSets"));
		studyData.setTasks(getList(Task.class, jsonObject, "Tasks"));
		studyData.setTaskSets(getList(TaskSet.class, jsonObject, "TaskSets"));
		studyData.setSignalPatternTaskSets(getList(SignalPatternTaskSet.class, jsonObject, "SignalPatternTaskSets"));
		studyData.setTimeSpans(getList(TimeSpan.class, jsonObject, "TimeSpans"));

		return studyData;
	}

	// *****************************
	// Private Methods
	// *****************************
	private JSONObject getJSONObject(String json) {
		JSONObject jsonObject = null;
		
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return jsonObject;
	}
	
	/**
	 * c needs a public no-argument constructor and a set<Key>(String) method declared on c itself
	 * for every non-null key, because getDeclaredMethod does not search superclasses; any key
	 * without such a setter makes the whole element be dropped.
	 */
	private static <T>ArrayList<T> getList(Class<T> c, JSONObject jsonObject, String name) {
		Method m;

		Class<?>[] argTypes = new Class[] { String.class };
		ArrayList<T> arrayList = new ArrayList<T>();

		if (jsonObject != null) {
			try {
				JSONArray jArray = jsonObject.getJSONArray(name);
				
				for (int i = 0; i < jArray.length(); i++) {
					String nameValue;
					String valValue;
					
					try {
						T wrapper = c.getConstructor().newInstance();
						JSONObject jObj = jArray.getJSONObject(i);
						
						JSONArray nameArray = jObj.names();
						// toJSONArray with the names array returns values in the same order, so
						// index j pairs each key with its value, and getString turns numbers and
						// booleans into text.
						JSONArray valArray = jObj.toJSONArray(nameArray);
						
						for (int j = 0; j < nameArray.length(); j++) {
							nameValue = nameArray.getString(j);
							valValue = valArray.getString(j);
		
							// each JSON field is set through the matching String setter, skipping null values
							if (!valValue.equals("null")) {
								// For example, a key "QuestionID" with the value 7 calls
								// setQuestionID("7"), and the match is case-sensitive.
								m = c.getDeclaredMethod("set" + nameValue, argTypes);
								m.invoke(wrapper, valValue);
							}
						}
						
						arrayList.add(wrapper);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
					
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		return arrayList;
	}

	private static ArrayList<Study> getStudies(JSONObject jsonObject) {
		ArrayList<Study> arrayList = new ArrayList<Study>();

		if (jsonObject != null) {
			try {
				JSONArray jArray = jsonObject.getJSONArray("Studies");
				
				for (int i = 0; i < jArray.length(); i++) {
					try {
						Study study = new Study();
						JSONObject jObj = jArray.getJSONObject(i);
						
						JSONArray nameArray = jObj.names();
						JSONArray valArray = jObj.toJSONArray(nameArray);
						
						// A study without a SignalPatterns array gets an empty list.
						study.setSignalPatterns(getList(SignalPattern.class, jObj, "SignalPatterns"));
						
						String nameValue;
						String valValue;
						for (int j = 0; j < nameArray.length(); j++) {
							nameValue = nameArray.getString(j);
							valValue = valArray.getString(j);
		
							// Only these four keys are read and all others are ignored; unlike
							// getList, values here are not checked, so a JSON null arrives as the
							// string "null".
							if (nameValue.equals("StudyID")) {
								study.setStudyID(valValue);
							} else if (nameValue.equals("StudyTitle")) {
								study.setStudyTitle(valValue);
							} else if (nameValue.equals("StudyDuration")) {
								study.setStudyDuration(valValue);
							} else if (nameValue.equals("StudyResponseTime")) {
								study.setStudyResponseTime(valValue);
							}
						}
						
						arrayList.add(study);
					}
					catch (Exception ex) {
						// A failure on one study drops only that study, and the rest are still
						// returned.
						ex.printStackTrace();
					}
					
				}				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		return arrayList;
	}

}
