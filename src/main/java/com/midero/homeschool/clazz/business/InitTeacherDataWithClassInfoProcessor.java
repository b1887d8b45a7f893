/*
 * Takes a group of class records and uses it to seed two local stores. It first fills the
 * latest-message store for a teacher, then adds welcome tips to the class message store. Both DAOs
 * come from the shared DataBaseHelper singleton, and the input is returned unchanged.
 */
package com.midero.homeschool.clazz.business;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.processor.DataProcessor;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;
import com.midero.homeschool.provider.data.LatestClassMessageDataBaseHelper;

public class InitTeacherDataWithClassInfoProcessor extends DataProcessor {

	@Override
	protected BaseType process(BaseType data) {
		// The cast is unchecked, so passing any other BaseType fails here with a
		// ClassCastException.
		Group<ClassInfo> infos = (Group<ClassInfo>) data;
		LatestClassMessageDataBaseHelper latestHelper = (LatestClassMessageDataBaseHelper) DataBaseHelper
				.getInstance().getDAO(LatestClassMessageDataBaseHelper.class);
		latestHelper.initTeacherLatestMessage(infos);
		ClassMsgDataBaseHelper classMsgDataBaseHelper = (ClassMsgDataBaseHelper) DataBaseHelper
				.getInstance().getDAO(ClassMsgDataBaseHelper.class);
		classMsgDataBaseHelper.initWelcomeTips(infos, 75);
		return data;
	}
}
