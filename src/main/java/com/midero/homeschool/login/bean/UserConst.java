/*
 * Integer user status codes: one for an activated user, one for a not-yet-activated user.
 */
package com.midero.homeschool.login.bean;

public class UserConst {

	/**
	 * 激活用户
	 */
	public final static int ACTIVITE = 20;

	/**
	 * 未被激活
	 */
	public final static int NO_ACTIVITE = 41;

}
