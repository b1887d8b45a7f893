/*
 * A view that receives the class list to show.
 */
package com.midero.homeschool.main.view;

import com.midero.homeschool.main.bean.ClassListItemBean;

import java.util.List;

public interface IClassListView {
    void bindSelClassInfo(List<ClassListItemBean> classList);
}
