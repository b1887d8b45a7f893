/*
 * Presenter contract for answer-style questions, adding binding of an AnswerQuestionView to the
 * shared start entry point.
 */
package com.midero.homeschool.homework.online.presenter;

import com.midero.homeschool.homework.online.view.AnswerQuestionView;

public interface AnswerQuestionPresenter extends QuestionBasePresenter {
    void setView(AnswerQuestionView answerQuestionView);

}
