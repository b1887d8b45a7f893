package com.midero.homeschool.net.core;

import com.midero.homeschool.bean.BaseType;

/**
 * 解析接口，该接口实现类一般用类获取Response的数据，转换成具体的业务bean
 */
public interface IParser {
	/**
	 * Turns raw response text into a business bean; an implementation may return null.
	 */
	default BaseType parse(String response) {
		Object bean = parser(response);
		return bean instanceof BaseType ? (BaseType) bean : null;
	}

	/** The form the message, class and homework parsers implement: the text to their bean or list. */
	default Object parser(String response) {
		return parse(response);
	}
}
