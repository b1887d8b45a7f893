/*
 * Shows how many members have completed a class message, using the ClassMsg passed in the hosting
 * activity's intent. onCreateView finds the views, wires the expand and tag listeners, then reads
 * the intent and asks ClassMessageBusiness for the teacher's confirm info with this fragment as
 * listener. onRefreshView handles code 50 (loading), 51 (error text from a Response) and 52 (a
 * TeacherClassMsgConfirmInfo). For code 52 it fills the two tag lists, the counts and the round
 * progress bar. An all-completed image appears when the progress animation reports 100.
 */
package com.midero.homeschool.homework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.homework.view.FlowLayout;
import com.midero.homeschool.homework.view.RoundProgressBarWidthNumber;
import com.midero.homeschool.homework.view.TagExpandAnimation;
import com.midero.homeschool.homework.view.TagListView;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.TeacherClassMsgConfirmInfo;
import com.midero.homeschool.message.business.ClassMessageBusiness;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.ui_base.BaseFragment;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.widget.LoadingView;
import com.umeng.analytics.MobclickAgent;

/**
 * 作业统计Fragment
 */
public class HomeworkStatisticsFragment extends BaseFragment implements IBaseRefreshViewListener{

	private LoadingView mLoadingView;
	private RoundProgressBarWidthNumber mProgressBarWidthNumber; // 圆形进度条
	private TextView mTvUnSignCount; // 未完成人数
	private TextView mTvSignCount; // 已完成人数
	private RelativeLayout mLayoutAllSign; // 完成整个班级作业，出现的图片控件
	private TagListView mTagListViewUnSign; // 未完成名单标签列表
	private TagListView mTagListViewSign; // 已完成名单标签列表
	private ImageView mIvExpandUnSign; // 展开按钮,图标,未完成
	private ImageView mIvExpandSign; // 展开按钮,图标,已完成
	private boolean isExpandUnSign = false; // 是否展开未完成
	private boolean isExpandSign = false; // 是否展开已完成
	private ClassMsg mClassMsg;	// 布置作业


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Order matters: setView needs the views found by initView, and initData starts the
		// request whose callback writes to those same views.
		mViewParent = inflater.inflate(R.layout.fragment_homework_statistics, container, false);
		initView();
		setView();
		initData();
		return mViewParent;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so analytics pairs
		// them.
		MobclickAgent.onPageEnd("HomeworkStatisticsFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomeworkStatisticsFragment");
	}

	@Override
	protected void initView() {
		mProgressBarWidthNumber = (RoundProgressBarWidthNumber)mViewParent.findViewById(R.id.round_progress);
		mTvUnSignCount = (TextView)mViewParent.findViewById(R.id.tv_unsign_count);
		mTvSignCount = (TextView)mViewParent.findViewById(R.id.tv_sign_count);
		mLayoutAllSign = (RelativeLayout)mViewParent.findViewById(R.id.layout_all_sign);
		mTagListViewUnSign = (TagListView)mViewParent.findViewById(R.id.tagview_unsign);
		mIvExpandUnSign = (ImageView)mViewParent.findViewById(R.id.iv_expand_unsign);
		mTagListViewSign = (TagListView)mViewParent.findViewById(R.id.tagview_sign);
		mIvExpandSign = (ImageView)mViewParent.findViewById(R.id.iv_expand_sign);
		mLoadingView = (LoadingView) mViewParent.findViewById(R.id.loadingView);
	}

	@Override
	protected void setView() {
		if (LoginBusiness.getInstance().isLogin()){
			// For role types 25 and 2 the list of names that have not completed is hidden, though
			// the counts and progress bar still show.
			if (LoginBusiness.getInstance().getLoginUser().currentRoleType == 25 || LoginBusiness.getInstance().getLoginUser().currentRoleType == 2){
				mViewParent.findViewById(R.id.layout_unsign_names).setVisibility(View.GONE);
			}
		}
		
		// 未完成人数点击展开事件
		mIvExpandUnSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped first, so both the arrow icon and the 500 ms
				// TagExpandAnimation use the new state.
				isExpandUnSign = !isExpandUnSign;
				if (isExpandUnSign) {
					mIvExpandUnSign.setImageResource(R.drawable.ic_arrow_up);
				} else {
					mIvExpandUnSign.setImageResource(R.drawable.ic_arrow_down);
				}

				TagExpandAnimation anim = new TagExpandAnimation(getActivity(), mTagListViewUnSign, 500, isExpandUnSign);
				mTagListViewUnSign.startAnimation(anim);
			}
		});
		// 标签点击事件
		mTagListViewUnSign.setOnItemClickListener(new TagListView.OnItemClickListener() {
			@Override
			public void onItemClick(Child tag) {
				Bundle bd = new Bundle();
				bd.putString("class_member_name", tag.name);
			}
		});
		
		// 展开按钮的显示/隐藏
		mTagListViewUnSign.setOnInitFinishListener(new FlowLayout.OnInitFinishListener() {
			@Override
			public void onInitFinish() {
				// The expand arrow is shown only when the tags wrap onto more than two lines, for
				// example three lines of names show it and two do not.
				mIvExpandUnSign.setVisibility(mTagListViewUnSign.getLineCount() > 2 ? View.VISIBLE : View.GONE);
			}
		});

		// 已完成人数点击展开事件
		mIvExpandSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isExpandSign = !isExpandSign;

				if (isExpandSign) {
					mIvExpandSign.setImageResource(R.drawable.ic_arrow_up);
				} else {
					mIvExpandSign.setImageResource(R.drawable.ic_arrow_down);
				}

				TagExpandAnimation anim = new TagExpandAnimation(getActivity(), mTagListViewSign, 500, isExpandSign);
				mTagListViewSign.startAnimation(anim);
			}
		});
		// 标签点击事件
		mTagListViewSign.setOnItemClickListener(new TagListView.OnItemClickListener() {
			@Override
			public void onItemClick(Child tag) {
				Bundle bd = new Bundle();
				bd.putString("class_member_name", tag.name);
			}
		});
		// 展开按钮的显示/隐藏
		mTagListViewSign.setOnInitFinishListener(new FlowLayout.OnInitFinishListener() {
			@Override
			public void onInitFinish() {
				mIvExpandSign.setVisibility(mTagListViewSign.getLineCount() > 2 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	protected void initData() {
		// If the intent is missing or lacks "classMsg", mClassMsg stays null and getHwProgress
		// sends no request.
		Intent intent = getActivity().getIntent();
		if (null != intent){
			mClassMsg = (ClassMsg)intent.getSerializableExtra("classMsg");
		}

		getHwProgress();
	}
	
	public void getHwProgress(){
		// Skips the request when the fragment is detached or no message was given, so
		// onRefreshView is never called in that case.
		if(getActivity() != null && mClassMsg != null){
			ClassMessageBusiness business = new ClassMessageBusiness(getActivity());
			// This fragment is the listener, so the business reports back through onRefreshView
			// with codes 50, 51 and 52.
			business.getTeacherMessageConfirmInfo(mClassMsg, true, this);
		}
	}
	
	public static HomeworkStatisticsFragment getInstance(){
		return new HomeworkStatisticsFragment();
	}

	@Override
	public void onRefreshView(int what, Object obj) {
		switch (what) {
		case 50:
			mLoadingView.showLoading();
			break;

		case 51:
			// For code 51 obj must be a Response, and its error text is shown in the loading view.
			mLoadingView.showErroNotice(((Response)obj).getError());
			break;

		case 52:
			mLoadingView.stopLoading();
			
			// For code 52 obj must be a TeacherClassMsgConfirmInfo whose two children lists are
			// non-null, because both sizes are read at once.
			TeacherClassMsgConfirmInfo msgConfirmInfo = (TeacherClassMsgConfirmInfo)obj;
			final int confirmCount = msgConfirmInfo.mConfirmChildren.size();
			int unConfirmCount = msgConfirmInfo.mUnConfirmChildren.size();
			
			// With nobody in either list, only the nobody-joined layout is shown and the tags,
			// counts and progress bar are left untouched.
			if(confirmCount == 0 && unConfirmCount == 0){
				mViewParent.findViewById(R.id.layout_nobody_join).setVisibility(View.VISIBLE);
				break;
			}
			
			mTagListViewSign.setTags(msgConfirmInfo.mConfirmChildren);
			mTagListViewUnSign.setTags(msgConfirmInfo.mUnConfirmChildren);

			// Each tag list is hidden when its count is zero; the text below still shows the
			// count, for example "0人未完成".
			if(unConfirmCount == 0){
				mTagListViewUnSign.setVisibility(View.GONE);
			}else{
				mTagListViewUnSign.setVisibility(View.VISIBLE);
			}
			mTvUnSignCount.setText(unConfirmCount + "人未完成");
			
			if(confirmCount == 0){
				mTagListViewSign.setVisibility(View.GONE);
			}else{
				mTagListViewSign.setVisibility(View.VISIBLE);
			}
			mTvSignCount.setText(confirmCount + "人已完成");
			
			// 设置进度条数据
			mProgressBarWidthNumber.setCurProgress(confirmCount, confirmCount + unConfirmCount, new RoundProgressBarWidthNumber.OnAnimEndListener() {
				@Override
				public void onEnd(int degress) {
					if(degress == 100){
						mLayoutAllSign.setVisibility(View.VISIBLE);
					}
				}
			});
			break;

		default:
			break;
		}
		
	}
}
