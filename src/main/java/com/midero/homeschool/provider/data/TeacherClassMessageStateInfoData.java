package com.midero.homeschool.provider.data;

import com.midero.homeschool.provider.base.DataBaseHelper;

/**
 * Local cache of per-class message state for a teacher: the parent's table layout and queries,
 * in a table of its own.
 */
public class TeacherClassMessageStateInfoData extends ParentClassMessageStateInfoData {
	public static final String TABLE_TEACHER_CLASS_MESSAGE_STATE = "teacher_class_message_state";

	public TeacherClassMessageStateInfoData(DataBaseHelper helper) {
		super(helper);
	}

	@Override
	protected void initTableInfo() {
		super.initTableInfo();
		mTableName = TABLE_TEACHER_CLASS_MESSAGE_STATE;
	}
}
