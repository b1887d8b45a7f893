/*
 * Holds parsed app settings: a web address and the Android update details.
 */
package com.midero.homeschool.app;

import com.midero.homeschool.bean.BaseType;

public class AppConfig implements BaseType {
    public String webUrl;
    public AppUpdateInfo updateInfo;
}
