/*
 * Abstract message payload that converts to and from JSON; fromJson returns the parsed instance,
 * which Homework fills in place.
 */
package com.midero.homeschool.message.bean;

import com.midero.homeschool.bean.BaseType;

public abstract class BaseMessageData implements BaseType
{
	public abstract String toJson();

	public abstract BaseMessageData fromJson(String jsonStr);

	public String type;
}
