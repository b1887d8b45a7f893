/*
 * Drives the personal tab's activity list and account actions for an IPersonalInfoView: activity
 * entries are read from the PublicClassBiz cache and bound to the view, a network refresh triggers
 * a rebind from that cache, and opening one entry or the whole list updates the cached read state.
 * Each of these steps that can change read state posts CheckPersonalTabRDStatus on the event bus
 * so listeners can recheck it.
 */
package com.midero.homeschool.main.presenter;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.activities.activity.ActivityCenterActivity;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.eventbus.CheckPersonalTabRDStatus;
import com.midero.homeschool.main.activity.ResMallWebActivity;
import com.midero.homeschool.main.bean.OpenResMallWebBean;
import com.midero.homeschool.main.bean.PublicClassBean;
import com.midero.homeschool.main.biz.PublicClassBiz;
import com.midero.homeschool.main.view.IPersonalInfoView;
import com.midero.homeschool.user.biz.MyAccountBiz;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.util.ArrayList;

public class PersonalTabPresenter {

    public BaseActivity activity;
    private IPersonalInfoView personalInfoView;

    public PersonalTabPresenter(BaseActivity activity, IPersonalInfoView personalInfoView) {
        this.activity = activity;
        this.personalInfoView = personalInfoView;
    }

    /**
     * Binds the cached entries at once, then starts an async fetch. On success the callback
     * rebinds from the cache instead of using the list it was handed.
     */
    public final void loadActivityList() {
        loadCacheActivityList();

        PublicClassBiz.getInstance().getPublicClassAsync(activity,
                new SimpleSubscriber<ArrayList<PublicClassBean>>(activity) {
                    @Override
                    public void onNext(ArrayList<PublicClassBean> publicClassBeen) {
                        loadCacheActivityList();
                    }
                });
    }

    /**
     * Binds only when the view is set and the cache holds at least one entry. A null or empty
     * cache leaves the view untouched and posts no event.
     */
    public final void loadCacheActivityList() {
        ArrayList<PublicClassBean> publicClassBeen = PublicClassBiz.getInstance().loadCachePublicClassData(activity);

        if (personalInfoView != null && publicClassBeen != null && publicClassBeen.size() > 0) {
            personalInfoView.bindActivityList(publicClassBeen);
            EventBusHelper.post(new CheckPersonalTabRDStatus());
        }
    }

    /**
     * A null entry is ignored. Otherwise the entry's redirectUrl opens in ResMallWebActivity and
     * the cached copy is modified before the status event is posted, so listeners see the modified
     * cache.
     */
    public void openActivityDetail(PublicClassBean publicClassBean) {
        if (publicClassBean == null) {
            return;
        }
        ResMallWebActivity.launch(activity, new OpenResMallWebBean(publicClassBean.redirectUrl, null, null, false));
        PublicClassBiz.getInstance().modifyCachePublicClass(activity, publicClassBean);
        // 更新小红点
        EventBusHelper.post(new CheckPersonalTabRDStatus());
    }

    /**
     * Clears the view's red dots and marks every entry read in the cache before posting the event.
     * personalInfoView must be non-null here, because this method does not check it.
     */
    public void openActivityList() {
        ActivityCenterActivity.launch(activity);
        // 更新界面
        personalInfoView.clearAllActivityRedDot();
        PublicClassBiz.getInstance().allRead(activity);
        EventBusHelper.post(new CheckPersonalTabRDStatus());
    }

    public void loadUserCoinInfo(){
        MyAccountBiz.getInstance().getUserCoinInfo(activity);
    }
}
