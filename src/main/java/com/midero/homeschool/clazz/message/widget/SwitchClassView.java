/*
 * A header view that shows the current class name and expands a list of a child's classes, plus an
 * all-classes row, to switch between them. init must be called after construction: it inflates the
 * layout, builds the adapter with the starting selection, then wires the handlers. Tapping the
 * holder runs an ExpandAnimation on the content. isAnimEnd blocks further taps until the animation
 * ends, when isExpand flips and the arrow and line update. Choosing a class position or
 * ALL_CLASS_FLAG updates the checked marks and the name, reports to OnSwitchClassListener and
 * collapses the list.
 */
package com.midero.homeschool.clazz.message.widget;

import android.annotation.SuppressLint;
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
import com.midero.homeschool.clazz.bean.ChildClassInfo;
import com.midero.homeschool.clazz.message.adater.ClassNameListAdapter;
import com.midero.homeschool.invite.wiget.ExpandAnimation;

public class SwitchClassView extends LinearLayout{

	private Context mContext;
	private OnSwitchClassListener mListener;
	/**
	 * Holds the list position of the checked class, or ALL_CLASS_FLAG (-1) when all classes are
	 * selected.
	 */
	private int mCurrentCheckIndex = -1;
	private View  holder;
	private View content;
	private boolean isExpand;
	/**
	 * False while an animation started from the holder is running.
	 */
	private boolean isAnimEnd = true;
	private ListView mLvClassNameList;
	private ClassNameListAdapter mAdapter;
	private ImageView mIvArrow;
	private TextView mTvCurrentClassName;
	private LinearLayout mLayoutAllClass;
	private ImageView mIvAllClass;
	private TextView mTvAllClass;
	private View mLine;
	
	public SwitchClassView(Context context) {
		super(context);
	}
	
	public SwitchClassView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The index reported for the all-classes row. Being -1, it never clashes with a list position.
	 */
	public static final int ALL_CLASS_FLAG = -1;
	
	public interface OnSwitchClassListener {
		public void onSwitch(int classIndex);
	};
	
	/**
	 * The order matters: setView needs the views from initView and the adapter and index from
	 * initData.
	 */
	public void init(Context context, ChildClassInfo info, int curPosition){
		this.mContext = context;
		initView();
		initData(info, curPosition);
		setView();
	}
	
	
	public void setOnSwitchClassListener(OnSwitchClassListener listener){
		this.mListener = listener;
	}

	
	@SuppressLint("NewApi")
	public void initView(){
		LayoutInflater.from(mContext).inflate(R.layout.layout_switch_class_view, this, true);		
		holder = this.findViewById(R.id.view_holder);
		content = this.findViewById(R.id.view_content);
		mIvArrow = (ImageView) this.findViewById(R.id.iv_arrow);
		mLvClassNameList = (ListView) this.findViewById(R.id.class_name_list);
		mTvCurrentClassName = (TextView) this.findViewById(R.id.tv_current_class_name);
		mLayoutAllClass = (LinearLayout) this.findViewById(R.id.layout_all_class);
		mIvAllClass = (ImageView) this.findViewById(R.id.iv_all_class);
		mTvAllClass = (TextView) this.findViewById(R.id.tv_all_class);
		mLine = this.findViewById(R.id.view_line);
	}
	
	public void initData(ChildClassInfo info, int curPosition){
		isExpand = false;
		mAdapter = new ClassNameListAdapter(mContext, info, curPosition);
		mCurrentCheckIndex = curPosition;		
	}
	
	public void setView(){
		// Starts collapsed, matching the isExpand false set in initData.
		content.setVisibility(View.GONE);
		holder.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Ignores taps while an animation runs, so one move cannot flip isExpand twice.
				if (isAnimEnd) {
					isAnimEnd = false;
					content.clearAnimation();
					ExpandAnimation anim = new ExpandAnimation(mContext, content, 300);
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
							// The expanded flag changes only here, once the animation is done, so
							// the arrow and line follow the finished state.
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the class that is already checked does nothing.
				if (mCurrentCheckIndex != position) {
					mAdapter.setChecked(position);
					mTvCurrentClassName.setText(mAdapter.getItem(position).classInfo.getClassName());
					
					mTvAllClass.setTextColor(mContext.getResources().getColor(R.color.text_gray));
					mIvAllClass.setImageResource(R.drawable.ic_all_class_normal);
					
					mCurrentCheckIndex = position;
					// Collapsing happens only when a listener is set.
					if (mListener != null) {
						mListener.onSwitch(position);
						collapse();
					}
				}
			}
		});
		
		mLayoutAllClass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the all-classes row again while it is selected does nothing.
				if (mCurrentCheckIndex != ALL_CLASS_FLAG) {
					mAdapter.setChecked(ALL_CLASS_FLAG);
					mTvAllClass.setTextColor(mContext.getResources().getColor(R.color.text_blue_color));
					mIvAllClass.setImageResource(R.drawable.ic_all_class_checked);
					mTvCurrentClassName.setText(mContext.getResources().getString(R.string.all_class));
					mCurrentCheckIndex = ALL_CLASS_FLAG;
					if (mListener != null) {
						mListener.onSwitch(ALL_CLASS_FLAG);
						collapse();
					}
				}
			}
		});
		
		mTvAllClass.setText(mContext.getResources().getString(R.string.all_class));
		mTvCurrentClassName.setText(mContext.getResources().getString(R.string.all_class));
		// A starting index other than -1 must be a valid adapter position. Its class name replaces
		// the all-classes label, and the all-classes row is drawn unchecked.
		if (mCurrentCheckIndex != ALL_CLASS_FLAG) {
			mTvCurrentClassName.setText(mAdapter.getItem(mCurrentCheckIndex).classInfo.getClassName());
			mTvAllClass.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			mIvAllClass.setImageResource(R.drawable.ic_all_class_normal);
		}
	}
	
	/**
	 * Does nothing while an animation runs. Otherwise it resets the arrow and line, and if the
	 * list is expanded it starts an ExpandAnimation with no listener. isExpand is set false
	 * directly, so isAnimEnd stays true.
	 */
	public void collapse() {
		if (isAnimEnd) {
			mIvArrow.setImageResource(R.drawable.ic_arrow_down);
			if(isExpand){
				ExpandAnimation anim = new ExpandAnimation(mContext, content, 300);
				content.startAnimation(anim);
			}
			isExpand = false;
			mLine.setVisibility(View.GONE);
		}
	}
}
