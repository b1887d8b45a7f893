/*
 * Splits a class's children into those who confirmed a message and those who did not, each list
 * held in a Group.
 */
package com.midero.homeschool.message.bean;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;

import java.io.Serializable;

public class TeacherClassMsgConfirmInfo implements BaseType, Serializable
{
    public Group<Child> mConfirmChildren;
    public Group<Child> mUnConfirmChildren;
}
