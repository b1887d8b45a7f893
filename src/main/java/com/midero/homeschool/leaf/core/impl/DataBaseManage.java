/*
 * Implements IDataBaseManage with three getters for local message lists. As written, each of them
 * returns null, so callers must treat a null result as having no local data.
 */
package com.midero.homeschool.leaf.core.impl;

import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.leaf.core.interfaces.IDataBaseManage;

import java.util.ArrayList;

public class DataBaseManage implements IDataBaseManage {

    /**
     * 动态消息本地数据
     */
    @Override
    public ArrayList<MsgInfoData> getDynamicMsgList() {
        return null;
    }

    /**
     * 讨论消息本地数据
     */
    @Override
    public ArrayList<MsgInfoData> getDisccasMsgList() {
        return null;
    }
    
    /**
     * 动态详情消息本地数据
     */
    @Override
    public ArrayList<MsgInfoData> getDynamicDetailMsgList() {
        return null;
    }

}
