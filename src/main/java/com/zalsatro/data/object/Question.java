/*
 * Plain mutable record of one question row; each setter stores its string as given, and any
 * numeric meaning is left to the code that reads it.
 */
package com.zalsatro.data.object;

/**
 * All fields are strings that start null. Type is a QuestionType ordinal.
 */
public class Question {

    private String questionID;
    private String questionSetID;
    private String slider;
    private String text;
    private String title;
    /**
     * Held as text, so it must be parsed to an int before it can index the QuestionType values.
     */
    private String type;
    /**
     * Also text: if questions are ordered by it, parse it first, since as strings "10" sorts
     * before "2".
     */
    private String sequence;
    /**
     * A bare file name inside FileUtil.userFileDir. extractZip saves each zip entry under its base
     * name only, so a name that includes folders would not match.
     */
    private String fileName;

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public String getQuestionSetID() {
        return questionSetID;
    }

    public void setQuestionSetID(String questionSetID) {
        this.questionSetID = questionSetID;
    }

    public String getSlider() {
        return slider;
    }

    public void setSlider(String slider) {
        this.slider = slider;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
