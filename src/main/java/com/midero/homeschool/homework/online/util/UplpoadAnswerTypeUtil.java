/*
 * String constants naming the two answer modes: select and upload.
 */
package com.midero.homeschool.homework.online.util;

/**
 * <b>功能：</b>UplpoadAnswerTypeUtil
 * <p/>
 */
public class UplpoadAnswerTypeUtil {
    public static final String TYPE_SELECT = "select";
    public static final String TYPE_UPLOAD = "upload";
}
