/*
 * Plain holder for one push_log row, with fields named after its four columns.
 */
package com.midero.ypush.log;

public class ReceiveMsgEvent {

	public String pkgId;
	public String receiveTime;
	public String msgId;
	public String userId;
	
	public ReceiveMsgEvent(String pkgId,String receiveTime,String msgId,String userId){
		this.pkgId=pkgId;
		this.receiveTime=receiveTime;
		this.msgId=msgId;
		this.userId=userId;
	}
}
