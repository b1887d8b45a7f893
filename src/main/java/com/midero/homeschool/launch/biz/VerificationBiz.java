/*
 * Requests phone verification codes and exchanges a code for a logged-in account.
 * requestVerificationCode posts the phone number on an io thread, parses the reply into a
 * VerifyCode and, on the main thread, keeps it in mVerificationCode with the phone attached.
 * getVerificationCode then adds the code the user typed to that same object.
 * checkVerifyCodeAndGetAccountInfo posts it to the session endpoint and saves the returned user
 * when it has a session id. The calls depend on this order, because the kept VerifyCode carries
 * state from one step to the next.
 */
package com.midero.homeschool.launch.biz;

import android.app.Activity;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.eventbus.VerifyCodeMessage;
import com.midero.homeschool.launch.bean.VerifyCode;
import com.midero.homeschool.launch.parser.VerifyCodeParser;
import com.midero.homeschool.launch.widget.ChooseWebEnvDialog;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.widget.CustomDialog2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class VerificationBiz {
	public static final int TYPE_LOGIN=100;
	public static final int TYPE_RESET_PHONE=200;
	
	public static final String VERIFY_CODE_NORMAL="20";//普通
	public static final String VERIFY_CODE_FLAG_LOGIN="00";//登录
	public static final String VERIFY_CODE_FLAG_RESET_PHONE="10";//手机重置
	public static final String VERIFY_CODE_FLAG_LOGIN_RE="01";//登录(重发)
	public static final String VERIFY_CODE_FLAG_RESET_PHONE_RE="11";//手机重置(重发)
	
	private static final String TAG="VerificationBiz";
	
	/**
	 * mVerificationCode lives on this softly held instance, so a code kept here is gone if the
	 * instance is recreated between requesting and checking.
	 */
	private static SoftReference<VerificationBiz> _biz;
	private static final Object _lock=new Object();
	public static VerificationBiz getInstance() {
		synchronized (_lock) {
			VerificationBiz biz=_biz==null?null:_biz.get();
			if(biz==null){
				biz=new VerificationBiz();
				_biz=new SoftReference<VerificationBiz>(biz);
			}
			return biz;
		}
	}
	
	private ChooseWebEnvDialog mChooseWebEnvDialog=null;
	/**
	 * Replaced on every successful request, so only the most recently sent code can be checked.
	 */
	private VerifyCode mVerificationCode;
	
	public void requestVerificationCode(final BaseActivity activity,final String phoneNumber,final boolean validationExist,final String dataCode,final SimpleSubscriber<VerifyCode> simpleSubscriber){
		Observable.just(phoneNumber).map(new Func1<String, String>() {
			@Override
			public String call(String arg0) {
				List<KeyValuePair> bodyKVList=new ArrayList<KeyValuePair>();
				bodyKVList.add(new KeyValuePair("phone", phoneNumber));
				// validationExist is sent as the text "true" or "false".
				bodyKVList.add(new KeyValuePair("validation_exist", String.valueOf(validationExist)));
				bodyKVList.add(new KeyValuePair("data_code", dataCode));
				return HttpRequester.getInstance().postSync(activity,"v5/verification_code", null, bodyKVList);
			}
		}).map(new Func1<String, VerifyCode>() {
			@Override
			public VerifyCode call(String resultStr) {
				VerifyCode verCode=new VerifyCodeParser().parse(resultStr);
				return verCode;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<VerifyCode>(activity){
			
			@Override
			public void onNext(VerifyCode verCode) {
				// A null parse result shows an error dialog through the activity's handler instead
				// of the sent-code toast.
				if(verCode!=null){
					mVerificationCode=verCode;
					mVerificationCode.phone=phoneNumber;
					activity.showToastMsg(new StringBuilder(activity.getString(R.string.v_code_has_send_str))
						.append("<").append(phoneNumber).append(">").toString());
				}else{
					activity.getHandler().post(new Runnable() {
						@Override
						public void run() {
							CustomDialog2.showCommonYesDialog(activity, R.string.warm_prompt_str, R.string.verifycode_error, R.string.good, null);
						}
					});
				}
				// Without a caller subscriber, the result, which may be null, is broadcast as a
				// VerifyCodeMessage; with a subscriber, only that subscriber is told.
				if(simpleSubscriber==null){
					EventBusHelper.post(new VerifyCodeMessage(verCode));
				}else{
					simpleSubscriber.onNext(verCode);
				}
			}
			
			@Override
			public void onError(Throwable e) {
				// Without a caller subscriber, errors get the default handling and a
				// VerifyCodeMessage with null, so event listeners see a failure the same way as an
				// unparseable reply.
				if(simpleSubscriber!=null){
					simpleSubscriber.onError(e);
				}else{
					super.onError(e);
					EventBusHelper.post(new VerifyCodeMessage(null));
				}
			}
			
			@Override
			public void onCompleted() {
				super.onCompleted();
				if(simpleSubscriber!=null){
					simpleSubscriber.onCompleted();
				}
			}
		});
	}
	
	/**
	 * Variant for screens that listen on the event bus: results arrive only as VerifyCodeMessage
	 * events.
	 */
	public void requestVerificationCode(final BaseActivity activity,final String phoneNumber,final boolean validationExist,final String dataCode){
		requestVerificationCode(activity, phoneNumber, validationExist, dataCode, null);
	}
	
	public VerifyCode getVerificationCode(String vercode){
		LogUtil.i(">>>>>"+(mVerificationCode==null));
		// Returns null when the typed code is empty or no code has been received yet. Otherwise it
		// writes into the shared object and returns it, so a second call overwrites the earlier
		// typed code.
		if(!StringUtil.isNullOrEmpty(vercode) && mVerificationCode!=null){
			mVerificationCode.verCode=vercode;
			return mVerificationCode;
		}
		return null;
	}
	
	public void checkVerifyCodeAndGetAccountInfo(final Activity activity,final VerifyCode verCode,final SimpleSubscriber<User> subscriber){
		Observable.just(verCode).map(new Func1<VerifyCode, String>() {

			@Override
			public String call(VerifyCode vCode) {
				List<KeyValuePair> kvlist=new ArrayList<KeyValuePair>();
				kvlist.add(new KeyValuePair("rand_chars", vCode.verCode));
				kvlist.add(new KeyValuePair("value", vCode.value));
				kvlist.add(new KeyValuePair("encryption", vCode.encryption));
				// The phone fills the {phone} placeholder in the path, while the body carries the
				// typed code plus value and encryption from the earlier reply.
				List<KeyValuePair> pathPairList=new ArrayList<KeyValuePair>(1);
				pathPairList.add(new KeyValuePair("phone", vCode.phone));
				String url=HttpRequester.getInstance().postSync(activity,"v5/sessions/{phone}", pathPairList, kvlist);
				return url;
			}
		}).map(new Func1<String, User>() {

			@Override
			public User call(String result) {
				// the response carries the session id, so only its size is logged
				LogUtil.e(TAG,"AccountInfo-----"+(result==null ? 0 : result.length()));
				User user=User.objectFromData(result);
				// The user is saved as logged in only when the reply parses and has a non-empty
				// sessionId; otherwise the user, or null, still reaches the subscriber unsaved.
				if(user!=null && !StringUtil.isNullOrEmpty(user.sessionId)){
					UserBiz.getInstance().saveLoginUser(activity,user);
				}
				return user;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
	}
}
