/*
 * A drop-down for choosing which class to view: a header toggles an animated list of classes plus
 * an "all classes" row, and a choice updates the header and reports a class id or ALL_CLASS_FLAG
 * to the listener. init must be called once after construction; it inflates the layout, builds the
 * adapter from the database, then wires the click handlers, in that order because the handlers and
 * setAdapter use the views and adapter made by the earlier steps. isExpand and isAnimEnd are
 * shared by the header click and collapse to keep the arrow, divider and animation in step.
 */
package com.midero.homeschool.invite.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.invite.adapter.ClassNameListAdapter;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ParentClassInfoData;
import com.midero.homeschool.provider.data.TeacherClassInfoData;

public class SwitchClassView extends LinearLayout {
	/**
	 * Passed to onSwitch in place of a class id when the all-classes row is chosen.
	 */
	public final static String ALL_CLASS_FLAG = "all";
	private ListView mLvClassNameList;
	private ClassNameListAdapter mAdapter;
	private OnSwitchClassListener mListener;
	private Context mContext;
	private View holder,content;
	private TextView mTvCurrentClassName,mTvAllClass;
	private boolean isExpand;
	/**
	 * Mirrors the adapter's highlighted index; -1 means the all-classes row is selected, which is
	 * also the starting state.
	 */
	private int mCurrentCheckIndex = -1;
	private ParentClassInfoData mParentClassInfoData;
	private TeacherClassInfoData mTeacherClassInfoData;
	private ImageView mIvArrow,mIvAllClass;
	private LinearLayout mLayoutAllClass;
	private View mLine;
	/**
	 * False while an animation started from the header is running, so header taps in that time are
	 * ignored.
	 */
	private boolean isAnimEnd = true;
	public SwitchClassView(Context context) {
		super(context);
	}

	public SwitchClassView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init(Context context, String classId) {
		mContext = context;
		initView();
		initData(classId);
		setView();
		
	}


	
	public void setOnSwitchClassListener(OnSwitchClassListener listener){
		mListener = listener;
	}

	
	public void initView(){
		LayoutInflater.from(mContext).inflate(
				R.layout.layout_invite_switch_class_view, this, true);
		holder = findViewById(R.id.view_holder);
		content = findViewById(R.id.view_content);
		mIvArrow = (ImageView)findViewById(R.id.iv_arrow);
		mLvClassNameList = (ListView) findViewById(R.id.class_name_list);
		mTvCurrentClassName = (TextView)findViewById(R.id.tv_current_class_name);
		mLayoutAllClass = (LinearLayout)findViewById(R.id.layout_all_class);
		mIvAllClass = (ImageView)findViewById(R.id.iv_all_class);
		mTvAllClass = (TextView)findViewById(R.id.tv_all_class);
		mLine = findViewById(R.id.view_line);
	}
	
	public void initData(String classId){
		isExpand = false;
		mParentClassInfoData = (ParentClassInfoData) DataBaseHelper.getInstance().getDAO(ParentClassInfoData.class);
		mTeacherClassInfoData = (TeacherClassInfoData)DataBaseHelper.getInstance().getDAO(TeacherClassInfoData.class);
		// role type 2: parent
		if(LoginBusiness.getInstance().isLogin() && LoginBusiness.getInstance().getLoginUser().currentRoleType == 2){
			mAdapter = new ClassNameListAdapter(mContext, mParentClassInfoData.getOhterClass(classId));
		}else{
			mAdapter = new ClassNameListAdapter(mContext, mTeacherClassInfoData.getOhterClass(classId));
		}
	}
	
	public void setView(){
		content.setVisibility(View.GONE);
		holder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isAnimEnd){
					isAnimEnd = false;
					content.clearAnimation();
					// The expanded state is flipped only when the animation ends, so the arrow and
					// divider change after the motion completes.
					ExpandAnimation anim = new ExpandAnimation(mContext, content,
							300);

					Animation.AnimationListener animationListener = new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							isAnimEnd = true;
							isExpand = !isExpand;
							if (isExpand) {
								mIvArrow.setImageResource(R.drawable.ic_arrow_up);
								mLine.setVisibility(View.VISIBLE);
							} else {
								mIvArrow.setImageResource(R.drawable.ic_arrow_down);
								mLine.setVisibility(View.GONE);
							}

						}
					};

					anim.setAnimationListener(animationListener);
					content.startAnimation(anim);
				}
			}
		});
		mLvClassNameList.setAdapter(mAdapter);
		mLvClassNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the already selected class does nothing.
				if (mCurrentCheckIndex != position) {
					mAdapter.setChecked(position);
					mTvCurrentClassName.setText(mAdapter.getItem(position).getClassName());
					mTvAllClass.setTextColor(mContext.getResources().getColor(R.color.text_gray));
					mIvAllClass.setImageResource(R.drawable.ic_all_class_normal);
					mCurrentCheckIndex = position;
					// collapse runs only when a listener is set, right after it is told the new
					// class id.
					if(mListener!=null){
						mListener.onSwitch(mAdapter.getItem(position).getClassId());
						collapse();
					}	
				}

			}
		});

		mLayoutAllClass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Since the view starts at -1, this row does nothing until a class row has been
				// chosen.
				if (mCurrentCheckIndex != -1) {
					mAdapter.setChecked(-1);
					mTvAllClass.setTextColor(mContext.getResources().getColor(R.color.text_blue_color));
					mIvAllClass.setImageResource(R.drawable.ic_all_class_checked);
					mTvCurrentClassName.setText(mContext.getResources().getString(R.string.all_class_member));
					mCurrentCheckIndex = -1;
					if(mListener!=null){
						mListener.onSwitch(ALL_CLASS_FLAG);
						collapse();
					}
				}
			}
		});
	}
	
	/**
	 * Hides the list if it is open; the animation runs only when expanded, and isExpand is cleared
	 * at once instead of at animation end. Nothing happens while a header animation is running.
	 */
	public void collapse(){
		if(isAnimEnd){
			mIvArrow.setImageResource(R.drawable.ic_arrow_down);
			if(isExpand){
				ExpandAnimation anim = new ExpandAnimation(mContext,
						content, 300);
				content.startAnimation(anim);
			}
			isExpand = false;
			mLine.setVisibility(View.GONE);
		}
	}
	
	public interface OnSwitchClassListener{
		void onSwitch(String classId);
	}
}
