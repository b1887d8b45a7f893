/*
 * Pairs one class's summary with its message state in a single serializable item.
 */
package com.midero.homeschool.clazz.message.bean;

import com.midero.homeschool.clazz.bean.ClassSummaryInfo;

import java.io.Serializable;

public class ClassItem implements Serializable {
	public ClassSummaryInfo classInfo;
	public ClassMessageState classMsgState;
	
}
