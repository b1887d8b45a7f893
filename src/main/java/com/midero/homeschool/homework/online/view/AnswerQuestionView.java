/*
 * View contract for answer-style questions, adding setup of the check area and the my-answer area.
 */
package com.midero.homeschool.homework.online.view;

public interface AnswerQuestionView extends QuestionView {
    void initCheckView();

    void initMyAnswerView();

}
