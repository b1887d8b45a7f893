/*
 * Asks the server whether a newer app version exists and reports the answer to a caller-supplied
 * IAppUpdateInfoCallBack. Async_GetUpdateInfo builds an AppUpdateRequest with a fresh id, attaches
 * the retry strategy and posts it through RequestMgr. The result comes back in
 * GetUpdateInfoCallBack. On an OK reply the inner class stores the update type, download URL and
 * description in the outer singleton's fields and turns the type into one OnComplete call; error
 * replies, invalid responses and network failures all end in OnNetworkFail.
 */
package com.midero.homeschool;

import android.util.Log;

import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.AccountCenter.RequestMgr;
import com.midero.network.common.INetworkRetryStrategy;
import com.midero.network.common.ProtoBufRequest;

/**
 * 这是应用升级帮助类，用于向服务器询问是否有新版本
 */
public class AppUpdateHelper{
    private static final String APP_UPDATE_HELPER_TAG = "AppUpdateHelper";
    private static AppUpdateHelper g_instance = null ;
    private int m_nUpdateType ;
    private String m_strDownloadUrl ;
    private String m_strNewVersionDesc ;
    private AppUpdateHelper(){

    }

    /**
     * Created on the first call.
     */
    public static AppUpdateHelper GetInstance(){
        if(g_instance == null){
            g_instance = new AppUpdateHelper();
        }
        return g_instance ;
    }
    /***
     * 异步请求更新消息
     * */
    public boolean Async_GetUpdateInfo(String nVersionName,IAppUpdateInfoCallBack oUpdateCallBack
            ,INetworkRetryStrategy oRetryStrategy){
        // Each query takes a new id from the shared generator.
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        AppUpdateRequest oReq = new AppUpdateRequest(nReqId,nVersionName
                ,new GetUpdateInfoCallBack(oUpdateCallBack));
        oReq.SetNetworkRetryStrategy(oRetryStrategy);
        // On false the caller's callback is never invoked; the failure is only logged and
        // returned.
        if(!RequestMgr.GetInstance().PostRequest(oReq)){
            Log.e(APP_UPDATE_HELPER_TAG,"Post AppUpdateRequest fail");
            return false ;
        }
        return true ;
    }
    /**
     * 这是回调类，用于接收请求回来的内容
     */
    private class GetUpdateInfoCallBack implements ProtoBufRequest.CallBackWithReqObj{
        /**
         * The caller's callback, reached only through the three handlers below.
         */
        private IAppUpdateInfoCallBack m_oCallBack ;
        public GetUpdateInfoCallBack(IAppUpdateInfoCallBack oCallBack){
            m_oCallBack = oCallBack ;
        }
        @Override
        public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse) {
            ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)(ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse ;
            JxTongProto.ErrType oRspErr = oRspInfo.Err();
            if(oRspErr == JxTongProto.ErrType.Err_OK){
                JxTongProto.QueryNewVersionRsp queryNewVersionRsp = (JxTongProto.QueryNewVersionRsp)oRspInfo.RspContentObject();
                // The values are written to the outer instance's fields, so they are shared by all
                // queries and overwritten by each OK reply.
                m_nUpdateType = queryNewVersionRsp.getUpgrageMethod().getNumber();
                m_strDownloadUrl = queryNewVersionRsp.getDlUrl();
                m_strNewVersionDesc = queryNewVersionRsp.getNewVersionDesc();
                // Type 1 calls OnComplete(1, null, null); types 2 and 3 both call OnComplete(3,
                // url, desc); type 4 calls OnComplete(4, url, desc); any other value produces no
                // callback at all.
                switch (m_nUpdateType){
                    case 1:{
                        HandleNoUpdate();
                    }
                    break ;
                    case 2:{
                        HandleCanUpdate();
                    }
                    break ;
                    case 3:{
                        HandleCanUpdate();
                    }
                    break ;
                    case 4:
                    {
                        HandleForceUpdateFromSvr();
                    }
                    break;
                }
            }else{
                // A non-OK error is reported to m_oCallBack through OnNetworkFail.
                assert false ;
                Log.e(APP_UPDATE_HELPER_TAG,"AppUpdateHelper recv invalid Err "+oRspErr.toString());
                m_oCallBack.OnNetworkFail();
            }
            // Every handler in this class returns false.
            return false;
        }

        @Override
        public boolean OnRequestRspInvalid(ProtoBufRequest oReq) {
            m_oCallBack.OnNetworkFail();
            return false;
        }

        @Override
        public boolean OnRequestNetworkFail(ProtoBufRequest oReq) {
            m_oCallBack.OnNetworkFail();
            return false;
        }
        private void HandleForceUpdateFromSvr(){
          m_oCallBack.OnComplete(4,m_strDownloadUrl,m_strNewVersionDesc);
        }
        private void HandleCanUpdate(){
            m_oCallBack.OnComplete(3,m_strDownloadUrl,m_strNewVersionDesc);
        }
        private void HandleNoUpdate(){
            m_oCallBack.OnComplete(1,null,null);
        }
    }
    /**
     * 定义应用更新回调接口,请求完成时会回调OnComplete(),其中参数的含义为:
     * @param nUpdateType 更新类型
     * @param strDownloadUrl 应用下载Url地址
     * @param strNewVersionDesc 新版本介绍
     */
    public interface  IAppUpdateInfoCallBack{
        void OnComplete(int nUpdateType,String strDownloadUrl,String strNewVersionDesc);
        void OnNetworkFail();
        static enum enumUpdateType{
            no_need_update,
            need_force_update,
            can_update
        }
    }

}
