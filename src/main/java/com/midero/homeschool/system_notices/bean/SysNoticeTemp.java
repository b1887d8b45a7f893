/*
 * Holds per-role notice results: the current role's notices, a refresh flag, the other-role count
 * and a missing-class flag.
 */
package com.midero.homeschool.system_notices.bean;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;

public class SysNoticeTemp implements BaseType {

	public Group<SysNotice> mCurRoleNotices = new Group<SysNotice>();
	public boolean isNeedRefreshRole = false;
	public int otherRoleNoticeCount = 0;
	public boolean isClassNotExist = false;
}
