/*
 * Parsed result of the confirm-data request; MsgFeedbackDetailFragment reads its mConfirmChildren
 * and mUnconfirmChildren groups in showView.
 */
package com.midero.homeschool.feedback.bean;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;

import java.io.Serializable;

public class MsgFeedbackInfoBean implements BaseType, Serializable {

	public Group<Child> mCheckedChildren;
	public Group<Child> mUncheckedChildren;

	public Group<Child> mConfirmChildren;
	public Group<Child> mUnconfirmChildren;

}
