/*
 * Filters a list of SchoolBean entries in two ways. searchByPinyin runs synchronously: it converts
 * the query through ChineseSpelling and tests each school with StringUtil.containSchool.
 * searchByContainWord matches on a background thread and reports back through a shared static
 * Handler. Both write their matches into a list the caller supplies, clearing it first. The
 * asynchronous path delivers its result as a message whose obj is the listener and whose bundle
 * holds the matches under "school_data".
 */
package com.midero.homeschool.clazz.business;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.bean.SchoolBean;
import com.midero.homeschool.util.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校列表搜索的具体实现方式
 *
 */
public class SearchSchoolBusiness {
    /**
     * 命令
     */
    private static final int CMD_REFRESH_SCHOOL_LIST = 0x010;

    /**
     * 界面操作Handler
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the Looper of the thread that initializes this
            // class, so onRefreshView runs on that thread rather than on the search thread; only
            // CMD_REFRESH_SCHOOL_LIST is acted on and any other code is ignored.
            switch (msg.what) {
                case CMD_REFRESH_SCHOOL_LIST:
                    IBaseRefreshViewListener listener = (IBaseRefreshViewListener) msg.obj;
                    ArrayList<SchoolBean> schoolList = (ArrayList<SchoolBean>) msg.getData().getSerializable("school_data");
                    if (listener != null) {
                        // Every listener receives 262 as the refresh code; when the listener is
                        // null the result is simply dropped.
                        listener.onRefreshView(262, schoolList);
                    }
                    break;
            }
        }
    };

    /**
     * 根据PinYin，搜索相应的内容
     *
     * @param pinYinStr 拼音字符串
     * @return
     */
    public static List<SchoolBean> searchByPinyin(String pinYinStr, List<SchoolBean> schoolList, List<SchoolBean> searchSchoolList) {
        // Results always go into the list the caller passed, which is also the return value, so
        // its earlier contents are lost.
        searchSchoolList.clear();
        for (SchoolBean school : schoolList) {
            ChineseSpelling.getInstance().setResource(pinYinStr);
            String spellResult = ChineseSpelling.getInstance().getSpelling();
            // A null or empty conversion result adds nothing, so such a query yields an empty
            // list.
            if (!StringUtil.isNullOrEmpty(spellResult) && StringUtil.containSchool(school, spellResult)) {
                searchSchoolList.add(school);
            }
        }
        return searchSchoolList;
    }


    /**
     * 根据逐字匹配进行判断
     *
     * @param key
     */
    public static void searchByContainWord(final String key, final IBaseRefreshViewListener listener, final List<SchoolBean> schoolList, final List<SchoolBean> searchSchoolList) {
        // Cleared at once under the list's own lock, so the caller sees no stale matches while the
        // worker runs; with a null key it stays empty and no callback is ever sent.
        synchronized (searchSchoolList) {
            searchSchoolList.clear();
        }
        if (key != null) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    ArrayList<SchoolBean> result = new ArrayList<SchoolBean>();
                    for (SchoolBean school : schoolList) {
                        // Case-sensitive substring test on the school name; an empty key matches
                        // every school.
                        if (school.getName().contains(key)) {
                            result.add(school);
                        }
                    }
                    // Matches are gathered in a local list first so the shared list is locked only
                    // for the swap, and readers synchronizing on it never see a half-filled
                    // result.
                    synchronized (searchSchoolList) {
                        searchSchoolList.clear();
                        searchSchoolList.addAll(result);
                    }

                    Message msg = new Message();
                    msg.what = CMD_REFRESH_SCHOOL_LIST;
                    msg.obj = listener;
                    Bundle bundle = new Bundle();
                    // The results of this search are passed as their own ArrayList.
                    bundle.putSerializable("school_data", result);
                    msg.setData(bundle);
                    // Posting moves delivery onto the Handler's thread, where the listener is
                    // invoked.
                    mHandler.sendMessage(msg);
                }
            };
            thread.start();
        }
    }
}
