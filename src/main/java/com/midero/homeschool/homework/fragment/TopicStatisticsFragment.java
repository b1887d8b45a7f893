/*
 * Shows how many students got one homework topic wrong at four levels: class, school, area and
 * city, each drawn as a HistogramView with a pop-up tip. initData reads the ids from the host
 * activity's intent and asks HomeworkBusiness for the statistics, passing this fragment as the
 * listener. onRefreshView then shows or stops loading and, on the result code, hands the data to
 * initUIData, which sets each bar's percentage and builds its tip text. mCurrentSelectStatus
 * records which bar, 1 to 4, is selected, and showSelected, hideSelected and setShowSelect let the
 * container show or hide that bar's tip. A preference flag hides the guide view once the school
 * bar has been tapped.
 */
package com.midero.homeschool.homework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.homework.bean.TopicStatistics;
import com.midero.homeschool.homework.bean.TopicStatisticsResult;
import com.midero.homeschool.homework.business.HomeworkBusiness;
import com.midero.homeschool.homework.view.HistogramView;
import com.midero.homeschool.homework.view.TopicStatisticsTipsWindow;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.ui_base.BaseFragment;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.user.activity.FeedBackActivity;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

public class TopicStatisticsFragment extends BaseFragment implements IBaseRefreshViewListener {

    private HistogramView mViewClass;
    private HistogramView mViewSchool;
    private HistogramView mViewArea;
    private HistogramView mViewCity;
    private TopicStatisticsTipsWindow mTipWindow;
    private TextView mErroStudentNames;
    private TextView mErroStudentCount;

    private String mTextClz;
    private String mTextSchl;
    private String mTextArea;
    private String mTextCity;
    private String mTopicId;
    private String mTopicTitle;

    private String mClassId;
    private String mHomeworkId;

    /**
     * Selected bar: 1 class, 2 school, 3 area, 4 city; it starts on the class bar.
     */
    private int mCurrentSelectStatus = 1;
    private HomeworkBusiness mBusiness;
    /**
     * Set by setShowSelect; when true, initUIData shows the selected bar's tip as soon as the data
     * is bound.
     */
    private boolean mIsShowSelect = false;

