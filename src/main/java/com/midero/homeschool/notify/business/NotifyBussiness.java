/*
 * Fetches a notice's confirmation rate with one POST per call. doInBackground parses the reply
 * into the response bundle under "ratio", and doInUI reads that same key and passes it to the
 * listener. No other state is shared between calls.
 */
package com.midero.homeschool.notify.business;

import android.content.Context;

import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.net.core.NetConst;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.NetTask;
import com.midero.homeschool.net.core.Response;

import org.json.JSONObject;

public class NotifyBussiness
{
	/**
	 * The context handed to each NetTask this class creates.
	 */
	private Context mContext;
	
	public NotifyBussiness(Context context)
	{
		mContext = context;
	}

	/** The notice's sign ratio, a fraction as a decimal string ("0.75"), reported as 2005. */
	public void getNoticeSignRatio(String messageId, final IBaseRefreshViewListener listener)
	{
		NetCore core = new NetCore(NetConst.URL_TEACHER_CLAZZ_MESSAGE_CONFIRM);
		// The id is sent as given, under the single key message_ids.
		core.addParam("message_ids", messageId);
		core.doPost(new NetTask(mContext) {
			// Error and cancel are empty, so on failure the listener is never called and the view
			// keeps its old value.
			@Override
			public void onError(Response response) {
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				// Reads the key written in doInBackground; 2005 equals
				// NotifyGlobalObject.GET_NOTICE_SIGN_RATIO_SUCCESS.
				listener.onRefreshView(2005, response.getBundle("ratio"));
			}

			@Override
			public void doInBackground(Response response) {
				JSONObject data = response.jSONFromData();
				// A missing data object or a missing confirm_rate both give "0", so doInUI always
				// passes a string and never null.
				response.addBundle("ratio", data == null ? "0" : data.optString("confirm_rate", "0"));
			}

			@Override
			public void doStart() {
			}
		});
	}
}
