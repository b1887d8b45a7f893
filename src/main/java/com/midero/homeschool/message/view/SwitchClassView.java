package com.midero.homeschool.message.view;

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
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.message.adapter.ClassNameListAdapter;
import com.midero.homeschool.invite.wiget.ExpandAnimation;

/**
 * Collapsible class picker. Tapping the header shows or hides the list, and picking an entry
 * reports its list position, or ALL_CLASS_FLAG, to the listener.
 */
/** Extends the other generation's switch, so that activity_parent_class_message serves both; their calls go to it. */
public class SwitchClassView extends com.midero.homeschool.clazz.message.widget.SwitchClassView {

	/**
	 * -1 is never a list position, so it can share mCurrentCheckIndex with real positions as the
	 * "all classes" choice.
	 */
	public static final int ALL_CLASS_FLAG = -1;

	private View holder;
	private View content;
	private Context mContext;
	private boolean isExpand;
	private ListView mLvClassNameList;
	private ImageView mIvArrow;
	private TextView mTvCurrentClassName;
	private LinearLayout mLayoutAllClass;
	private ImageView mIvAllClass;
	private TextView mTvAllClass;
	private View mLine;
	private int mCurrentCheckIndex = -1;
	private ClassNameListAdapter mAdapter;
	private OnSwitchClassListener mListener;
	private boolean isAnimEnd = true;

	public SwitchClassView(Context context) {
		super(context);
	}

	public SwitchClassView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called before the view is used, because the constructors inflate nothing. The order
	 * matters: views first, then the adapter, then setView, which needs both.
	 */
	public void init(Context context,Child info,int curPosition) {
		mContext = context;
		initView();
		initData(info,curPosition);
		setView();
	}

	public void setOnSwitchClassListener(OnSwitchClassListener listener) {
		mListener = listener;
	}

	@SuppressLint("NewApi")
	public void initView() {
		if (mContext == null) {
			super.initView();
			return;
		}
		LayoutInflater.from(mContext).inflate(R.layout.layout_switch_class_view, this, true);
		holder = (View) findViewById(R.id.view_holder);
		content = (View) findViewById(R.id.view_content);
		mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
		mLvClassNameList = (ListView) findViewById(R.id.class_name_list);
		mTvCurrentClassName = (TextView) findViewById(R.id.tv_current_class_name);
		mLayoutAllClass = (LinearLayout) findViewById(R.id.layout_all_class);
		mIvAllClass = (ImageView) findViewById(R.id.iv_all_class);
		mTvAllClass = (TextView) findViewById(R.id.tv_all_class);
		mLine = findViewById(R.id.view_line);
	}

	public void initData(Child info,int curPosition) {
		isExpand = false;
		mAdapter = new ClassNameListAdapter(mContext, info,curPosition);
		mCurrentCheckIndex = curPosition;
	}

	public void setView() {
		if (mContext == null) {
			super.setView();
			return;
		}
		// Starts hidden, which matches isExpand being false in initData.
		content.setVisibility(View.GONE);
		holder.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored while an animation runs; onAnimationEnd resets the flag.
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
                            // The expanded state flips only when the animation finishes, so arrow
                            // and line follow the finished state.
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
                // Picking the already checked entry does nothing and fires no callback.
                if (mCurrentCheckIndex != position) {
                    mAdapter.setChecked(position);
                    mTvCurrentClassName.setText(mAdapter.getItem(position).classInfo.className);
                    mTvAllClass.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                    mIvAllClass.setImageResource(R.drawable.ic_all_class_normal);
                    mCurrentCheckIndex = position;
                    // The list collapses only when a listener is set.
                    if (mListener != null) {
                        mListener.onSwitch(position);
                        collapse();
                    }
                }
            }
        });
		mLayoutAllClass.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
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
		// curPosition must be ALL_CLASS_FLAG or a valid adapter position, because any other value
		// is passed to getItem.
		if (mCurrentCheckIndex != ALL_CLASS_FLAG) {
			mTvCurrentClassName.setText(mAdapter.getItem(mCurrentCheckIndex).classInfo.className);
			mTvAllClass.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			mIvAllClass.setImageResource(R.drawable.ic_all_class_normal);
		}
	}

	public interface OnSwitchClassListener {
		public void onSwitch(int classPosition);
	}

	/**
	 * Does nothing while a header animation runs. The animation is started only if expanded and
	 * has no end listener, so isExpand is cleared at once rather than on finish.
	 */
	public void collapse() {
		if (mContext == null) {
			super.collapse();
			return;
		}
		if (isAnimEnd) {
			mIvArrow.setImageResource(R.drawable.ic_arrow_down);
			if (isExpand) {
				ExpandAnimation anim = new ExpandAnimation(mContext, content, 300);
				content.startAnimation(anim);
			}
			isExpand = false;
			mLine.setVisibility(View.GONE);
		}
	}
}
