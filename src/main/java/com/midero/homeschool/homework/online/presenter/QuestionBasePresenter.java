/*
 * Base contract for question presenters: start receives the question detail bean that a concrete
 * presenter renders into its bound view.
 */
package com.midero.homeschool.homework.online.presenter;

import com.midero.homeschool.homework.online.bean.QuestionDetailBean;

/**
 * <b>功能：</b>题目Presenter基类接口<br>
 */
public interface QuestionBasePresenter {
    void start(QuestionDetailBean questionDBean);
}
