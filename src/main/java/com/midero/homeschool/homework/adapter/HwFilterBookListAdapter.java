/*
 * Book list adapter for the filter screen: it reuses HwBookListAdapter and only turns off keyword
 * highlighting, ignoring the key.
 */
package com.midero.homeschool.homework.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;

/**
 * 作业本筛选列表适配器
 */
public class HwFilterBookListAdapter extends HwBookListAdapter {

    public HwFilterBookListAdapter(Context con) {
        super(con);
    }

    /** 筛选列表不做高亮，原样返回文本 */
    @Override
    public SpannableStringBuilder getHighLightText(String key, String text) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(text);
        return sb;
    }

}
