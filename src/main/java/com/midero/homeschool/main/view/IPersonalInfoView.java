/*
 * A view that receives the activity list and requests to clear every activity red dot.
 */
package com.midero.homeschool.main.view;

import com.midero.homeschool.main.bean.PublicClassBean;

import java.util.ArrayList;

public interface IPersonalInfoView {
    void bindActivityList(ArrayList<PublicClassBean> activityList);

    void clearAllActivityRedDot();
}
