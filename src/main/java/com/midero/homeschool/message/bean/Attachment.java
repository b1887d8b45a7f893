/*
 * Abstract base for message attachments that convert themselves to and from JSON text; the
 * homework and picture subclasses write one of the constants below as their "type" key.
 */
package com.midero.homeschool.message.bean;

import java.io.Serializable;

public abstract class Attachment implements Serializable{


	public abstract String toJson();
	
	public abstract void fromJson(String jsonText);
	
	public static String ATTACHMENT_TYPE_HOMEWORK = "homework";
	
	public static String ATTACHMENT_TYPE_IMG = "img";
	
	public static String ATTACHMENT_TYPE_NUMBER_LIST = "number_list";
	
	
	
	
	/**
	 * Filled from the "type" key by subclass fromJson; toJson writes a constant instead of reading
	 * this field.
	 */
	public String type;

}
