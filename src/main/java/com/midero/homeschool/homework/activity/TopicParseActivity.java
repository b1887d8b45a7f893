/*
 * Shows one question's answer analysis and, for most roles, a statistics page in a ViewPager with
 * two custom-styled tabs. The title, starting tab and message id come from the intent. When the
 * logged-in role type is 25 or 2, the tab bar is hidden and only the analysis fragment is added.
 * Page changes restyle the tabs and tell the statistics fragment to show or hide its selection.
 * Between initData and release the activity listens for the message-revoked event; if the revoked
 * message matches its own id, it shows a dialog whose button returns code 10001.
 */
package com.midero.homeschool.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.homework.adapter.TopicParseFragmentPagerAdapter;
import com.midero.homeschool.homework.fragment.TopicParseFragment;
import com.midero.homeschool.homework.fragment.TopicStatisticsFragment;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.CommonNoticeDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 题目解析界面
 */
public class TopicParseActivity extends AHeadCommonBaseActivity implements EventBusListener {

    /**
     * Starting tab from the "position" extra: 0 is analysis and 1 is statistics, matching the
     * fragment order.
     */
    private int mCurShowTab = 0;
    private ImageView mIvTopicParse, mIvTopicFeedback;
    private TextView mTvTopicParse, mTvTopicFeedback;
    private String mTopicTitle, mMessageId;
    private TopicParseFragment mTopicParseFragment;
    private TopicStatisticsFragment mTopicStatisticsFragment;
    private ViewPager mPager;
    private ArrayList<Fragment> mfragmentList;
    private CommonNoticeDialog mDialog;

    /**
     * Returned to the caller once the user acknowledges the revoked-message dialog.
     */
    public static final int MSG_REVOKED_GO_BACK_RESULT_CODE = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_parse);
        // Here initView runs before initData; setView needs both, so it runs last.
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
    }

    @Override
    public void initView() {
        mPager = (ViewPager) findViewById(R.id.vPager);
        mIvTopicParse = (ImageView) findViewById(R.id.iv_topic_parse);
        mIvTopicFeedback = (ImageView) findViewById(R.id.iv_topic_statistics);
        mTvTopicFeedback = (TextView) findViewById(R.id.tv_topic_statistics);
        mTvTopicParse = (TextView) findViewById(R.id.tv_topic_parse);
        mDialog = new CommonNoticeDialog(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves with code 10001 and no data.
                ActivityUtil.goBackWithResult(getContext(),MSG_REVOKED_GO_BACK_RESULT_CODE,null);
            }
        }, getString(R.string.ok), getString(R.string.message_has_revoke));
        // Touching outside does not close the dialog, so only its button dismisses it.
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mTopicTitle = intent.getStringExtra("topic_title");
            mCurShowTab = intent.getIntExtra("position", 0);
            mMessageId = intent.getStringExtra("message_id");
        }
        // Registration lasts until release removes it.
        addListener();
    }

    /**
     * 增加监听
     */
    public void addListener() {
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_MSG_HAS_REVOKED, this);
    }

    /**
     * 移除监听
     */
    public void removeListener() {
        EventBusManager.removeListener(EventBusConst.EVENT_TYPE_MSG_HAS_REVOKED, this);
    }

    @Override
    public void setView() {
        // For example, topic_title "3" gives the title "题号：3".
        setTitle("题号：" + mTopicTitle);
        mfragmentList = new ArrayList<>();
        mTopicParseFragment = TopicParseFragment.getInstance();
        mfragmentList.add(mTopicParseFragment);

        // 角色25（H2: 2）不显示题目统计页
        if (LoginBusiness.getInstance().isLogin() && (LoginBusiness.getInstance().getLoginUser().currentRoleType == 25 || LoginBusiness.getInstance().getLoginUser().currentRoleType == 2)) {
            // Only one page exists for these roles, so the tab bar and its divider are hidden.
            findViewById(R.id.layout_tab).setVisibility(View.GONE);
            findViewById(R.id.view_line).setVisibility(View.GONE);
        } else {
            mTopicStatisticsFragment = TopicStatisticsFragment.getInstance();
            if (mCurShowTab == 1) {
                // When opening on tab 1, the fragment is told to show its selection before it is
                // added to the pager.
                mTopicStatisticsFragment.setShowSelect();
            }
            mfragmentList.add(mTopicStatisticsFragment);
        }

        // List order fixes the page indexes: 0 is analysis and 1 is statistics when it is present.
        mPager.setAdapter(new TopicParseFragmentPagerAdapter(getSupportFragmentManager(), mfragmentList));
        //页面切换监听
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        //切换到题目解析
        mPager.setCurrentItem(0);

        //题目解析按钮点击监听
        findViewById(R.id.layout_topic_parse).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tab click scrolls to the analysis page with animation; the statistics tab below
                // goes to page 1.
                mPager.setCurrentItem(0, true);
            }
        });

        //题目统计按钮点击监听
        findViewById(R.id.layout_topic_statistics).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(1, true);
            }
        });

        //角色75进入解析界面时 直接切换到传入的页面
        if (LoginBusiness.getInstance().isLogin() && (LoginBusiness.getInstance().getLoginUser().currentRoleType == 75 || LoginBusiness.getInstance().getLoginUser().currentRoleType == 1)) {
            // For role types 75 or 1, the pager jumps to the tab passed in. For other roles it
            // stays on page 0 whatever the position extra says.
            mPager.setCurrentItem(mCurShowTab, true);
            if (mCurShowTab == 1) {
                mTopicStatisticsFragment.showSelected();
            }
        }
    }

    @Override
    public void release() {
        removeListener();
    }

    /**
     * 切换页面监听
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Page 0 highlights the analysis tab, greys statistics and hides the statistics selection;
         * page 1 does the reverse.
         */
        public void onPageSelected(int i) {
            switch(i) {
                case 0:
                    mIvTopicParse.setImageResource(R.drawable.ic_topic_parse_key_selected);
                    mTvTopicParse.setTextColor(getResources().getColor(R.color.text_blue_color));                    
                    mIvTopicFeedback.setImageResource(R.drawable.ic_hw_statistics_normal);
                    mTvTopicFeedback.setTextColor(getResources().getColor(R.color.text_light_gray));                    
                    mTopicStatisticsFragment.hideSelected();
                    break;
                case 1:
                    mIvTopicFeedback.setImageResource(R.drawable.ic_hw_statistics_selected);
                    mTvTopicFeedback.setTextColor(getResources().getColor(R.color.text_blue_color));                    
                    mIvTopicParse.setImageResource(R.drawable.ic_topic_parse_key_normal);
                    mTvTopicParse.setTextColor(getResources().getColor(R.color.text_light_gray));                    
                    mTopicStatisticsFragment.showSelected();
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }
    }

    @Override
    public void onEvent(EventBusConst type, Bundle data) {
        ClassMsg classMsg = (ClassMsg) data.getSerializable("classMsg");
        // Only a revoked message whose id equals this screen's message id shows the dialog; the
        // event data must carry "classMsg".
        if(mMessageId.equals(classMsg.messageId)) {
            mDialog.show();
        }
    }
}
