/*
 * Holds one multiple-choice question with a hint, four option texts and the number of the correct
 * option, filled through setters and read through getters.
 */
package com.valrenia.core.models;

public class QuestionObject {

    private String questionText;
    private String hint;
    /**
     * Stored as given, with no range check.
     */
    private int correctOption;
    private String option1;
    private String option2;
    private String option3;
    private String option4;

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public void setCorrectOption(int correctOption) {
        this.correctOption = correctOption;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getHint() {
        return hint;
    }

    /**
     * Options are numbered from 1, so getOption(1) returns option1; 0, 5 or any negative number
     * returns null.
     */
    public String getOption(int option) {
        if (option == 1) {
            return option1;
        }

        if (option == 2) {
            return option2;
        }

        if (option == 3) {
            return option3;
        }

        if (option == 4) {
            return option4;
        }

        return null;
    }

    public int getCorrectOption() {
        return correctOption;
    }
}
