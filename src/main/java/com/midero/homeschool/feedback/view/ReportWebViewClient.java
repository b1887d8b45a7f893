/*
 * Intercepts every link in a WebView and turns "yqj:" links into in-app navigation. A clicked link
 * is split into a key and underscore-separated parameters. The key then picks a screen to open,
 * passing the ids stored through the setters and the parameters in a Bundle, or it picks a pager
 * page. After each page loads, the client enables JavaScript and hands the page markup to a
 * JavaScript interface.
 */
package com.midero.homeschool.feedback.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midero.homeschool.feedback.activity.MsgCheckedDetailActivity;
import com.midero.homeschool.feedback.activity.MsgFeedbackActivity;
import com.midero.homeschool.homework.activity.HomeworkDetailActivity;
import com.midero.homeschool.homework.activity.TopicParseActivity;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.ui.ActivityUtil;

import java.net.URLDecoder;

/**
 * 处理班级作业动态的WebViewClient，拦截“yqj:”链接并跳转到对应页面：</br>
 * 1.查看详情，2.老师确认说明，3.知识点解析，4.作业详情
 *
 */
public class ReportWebViewClient extends WebViewClient {
	/**
	 * 查看题导航，知识点导航跳转页面使用
	 */
	private Activity mActivity = null;
	private String mMsgId = null;
	private String mClassId = null;
	private String mChildId = null;
	private String mPublisherId = null;
	/**
	 * Decoded parameters of the latest link; the Topic and Homework branches check its length
	 * before indexing.
	 */
	private String[] mParams = null;

	/**
	 * The Activity starts the next screens; "yqj:ConfirmMessage" links cast it, so it must then be
	 * a MsgFeedbackActivity.
	 */
	public ReportWebViewClient(Activity c) {
		mActivity = c;
	}

	// 重写WebViewClient的，跳转到下一步
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Stays null when the URL has no underscore: indexOf returns -1, substring throws, the
		// catch swallows it, and no branch matches.
		String key = null;
		try {
			// Split before decoding, so an encoded underscore inside a value stays in that value.
			final String mUrl = url;
			LogUtil.d("ReportWebViewClient::shouldOverrideUrlLoading() <===> decodeUrl = " + mUrl);
			// 按第一个“_”拆分出key和参数
			key = URLDecoder.decode(mUrl.substring(0, mUrl.indexOf("_")), "UTF-8");
			LogUtil.d("ReportWebViewClient::shouldOverrideUrlLoading() <===> key = " + key);
			// For "yqj:Topic_12_34_Title%20A" the key is "yqj:Topic" and the parameters decode to
			// "12", "34" and "Title A".
			String valuesArray = mUrl.substring(mUrl.indexOf("_") + 1, mUrl.length());// 剔除返回key模式
			// split drops trailing empty strings, so "yqj:Homework_55_" yields one parameter and
			// fails the Homework length check.
			mParams = valuesArray.split("_");
			for (int i = 0; i < mParams.length; i++) {
				mParams[i] = URLDecoder.decode(mParams[i], "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 根据key跳转
		if ("yqj:LookMessage".equals(key)) {// 查看详情
			Bundle bd = new Bundle();
			bd.putString("message_id", mMsgId);
			bd.putString("classId", mClassId);
			bd.putString("user_id", mPublisherId);
			ActivityUtil.next(mActivity, MsgCheckedDetailActivity.class, bd, 0);
		} else if ("yqj:ConfirmMessage".equals(key)) {
			// 老师确认说明
			((MsgFeedbackActivity) mActivity).getPageView().setCurrentItem(1, true);
		} else if ("yqj:Topic".equals(key) && mParams.length >= 3) {
			// 知识点解析
			Bundle bd = new Bundle();
			bd.putString("topic_id", mParams[0]);
			bd.putString("homeworkId", mParams[1]);
			bd.putString("topic_title", mParams[2]);
			bd.putString("classId", mClassId);
			bd.putString("message_id", mMsgId);
			bd.putInt("position", 1);
			ActivityUtil.next(mActivity, TopicParseActivity.class, bd, 0);
		} else if ("yqj:Homework".equals(key) && mParams.length >= 2) {
			// 作业详情
			Bundle bd = new Bundle();
			bd.putString("child_id", mChildId);
			bd.putString("message_id", mMsgId);
			bd.putString("classId", mClassId);
			bd.putString("homeworkId", mParams[0]);
			bd.putString("book_name", mParams[1]);
			ActivityUtil.next(mActivity, HomeworkDetailActivity.class, bd, 0);
		}
		// Returning true for every URL, matched or not, keeps the WebView from loading it itself.
		return true;// 不调用默认的返回
	}

	// 开启js并获取页面源码
	@Override
	public void onPageFinished(WebView view, String url) {
		// JavaScript is switched on after the load so that the injected call below can run.
		view.getSettings().setJavaScriptEnabled(true);
		// Needs a JavaScript interface named local_obj; it receives the inner HTML of the
		// html element.
		view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
		super.onPageFinished(view, url);
	}

	/**
	 * Bundles are built when a link is clicked, so ids set after the page loads still take effect.
	 */
	public void setmMsgId(String msgId) {
		mMsgId = msgId;
	}

	public void setmClassId(String classId) {
		mClassId = classId;
	}

	public void setmChildId(String childId) {
		mChildId = childId;
	}

	public void setmPublisherId(String publisherId) {
		mPublisherId = publisherId;
	}

}
