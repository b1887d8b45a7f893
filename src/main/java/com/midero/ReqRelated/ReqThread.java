/*
 * Queues requests from any thread and runs them one after another on a single HandlerThread
 * started on first use. PostReq appends under this object's monitor and, only when the queue was
 * empty, sends one message to the worker. handleMessage then drains the queue, taking each request
 * under the lock but running it outside, so new posts are not blocked while a request runs.
 */
package com.midero.ReqRelated;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.LinkedList;

/**
 * 负责接收请求并在工作线程上执行请求
 */
public class ReqThread implements Handler.Callback{
    private final int EVENT_START_REQ = 1 ;
    private HandlerThread m_WorkerThread = null;
    private Handler m_LogicHandler = null;
    private LinkedList<IReqBase> m_oListReq;
    public void PostReq(IReqBase oReq) {
        synchronized (this){
            m_oListReq.add(oReq);
            // A size of one means no drain is in progress; larger sizes are taken by the loop
            // already running.
            if(m_oListReq.size() == 1){
                StartReq();
            }
        }

    }
    /***
     * 启动请求
     */
    private void StartReq(){
        // Runs inside PostReq's lock, so the worker thread and its handler are created once.
        if(m_WorkerThread == null){
            PreapreWorkerThread();
        }
        Message msg = m_LogicHandler.obtainMessage();
        msg.what = EVENT_START_REQ ;
        m_LogicHandler.sendMessage(msg);
    }
    private boolean PreapreWorkerThread(){
        m_WorkerThread = new HandlerThread("WorkerThread");
        m_WorkerThread.start();
        // The handler runs its messages on the worker's Looper, so handleMessage and every request
        // execute there.
        m_LogicHandler = new Handler(m_WorkerThread.getLooper(),this);
        return false;
    }
    /****
     * 在工作线程上处理请求，从而不会堵塞主UI线程
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean bRet = true ;
        switch (msg.what){
            case EVENT_START_REQ:{
                DoReqInLoop();
            }
            break;
        }
        return bRet;
    }

    /**
     * 该函数处理完所有请求后返回
     */
    private void DoReqInLoop(){
        while (true){
            IReqBase oCurReq = null ;
            synchronized (this){
                if(m_oListReq.size() > 0){
                    oCurReq = m_oListReq.getFirst();
                    m_oListReq.removeFirst();
                }
            }
            if(oCurReq == null){
                break;
            }
            // Executed outside the synchronized block.
            oCurReq.DoRequestInCurThread();
        }
    }

    public ReqThread(){
        m_oListReq = new LinkedList<>();
    }

}
