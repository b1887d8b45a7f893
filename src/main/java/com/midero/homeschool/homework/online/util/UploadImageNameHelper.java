/*
 * Builds an upload name from a prefix plus System.nanoTime, e.g. "img_123456789".
 */
package com.midero.homeschool.homework.online.util;

public class UploadImageNameHelper {

    public static String createUploadImageName(String prefix) {
        return prefix + "_" + System.nanoTime();
    }
}
