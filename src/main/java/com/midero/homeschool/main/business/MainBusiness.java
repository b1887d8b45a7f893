package com.midero.homeschool.main.business;

import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ActivityInfoData;
import com.midero.homeschool.user.bean.ActivityBean;

import java.util.List;

/**
 * State the main screen's title shows.
 */
public class MainBusiness {

	/** The title's red dot: shown while the signed-in user's role has activities not yet read. */
	public static boolean isShowRedDot() {
		if (!LoginBusiness.getInstance().isLogin()) {
			return false;
		}
		ActivityInfoData data = DataBaseHelper.getInstance().getDAO(ActivityInfoData.class);
		List<ActivityBean> unread = data.getUnReadActivitiesByRole(LoginBusiness.getInstance().getLoginUser().currentRoleType);
		return unread != null && !unread.isEmpty();
	}
}
