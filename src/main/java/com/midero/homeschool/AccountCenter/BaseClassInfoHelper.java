/*
 * Caches BaseClassInfo records in memory by class id so readers need not query the database each
 * time. PrepareToStart posts a load request to DbReqMgr, and its callback fills the map and then
 * sets the ready flag. Callers should wait for IsReady() before trusting GetBaseClassInfo, since
 * the map may still be empty. Add requests post replace requests instead, and their callback
 * merges the written records into the same map before notifying the caller with the request id.
 */
package com.midero.homeschool.AccountCenter;

import com.midero.ReqRelated.CommonReq;
import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.classRelated.BaseClassInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseClassInfoHelper {
    /**
     * Created lazily on the first GetInstance() call; every later call returns this same object.
     */
    static private BaseClassInfoHelper g_instance = null;

    /**
     * Set to true only by the load callback, including when the load returns null or an empty
     * list.
     */
    private boolean m_bReady = false;

    /**
     * Keyed by ClassId(). A later put for the same id replaces the earlier record, so each class
     * has at most one cached entry.
     */
    private HashMap<Integer, BaseClassInfo> m_oMapCidToBaseCInfo = new HashMap<Integer, BaseClassInfo>();

    static public BaseClassInfoHelper GetInstance() {
        if (g_instance == null){
            g_instance = new BaseClassInfoHelper();
        }

        return g_instance;
    }

    private BaseClassInfoHelper() {
    }

    //不保证立即准备好了，需要IsReady等待一下
    public void PrepareToStart(){
        Async_LoadBaseClassInfo();
    }

    public boolean IsReady(){
        return m_bReady;
    }

    public BaseClassInfo GetBaseClassInfo(int nClassId){
        return m_oMapCidToBaseCInfo.get(nClassId);
    }

    ///////////////////////////////////////////////////////////////////////////
    //db req

    public interface IAsyncAddBaseClassInfoCallBack{
        public void onAddBaseClassInfoComplete(int nReqId);
    }
    /**
     * Runs when a replace request finishes. It caches every record the request carried, then
     * passes the request's own id to the caller's callback, which matches the id that the add
     * method returned.
     */
    private class ReplaceBaseClassInfoCallBack implements CommonReq.ICallBack{

        private IAsyncAddBaseClassInfoCallBack m_oCallBack;

        public ReplaceBaseClassInfoCallBack(IAsyncAddBaseClassInfoCallBack oCallBack){
            m_oCallBack = oCallBack;
        }

        @Override
        public void OnComplete(CommonReq oReq) {
            //将添加成功的数据保存在内存中，后台不用每次都从数据中访问
            RepleaceBaseClassInfoDbReq oDbReq = (RepleaceBaseClassInfoDbReq)oReq;
            ArrayList<BaseClassInfo> oArr = oDbReq.ArrBaseClassInfo();
            int nCnt = oArr.size();
            for (int nIndex = 0;nIndex < nCnt;nIndex++){
                BaseClassInfo oInfo = oArr.get(nIndex);
                m_oMapCidToBaseCInfo.put(oInfo.ClassId(),oInfo);
            }

            //回调回去
            m_oCallBack.onAddBaseClassInfoComplete(oDbReq.ReqId());
        }
    }

    //已存在相同信息时不再添加，返回无效请求id；否则写入（同班级id的旧信息被替换）
    public int Async_AddBaseClassInfo(BaseClassInfo oInfo, IAsyncAddBaseClassInfoCallBack oCallBack){
        // When an equal info is already cached, nothing is posted, the callback is called at once
        // with INVALID_REQ_ID, and INVALID_REQ_ID is returned.
        int nReqId = ReqIdGenerator.INVALID_REQ_ID;
        if(HadInfoExist(oInfo)){
            oCallBack.onAddBaseClassInfoComplete(nReqId);
            return nReqId;
        }

        ArrayList<BaseClassInfo> oArr = new ArrayList<BaseClassInfo>();
        oArr.add(oInfo);

        nReqId = Async_AddBaseClassInfosInternal(oArr, oCallBack);

        return nReqId;
    }

    /**
     * Unlike the single-record add, this skips the cache check, so a request is posted even when
     * equal records are already cached.
     */
    public int Async_AddBaseClassInfos(ArrayList<BaseClassInfo> oArr, IAsyncAddBaseClassInfoCallBack oCallBack){
        return Async_AddBaseClassInfosInternal(oArr, oCallBack);
    }

    /**
     * Generates an id and posts the request. If DbReqMgr refuses it, the method returns
     * INVALID_REQ_ID; the assert fires only when assertions are enabled.
     */
    private int Async_AddBaseClassInfosInternal(ArrayList<BaseClassInfo> oArrInfo, IAsyncAddBaseClassInfoCallBack oCallBack){
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        RepleaceBaseClassInfoDbReq oDbReq = new RepleaceBaseClassInfoDbReq(nReqId, new ReplaceBaseClassInfoCallBack(oCallBack), oArrInfo);
        if(DbReqMgr.GetInstance().PostRequest(oDbReq) == false) {
            assert(false);
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }

        return nReqId;
    }

    /**
     * Looks up the cached record with the same class id, then compares with equals. An id with no
     * cached record counts as not existing.
     */
    private boolean HadInfoExist(BaseClassInfo oInfo){
        Integer oCid = oInfo.ClassId();
        BaseClassInfo oOriInfo = m_oMapCidToBaseCInfo.get(oCid);
        if(oOriInfo != null && oInfo.equals(oOriInfo) == true){
            return true;
        }

        return false;
    }

    /**
     * Copies the loaded records into the cache. Both branches end with the ready flag set, so
     * readiness means the load finished, not that records exist.
     */
    private class LoadBaseClassInfoCallBack implements CommonReq.ICallBack{

        @Override
        public void OnComplete(CommonReq oReq) {
            //将读取到的数据保存在内存中，后台不用每次都从数据中访问
            LoadBaseClassInfoDbReq oDbReq = (LoadBaseClassInfoDbReq)oReq;
            ArrayList<BaseClassInfo> oArr = oDbReq.AllBaseCInfo();
            if(oArr == null || oArr.size() == 0){
                m_bReady = true;
                return;
            }

            int nCnt = oArr.size();
            for (int nIndex = 0;nIndex < nCnt;nIndex++){
                BaseClassInfo oInfo = oArr.get(nIndex);
                m_oMapCidToBaseCInfo.put(oInfo.ClassId(),oInfo);
            }

            m_bReady = true;
        }
    }

    /**
     * Returns the posted request's id, or INVALID_REQ_ID when posting fails; PrepareToStart
     * ignores the result.
     */
    private int Async_LoadBaseClassInfo(){
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        LoadBaseClassInfoDbReq oDbReq = new LoadBaseClassInfoDbReq(nReqId, new LoadBaseClassInfoCallBack());
        if(DbReqMgr.GetInstance().PostRequest(oDbReq) == false) {
            assert(false);
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }

        return nReqId;
    }
}
