/*
 * Base view contract shared by question screens: the operation button, the title WebView and the
 * answer display.
 */
package com.midero.homeschool.homework.online.view;

import android.webkit.WebView;
import android.widget.Button;

/**
 * <b>功能：</b>题目View基类接口<br>
 */
public interface QuestionView {

    Button getOptView();

    WebView getTitleDryView();

    void initAnswerView(CharSequence answer);

}
