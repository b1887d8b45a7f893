/*
 * Pairs a message with two time strings for display. It is a plain holder, and its getters return
 * whatever was last passed to the constructor or setters, null included, with no checks or
 * formatting.
 */
package com.midero.homeschool.leaf.bean;

import com.midero.homeschool.AccountCenter.MsgInfoData;

public class MyMsgInfoData {
    private MsgInfoData mMsg;
    private String time_top;
    private String time_publish;

    public MyMsgInfoData(MsgInfoData msg,String t_top,String t_publish){
        mMsg = msg;
        time_top = t_top;
        time_publish = t_publish;
    }

    public void setMsgInfoData(MsgInfoData msg){
        mMsg = msg;
    }

    public MsgInfoData getMsgInfoData(){
        return mMsg;
    }

    public void setTimeTop(String t){
        time_top = t;
    }

    public String getTimeTop(){
        return time_top;
    }

    /**
     * This setter and its getter both work on the publish time, the third constructor argument.
     */
    public void setTimePublisha(String t){
        time_publish = t;
    }

    public String getTimePublisha(){
        return time_publish;
    }
}
