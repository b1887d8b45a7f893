/*
 * Lazily created singleton handing out consecutive request ids, starting at 0.
 */
package com.midero.ReqRelated;

/**
 * 请求的ID生成器，是个单例类
 */
public class ReqIdGenerator {
    public static int INVALID_REQ_ID = -1 ;
    private int m_nCurReqId = 0 ;
    private static ReqIdGenerator gInstance = null;
    private ReqIdGenerator(){

    }
    public static ReqIdGenerator GetInstance(){
        if(gInstance == null){
            gInstance = new ReqIdGenerator();
        }
        return gInstance ;
    }
    public int GenReqId(){
        // Returns the current value and then increments it, so the first call gives 0 and the
        // second gives 1.
        int nReqId = m_nCurReqId ;
        m_nCurReqId++;
        return nReqId ;
    }
}
