/*
 * Opens the screen that an external link asks for. For the custom scheme, everything from the host
 * onward is Base64-decoded into JSON. Its "type" picks a web page, an audio player or a video
 * player, and the fields of "data" fill that screen in. Plain http and https links open directly
 * in the in-app web screen, and links with any other scheme are ignored.
 */
package com.midero.homeschool.launch.biz;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.common.activity.CoWebActivity;
import com.midero.homeschool.mediaplayer.activity.PlayMainActivity;
import com.midero.homeschool.mediaplayer.activity.VideoPlayActivity;
import com.midero.homeschool.mediaplayer.bean.VideoInfo;
import com.midero.homeschool.util.data.GsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class OutsideOpenAppHelper {
	public static final int TYPE_URL=1;
	public static final int TYPE_PLAY=2;
	public static final int TYPE_PLAY_VIDEO=3;
	public static final String SCHEME_YQJ_WEB="yiqijiaoweb";
	
	public static final void newIntent(BaseActivity activity, Uri uri){
		if(uri==null){
			return ;
		}
		String scheme=uri.getScheme();
		if(SCHEME_YQJ_WEB.equals(scheme)){
			String str=uri.toString();
			String host=uri.getHost();
			if(TextUtils.isEmpty(str) || TextUtils.isEmpty(host)){
				return ;
			}
			// The payload starts at the first place the host text appears, so anything after the
			// host, such as a path, becomes part of the Base64 text.
			int startIndex=str.indexOf(host);
			if(startIndex<0){
				return ;
			}
			str=str.substring(startIndex, str.length());
			if(TextUtils.isEmpty(str)){
				return ;
			}
			String decodeVal;
			try {
				// A payload that is not valid Base64 throws IllegalArgumentException, which prints
				// the stack trace and ends the method without opening anything.
				decodeVal=new String(Base64.decode(str, Base64.DEFAULT));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return ;
			}
			try {
				JSONObject jsonObj=new JSONObject(decodeVal);
				// optInt yields 0 when "type" is missing or not a number, and 0 matches no case,
				// so nothing opens.
				int type= jsonObj.optInt("type");
				JSONObject dataJsonObj=jsonObj.optJSONObject("data");
				if(dataJsonObj==null){
					return ;
				}
				switch (type) {
				case TYPE_URL:
					openWeb(activity, dataJsonObj.optString("url"));
					break;
				case TYPE_PLAY:
					openPlay(activity, dataJsonObj.optString("productId"), dataJsonObj.optString("audioId"));
					break;
				case TYPE_PLAY_VIDEO:
					// The whole "data" object is mapped onto VideoInfo with Gson; if that mapping
					// returns null, no player is launched.
					VideoInfo videoInfo=GsonHelper.objectFromData(VideoInfo.class,dataJsonObj.toString());
					if(videoInfo!=null){
						VideoPlayActivity.launch(activity,videoInfo);
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if("https".equals(scheme) || "http".equals(scheme)){
			openWeb(activity, uri.toString());
		}
	}
	
	
	public static final void openWeb(BaseActivity activity,String url){
		CoWebActivity.launch(activity, url);
	}
	
	public static final void openPlay(BaseActivity activity,String productId,String audioId){
		// Passes a fixed 1 as the last launch argument.
		PlayMainActivity.launch(activity, productId, audioId,1);
	}
	
	
}
