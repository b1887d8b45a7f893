/*
 * Holds integer constants for the class features. Most come as START, FAIL and SUCCESS triples for
 * one operation, and three separate values describe whether a parent is in a class. Nothing here
 * is computed or changed at run time. These are compile-time constants, so code compiled against
 * them keeps the old number until it is rebuilt.
 */
package com.midero.homeschool.clazz.business;

public class ClassGlobalObject {
	/**
	 * Every value in this class is distinct. Keep it so when adding a triple, for example by
	 * starting at 284, just past ADD_CHILD's 281 to 283.
	 */
	public static final int CREATE_CLASS_START = 23;
	public static final int CREATE_CLASS_FAIL = 24;
	public static final int CREATE_CLASS_SUCCESS = 25;

	public static final int JOIN_CLASS_START = 26;
	public static final int JOIN_CLASS_FAIL = 27;
	public static final int JOIN_CLASS_SUCCESS = 28;

	public static final int TEACHER_JOIN_CLASS_START = 29;
	/**
	 * The numbering jumps here from 29 to 210, and 211 is skipped before 212. From 213 on, the
	 * values climb by one up to 242.
	 */
	public static final int TEACHER_JOIN_CLASS_FAIL = 210;
	public static final int TEACHER_JOIN_CLASS_SUCCESS = 212;

	public static final int SEARCH_CLASS_START = 213;
	public static final int SEARCH_CLASS_FAIL = 214;
	public static final int SEARCH_CLASS_SUCCESS = 215;

	public static final int TEACHER_GET_CLASS_LIST_START = 216;
	public static final int TEACHER_GET_CLASS_LIST_FAIL = 217;
	public static final int TEACHER_GET_CLASS_LIST_SUCCESS = 218;

	public static final int PARENT_EXIT_CLASS_START = 219;
	public static final int PARENT_EXIT_CLASS_FAIL = 220;
	public static final int PARENT_EXIT_CLASS_SUCCESS = 221;

	public static final int TEACHER_EXIT_CLASS_START = 222;
	public static final int TEACHER_EXIT_CLASS_FAIL = 223;
	public static final int TEACHER_EXIT_CLASS_SUCCESS = 224;

	public static final int DISMISS_CLASS_START = 225;
	public static final int DISMISS_CLASS_FAIL = 226;
	public static final int DISMISS_CLASS_SUCCESS = 227;

	public static final int EDIT_CLASS_INFO_START = 228;
	public static final int EDIT_CLASS_INFO_FAIL = 229;
	public static final int EDIT_CLASS_INFO_SUCCESS = 230;

	public static final int GET_CLASS_MEMBER_START = 231;
	public static final int GET_CLASS_MEMBER_FAIL = 232;
	public static final int GET_CLASS_MEMBER_SUCCESS = 233;


	public static final int REMOVE_MEMBER_START = 234;
	public static final int REMOVE_MEMBER_FAIL = 235;
	public static final int REMOVE_MEMBER_SUCCESS = 236;

	public static final int GET_SCHOOLS_START = 237;
	public static final int GET_SCHOOLS_FAIL = 238;
	public static final int GET_SCHOOLS_SUCCESS = 239;


	public static final int TEACHER_JOIN_CLASS_WITH_ID_START = 240;
	public static final int TEACHER_JOIN_CLASS_WITH_ID_FAIL = 241;
	public static final int TEACHER_JOIN_CLASS_WITH_ID_SUCCESS = 242;


	/**
	 * Gaps come before the two search blocks: 243 to 249 and 253 to 259 are unused, so these codes
	 * start at 250 and 260.
	 */
	public static final int SEARCH_SCHOOL_START = 250;
	public static final int SEARCH_SCHOOL_FAIL = 251;
	public static final int SEARCH_SCHOOL_SUCCESS = 252;

	public static final int SEARCH_SCHOOL_FROM_DATA_START = 260;
	public static final int SEARCH_SCHOOL_FROM_DATA_FAIL = 261;
	public static final int SEARCH_SCHOOL_FROM_DATA_SUCCESS = 262;


	public static final int EDIT_CHILD_START = 263;
	public static final int EDIT_CHILD_FAIL = 264;
	public static final int EDIT_CHILD_SUCCESS = 265;


	public static final int DEL_CHILD_START = 266;
	public static final int DEL_CHILD_FAIL = 267;
	public static final int DEL_CHILD_SUCCESS = 268;


	public static final int GET_USER_ROLE_START = 269;
	public static final int GET_USER_ROLE_FAIL = 270;
	public static final int GET_USER_ROLE_SUCCESS = 271;


	public static final int SEARCH_CLASS_BY_SCHOOL_START = 272;
	public static final int SEARCH_CLASS_BY_SCHOOL_FAIL = 273;
	public static final int SEARCH_CLASS_BY_SCHOOL_SUCCESS = 274;


	public static final int FIND_CLASSLIST_BY_PHONE_START = 275;
	public static final int FIND_CLASSLIST_BY_PHONE_FAIL = 276;
	public static final int FIND_CLASSLIST_BY_PHONE_SUCCESS = 277;


	public static final int GET_CHILD_JOIN_CLASS_STATUS_START = 278;
	public static final int GET_CHILD_JOIN_CLASS_STATUS_FAIL = 279;
	public static final int GET_CHILD_JOIN_CLASS_STATUS_SUCCESS = 280;

	public static final int ADD_CHILD_START = 281;
	public static final int ADD_CHILD_FAIL = 282;
	public static final int ADD_CHILD_SUCCESS = 283;

	
	//获取孩子列表及其所在班级
	public static final int GET_CHILD_LIST_START = 20;
	/**
	 * This triple uses 20 to 22, just below CREATE_CLASS_START's 23, instead of continuing the
	 * numbers in the 200s.
	 */
	public static final int GET_CHILD_LIST_FAIL = 21;
	public static final int GET_CHILD_LIST_SUCCESS = 22;
	
	
	/***加入班级的状态值***/
	//家长斌无未在班级表中
	public static final int STATUS_NOT_IN = 2;
	//家长已经存在该班级
	public static final int STATUS_ALREADY_IN = 4;
	//等待审核
	public static final int STATUS_WAIT_FOR_VERIFY = 6;

}
