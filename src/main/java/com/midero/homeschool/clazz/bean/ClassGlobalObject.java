/*
 * Holds int constants and nothing else. The first three name a user's standing toward a class:
 * joined, not joined, or applying. Every other constant belongs to a START, FAIL, SUCCESS triple
 * for one class, school, child or role operation. All of these operation codes are distinct from
 * each other, so a single switch over them can tell each outcome apart.
 */
package com.midero.homeschool.clazz.bean;

public class ClassGlobalObject {
	
    /**
     * Values 0 to 2 lie below the smallest operation code, 20, so a join state cannot be mistaken
     * for an operation code.
     */
    public static final int STATUS_ALREADY_IN = 0;// 已加入班级
    public static final int STATUS_NOT_IN = 1; // 未加入
    public static final int STATUS_WAIT_FOR_VERIFY = 2; // 申请中
    
    /**
     * 创建班级
     */
    public static final int CREATE_CLASS_START = 23;
    /**
     * Most triples run in consecutive order, START then FAIL then SUCCESS, so creating a class
     * uses 23, 24 and 25.
     */
    public static final int CREATE_CLASS_FAIL = 24;
    public static final int CREATE_CLASS_SUCCESS = 25;
    
    public static final int PARENT_JOIN_CLASS_START = 26;
    public static final int PARENT_JOIN_CLASS_FAIL = 27;
    public static final int PARENT_JOIN_CLASS_SUCCESS = 28;
    
    public static final int TEACHER_JOIN_CLASS_START = 29;
    /**
     * This triple is not consecutive: it uses 29, 210 and 212, and 211 is left out. Match on the
     * constant names, not on an offset from START.
     */
    public static final int TEACHER_JOIN_CLASS_FAIL = 210;
    public static final int TEACHER_JOIN_CLASS_SUCCESS = 212;
    
    /**
     * 搜索班级
     */
    public static final int SEARCH_CLASS_START = 213;
    /**
     * The search triples here, at 250 and at 272 use separate codes, so class search, school
     * search and search by school each report through their own constants.
     */
    public static final int SEARCH_CLASS_FAIL = 214;
    public static final int SEARCH_CLASS_SUCCESS = 215;
    /**
     * teacher get class list
     */
    public static final int TEACHER_GET_CLASS_LIST_START = 216;
    public static final int TEACHER_GET_CLASS_LIST_FAIL = 217;
    public static final int TEACHER_GET_CLASS_LIST_SUCCESS = 218;
    /**
     * 家长退出班级
     */
    public static final int PARENT_EXIT_CLASS_START = 219;
    public static final int PARENT_EXIT_CLASS_FAIL = 220;
    public static final int PARENT_EXIT_CLASS_SUCCESS = 221;
    /**
     * 老师退出班级
     */
    public static final int TEACHER_EXIT_CLASS_START = 222;
    public static final int TEACHER_EXIT_CLASS_FAIL = 223;
    public static final int TEACHER_EXIT_CLASS_SUCCESS = 224;
    /**
     * 创建人解散班级
     */
    public static final int DISMISS_CLASS_START = 225;
    public static final int DISMISS_CLASS_FAIL = 226;
    public static final int DISMISS_CLASS_SUCCESS = 227;
    /**
     * 编辑班级信息
     */
    public static final int EDIT_CLASS_INFO_START = 228;
    public static final int EDIT_CLASS_INFO_FAIL = 229;
    public static final int EDIT_CLASS_INFO_SUCCESS = 230;
    /**
     * 获取班级成员信息
     */
    public static final int GET_CLASS_MEMBER_START = 231;
    public static final int GET_CLASS_MEMBER_FAIL = 232;
    public static final int GET_CLASS_MEMBER_SUCCESS = 233;
    /**
     * 移除班级成员
     */
    public static final int REMOVE_MEMBER_START = 234;
    public static final int REMOVE_MEMBER_FAIL = 235;
    public static final int REMOVE_MEMBER_SUCCESS = 236;
    /**
     * Get Schools
     */
    public static final int GET_SCHOOLS_START = 237;
    public static final int GET_SCHOOLS_FAIL = 238;
    public static final int GET_SCHOOLS_SUCCESS = 239;
    /**
     * join class with class id
     */
    public static final int TEACHER_JOIN_CLASS_WITH_ID_START = 240;
    /**
     * These codes are distinct from the plain teacher join triple at 29, 210 and 212, so joining
     * by class id is reported on its own.
     */
    public static final int TEACHER_JOIN_CLASS_WITH_ID_FAIL = 241;
    public static final int TEACHER_JOIN_CLASS_WITH_ID_SUCCESS = 242;
    
    /**
     * 搜索学校
     */
    public static final int SEARCH_SCHOOL_START = 250;
    /**
     * Codes jump from 242 to 250 at this triple and from 252 to 260 below; this class uses none of
     * the values in between.
     */
    public static final int SEARCH_SCHOOL_FAIL = 251;
    public static final int SEARCH_SCHOOL_SUCCESS = 252;
    /**
     *  搜索学校信息
     */
    public static final int SEARCH_SCHOOL_FROM_DATA_START = 260;
    public static final int SEARCH_SCHOOL_FROM_DATA_FAIL = 261;
    public static final int SEARCH_SCHOOL_FROM_DATA_SUCCESS = 262;
    /**
     * 编辑孩子
     */
    public static final int EDIT_CHILD_START = 263;
    public static final int EDIT_CHILD_FAIL = 264;
    public static final int EDIT_CHILD_SUCCESS = 265;
    /**
     * 删除孩子
     */
    public static final int DEL_CHILD_START = 266;
    public static final int DEL_CHILD_FAIL = 267;
    public static final int DEL_CHILD_SUCCESS = 268;
    /**
     * 获取用户角色
     */
    public static final int GET_USER_ROLE_START = 269;
    public static final int GET_USER_ROLE_FAIL = 270;
    public static final int GET_USER_ROLE_SUCCESS = 271;
    
    /**
     * search class by school
     */
    public static final int SEARCH_CLASS_BY_SCHOOL_START = 272;
    public static final int SEARCH_CLASS_BY_SCHOOL_FAIL = 273;
    public static final int SEARCH_CLASS_BY_SCHOOL_SUCCESS = 274;
    
    /**
     * Uses 275 to 277, and 278 to 280 follow; the run that starts at 260 continues without a gap
     * up to 280.
     */
    public static final int FIND_CLASSLIST_BY_PHONE_START = 275;
    public static final int FIND_CLASSLIST_BY_PHONE_FAIL = 276;
    public static final int FIND_CLASSLIST_BY_PHONE_SUCCESS = 277;
    
    /**
     * get child join class status
     */
    public static final int GET_CHILD_JOIN_CLASS_STATUS_START = 278;
    public static final int GET_CHILD_JOIN_CLASS_STATUS_FAIL = 279;
    public static final int GET_CHILD_JOIN_CLASS_STATUS_SUCCESS = 280;
    
    /**
     * Declared last but numbered lowest, 20 to 22, which sits directly below CREATE_CLASS_START at
     * 23.
     */
    public static final int GET_CHILD_LIST_START = 20;
    public static final int GET_CHILD_LIST_FAIL = 21;
    public static final int GET_CHILD_LIST_SUCCESS = 22;
    

}
