/*
 * A view that receives red-dot data: a list of push messages and, per string key, a list of long
 * values.
 */
package com.midero.homeschool.main.view;

import com.midero.homeschool.ypush.service.bean.PushMessageBean;

import java.util.HashMap;
import java.util.List;

public interface IClassRedDotView {

    void bindRedDotInfo(List<PushMessageBean> newAssignList, HashMap<String, List<Long>> unreadMessageCount);
}
