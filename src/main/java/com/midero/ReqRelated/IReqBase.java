/*
 * Single entry point that ReqThread calls to run a request on its worker thread.
 */
package com.midero.ReqRelated;

/**
 *
 * 定义请求类需要实现的方法
 */
public interface IReqBase {
    public void DoRequestInCurThread();
}
