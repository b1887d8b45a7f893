/*
 * Observer for incoming messages: class messages arrive with their class id and kind, while common
 * discussion messages come through a separate method without a class.
 */
package com.midero.homeschool.AccountCenter;

import java.util.ArrayList;

public interface IMsgObserver {

    //消息类型的枚举
    public enum enumClassMsgType{
        Msg_HomeWork,//班级作业
        Msg_Notify,//班级公告
        Msg_ClassDiscuss,//班级讨论区
        Msg_CommonDiscuss//通用讨论区

    }
    void OnRecvClassMsg(int nClassId, enumClassMsgType oType, ArrayList<MsgInfoData> arrMsgs);
    void OnRecvCommonDiscussMsg(ArrayList<MsgInfoData> arrMsgs);//常用讨论区的消息

}