    private LinearLayout mGuideView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewParent = inflater.inflate(R.layout.fragment_topic_statistics, container, false);
        // initView must run before setView and initData, since both use the views it binds and the
        // tip window.
        initView();
        initData();
        setView();
        return mViewParent;
    }

    public void setShowSelect() {
        mIsShowSelect = true;
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TopicStatisticsFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TopicStatisticsFragment");
    }

    @Override
    protected void initView() {
        mViewClass = (HistogramView) mViewParent.findViewById(R.id.histogramview_class);
        mViewSchool = (HistogramView) mViewParent.findViewById(R.id.histogramview_school);
        // mViewArea is bound to the histogramview_city view and mViewCity to
        // histogramview_country, so the field names differ from the layout ids.
        mViewArea = (HistogramView) mViewParent.findViewById(R.id.histogramview_city);
        mViewCity = (HistogramView) mViewParent.findViewById(R.id.histogramview_country);
        mErroStudentNames = (TextView) mViewParent.findViewById(R.id.tv_erro_student_names);
        mErroStudentCount = (TextView) mViewParent.findViewById(R.id.tv_erro_student_count);
        // The tip window is created once here and reused for every bar; each click dismisses it
        // before showing it again, so only one tip is up at a time.
        mTipWindow = new TopicStatisticsTipsWindow(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mGuideView = (LinearLayout)mViewParent.findViewById(R.id.guide_view);
    }

    @Override
    protected void setView() {
        mViewClass.setOnViewClickListener(new HistogramView.OnViewClickListener() {
            @Override
            public void onClick() {
                // Each bar click stores its number, clears the selection on the other three bars
                // and moves the tip to the clicked bar, using the text built in initUIData; before
                // data arrives that text is still null.
                mCurrentSelectStatus = 1;
                mViewSchool.setSelected(false);
                mViewArea.setSelected(false);
                mViewCity.setSelected(false);
                mTipWindow.dismiss();
                mTipWindow.show(mViewClass, mTextClz, mViewClass.getPercentage());
            }
        });
        mViewSchool.setOnViewClickListener(new HistogramView.OnViewClickListener() {
            @Override
            public void onClick() {
                // Only the school bar records the guide as seen and hides the guide view; setView
                // checks the same key, so the guide stays hidden on later visits.
                PreferenceUtil.putBoolean(getActivity(),"has_show_guide_statistics",true);
                mGuideView.setVisibility(View.GONE);
                mCurrentSelectStatus = 2;
                mViewClass.setSelected(false);
                mViewArea.setSelected(false);
                mViewCity.setSelected(false);
                mTipWindow.dismiss();
                mTipWindow.show(mViewSchool, mTextSchl, mViewSchool.getPercentage());
            }
        });
        mViewArea.setOnViewClickListener(new HistogramView.OnViewClickListener() {
            @Override
            public void onClick() {
                mCurrentSelectStatus = 3;
                mViewSchool.setSelected(false);
                mViewClass.setSelected(false);
                mViewCity.setSelected(false);
                mTipWindow.dismiss();
                mTipWindow.show(mViewArea, mTextArea, mViewArea.getPercentage());
            }
        });
        mViewCity.setOnViewClickListener(new HistogramView.OnViewClickListener() {
            @Override
            public void onClick() {
                mCurrentSelectStatus = 4;
                mViewSchool.setSelected(false);
                mViewArea.setSelected(false);
                mViewClass.setSelected(false);
                mTipWindow.dismiss();
                mTipWindow.show(mViewCity, mTextCity, mViewCity.getPercentage());
            }
        });
        mViewParent.findViewById(R.id.tv_commit_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bd = new Bundle();
                // The feedback screen receives from = 40 and the class id, and it is opened with
                // request code 0.
                bd.putInt("from", 40);
                bd.putString("classId",mClassId);
                ActivityUtil.next(getActivity(), FeedBackActivity.class, bd, 0);
            }
        });

        if(PreferenceUtil.getBoolean(getActivity(),"has_show_guide_statistics",false)){
            mGuideView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        mBusiness = new HomeworkBusiness(getActivity());
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mTopicId = intent.getStringExtra("topic_id");
            mTopicTitle = intent.getStringExtra("topic_title");
            mClassId = intent.getStringExtra("classId");
            mHomeworkId = intent.getStringExtra("homeworkId");
            // The request only goes out when the activity has an intent; the answer comes back
            // through onRefreshView.
            mBusiness.getTopicStatistic(mClassId, mHomeworkId, mTopicId, this);
        }
    }

    public void showSelected() {
        // The guard lets the container call this before onCreateView has bound the views, in which
        // case it does nothing.
        if (mViewClass == null || mViewSchool == null || mViewArea == null || mViewCity == null || mTipWindow == null)
            return;

        // A status outside 1 to 4 shows nothing.
        switch (mCurrentSelectStatus) {
            case 1:
                mViewClass.setSelected(true);
                mTipWindow.show(mViewClass, mTextClz, mViewClass.getPercentage());
                break;
            case 2:
                mViewSchool.setSelected(true);
                mTipWindow.show(mViewSchool, mTextSchl, mViewSchool.getPercentage());
                break;
            case 3:
                mViewArea.setSelected(true);
                mTipWindow.show(mViewArea, mTextArea, mViewArea.getPercentage());
                break;
            case 4:
                mViewCity.setSelected(true);
                mTipWindow.show(mViewCity, mTextCity, mViewCity.getPercentage());
                break;
        }
    }

    public void hideSelected() {
        // Dismisses the tip without changing mCurrentSelectStatus, so a later showSelected
        // restores the same bar.
        if (mTipWindow != null) {
            mTipWindow.dismiss();
        }
    }

    public static TopicStatisticsFragment getInstance() {
        return new TopicStatisticsFragment();
    }

    @Override
    public void onRefreshView(int refreshId, Object object) {
        switch (refreshId) {
            // 415 shows the loading indicator, 416 stops it, and 417 stops it and casts the object
            // to TopicStatisticsResult for initUIData.
            case 415:
                showLoading();
                break;
            case 416:
                stopLoading();
                break;
            case 417:
                stopLoading();
                initUIData((TopicStatisticsResult) object);
                break;
            default:
                break;
        }
    }

    public void initUIData(TopicStatisticsResult result) {
        // A missing result or item map leaves the bars and tip texts as they were.
        if (result == null || result.getItems() == null) {
            return;
        } else {
            // Items are looked up by the keys clz, schl, area and city, and each of the four
            // blocks follows the same pattern.
            TopicStatistics itemClz = (TopicStatistics) result.getItems().get("clz");
            // A missing item or a total of zero draws a 0 percent bar, which also avoids dividing
            // by zero; a missing item is replaced by a new TopicStatistics so the tip text below
            // can still read its counts.
            if (itemClz == null || itemClz.getTotalCount() == 0) {
                mViewClass.initData(0, "本班");
                if (itemClz == null) {
                    itemClz = new TopicStatistics();
                }
            } else {
                // The error share is truncated, not rounded: 3 wrong of 7 gives 0.4285..., times
                // 100 gives 42.85..., and the int cast gives 42.
                float tmp = (float) ((itemClz.getErroCount() * 1.0) / (itemClz.getTotalCount()));
                mViewClass.initData((int) (tmp * 100), "本班");
            }
            // The tip text reads the percentage back from the bar, then adds the wrong and total
            // counts, for example 42%<3/7人>不会.
            mTextClz = mViewClass.getPercentage() + "%<" + itemClz.getErroCount() + "/" + itemClz.getTotalCount() + "人>不会";
            TopicStatistics itemSchl = (TopicStatistics) result.getItems().get("schl");
            if (itemSchl == null || itemSchl.getTotalCount() == 0) {
                mViewSchool.initData(0, "本校");
                if (itemSchl == null) {
                    itemSchl = new TopicStatistics();
                }
            } else {
                float tmp = (float) ((itemSchl.getErroCount() * 1.0) / (itemSchl.getTotalCount()));
                mViewSchool.initData((int) (tmp * 100), "本校");
            }
            mTextSchl = mViewSchool.getPercentage() + "%<" + itemSchl.getErroCount() + "/" + itemSchl.getTotalCount() + "人>不会";
            TopicStatistics itemArea = (TopicStatistics) result.getItems().get("area");
            if (itemArea == null || itemArea.getTotalCount() == 0) {
                mViewArea.initData(0, "本区");
                if (itemArea == null) {
                    itemArea = new TopicStatistics();
                }
            } else {
                float tmp = (float) ((itemArea.getErroCount() * 1.0) / (itemArea.getTotalCount()));
                mViewArea.initData((int) (tmp * 100), "本区");
            }
            mTextArea = mViewArea.getPercentage() + "%<" + itemArea.getErroCount() + "/" + itemArea.getTotalCount() + "人>不会";
            TopicStatistics itemCity = (TopicStatistics) result.getItems().get("city");
            if (itemCity == null || itemCity.getTotalCount() == 0) {
                mViewCity.initData(0, "本市");
                if (itemCity == null) {
                    itemCity = new TopicStatistics();
                }
            } else {
                float tmp = (float) ((itemCity.getErroCount() * 1.0) / (itemCity.getTotalCount()));
                mViewCity.initData((int) (tmp * 100), "本市");
            }
            mTextCity = mViewCity.getPercentage() + "%<" + itemCity.getErroCount() + "/" + itemCity.getTotalCount() + "人>不会";
            mErroStudentNames.setText(result.getErroStudentNames());
            // The names row is hidden when nobody got the topic wrong or when the logged-in user's
            // current role type is 25; once hidden, nothing here shows it again.
            if (result.getErroStudentCount() == 0||(LoginBusiness.getInstance().isLogin()&&LoginBusiness.getInstance().getLoginUser().currentRoleType == 25)) {
                mViewParent.findViewById(R.id.layout_erro_student_names).setVisibility(View.GONE);
            }
            // The count line is set even when the names row is hidden.
            mErroStudentCount.setText("本班" + String.valueOf(result.getErroStudentCount()) + "人不会");
            // The selection is shown only after all four tip texts have been built, so the tip
            // never shows stale text.
            if (mIsShowSelect) {
                showSelected();
            }
        }
    }

}
