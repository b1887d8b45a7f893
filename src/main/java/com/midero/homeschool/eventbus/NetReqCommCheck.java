/*
 * Event carrying a response code, message text and request url. The nested CheckTask is a Runnable
 * that holds a message, and subclasses supply run.
 */
package com.midero.homeschool.eventbus;

/**
 * 通用网络请求检查:检查特定网络请求返回数据<br>
 * 对应响应码检查到以后，提示特定的消息<br>
 */
public class NetReqCommCheck {
    public int code;
    public String data;
    public String url;

    public NetReqCommCheck(int code,String msg,String url){
        this.code = code;
        // The msg argument is stored in the field named data.
        this.data = msg;
        this.url = url;
    }

    /**
     * 请求的错误检查任务
     */
    public static abstract class CheckTask implements Runnable{

        public String msg;
        public CheckTask(String msg){
            this.msg = msg;
        }
    }
}
