/*
 * List row for a request to join a class, showing an avatar, the message text and its time, plus
 * agree and refuse buttons. The row is inflated once and its views bound by ButterKnife; bind
 * resets the views before filling them from a message. A button press sends the decision to the
 * server on an IO thread, then on the main thread posts a class-list-change event, shows the
 * server's message or error, and deletes the stored request.
 */
package com.midero.homeschool.main.biz;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.green.user.bean.ApplyJoinClassMessage;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.biz.ClassBiz;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.eventbus.classinfo.ClassListChangeMessage;
import com.midero.homeschool.message.biz.MessageBiz;
import com.midero.homeschool.util.common.DateFormatHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.widget.ItemBuilder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ItemJoinClzApplyBuilder implements ItemBuilder<ApplyJoinClassMessage> {
	@BindView(R.id.flag_view)
	HeadImgView flagView;
	@BindView(R.id.content)
	TextView content;
	@BindView(R.id.time_view)
	TextView timeView;
	/**
	 * Agree sends 1 and refuse sends 0 as the join decision, both for the most recently bound
	 * message.
	 */
	@OnClick({R.id.agree_view, R.id.refuse_view})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.agree_view:
			handle(mPushNotiMessage, 1);
			break;
		case R.id.refuse_view:
			handle(mPushNotiMessage, 0);
			break;
		}
	}

	/**
	 * Created on the first build call and reused afterwards, so one builder yields one view.
	 */
	private View mRootView;
	private BaseActivity mActivity;
	private ApplyJoinClassMessage mPushNotiMessage;

	public ItemJoinClzApplyBuilder(BaseActivity act) {
		mActivity = act;
	}

	@Override
	public View build(ViewGroup parent) {
		if (mRootView == null) {
			mRootView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_yes_or_no_layout, null, false);
			ButterKnife.bind(this, mRootView);
		}
		return mRootView;
	}

	/**
	 * Clears the avatar and texts so a reused row never shows the previous message.
	 */
	@Override
	public void reset() {
		flagView.reset();
		content.setText(null);
		timeView.setText(null);
	}

	@Override
	public void bind(ApplyJoinClassMessage data) {
		reset();
		// Kept so the click handler knows which request to answer.
		mPushNotiMessage = data;

		// 同意或拒绝人的用户名，头像，将其logo作为头像图
		BindUserHeadImageBiz.bindStuHeadImage(data.getAuditUserName(), data.getShowPortrait(), flagView);
		// 显示信息.如：张三 同意你加入李四老师的班级!
		content.setText(mPushNotiMessage.getTxt());
		// 消息发送时间
		timeView.setText(DateFormatHelper.dateFormat(mPushNotiMessage.getTime()));
	}

	/**
	 * The message is captured as final, so the request deleted after the reply stays the one that
	 * was clicked even if the row is rebound meanwhile.
	 */
	private void handle(final ApplyJoinClassMessage pushNotiMessage, final int isJoin) {
		Observable.just(pushNotiMessage).map(new Func1<ApplyJoinClassMessage, String>() {
			@Override
			public String call(ApplyJoinClassMessage message) {
				// The join call runs off the main thread and its response text flows into onNext
				// on the main thread.
				return ClassBiz.getInstance().joinClass(mActivity, message.getJoinType(), message.getClazzId(), message.getClazzAuditId(), isJoin);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>(mActivity) {
			@Override
			public void onNext(String s) {
				// An empty response is ignored: no event, no toast and no deletion.
				if(!TextUtils.isEmpty(s)) {
					EventBusHelper.post(new ClassListChangeMessage());
					// The parsed reply decides the toast: its error text if it has one, else its
					// message.
					HttpRequester.HttpOptMessage optMessage = HttpRequester.findOptMessage(s);
					if(optMessage.hasError()) {
						mActivity.showToastMsg(optMessage.error);
					}else {
						mActivity.showToastMsg(optMessage.message);
					}
					// 自动处理该信息，因为处理后的信息几乎不重要这里不用返回结果
					MessageBiz.getInstance().delApplyJoinClassMessage(mActivity, pushNotiMessage.getPkgId());
				}
			}
			
		});
	}
	
}
