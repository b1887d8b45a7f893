/*
 * Confirm status of one message for a parent.
 */
package com.midero.homeschool.message.bean;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;

public class ParentlassMsgConfirmInfo implements BaseType, Serializable
{
    public String messageId;
    public int confirmStatus;

}
