/*
 * Gson fills the android and common sections from the keys named in SerializedName. PlatformBean
 * checks its version strings against the running build's VERSION_NAME through the shared isNewer.
 * hasNewUpdate is a null-safe shortcut to the general update check, and callers reach the force
 * check through getAndroid. CommonBean only carries values.
 */
package com.midero.homeschool.main.bean;

import com.google.gson.annotations.SerializedName;
import com.midero.homeschool.BuildConfig;

import java.util.List;

/** The app's config document (GET AppConfig.configUrl()): the Android release and common addresses. */
public class ConfigBean {
    @SerializedName("android")
    private PlatformBean android;
    @SerializedName("common")
    private CommonBean common;

    public PlatformBean getAndroid() {
        return android;
    }

    public CommonBean getCommon() {
        return common;
    }

    /** a newer Android release than the running one is out */
    public boolean hasNewUpdate() {
        // A missing android section means there is no update.
        return android != null && android.isGeneralForceUpdate();
    }

    public static class PlatformBean {
        @SerializedName("current_version")
        private String currentVersion;
        @SerializedName("force_version")
        private String forceVersion;
        @SerializedName("cache_version")
        private int cacheVersion;
        @SerializedName("dl_url")
        private String dlUrl;
        @SerializedName("update_log")
        private String updateLog;
        @SerializedName("updated_at")
        private long updatedAt;

        public String getCurrentVersion() {
            return currentVersion;
        }

        public String getForceVersion() {
            return forceVersion;
        }

        public int getCacheVersion() {
            return cacheVersion;
        }

        public String getDlUrl() {
            return dlUrl;
        }

        public String getUpdateLog() {
            return updateLog;
        }

        public long getUpdatedAt() {
            return updatedAt;
        }

        /** the running version is older than the one that must be installed */
        public boolean isForceUpdate() {
            // For example, a force_version of "5.11.0" while "5.10.2" runs gives true, because 11
            // beats 10 in the second part.
            return isNewer(forceVersion, BuildConfig.VERSION_NAME);
        }

        /** the running version is older than the current release */
        public boolean isGeneralForceUpdate() {
            // A null or empty currentVersion gives false.
            return isNewer(currentVersion, BuildConfig.VERSION_NAME);
        }
    }

    public static class CommonBean {
        @SerializedName("url_white_list")
        private List<String> urlWhiteList;
        @SerializedName("api_web_url")
        private String apiWebUrl;
        @SerializedName("web_discovery")
        private String webDiscovery;
        @SerializedName("start_page")
        private String startPage;

        public List<String> getUrlWhiteList() {
            return urlWhiteList;
        }

        public String getApiWebUrl() {
            return apiWebUrl;
        }

        public String getWebDiscovery() {
            return webDiscovery;
        }

        public String getStartPage() {
            return startPage;
        }
    }

    /** compares dotted versions part by part ("5.12.0" is newer than "5.11.0") */
    public static boolean isNewer(String version, String than) {
        // Without a version there is nothing to compare, so it never counts as newer.
        if (version == null || version.isEmpty()) {
            return false;
        }
        String[] a = version.split("\\.");
        String[] b = than.split("\\.");
        // The shorter string is padded with zeros. So "5.1" against "5.1.0" compares 5 with 5, 1
        // with 1 and 0 with 0, and ends as not newer.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                // The first part that differs decides, and parts compare as numbers. "5.12.0"
                // against "5.9.3" gives 12 > 9, which is true, where comparing the strings would
                // not.
                return x > y;
            }
        }
        // Equal versions are not newer.
        return false;
    }

    /**
     * A part that is not a plain number counts as 0. For example, "5.2-beta" reads as 5.0, so it
     * is not newer than "5.1".
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
