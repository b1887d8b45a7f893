/*
 * Holds integer codes for opening screens for a result and for answering them. Request codes run
 * from 1001 to 1009 and result codes from 2001 to 2005, so the two ranges never overlap.
 */
package com.midero.homeschool.system;

public class ActivityJumpCode {
    public static final int SCHOOL_REQUEST_CODE = 1001; // 学校
    public static final int SCHOOL_RESULT_CODE = 2001;

    public static final int CITY_REQUEST_CODE = 1002; // 地区
    public static final int CITY_RESULT_CODE = 2002;

    public static final int COVER_REQUEST_CODE = 1003; // 封面
    public static final int COVER_RESULT_CODE = 2003;
    public static final int SUBJECT_REQUEST_CODE = 1004; // 学科
    public static final int SUBJECT_RESULT_CODE = 2004;
    /**
     * Unlike the four pairs above, this result code has no 1005 partner, because 1005 belongs to
     * REQUEST_PICK_IMAGE.
     */
    public static final int USER_RESULT_CODE = 2005;

    /**
     * 拍照、相册分享
     */
    public static final int REQUEST_PICK_IMAGE = 1005;
    public static final int REQUEST_TAKE_PHOTO = 1006;
    public static final int REQUEST_CROP = 1007;
    public static final int REQUEST_USER = 1008;
    public static final int REQUEST_OPEN_FOR_RESULT = 1009;
}
