/*
 * Supplies three lists of MsgInfoData messages, each fetched through its own getter, for callers
 * that need stored message data.
 */
package com.midero.homeschool.leaf.core.interfaces;

import com.midero.homeschool.AccountCenter.MsgInfoData;

import java.util.ArrayList;

public interface IDataBaseManage {
	public ArrayList<MsgInfoData> getDynamicMsgList();
	public ArrayList<MsgInfoData> getDynamicDetailMsgList();
	public ArrayList<MsgInfoData> getDisccasMsgList();

}
