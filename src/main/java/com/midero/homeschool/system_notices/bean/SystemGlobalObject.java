/*
 * Result codes handed to onRefreshView after an accept or refuse join request.
 */
package com.midero.homeschool.system_notices.bean;

public class SystemGlobalObject {

	public static final int ACCEPT_OR_REFUSE_JOIN_CLASS_FAIL = 1001;
	public static final int ACCEPT_OR_REFUSE_JOIN_CLASS_SUCCESS = 1002;
}
