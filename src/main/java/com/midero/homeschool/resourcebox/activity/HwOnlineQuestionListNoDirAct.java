/*
 * Runs the question-list screen for a book without a directory. launch passes an empty bundle, so
 * mDirBean is null and no start page is stored here. Pages are fetched with getTopicList2 using
 * the book's virtualCatalog and categoryType, and an empty response closes the screen. Leaving
 * while topics are selected asks for confirmation first.
 */
package com.midero.homeschool.resourcebox.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.resourcebox.biz.HwOnlineBookBiz;
import com.midero.homeschool.resourcebox.biz.OnlineHwTransfer;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;

/**
 * 原书题目列表界面
 */
public class HwOnlineQuestionListNoDirAct extends HwOnlineQuestionListAct {

    public static void launch(BaseActivity activity) {
        Bundle args = new Bundle();
        ActivityUtil.next(activity, HwOnlineQuestionListNoDirAct.class, args, 0, false);
    }

    protected void init() {
        super.init();

    }

    protected void refreshTitle() {
        // The title always reads page 1, whatever page is current.
        setTitle("原书第" + "1" + "页");
    }

    protected void loadPage(String curPageNo) {
        OnlineBookBean bookBean = OnlineHwTransfer.getInstance().getSelBookBean();
        showLoadingDialog();
        HwOnlineBookBiz.getInstance()
                .getTopicList2(this, bookBean.id, curPageNo, bookBean.virtualCatalog, bookBean.categoryType, new SimpleSubscriber<String>(this) {
                    @Override
                    public void onNext(String json) {
                        closeLoadingDialog();
                        // An empty response shows a toast and leaves through goBack, so with
                        // topics selected the give-up dialog appears instead of closing.
                        if (TextUtils.isEmpty(json)) {
                            showToastMsg(getString(R.string.no_data_str));
                            goBack();
                            return;
                        }
                        bindTopicData(json);
                    }

                    @Override
                    public void onCompleted() {
                        closeLoadingDialog();
                    }
                });
    }

    @Override
    public void goBack() {
        // With at least one topic selected, leaving goes through OnlineHwTransfer's give-up
        // dialog; with none, it is the normal back.
        if (OnlineHwTransfer.getInstance().sizeSelTopicIdList() > 0) {
            OnlineHwTransfer.getInstance().showGiveUpDialog(this);
        } else {
            super.goBack();

        }
    }
}
