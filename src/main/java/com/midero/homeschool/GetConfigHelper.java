/*
 * Keeps one process-wide copy of server-supplied settings: three upload addresses, a reply-poll
 * interval, a course list address and app-update details. The constructor fills them from the
 * "Config" shared preferences, so the values from the last run are usable before any network call.
 * Async_GetConfig posts a GetConfigRequest carrying the caller's IGetConfigCallBack as user data,
 * and the inner GetConfigCallBack routes the reply. A successful reply replaces the fields under
 * the instance lock, saves them to the same preference keys, and then calls OnComplete; the
 * failure paths call OnNetWorkFail instead. The constructor reaches preferences through
 * HomeSchoolApplication.getInstance(), so GetInstance must not be called before the application's
 * onCreate has run.
 */
package com.midero.homeschool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.AccountCenter.RequestMgr;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.INetworkRetryStrategy;
import com.midero.network.common.ProtoBufRequest;

public class GetConfigHelper {
	/**
	 * Created lazily by GetInstance and then reused, so every caller shares the same field values.
	 */
	private static GetConfigHelper g_instance = null;
	private final String GETCONFIGHELPER_TAG =  GlobalDefine.HOME_SCHOOL_TAG +".GetConfigHelper";
	
	/**
	 * Preference file name and keys. LoadConfig and HandleGetConfigSuc must use the same names, or
	 * values saved after a fetch will not be found on the next start.
	 */
	private final String CONFIG_SHAREPREFERENCE = "Config";
	private final String ICON_UPLOAD_URL = "IconUploadUrl";
	private final String FILE_UPLOAD_URL = "FileUploadUrl";
	private final String VOICE_UPLOAD_URL = "VoiceUploadUrl";
	private final String GETMYREPLY_INTERVAL = "GetMyReplyInterval";
	private final String COURESE_LIST_URL = "CourseListUrl";
	private final String STR_UPDATE_TYPE = "UpdateType";
	private final String UPDATE_TO_VER = "UpdateToVer";
	private final String UPDATE_DOWNLOAD_URL = "UpdateDownloadUrl";
	private final String UPDATE_TIPS = "UpdateTips";
	
	/**
	 * Current config values. Only LoadConfig (from the constructor) and HandleGetConfigSuc write
	 * them; the public getters read them under the instance lock.
	 */
	String m_strIconUploadUrl;
	String m_strFileUploadUrl;
	String m_strVolueUploadUrl;
	int m_nGetMyReplyInterval;
	String m_strCouseListUrl;
	int m_nUpdateType;
	int m_nUpdateToVer;
	String m_strUpdateDownloadUrl;
	String m_strUPdateTips;
	
	/**
	 * GetConfigCallBack invokes at most one of these per handled reply, and skips the call when no
	 * callback was supplied.
	 */
	public static interface IGetConfigCallBack {
		public void OnComplete();	
		public void OnNetWorkFail();
	}
	
	public static GetConfigHelper GetInstance() {
		if (g_instance == null) {
			g_instance = new GetConfigHelper();
		}
		return g_instance;
	}
	
	private GetConfigHelper () {
		LoadConfig();
	}
	
	/**
	 * A true result only means RequestMgr accepted the request; the outcome arrives later through
	 * oCallBack. oCallBack may be null, because every handler checks for null before using it.
	 */
	public boolean Async_GetConfig(IGetConfigCallBack oCallBack, INetworkRetryStrategy oRetryStrategy) {
		boolean bRet = true;
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		GetConfigRequest oReq = new GetConfigRequest(nReqId, new GetConfigCallBack());
		oReq.SetNetworkRetryStrategy(oRetryStrategy);
		// The caller's callback travels on the request itself, so each handler can recover it from
		// oReq with no extra state in this class.
		oReq.SetUserData(oCallBack);
		if (!RequestMgr.GetInstance().PostRequest(oReq)) {
			bRet = false;
			Log.e(GETCONFIGHELPER_TAG, "Post GetConfigRequest fail");
		}
		return bRet;
	}
	public String IconUploadUrl() {
		synchronized (this) {
			return m_strIconUploadUrl;
		}
	}
	public String FileUploadUrl() {
		synchronized (this) {
			return m_strFileUploadUrl;
		}
	}
	
	public String VoiceUploadUrl() {
		synchronized (this) {
			return m_strVolueUploadUrl;
		}
	}
	public int GetMyReplyInterval() {
		synchronized (this) {
			return m_nGetMyReplyInterval;
		}
	}
	public String CourseListUrl() {
		synchronized (this) {
			return m_strCouseListUrl;
		}
	}
	public int UpdateType() {
		synchronized (this) {
			return m_nUpdateType;
		}
	}
	public int UpdateToVer() {
		synchronized (this) {
			return m_nUpdateToVer;
		}
	}
	public String UpdateDownloadUrl() {
		synchronized (this) {
			return m_strUpdateDownloadUrl;
		}
	}
	public String UpdateTips() {
		synchronized (this) {
			return m_strUPdateTips;
		}
	}
	private class GetConfigCallBack implements ProtoBufRequest.CallBackWithReqObj {
		@Override
		public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse) {
			// Assumes the framework hands over a RspInfoOfMsg; any other type would fail this
			// cast.
			ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
			JxTongProto.ErrType oRspErr = oRspInfo.Err();
			// Only Err_OK updates the config. Any other error is logged and reported to the caller's
			// callback through OnNetWorkFail.
			if (oRspErr == JxTongProto.ErrType.Err_OK) {
				// The content is cast to GetConfigRsq, which is the type that
				// GetConfigRequest.GetMsgContentFromBytes parses.
				HandleGetConfigSuc(oReq, (JxTongProto.GetConfigRsq)oRspInfo.RspContentObject());
			} else {
				assert(false);
				Log.e(GETCONFIGHELPER_TAG, "GetConfigHelper recv invalid Err " + oRspErr.toString());
				// Reuses the network-failure handler so that the caller receives an error reply as
				// OnNetWorkFail.
				OnRequestNetworkFail(oReq);
			}
			return true;
		}

