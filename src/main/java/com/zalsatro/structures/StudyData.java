/*
 * Gathers one study's rows into eight lists, one per table, so the whole study can be passed as a
 * single object. The getters return the stored list itself and the setters keep the list they are
 * given, so changes made through either side show on both. Every list is null until its setter
 * runs. Nothing here links the lists to one another: IDs inside the rows, such as a question's
 * questionSetID or a response's questionID, tie them together.
 */
package com.zalsatro.structures;

import com.zalsatro.data.object.Question;
import com.zalsatro.data.object.QuestionSet;
import com.zalsatro.data.object.Response;
import com.zalsatro.data.object.SignalPatternQuestionSet;
import com.zalsatro.data.object.Task;
import com.zalsatro.data.object.TaskSet;
import com.zalsatro.data.object.SignalPatternTaskSet;
import com.zalsatro.data.object.TimeSpan;

import java.util.ArrayList;

/**
 * The tables of one study as read from the server, one list per table.
 */
public class StudyData {

    /**
     * This list, like every other, is null rather than empty until set, so readers must check for
     * null before iterating.
     */
    private ArrayList<Question> questions;
    private ArrayList<QuestionSet> questionSets;
    private ArrayList<Response> responses;
    /**
     * The signal-pattern lists are separate tables from the question and task sets, and each is
     * set on its own.
     */
    private ArrayList<SignalPatternQuestionSet> signalPatternQuestionSets;
    private ArrayList<Task> tasks;
    private ArrayList<TaskSet> taskSets;
    private ArrayList<SignalPatternTaskSet> signalPatternTaskSets;
    private ArrayList<TimeSpan> timeSpans;

    public ArrayList<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Question> questions) {
        this.questions = questions;
    }

    public ArrayList<QuestionSet> getQuestionSets() {
        return questionSets;
    }

    public void setQuestionSets(ArrayList<QuestionSet> questionSets) {
        this.questionSets = questionSets;
    }

    public ArrayList<Response> getResponses() {
        return responses;
    }

    public void setResponses(ArrayList<Response> responses) {
        this.responses = responses;
    }

    public ArrayList<SignalPatternQuestionSet> getSignalPatternQuestionSets() {
        return signalPatternQuestionSets;
    }

    public void setSignalPatternQuestionSets(ArrayList<SignalPatternQuestionSet> signalPatternQuestionSets) {
        this.signalPatternQuestionSets = signalPatternQuestionSets;
    }

    public ArrayList<Task> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<Task> tasks) {
        this.tasks = tasks;
    }

    public ArrayList<TaskSet> getTaskSets() {
        return taskSets;
    }

    public void setTaskSets(ArrayList<TaskSet> taskSets) {
        this.taskSets = taskSets;
    }

    public ArrayList<SignalPatternTaskSet> getSignalPatternTaskSets() {
        return signalPatternTaskSets;
    }

    public void setSignalPatternTaskSets(ArrayList<SignalPatternTaskSet> signalPatternTaskSets) {
        this.signalPatternTaskSets = signalPatternTaskSets;
    }

    public ArrayList<TimeSpan> getTimeSpans() {
        return timeSpans;
    }

    public void setTimeSpans(ArrayList<TimeSpan> timeSpans) {
        this.timeSpans = timeSpans;
    }
}
