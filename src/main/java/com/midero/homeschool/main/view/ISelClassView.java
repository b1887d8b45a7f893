/*
 * A view that receives information about the selected class to show.
 */
package com.midero.homeschool.main.view;

import com.midero.homeschool.main.bean.ClassListItemBean;

public interface ISelClassView {
    void bindSelClassInfo(ClassListItemBean selClassInfo);
}