		@Override
		public boolean OnRequestRspInvalid(ProtoBufRequest oReq) {
			assert(false);
			// The cast to GetConfigRequest holds because Async_GetConfig is the only code here
			// that attaches this handler. This handler returns false, while the other two return
			// true.
			IGetConfigCallBack oCallBack = (IGetConfigCallBack)((GetConfigRequest)oReq).UserData();
			if (oCallBack != null) {
				oCallBack.OnNetWorkFail();
			}
			return false;
		}

		@Override
		public boolean OnRequestNetworkFail(ProtoBufRequest oReq) {
			GetConfigRequest oGetConfigReq = (GetConfigRequest)oReq;
			IGetConfigCallBack oCallBack = (IGetConfigCallBack)oGetConfigReq.UserData();
			if (oCallBack != null) {
				oCallBack.OnNetWorkFail();
			}
			return true;
		}
	}
	
	/**
	 * All nine fields are replaced inside one synchronized block, so no getter runs partway
	 * through the update. Persisting the values and calling OnComplete come afterwards, so when
	 * the callback fires, both the getters and the stored preferences already hold the new values.
	 */
	private void HandleGetConfigSuc(ProtoBufRequest oReq, JxTongProto.GetConfigRsq oRsp) {
		{
			synchronized (this) {
				m_strIconUploadUrl = oRsp.getStrIconUploadUrl();
				m_strFileUploadUrl = oRsp.getStrFileUploadUrl();
				m_strVolueUploadUrl = oRsp.getStrVolueUploadUrl();
				m_nGetMyReplyInterval = oRsp.getIGetMyReplyInterval();
				m_strCouseListUrl = oRsp.getStrCouseListUrl();
				m_nUpdateType = oRsp.getIUpdateType();
				m_nUpdateToVer = oRsp.getIUpdateToVer();
				m_strUpdateDownloadUrl = oRsp.getStrUpdateDownloadUrl();
				m_strUPdateTips = oRsp.getStrUPdateTips();
			}
		}
		
		SharedPreferences oConfig = HomeSchoolApplication.getInstance().getSharedPreferences(CONFIG_SHAREPREFERENCE, Context.MODE_PRIVATE); 
		SharedPreferences.Editor oEditor = oConfig.edit();
		oEditor.putString(ICON_UPLOAD_URL, m_strIconUploadUrl);
		oEditor.putString(FILE_UPLOAD_URL, m_strFileUploadUrl);
		oEditor.putString(VOICE_UPLOAD_URL, m_strVolueUploadUrl);
		oEditor.putInt(GETMYREPLY_INTERVAL, m_nGetMyReplyInterval);
		oEditor.putString(COURESE_LIST_URL, m_strCouseListUrl);
		oEditor.putInt(STR_UPDATE_TYPE, m_nUpdateType);
		oEditor.putInt(UPDATE_TO_VER, m_nUpdateToVer);
		oEditor.putString(UPDATE_DOWNLOAD_URL, m_strUpdateDownloadUrl);
		oEditor.putString(UPDATE_TIPS, m_strUPdateTips);
		// commit writes synchronously, so the values are on disk before OnComplete is called.
		oEditor.commit();
		
		IGetConfigCallBack oCallBack = (IGetConfigCallBack)((GetConfigRequest)oReq).UserData();
		if (oCallBack != null) {
			oCallBack.OnComplete();
		}
	}
	
	/**
	 * Used only by the constructor. When a key is absent, it falls back to empty strings, an
	 * interval of 20000, update type 0 and target version 1.
	 */
	private void LoadConfig() {
		SharedPreferences oConfig = HomeSchoolApplication.getInstance().getSharedPreferences(CONFIG_SHAREPREFERENCE, Context.MODE_PRIVATE); 
		m_strIconUploadUrl = oConfig.getString(ICON_UPLOAD_URL, "");
		m_strFileUploadUrl = oConfig.getString(FILE_UPLOAD_URL, "");
		m_strVolueUploadUrl = oConfig.getString(VOICE_UPLOAD_URL, "");
		m_nGetMyReplyInterval = oConfig.getInt(GETMYREPLY_INTERVAL, 20000);
		m_strCouseListUrl = oConfig.getString(COURESE_LIST_URL, "");
		m_nUpdateType = oConfig.getInt(STR_UPDATE_TYPE, 0);
		m_nUpdateToVer = oConfig.getInt(UPDATE_TO_VER, 1);
		m_strUpdateDownloadUrl = oConfig.getString(UPDATE_DOWNLOAD_URL, "");
		m_strUPdateTips = oConfig.getString(UPDATE_TIPS, "");
	}
	
}
