/*
 * Serializable holder for an invitation's class id, inviter name and class name.
 */
package com.midero.homeschool.invite.bean;

import java.io.Serializable;

public class InviteMsg implements Serializable {

	public String classId;
	public String inviteName;
	public String className;
}
