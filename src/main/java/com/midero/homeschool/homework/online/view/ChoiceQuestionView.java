/*
 * View contract for choice questions: initOptionView lays out the option beans, and the flag
 * switches between single and multiple selection.
 */
package com.midero.homeschool.homework.online.view;

import com.midero.homeschool.homework.online.bean.OptionBean;

import java.util.List;

/**
 * <b>功能：</b>选择题View<br>
 */
public interface ChoiceQuestionView extends QuestionView {

    void initOptionView(List<OptionBean> optionBeans, boolean mutil);

}
