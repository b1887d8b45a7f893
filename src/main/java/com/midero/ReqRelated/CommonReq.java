/*
 * Base for requests, holding an id, a callback and optional user data; DoRequestInCurThread runs
 * the subclass's DoRequest and then notifies the callback with this request on the same thread.
 */
package com.midero.ReqRelated;

/**
 * 这是所有请求类的基类，用于定义所有请求对应的回调接口
 */
public abstract class  CommonReq implements IReqBase {
    private ICallBack m_oCallBack = null ;
    private int m_nReqId ;
    private Object m_oUserData ;
    public CommonReq(int nReqId,ICallBack oCallBack){
        m_oCallBack = oCallBack ;
        m_nReqId = nReqId ;
    }
    public int ReqId(){
        return m_nReqId ;
    }
    public ICallBack TheCallBack(){
        return m_oCallBack ;
    }
    public void SetCallBack(ICallBack oNewCallBack){
        // Replaces the callback given at construction; BaseReqMgr uses this to route completion
        // through itself.
        m_oCallBack = oNewCallBack;
    }
    public void NotifyComplete(){
        // With no callback set, completion is silent.
        if(m_oCallBack != null){
            m_oCallBack.OnComplete(this);
        }
    }
    public  void SetUserData(Object oUserData){
        m_oUserData = oUserData ;
    }
    protected abstract void DoRequest();
    public Object UserData(){
        return m_oUserData ;
    }
    public void DoRequestInCurThread(){
        DoRequest();
        NotifyComplete();
    }
    /**
     * 定义请求回调接口
     */
    public interface ICallBack{
        public void OnComplete(CommonReq oCompleteReq);
    }
}
