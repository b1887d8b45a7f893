/*
 * Wraps ShareSDK to authorize with QQ or WeChat, share text there, and turn the SDK's callbacks
 * into ShareListener calls. Each share or authorize call first runs initPlatform, which sets
 * mPlatform and registers this object as the SDK's action listener. The SDK then calls onComplete,
 * onCancel or onError, which post a message code to mHandler, and handleMessage calls the matching
 * listener method. setShareListener must be called before any result arrives, since every handler
 * case uses listener directly.
 */
package com.midero.homeschool.invite.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.midero.homeschool.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Share implements PlatformActionListener {
	private Context mContext;

	private String mPlatformName;

	private Platform mPlatform;

	/**
	 * Static, so every Share instance shares it; share sets it and a completed share resets it to
	 * null.
	 */
	private static ShareContent mCurrentShare = null;

	// 分享了之后通过listener设置回调
	private ShareListener listener;

	public Share(Context mContext) {
		ShareSDK.initSDK(mContext);
		this.mContext = mContext;
	}

	/**
	 * Built with the default constructor, so messages run on the looper of the thread that creates
	 * this Share. The codes 10001 to 10006 are private to this class and are sent only by the
	 * three SDK callbacks below.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10001:
				// 分享完成
				listener.shareComplete();
				break;

			case 10002:
				// 取消分享
				listener.shareCancel();
				break;

			case 10003:
				// 分享失败
				String msgError = (String) msg.obj;
				listener.shareErro(msgError);
				break;

			case 10004:
				// 授权成功
				listener.authorizeComplete(mPlatform);
				// Passes mPlatform, the platform set by the latest initPlatform, not the message's
				// obj.
				break;

			case 10005:
				// 授权取消
				listener.authorizeCancel();
				break;

			case 10006:
				// 授权失败
				listener.authorizeErro();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 授权
	 * 
	 * @param platform_name
	 */
	public void authorize(String platform_name) {
		initPlatform(platform_name);
		// An already valid platform is reported at once, on the caller's thread. Otherwise the
		// result arrives later through onComplete, onCancel or onError.
		if (mPlatform.isValid()) {
			listener.authorizeComplete(mPlatform);
		} else {
			mPlatform.authorize();
		}
	}

	/**
	 * 分享
	 * 
	 * @param content
	 */
	public void share(ShareContent content) {
		initPlatform(content.getPlatform_name());
		this.mCurrentShare = content;
		try {
			// QQ shares only when the platform is valid; otherwise this call starts authorization
			// and does not share afterwards.
			if (mPlatformName.equals(QQ.NAME)) {
				if (mPlatform.isValid()) {
					QQ.ShareParams params = new QQ.ShareParams();
					params.text = content.getText();
					params.setSiteUrl("");
					params.title = content.getTilte();
					mPlatform.share(params);
				} else {
					mPlatform.authorize();
				}

			} else if (mPlatformName.equals(Wechat.NAME)) {

				// The WeChat branch fills WechatMoments share params with shareType 1 and shares
				// without checking isValid. Platform names other than QQ.NAME and Wechat.NAME
				// share nothing.
				WechatMoments.ShareParams params = new WechatMoments.ShareParams();
				params.text = content.getText();
				params.title = content.getTilte();
				params.shareType = 1;
				mPlatform.share(params);
			}

		} catch (Exception e) {
			// Exceptions from building or sending the share are printed and are not passed to the
			// listener.
			e.printStackTrace();
		}

	}

	public void setShareListener(ShareListener listener) {
		this.listener = listener;
	}

	/**
	 * 初始化分享平台
	 * 
	 * @param platform_name
	 */
	public void initPlatform(String platform_name) {
		mPlatformName = platform_name;
		mPlatform = ShareSDK.getPlatform(mContext, mPlatformName);
		mPlatform.SSOSetting(false);
		mPlatform.setPlatformActionListener(this);
	}

	@Override
	public void onCancel(Platform platform, int type) {
		if (type == Platform.ACTION_AUTHORIZING) {
			mHandler.sendEmptyMessage(10005);
		} else {
			mHandler.sendEmptyMessage(10002);
		}
	}

	@Override
	public void onComplete(Platform platform, int type,
			HashMap<String, Object> arg2) {
		if (type == Platform.ACTION_AUTHORIZING) {// 获取授权
			Message msg = new Message();
			msg.what = 10004;
			msg.obj = platform;
			mHandler.sendMessage(msg);
		} else {// 分享
			mHandler.sendEmptyMessage(10001);
			mCurrentShare = null;
		}

	}

	@Override
	public void onError(Platform platform, int type, Throwable throwable) {
		if (type == Platform.ACTION_AUTHORIZING) {// 获取授权
			mHandler.sendEmptyMessage(10006);
		} else {// 分享
			String erro = mContext.getString(R.string.share_erro);
			try {
				// Drops the first 20 characters of the throwable's text and parses the rest as
				// JSON to read error_code. If parsing fails, the generic share_erro text is kept.
				JSONObject jo = new JSONObject(throwable.toString().substring(20));
				String error_code = jo.optString("error_code");

				// Error code 20019 swaps the generic text for a fixed message saying the same
				// content can't be shared again within a short time.
				if (error_code.equals("20019")) {
					erro = "不可以在短时间内分享相同的微博内容";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Placed in finally, so a share failure is reported with whichever message was
				// chosen, even when parsing fails.
				Message msg = new Message();
				msg.what = 10003;
				msg.obj = erro;
				mHandler.sendMessage(msg);
			}

		}
	}

}
