package com.midero.homeschool.leaf.bean;

/**
 * EventBus event: a user info value was chosen (head photo path, name, gender, phone) or a photo was
 * picked for a message.
 */
public class c_bean_eventbus_select_photo {
	public enum c_update_type {
		Type_head_path, Type_name, Type_sex, Type_phone_nums
	}

	public c_update_type type;
	public String values;

	public c_bean_eventbus_select_photo(c_update_type type, String values) {
		this.type = type;
		this.values = values;
	}
}
