/*
 * Accepts requests on the calling thread, runs them on a background ReqThread, and hands each
 * finished request back to the thread that built this object's Handler, where the callback
 * registered for its id is invoked. PostRequest records the request's own callback in a map keyed
 * by request id, then installs this object as the callback so the worker thread reports to
 * OnComplete. OnComplete queues the finished request and posts one Handler message when the queue
 * goes from empty to one entry. handleMessage then drains the queue, looking up and removing each
 * id's callback before calling it. The map and the queue are shared between threads.
 */
package com.midero.ReqRelated;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 这是请求发送的基类，
 * 初始化此对象，在主线程send各种请求的包，当收到包调用
 * 相应的回调
 */
public class BaseReqMgr implements CommonReq.ICallBack,Handler.Callback{
    private final int EVENT_START_HANDLE_REQ_RESULT = 1 ;
    private LinkedList<CommonReq> m_oLinkedListOfReq ;
    private HashMap<Integer, CommonReq.ICallBack> m_oMapReqCallBack;
    private Object m_oLockOfMapReqCallBack ;
    private Object m_oLockOfLinkListOfReq ;
    private ReqThread m_oReqThread = null;
    private Handler m_oHandler;
    public BaseReqMgr(){
        m_oLockOfMapReqCallBack = new Object();
        m_oMapReqCallBack = new HashMap<>();
        m_oLockOfLinkListOfReq = new Object();
        m_oLinkedListOfReq = new LinkedList<>();
        // new Handler(this) binds to the Looper of the constructing thread, so construction must
        // happen on a thread with a Looper, and that thread is where the stored callbacks run.
        m_oHandler = new Handler(this);
    }
    public boolean PostRequest(CommonReq oReq){
        // A request whose id is already pending is rejected with false and never reaches the
        // worker thread, so ids must be unique among pending requests.
        if(!RecordRegCallBack(oReq)){
            return false ;
        }
        // Must come after RecordRegCallBack, because it overwrites the callback that was just
        // stored in the map.
        oReq.SetCallBack(this);
        // The worker is created on the first post and reused for every later one.
        if(m_oReqThread == null){
            m_oReqThread = new ReqThread();
        }
        m_oReqThread.PostReq(oReq);
        return true ;
    }
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case EVENT_START_HANDLE_REQ_RESULT:{
                LoopDispatchRsp();
            }
            break ;
        }
        return false;
    }

    @Override
    public void OnComplete(CommonReq oReq) {
        synchronized (m_oLinkedListOfReq){
            // Called on the worker thread once the request has run.
            AddReqToBeHandleOnCallerThread(oReq);
            TrigerStartToHandleIfNeed();
        }
    }

    private boolean RecordRegCallBack(CommonReq oReq){
        synchronized (m_oLockOfMapReqCallBack){
            Integer oReqId = oReq.ReqId();
            if(m_oMapReqCallBack.containsKey(oReqId)){
                return false;
            }
            m_oMapReqCallBack.put(oReqId,oReq.TheCallBack());
            return true;
        }
    }

    private void AddReqToBeHandleOnCallerThread(CommonReq oReq){
        synchronized (m_oLockOfLinkListOfReq){
            m_oLinkedListOfReq.add(oReq);
        }
    }
    private void TrigerStartToHandleIfNeed(){
        // Only the change from empty to one entry sends a message; later entries are picked up by
        // the same LoopDispatchRsp drain, which keeps taking requests until the queue is empty.
        if(m_oLinkedListOfReq.size() == 1){
            Message oMsg = m_oHandler.obtainMessage();
            oMsg.what = EVENT_START_HANDLE_REQ_RESULT ;
            m_oHandler.sendMessage(oMsg);
        }
    }
    private void LoopDispatchRsp(){
        while(true){
            CommonReq oReq = ConsumeReq();
            if(oReq == null){
                break;
            }
            // Removing the callback frees the id, so a request with the same id can be posted
            // again afterwards.
            CommonReq.ICallBack oCallBack = ConsumeCallBackOfReq(oReq);
            assert(oCallBack != null);
            if(oCallBack != null){
                oCallBack.OnComplete(oReq);
            }
        }
    }
    private CommonReq ConsumeReq(){
        synchronized (m_oLockOfLinkListOfReq){
            CommonReq oReq = null;
            if(!m_oLinkedListOfReq.isEmpty()){
                oReq = m_oLinkedListOfReq.getFirst();
                m_oLinkedListOfReq.removeFirst();
            }
            return oReq;
        }
    }
    private CommonReq.ICallBack ConsumeCallBackOfReq(CommonReq oReq){
        synchronized (m_oLockOfMapReqCallBack){
            Integer oReqId = oReq.ReqId();
            CommonReq.ICallBack oCallBack = m_oMapReqCallBack.get(oReqId);
            if(oCallBack != null){
                m_oMapReqCallBack.remove(oReqId);
            }
            return oCallBack;
        }
    }

}
