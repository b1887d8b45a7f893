/*
 * Shows the details of one homework in a ViewPager that holds a single fragment, chosen from the
 * logged-in user's role type. The title comes from the intent: the child's name from the local
 * database when a child id is given, otherwise the book name. The activity listens on the event
 * bus for revoked messages; when the revoked message is this one, it shows a dialog whose button
 * leaves the screen. initData must run before setView, because setView reads the tab index that
 * initData stores.
 */
package com.midero.homeschool.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.homework.adapter.TopicParseFragmentPagerAdapter;
import com.midero.homeschool.homework.fragment.HomeworkStatisticsFragment;
import com.midero.homeschool.homework.fragment.ParentHomeworkDetailFragment;
import com.midero.homeschool.homework.fragment.TeacherHomeworkDetailFragment;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ChildInfoDataBaseHelper;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.CommonNoticeDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * @ClassName: HomeworkDetailActivity
 * @Description: 作业详情
 */
public class HomeworkDetailActivity extends AHeadCommonBaseActivity implements OnClickListener, EventBusListener,IBaseRefreshViewListener
{
	private ViewPager mPager;
	private ArrayList<Fragment> mfragmentList;
	private HomeworkStatisticsFragment mHomeworkStatisticsFragment;
	private int mCurTabIndex = 0;
	private String mChildId;
	private String mMessageId;
	private String mBookName;
	private CommonNoticeDialog mDialog;
	
	private ImageView mIvHwContent;
	private ImageView mIvHwStatistics;
	private TextView mTvHwContent;
	private TextView mTvHwStatistics;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_detail);
		// Turns off the analytics library's automatic activity duration tracking; the onPause and
		// onResume calls below still report this activity.
		MobclickAgent.openActivityDurationTrack(false);
		initView();
		initData();
		setView();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void initView()
	{
		mPager = (ViewPager) findViewById(R.id.vPager);
		mIvHwContent = (ImageView) findViewById(R.id.iv_hw_content);
		mIvHwStatistics = (ImageView) findViewById(R.id.iv_hw_statistics);
		mTvHwContent = (TextView) findViewById(R.id.tv_hw_content);
		mTvHwStatistics = (TextView) findViewById(R.id.tv_hw_statistics);
		// The dialog is built once here and only shown by onEvent; its button goes back from this
		// screen.
		mDialog = new CommonNoticeDialog(getContext(), new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtil.goBack(getContext());
			}
		}, getString(R.string.ok), getString(R.string.message_has_revoke));
		// Touching outside does not close the dialog, so the user has to confirm and leave the
		// revoked homework.
		mDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child activity that returns result code 10001 makes this screen go back as well.
		if (resultCode == 10001) {
			ActivityUtil.goBack(getContext());
		}
	}

	@Override
	public void initData()
	{
		mChildId = getIntent().getStringExtra("child_id");
		mMessageId = getIntent().getStringExtra("message_id");
		mBookName = getIntent().getStringExtra("book_name");
		if(!TextUtils.isEmpty(mChildId))
		{
			Child mChildInfo = new Child();
			mChildInfo.id = mChildId;
			// Looks the child up in the local database by id alone and uses the stored name in the
			// title.
			ChildInfoDataBaseHelper childInfoDataBaseHelper = (ChildInfoDataBaseHelper) DataBaseHelper.getInstance()
					.getDAO(ChildInfoDataBaseHelper.class);
			mChildInfo = childInfoDataBaseHelper.findData(mChildInfo);
			setTitle(mChildInfo.name + "的作业");
		}
		else
		{
			setTitle(mBookName);
		}
		// Saved here and used by setView only for role types 75 and 1.
		mCurTabIndex = getIntent().getIntExtra("tab_index", 0);
		// The revoke listener is added here and removed in release.
		addListener();
	}

	@Override
	public void setView()
	{
		mfragmentList = new ArrayList<Fragment>();
		// Role type 25 (H2: 2) gets the parent view and every other role gets the teacher view; both
		// branches hide the tab bar and leave a single page.
		if (LoginBusiness.getInstance().isLogin() && (LoginBusiness.getInstance().getLoginUser().currentRoleType == 25 || LoginBusiness.getInstance().getLoginUser().currentRoleType == 2)) {
			mfragmentList.add(ParentHomeworkDetailFragment.getInstance());
			findViewById(R.id.layout_tab).setVisibility(View.GONE);
			findViewById(R.id.view_line).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_tab).setVisibility(View.GONE);
			findViewById(R.id.view_line).setVisibility(View.GONE);
			mHomeworkStatisticsFragment = HomeworkStatisticsFragment.getInstance();
			mfragmentList.add(TeacherHomeworkDetailFragment.getInstance());
		}
		// The adapter gets the one-fragment list built above, so the pager has a single page.
		mPager.setAdapter(new TopicParseFragmentPagerAdapter(getSupportFragmentManager(), mfragmentList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		findViewById(R.id.layout_homework_content).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The content tab selects page 1 and the progress tab selects page 0, matching the
				// highlighting in MyOnPageChangeListener.
				mPager.setCurrentItem(1, true);
			}
		});
		findViewById(R.id.layout_homework_progress).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(0, true);
				MobclickAgent.onEvent(HomeworkDetailActivity.this, "content_and_speed");
			}
		});
		
		// Only role type 75 (H2: 1) honours the "tab_index" extra; ViewPager clamps an index past the last
		// page.
		if (LoginBusiness.getInstance().isLogin() && (LoginBusiness.getInstance().getLoginUser().currentRoleType == 75 || LoginBusiness.getInstance().getLoginUser().currentRoleType == 1)) {
			mPager.setCurrentItem(mCurTabIndex);
		} else {
			mPager.setCurrentItem(0);
		}
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	public void onRefreshView(int status, Object data)
	{
	}

	@Override
	public void release() {
		removeListener();
	}
	
	public void addListener()
	{
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_MSG_HAS_REVOKED, this);
	}

	public void removeListener() {
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_MSG_HAS_REVOKED, this);
	}

	@Override
	public void onEvent(EventBusConst type, Bundle data) {
		switch (type) 
		{
		case EVENT_TYPE_MSG_HAS_REVOKED:
			ClassMsg classMsg = (ClassMsg) data.getSerializable("classMsg");
			// The dialog appears only when the revoked message's id equals the "message_id" extra
			// this screen was opened with.
			if(mMessageId.equals(classMsg.messageId))
			{
				mDialog.show();
			}
			break;

		default:
			break;
		}
	}
	
    private class MyOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {}

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
            case 0:
            	mIvHwStatistics.setImageResource(R.drawable.ic_hw_statistics_selected);
            	mTvHwStatistics.setTextColor(getResources().getColor(R.color.text_blue_color));
            	mIvHwContent.setImageResource(R.drawable.ic_hw_content_normal);
            	mTvHwContent.setTextColor(getResources().getColor(R.color.text_light_gray));
                break;
            case 1:
            	mIvHwContent.setImageResource(R.drawable.ic_hw_content_selected);
            	mTvHwContent.setTextColor(getResources().getColor(R.color.text_blue_color));
            	mIvHwStatistics.setImageResource(R.drawable.ic_hw_statistics_normal);
            	mTvHwStatistics.setTextColor(getResources().getColor(R.color.text_light_gray));
                break;
            default:
                break;
            }
        }
    }
}
