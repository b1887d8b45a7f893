/*
 * Integer event codes passed as the first argument of onRefreshView, three per request.
 * FeedbackBusiness sends a request's START code before it runs, then either its FAIL code with the
 * error or its SUCCESS code with the parsed result. The values 71–82 stay clear of the bare codes
 * 60–62 used for confirm data.
 */
package com.midero.homeschool.feedback.bean;

public class FeedbackGlobalObject {
    public static final int GET_STUDENT_PARENTS_INFO_START = 71;
    public static final int GET_STUDENT_PARENT_INFO_FAIL = 72;
    public static final int GET_STUDENT_PARENT_INFO_SUCCESS = 73;

    public static final int GET_TEACHER_INFO_START = 74;
    public static final int GET_TEACHER_INFO_FAIL = 75;
    public static final int GET_TEACHER_INFO_SUCCESS = 76;


    public static final int GET_REMIND_SMS_TEMPLATE_START = 77;
    public static final int GET_REMIND_SMS_TEMPLATE_FAIL = 78;
    public static final int GET_REMIND_SMS_TEMPLATE_SUCCESS = 79;

    public static final int POST_REMIND_SMS_TEMPLATE_START = 80;
    public static final int POST_REMIND_SMS_TEMPLATE_FAIL = 81;
    public static final int POST_REMIND_SMS_TEMPLATE_SUCCESS = 82;
}
