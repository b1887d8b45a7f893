/*
 * Shows the feedback screen for one message, choosing its layout from the "is_need_feedback"
 * extra. With feedback enabled, a two-page ViewPager holds a report fragment and a detail
 * fragment. The tab headers switch pages, and the page listener restyles the tabs and shows the
 * remind and help entries to the message's publisher only on page 1. Without feedback, a WebView
 * loads a report page for the message id. initView, initData and setView must run in that order,
 * because setView uses the views and the fragment list the first two set up; onResume then reads
 * the remind count from the local database and disables reminding once it reaches two.
 */
package com.midero.homeschool.feedback.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.feedback.fragment.MsgFeedbackDetailFragment;
import com.midero.homeschool.feedback.fragment.MsgFeedbackReportFragment;
import com.midero.homeschool.feedback.view.ReportWebViewClient;
import com.midero.homeschool.homework.adapter.TopicParseFragmentPagerAdapter;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.notify.activity.PublishNotifyActivity;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.user.activity.UseHelpActivity;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.CommonGuideView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Title:消息反馈页<br>
 * Description：消息反馈页<br>
 */
public class MsgFeedbackActivity extends AHeadCommonBaseActivity implements
        View.OnClickListener, EventBusListener,
        IBaseRefreshViewListener {

    /**
     * Container for the pager and tab headers, made visible only when feedback is enabled;
     * otherwise mReportView is shown in its place.
     */
    private LinearLayout mFeedbackView;
    /**
     * Report page WebView, used only when feedback is not enabled; loadReportWeb configures and
     * loads it.
     */
    private WebView mReportView;
    private TextView mRemindButton;
    /**
     * One-time guide over the remind entry; setView decides through mIsShowGuide whether it is
     * due, and selecting page 1 actually shows it.
     */
    private CommonGuideView mRemindGuideView;
    private View mHelpButton;


    private ViewPager mPager;
    /**
     * Holds the report and detail fragments in that order, matching pager pages 0 and 1; it is
     * created only when feedback is enabled and stays null otherwise.
     */
    private ArrayList<Fragment> mfragmentList;
    private ImageView mIvHwContent;
    private ImageView mIvHwStatistics;
    private TextView mTvHwContent;
    private TextView mTvHwStatistics;
    private int mCurTabIndex = 0;//当前滑动的角标值：0-表现点评tab 1-进度点评tab
    /**
     * Set in initData; onResume depends on it being set, which holds because onCreate completes
     * before onResume.
     */
    private ClassMsgDataBaseHelper mClassMsgDataBaseHelper = null;
    /**
     * Reminds already sent for this message, reread on each resume. At 0 the remind click goes
     * straight to PublishNotifyActivity, above 0 it goes through MsgRemindNoticeActivity, and at 2
     * or more the remind entry is disabled.
     */
    private int mRemindNum = 0;

    private String mFrom = null;//点击项 是否需要 跳转到 进度点评页面
    private int mIsNeedFeedback = 0; //是否支持反馈 0-不支持 1-支持
    private String mPublisherId = null; // 消息发布者
    private String mChildId = null; //孩子id
    private String mClassId = null; //班级id
    private String mMessageId = null; //消息id

    /**
     * Count of parents who have not confirmed, set through setUnconfirmParentNum; while it is 0
     * the remind click does nothing beyond hiding the guide.
     */
    private int mUnconfirmParentNum = 0;
    /**
     * True when the remind guide is due but not yet shown; onPageSelected for page 1 shows it once
     * and clears the flag.
     */
    private boolean mIsShowGuide = false;
    /**
     * Base address for the report page, read from preferences; when it is null or empty,
     * loadReportWeb falls back to its built-in host.
     */
    private String mWebUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_feedback);
        // Disables the analytics SDK's automatic per-activity timing; onResume and onPause still
        // call its session hooks.
        MobclickAgent.openActivityDurationTrack(false);
        setTitle(getString(R.string.message_feedback));
        initView();
        initData();
        setView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reread on every resume, so sends recorded while another screen was in front take effect
        // when the user returns here.
        mRemindNum = mClassMsgDataBaseHelper.getRemindNumber(mMessageId);
        //最多发送2次
        if (mRemindNum >= 2) {
            findViewById(R.id.layout_remind).setEnabled(false);
            mRemindButton.setTextColor(getResources().getColor(R.color.text_hint_gray));
        }
    }

    @Override
    public void initView() {
        mFeedbackView = (LinearLayout) findViewById(R.id.have_feedback_container);
        mReportView = (WebView) findViewById(R.id.no_feedback_container);
        mPager = (ViewPager) findViewById(R.id.vPager);
        mIvHwContent = (ImageView) findViewById(R.id.iv_hw_content);
        mIvHwStatistics = (ImageView) findViewById(R.id.iv_hw_statistics);
        mTvHwContent = (TextView) findViewById(R.id.tv_hw_content);
        mTvHwStatistics = (TextView) findViewById(R.id.tv_hw_statistics);
        mRemindButton = (TextView) findViewById(R.id.tv_remind);
        mHelpButton = findViewById(R.id.im_help_view);
        mRemindGuideView = (CommonGuideView) findViewById(R.id.view_guide_feedback_remind);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying code 10001 also closes this screen; other result codes, and the
        // request code, are ignored.
        if (resultCode == 10001) {
            ActivityUtil.goBack(getContext());
        }
    }

    @Override
    public void initData() {
        // Registers for the message-revoked event; release removes the same registration.
        addListener();
        mFrom = getIntent().getStringExtra("from");
        mIsNeedFeedback = getIntent().getIntExtra("is_need_feedback", 0);
        mPublisherId = getIntent().getStringExtra("user_id");
        mMessageId = getIntent().getStringExtra("message_id");
        mChildId = getIntent().getStringExtra("child_id");
        mClassId = getIntent().getStringExtra("classId");
        // DAO obtained from the database helper singleton, used by onResume for the remind count.
        mClassMsgDataBaseHelper = (ClassMsgDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class);
        //支持反馈
        if (mIsNeedFeedback > 0) {
            // The insertion order fixes the tab order: index 0 is the report fragment and index 1
            // the detail fragment.
            mfragmentList = new ArrayList<Fragment>();
            mfragmentList.add(MsgFeedbackReportFragment.getInstance());
            mfragmentList.add(MsgFeedbackDetailFragment.getInstance());
        }

        // Read once here; loadReportWeb treats null or empty as a request to use the default host.
        mWebUrl=PreferenceUtil.getString(getContext(), "app_config_web_url");

    }

    @Override
    public void setView() {
        //有无反馈内容
        if (mIsNeedFeedback > 0) {
            //有反馈
            mFeedbackView.setVisibility(View.VISIBLE);
            mReportView.setVisibility(View.GONE);
            //如果该条消息是自己的，显示提醒布局
            if (LoginBusiness.getInstance().getLoginUser().userId.equals(mPublisherId)) {
                // The guide is armed only when it has never been dismissed and is not already
                // visible; otherwise it is forced hidden.
                if (!PreferenceUtil.getBoolean(getContext(), "has_show_remind_guide")&&
                        mRemindGuideView.getVisibility()==View.GONE) {//如果没有显示过并且当前未显示，引导层显示
                    mIsShowGuide = true;
                } else {
                    mRemindGuideView.setVisibility(View.GONE);
                }
                findViewById(R.id.layout_remind).setVisibility(View.VISIBLE);
                mRemindButton.setText(R.string.remind);
                // The click first records the guide as seen so it never returns. Then, only if
                // some parents are unconfirmed, it opens the remind flow with the message id and
                // that count. With mRemindNum 0 it goes to PublishNotifyActivity; with 1 it goes
                // to MsgRemindNoticeActivity, which forwards the same extras.
                findViewById(R.id.layout_remind).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击后隐藏引导层
                        PreferenceUtil.putBoolean(getContext(), "has_show_remind_guide", true);
                        mRemindGuideView.setVisibility(View.GONE);

                        if (mUnconfirmParentNum > 0) {
                            Bundle bd = new Bundle();
                            bd.putString("from", "confirm");
                            bd.putString("message_id", mMessageId);
                            bd.putInt("unconfirm_parent_data", mUnconfirmParentNum);
                            if (mRemindNum > 0) {
                                ActivityUtil.next(MsgFeedbackActivity.this, MsgRemindNoticeActivity.class, bd, 0);
                            } else {
                                ActivityUtil.next(MsgFeedbackActivity.this, PublishNotifyActivity.class, bd, 0);
                            }
                        }
                    }
                });
                mHelpButton.setVisibility(View.VISIBLE);
                // Help opens UseHelpActivity with a fixed help page address in the "url" extra.
                mHelpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://www.school.example/help/3");
                        ActivityUtil.next(MsgFeedbackActivity.this, UseHelpActivity.class, bundle, 0);
                    }
                });
            } else {
                // For someone else's message both entries stay hidden, because onPageSelected
                // toggles them only for the publisher.
                findViewById(R.id.layout_remind).setVisibility(View.GONE);
                mHelpButton.setVisibility(View.GONE);
            }

            // The adapter receives mfragmentList, which is non-null here because this branch tests
            // the same condition as the one that built the list in initData.
            mPager.setAdapter(new TopicParseFragmentPagerAdapter(getSupportFragmentManager(), mfragmentList));
            //设置自定义ViewPage滑动事件监听
            mPager.setOnPageChangeListener(new MyOnPageChangeListener());
            // Tapping a tab header scrolls smoothly to its page; the page listener then restyles
            // the headers.
            findViewById(R.id.layout_feedback_report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(0,true);
                }
            });
            findViewById(R.id.layout_feedback_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(1,true);
                }
            });
            //加载页面
            if ("progress".equals(mFrom)) {
                mPager.setCurrentItem(1, true);//默认跳转到进度点评页
            } else {
                mPager.setCurrentItem(0, true); //默认跳转到表现点评页
                // Hides the publisher's remind and help entries for page 0 directly, matching what
                // onPageSelected does for that page.
                if (LoginBusiness.getInstance().getLoginUser().userId.equals(mPublisherId)) {
                        mHelpButton.setVisibility(View.GONE);
                        findViewById(R.id.layout_remind).setVisibility(View.GONE);
                }

            }
        } else {
            //无反馈
            mFeedbackView.setVisibility(View.GONE);
            mReportView.setVisibility(View.VISIBLE);
            mRemindButton.setVisibility(View.GONE);
            mHelpButton.setVisibility(View.GONE);
            loadReportWeb();
        }

    }

    @Override
    public void release() {
        // Unregisters the listener that addListener registered in initData.
        removeListener();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefreshView(int type, Object object) {
    }

    public void addListener() {
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_MSG_HAS_REVOKED, this);
    }

    public void removeListener() {
        EventBusManager.removeListener(EventBusConst.EVENT_TYPE_MSG_HAS_REVOKED, this);
    }


    @Override
    public void onEvent(EventBusConst type, Bundle bundle) {
        switch (type) {
            case EVENT_TYPE_MSG_HAS_REVOKED:
                break;

        }
    }


    /**
     * Setter for the unconfirmed-parent count read by the remind click; until it is called, the
     * count is 0 and the click only hides the guide.
     */
    public void setUnconfirmParentNum(int num) {
        mUnconfirmParentNum = num;
    }

    /**
     * Exposes the pager so other code can read or change the current page.
     */
    public ViewPager getPageView() {
        return mPager;
    }

    /**
     * Function: 无反馈布局加载Web页面
     */
    public void loadReportWeb() {

        // Without a message id nothing is configured or loaded, and the WebView stays empty.
        if (mMessageId != null) {
            initWebView();
            String  url;
            // The placeholder is replaced inside the path before the path is appended to the base;
            // for example, base B and id 42 give B/web/message/42/report.
            if (TextUtils.isEmpty(mWebUrl)) {
                url = "http://m.school.example" + "/web/message/{message_id}/report".replace("{message_id}", mMessageId);
            } else {
                url = mWebUrl + "/web/message/{message_id}/report".replace("{message_id}", mMessageId);
            }
            mReportView.loadUrl(url);
            // The client receives the child, class, message and publisher ids through its setters
            // before it is attached to the WebView.
            ReportWebViewClient client = new ReportWebViewClient(this);
            client.setmChildId(mChildId);
            client.setmClassId(mClassId);
            client.setmMsgId(mMessageId);
            client.setmPublisherId(mPublisherId);
            mReportView.setWebViewClient(client);
            // Shows the loading indicator while progress is below 100 and hides it when progress
            // reaches 100.
            mReportView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (newProgress == 100) {
                        stopLoading();
                    } else {
                        showLoading();
                    }
                }
            });
        }
    }

    /**
     * Called before loadUrl, so scale 100, wide viewport, zoom support, JavaScript and UTF-8
     * default encoding already apply to the first load.
     */
    private void initWebView() {
        mReportView.setInitialScale(100);
        WebSettings webSettings = mReportView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        mReportView.getSettings().setDefaultTextEncodingName("utf-8");

    }

    /**
     * @Description:页码滑动监听事件
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * 当前页
         *
         * @param pageIndex 当前页下标，第一页页码为0，第二页为1，..., 依次递加
         */
        @Override
        public void onPageSelected(final int pageIndex) {
            // Each case restyles both tab headers so that only the chosen one is blue, then sets
            // the publisher's remind and help entries: hidden on page 0 and shown on page 1.
            switch (pageIndex) {
                case 0:
                    mIvHwStatistics.setImageResource(R.drawable.ic_hw_statistics_selected);
                    mTvHwStatistics.setTextColor(getResources().getColor(R.color.text_blue_color));
                    mIvHwContent.setImageResource(R.drawable.ic_feedback_detail_normal);
                    mTvHwContent.setTextColor(getResources().getColor(R.color.text_light_gray));
                    if (LoginBusiness.getInstance().getLoginUser().userId.equals(mPublisherId)) {
                        mHelpButton.setVisibility(View.GONE);
                        findViewById(R.id.layout_remind).setVisibility(View.GONE);
                    }
                    // The guide is hidden on page 0 in every case; if it was armed but not yet
                    // shown, it still appears on the first visit to page 1.
                    mRemindGuideView.setVisibility(View.GONE);
                    break;
                case 1:
                    mIvHwContent.setImageResource(R.drawable.ic_feedback_detail_pressed);
                    mTvHwContent.setTextColor(getResources().getColor(R.color.text_blue_color));
                    mIvHwStatistics.setImageResource(R.drawable.ic_hw_statistics_normal);
                    mTvHwStatistics.setTextColor(getResources().getColor(R.color.text_light_gray));
                    if (LoginBusiness.getInstance().getLoginUser().userId.equals(mPublisherId)) {
                        mHelpButton.setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_remind).setVisibility(View.VISIBLE);
                    }
                    // Clearing the flag right after init means the guide is shown at most once
                    // while this screen lives.
                    if (mIsShowGuide) {
                        mRemindGuideView.setVisibility(View.VISIBLE);
                        mRemindGuideView.init(getContext());
                        mIsShowGuide = false;
                    }
                    break;
            }

        }
    }
}
