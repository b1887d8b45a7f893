/*
 * Confirmation dialog with a send button and a close icon. Send shows the host's loading dialog
 * and calls ResBoxBiz.reportNot on an IO thread with the order id and topic id from responseToH5
 * plus student_id. On the main thread the result closes the loading dialog, shows a toast with the
 * server message or an error text, and dismisses the dialog. setResponseToH5 and setStudent_id
 * must be called before send is tapped. onStart sizes the window to 90% of screen width.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ToastHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ReportNotDialogFragment extends DialogFragment {

	/**
	 * Sent as-is with the report; stays null if setStudent_id is never called.
	 */
	private String student_id;
	private ResponseEvent event;
	/**
	 * Read on send, so it and its topic_info must be non-null by then or the background call
	 * fails.
	 */
	private ResponseToH5 responseToH5;

	@BindView(R.id.btn_send)
	Button btn_send;
	@BindView(R.id.tv_title)
	TextView tv_title;
	@BindView(R.id.iv_close)
	ImageView iv_close;

	public void setEvent(ResponseEvent event) {
		this.event = event;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public void setResponseToH5(ResponseToH5 responseToH5) {
		this.responseToH5 = responseToH5;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.report_not_dialog_layout, container, false);
		ButterKnife.bind(this, view);
		// Removes the title bar here, because the dialog's content view is set only after
		// onCreateView returns and window features must be requested before that.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return view;
	}

	@OnClick({R.id.btn_send, R.id.iv_close})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_send:
				reportNot();
				break;
			case R.id.iv_close:
				dismiss();
				break;
		}
	}

	private void reportNot() {
		((BaseActivity) getActivity()).showLoadingDialog();
		Observable.just(null).map(new Func1<Object, ResponseBean>() {
			@Override
			public ResponseBean call(Object o) {
				return ResBoxBiz.getInstance().reportNot((BaseActivity) getActivity(), responseToH5.oid, responseToH5.topic_info.topic_id, student_id);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ResponseBean>(getActivity()) {
			@Override
			public void onNext(ResponseBean responseBean) {
				super.onNext(responseBean);
				((BaseActivity) context).closeLoadingDialog();
				// Success means a non-null bean whose error is null or empty; the server's message
				// is then shown.
				if (responseBean != null && StringUtil.isNullOrEmpty(responseBean.error)) {
					ToastHelper.showToast(context, responseBean.message);
				} else {
					// A null bean gets a fixed connection-error text; otherwise the server's error
					// string is shown.
					String errorMsg = responseBean == null ? "连接服务器出错，请重试！" : responseBean.error + "";
					ToastHelper.showToast(context, errorMsg);
				}
				// Dismissed after both success and failure.
				dismiss();
			}
		});


	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		// A transparent window background leaves only the layout's own drawing visible.
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		if (dialog != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Width is 90% of the screen, for example 1080 px gives 972; height wraps the content,
			// and touches outside do not close the dialog.
			dialog.getWindow().setLayout((int) (dm.widthPixels * 0.90), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Callback type for a ResponseBean result; setEvent stores an instance.
	 */
	public interface ResponseEvent {
		void onReturn(ResponseBean bean);
	}
}
