/*
 * Callbacks a class list uses to reach its host: the current class item, create and join actions,
 * popup dismissal and the user.
 */
package com.midero.homeschool.main.adapter;

import com.midero.homeschool.main.bean.ClassListItemBean;
import com.midero.homeschool.user.bean.User;

public interface ClassOpt {
    public ClassListItemBean getCurClassListItemBean();

    public void onCreateClass();

    public void onJoinClass();

    public void onPopwindowDismiss();

    public User getUser();
}
