/*
 * Presenter contract for choice questions, adding binding of a ChoiceQuestionView to the start
 * entry point shared with other question presenters.
 */
package com.midero.homeschool.homework.online.presenter;

import com.midero.homeschool.homework.online.view.ChoiceQuestionView;

/**
 * <b>功能：</b>选择题PReseenter<br>
 */
public interface ChoicePresenter extends QuestionBasePresenter {
    void setView(ChoiceQuestionView choiceQuestionView);


}
