/*
 * Requests an upload token over HTTP and reports the result to a listener, and turns a list of
 * path strings into Picture objects. getQiniuTokeNokey hands the listener GET_QINIU_TOKEN_SUCCESS
 * with the parsed QiNiuUploadAccess, or GET_QINIU_TOKEN_FAIL with the raw Response.
 */
package com.midero.homeschool.media.bussiness;

import android.content.Context;

import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.message.bean.Picture;
import com.midero.homeschool.media.bean.MediaGlobalObject;
import com.midero.homeschool.media.bean.QiNiuUploadAccess;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.NetTask;
import com.midero.homeschool.net.core.Response;

import java.util.ArrayList;
import java.util.List;

public class SendPictureBusiness {
	
	// 获取token无key
	private static final String REQ_GET_TOKEN_NOKEY = "http://api.homeschool-service.example:8080/app/file/getTokenNokey";

	private Context mContext;

	public SendPictureBusiness() {
	}

	public SendPictureBusiness(Context context) {
		mContext = context;
	}

	public void getQiniuTokeNokey(final IBaseRefreshViewListener listener) {
		final NetCore mCore = new NetCore(REQ_GET_TOKEN_NOKEY);
		// A GET with no parameters; start and cancel do nothing, so the listener hears only
		// success or failure.
		mCore.doGet(new NetTask(mContext) {
			@Override
			public void onError(Response response) {
				listener.onRefreshView(MediaGlobalObject.GET_QINIU_TOKEN_FAIL,
						response);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				// Forwards the bundle entry that doInBackground stores, not the Response itself.
				listener.onRefreshView(
						MediaGlobalObject.GET_QINIU_TOKEN_SUCCESS,
						response.getBundle("data"));

			}

			@Override
			public void doInBackground(Response response) {
				// the upload token and the domain the uploaded files are served from
				response.addBundle("data", response.model(QiNiuUploadAccess.class, response.getData()));
			}

			@Override
			public void doStart() {

			}
		});
	}
	/**
	 * Keeps input order, skips entries equal to "start" or "end", and turns every other string
	 * into a Picture with only its path set.
	 */
	public static List<Picture> getPictures(List<String> data){
		List<Picture> pictures=new ArrayList<Picture>();
		for (String path : data) {
			if("start".equals(path)||"end".equals(path)){
				continue;
			}
			Picture picture=new Picture();
			picture.setPath(path);
			pictures.add(picture);
		}
		return pictures;
	}
}
