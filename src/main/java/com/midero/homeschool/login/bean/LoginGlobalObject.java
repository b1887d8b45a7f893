/*
 * Integer codes that a refresh listener receives for the start, failure and success of login, user
 * lookup and account activation requests.
 */
package com.midero.homeschool.login.bean;

public class LoginGlobalObject {
	public static final int LOGIN_START = 10;
	public static final int LOGIN_FAIL = 11;
	public static final int LOGIN_SUCCESS = 12;

	public static final int LOGIN_GET_UESR_START = 13;
	public static final int LOGIN_GET_USER_FAIL = 14;
	public static final int LOGIN_GET_USER_SUCCESS = 15;

	public static final int LOGIN_ACTIVATE_USER_START = 16;
	public static final int LOGIN_ACTIVATE_USER_FAIL = 17;
	public static final int LOGIN_ACTIVATE_USER_SUCCESS = 18;
}
