package com.midero.homeschool.leaf.bean;

/**
 * One line of the publish result screen: a member's name and how the message reached them.
 */
public class data_publish_result {
	public enum c_enum_pulish_reslut {
		UlianNotify, SMSNotify, SMSNotNotify
	}

	public c_enum_pulish_reslut type;
	public String name;

	public data_publish_result(c_enum_pulish_reslut type, String name) {
		this.type = type;
		this.name = name;
	}
}
