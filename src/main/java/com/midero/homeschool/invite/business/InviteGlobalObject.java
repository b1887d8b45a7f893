/*
 * Three distinct int status codes, named for the start, success and failure of a user fetch.
 */
package com.midero.homeschool.invite.business;

public class InviteGlobalObject {
	public static final int INVITE_GET_USER_SUCCESS = 0x12C;
	public static final int INVITE_GET_USER_FAIL = 0x12D;
	public static final int INVITE_GET_USER_START = 0x12E;
}
