/*
 * Two counts, the students who signed and all students, from which a sign rate can be formed.
 */
package com.midero.homeschool.message.bean;

import com.midero.homeschool.bean.BaseType;

public class SignRate implements BaseType
{
    public int signStudentCount;
    public int totalStudentCount;
}
