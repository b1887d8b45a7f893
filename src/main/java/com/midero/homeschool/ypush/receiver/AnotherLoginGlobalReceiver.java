/*
 * Checks the current session with the backend when the server's another-place-login broadcast
 * arrives, before telling the rest of the app. The check runs on an IO thread: the session id goes
 * out in a PUT request, and a 2xx body is parsed into an HttpOptMessage. The result is delivered
 * on the main thread. Only when that message carries code 401 is the received intent re-sent
 * in-app through LocalBroadcastManager and the push message system stopped.
 */
package com.midero.homeschool.ypush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.midero.homeschool.system.ReqHeader;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.net.HttpRequester.HttpOptMessage;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.ypush.MsgSysManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;
import xyz.talsadex.netlib.http.HttpResponse;

public class AnotherLoginGlobalReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		// Actions are compared ignoring case; every other action is ignored.
		if ("com.d.intent.filter.YPushServer.AnotherPlaceLogin".equalsIgnoreCase(action)){
			dispatch(context, intent);
		}
		
	}
	
	private void dispatch(Context context, Intent i){
		SimpleSubscriber<HttpOptMessage> _sub = new SimpleSubscriber<HttpOptMessage>(context) {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(HttpOptMessage message) {
						// A null message means the request gave no 2xx body, so nothing is
						// broadcast and the push system keeps running.
						if (message == null) {
							return;
						}

						// 如果session过期

						if (401 == message.code) {

							LocalBroadcastManager lbBroadcastManager = LocalBroadcastManager.getInstance(context);
							// data holds the intent from onReceive, assigned before subscribing,
							// so in-app listeners get the same action and extras.
							lbBroadcastManager.sendBroadcast((Intent) data);
							MsgSysManager.stop(context);
						}
					}
				};
				_sub.data = i;
				Observable.just(context).map(new Func1<Context, HttpOptMessage>() {

							@Override
							public HttpOptMessage call(Context context) {
								String sessionId = UserBiz.getInstance().getSessionId(context);
								List<KeyValuePair> urlparams = new ArrayList<KeyValuePair>();
								urlparams.add(new KeyValuePair("session_id", sessionId));
								
								// The session id is passed as the session_id url parameter,
								// matching the placeholder in the path; the call blocks, which is
								// why the chain subscribes on Schedulers.io().
								HttpResponse resp = HttpRequester.putByteSync(context, null, "v5/sessions/{session_id}", ReqHeader.getComHeaders(context), urlparams, null);
								String result = null;
								if (resp.data != null && resp.code >= 200 && resp.code < 300) {
									result = new String((byte[]) resp.data, StringUtil.UTF_8);
								}
								if (result == null) {
									return null;
								}
								// findOptMessage(json)解析
								final HttpOptMessage  tag= HttpRequester.findOptMessage(result);
								return tag;
							}
						}).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(_sub);
			
	
	}
	

}
