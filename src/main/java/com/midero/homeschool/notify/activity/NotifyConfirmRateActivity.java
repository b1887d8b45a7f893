/*
 * Shows which children have confirmed one class message and which have not, with counts, a round
 * progress ring and two collapsible tag lists. onCreate first finds the views, then asks
 * ClassMessageBusiness for the confirmation data with this activity as listener, then wires the
 * expand arrows. Results come back through onRefreshView, which fills the lists, counts and ring.
 * Each tag list reports once it has laid out its tags, and its arrow appears only when it needs
 * more than two lines.
 */
package com.midero.homeschool.notify.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.homework.view.FlowLayout;
import com.midero.homeschool.homework.view.RoundProgressBarWidthNumber;
import com.midero.homeschool.homework.view.TagExpandAnimation;
import com.midero.homeschool.homework.view.TagListView;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.TeacherClassMsgConfirmInfo;
import com.midero.homeschool.message.business.ClassMessageBusiness;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;

public class NotifyConfirmRateActivity extends AHeadCommonBaseActivity implements
        IBaseRefreshViewListener
{
	private RoundProgressBarWidthNumber mProgressBarWidthNumber;
	private TextView mTvUnConfirmCount;
	private TextView mTvConfirmCount;
	private TagListView mTagListViewConfirm;
	private TagListView mTagListViewUnConfirm;
	private ImageView mIvExpandUnConfirm;
	private ImageView mIvExpandConfirm;
	/**
	 * Expansion state of each list; it flips on every arrow tap, and both lists start collapsed.
	 */
	private boolean isExpandUnConfirm = false;
	private boolean isExpandConfirm = false;
	private ClassMsg mClassMsg;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_notify_confirm_rate);
		setTitle(getString(R.string.notify_confirm_rate));
		// Order matters: the views must be found before setView attaches listeners to them.
		initView();
		initData();
		setView();
	}

	@Override
	public void initView()
	{
		mProgressBarWidthNumber = (RoundProgressBarWidthNumber) findViewById(R.id.round_progress);
		mTvUnConfirmCount = (TextView) findViewById(R.id.tv_unconfirm_count);
		mTvConfirmCount = (TextView) findViewById(R.id.tv_confirm_count);
		mTagListViewConfirm = (TagListView) findViewById(R.id.tagview_confirm);
		mTagListViewUnConfirm = (TagListView) findViewById(R.id.tagview_unconfirm);
		mIvExpandConfirm = (ImageView) findViewById(R.id.iv_expand_confirm);
		mIvExpandUnConfirm = (ImageView) findViewById(R.id.iv_expand_unconfirm);
	}

	@Override
	public void initData()
	{
		// Placeholder that the classMsg extra replaces. A missing extra leaves it null, and then
		// nothing is fetched and the screen stays empty.
		mClassMsg = new ClassMsg();
		if (getIntent() != null)
		{
			mClassMsg = (ClassMsg) getIntent().getSerializableExtra("classMsg");
		}
		if (mClassMsg != null)
		{
			// The loaded data arrives through onRefreshView below, since this activity is the
			// listener.
			new ClassMessageBusiness(getContext()).getTeacherMessageConfirmInfo(mClassMsg, true,
			        this);
		}
	}

	@Override
	public void setView()
	{
		mIvExpandUnConfirm.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Flips the state and points the arrow up when expanded or down when collapsed. It
				// then animates the list toward the new state, passing 500 as the duration
				// argument.
				isExpandUnConfirm = !isExpandUnConfirm;
				if (isExpandUnConfirm)
				{
					mIvExpandUnConfirm.setImageResource(R.drawable.ic_arrow_up);
				} else
				{
					mIvExpandUnConfirm.setImageResource(R.drawable.ic_arrow_down);
				}
				TagExpandAnimation anim = new TagExpandAnimation(getContext(),
				        mTagListViewUnConfirm, 500, isExpandUnConfirm);
				mTagListViewUnConfirm.startAnimation(anim);
			}
		});
		mTagListViewUnConfirm.setOnItemClickListener(new TagListView.OnItemClickListener()
		{

			// Tapping a child tag does nothing.
			@Override
			public void onItemClick(Child tag)
			{
			}
		});
		mTagListViewUnConfirm.setOnInitFinishListener(new FlowLayout.OnInitFinishListener()
		{

			@Override
			public void onInitFinish()
			{
				// Two lines or fewer fit while collapsed, so the arrow is hidden; three or more
				// lines show it.
				if (mTagListViewUnConfirm.getLineCount() <= 2)
				{
					mIvExpandUnConfirm.setVisibility(View.GONE);
				} else
				{
					mIvExpandUnConfirm.setVisibility(View.VISIBLE);
				}
			}
		});
		mIvExpandConfirm.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				isExpandConfirm = !isExpandConfirm;
				if (isExpandConfirm)
				{
					mIvExpandConfirm.setImageResource(R.drawable.ic_arrow_up);
				} else
				{
					mIvExpandConfirm.setImageResource(R.drawable.ic_arrow_down);
				}
				TagExpandAnimation anim = new TagExpandAnimation(getContext(), mTagListViewConfirm,
				        500, isExpandConfirm);
				mTagListViewConfirm.startAnimation(anim);
			}
		});
		mTagListViewConfirm.setOnItemClickListener(new TagListView.OnItemClickListener()
		{

			@Override
			public void onItemClick(Child tag)
			{
			}
		});
		mTagListViewConfirm.setOnInitFinishListener(new FlowLayout.OnInitFinishListener()
		{

			@Override
			public void onInitFinish()
			{
				if (mTagListViewConfirm.getLineCount() <= 2)
				{
					mIvExpandConfirm.setVisibility(View.GONE);
				} else
				{
					mIvExpandConfirm.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void release()
	{
	}

	@Override
	public void onRefreshView(int type, Object object)
	{
		// 50 and 51 start and stop the loading indicator around the request; 52 delivers the
		// TeacherClassMsgConfirmInfo.
		switch (type)
		{
			case 50:
				showLoading();
				break;
			case 51:
				stopLoading();
				break;
			case 52:
				stopLoading();
				TeacherClassMsgConfirmInfo msgConfirmInfo = (TeacherClassMsgConfirmInfo) object;
				int confirmCount = msgConfirmInfo.mConfirmChildren.size();
				int unConfirmCount = msgConfirmInfo.mUnConfirmChildren.size();
				// When neither list holds anyone, the nobody-joined layout is shown, and both tag
				// lists are hidden further down.
				if (confirmCount == 0 && unConfirmCount == 0)
				{
					findViewById(R.id.layout_nobody_join).setVisibility(View.VISIBLE);
				}
				mTagListViewConfirm.setTags(msgConfirmInfo.mConfirmChildren);
				mTagListViewUnConfirm.setTags(msgConfirmInfo.mUnConfirmChildren);
				// An empty list is hidden, but its count text still shows 0.
				if (unConfirmCount == 0)
				{
					mTagListViewUnConfirm.setVisibility(View.GONE);
				} else
				{
					mTagListViewUnConfirm.setVisibility(View.VISIBLE);
				}
				mTvUnConfirmCount.setText(unConfirmCount + "人未完成");
				if (confirmCount == 0)
				{
					mTagListViewConfirm.setVisibility(View.GONE);
				} else
				{
					mTagListViewConfirm.setVisibility(View.VISIBLE);
				}
				mTvConfirmCount.setText(confirmCount + "人已完成");
				// The ring shows confirmed out of total; for example, 3 confirmed and 1 not gives
				// 3 of 4. When its animation ends and reports 100, the all-confirmed layout
				// appears.
				mProgressBarWidthNumber.setCurProgress(confirmCount, confirmCount + unConfirmCount,
				        new RoundProgressBarWidthNumber.OnAnimEndListener()
					    {

						    @Override
						    public void onEnd(int degress)
						    {
							    if (degress == 100)
							    {
								    findViewById(R.id.layout_all_confirm)
								            .setVisibility(View.VISIBLE);
							    }
						    }
					    });
				break;
		}
	}
}
