/*
 * Public-field push record; MsgParser fills all fields but state and showTime, taking pushTime
 * from "date".
 */
package com.midero.homeschool.msg.bean;

import java.io.Serializable;

public class PushMessage implements Serializable{
	//自己定义的类型
	public int type;
	public String data;
	public long pushTime;
	public String userId;//从data中取出
	public String id; 
	public String title;
	public int state;
	public String showTime;
}
