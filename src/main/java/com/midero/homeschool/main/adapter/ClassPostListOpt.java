/*
 * Gives class post list code a user, a Handler and a BaseActivity from its implementer.
 */
package com.midero.homeschool.main.adapter;

import android.os.Handler;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.user.bean.User;

public interface ClassPostListOpt {

    public User getUser();

    public Handler getOptHandler();

    public BaseActivity getOptActivity();
}
