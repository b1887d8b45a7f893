/*
 * Classifies the active network through ConnectivityManager. checkNetworkType returns one of the
 * TYPE_NET_WORK_DISABLED to TYPE_OTHER_NET codes, using the default proxy host and the network's
 * extra info to detect carrier WAP. check2GOr3G returns TYPE_NOT_2G3G, TYPE_2G or TYPE_3G from the
 * mobile subtype. The public checks turn these codes, or the raw network type, into booleans. Each
 * query reads the active network again and catches exceptions, keeping its default result.
 */
package com.midero.homeschool.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.midero.homeschool.util.log.LogUtil;

public class NetTypeUtil {
    /**
     * Returned by check2GOr3G for Wi-Fi, non-mobile types, no network or an exception.
     */
    public static final int TYPE_NOT_2G3G = 0;

    /**
     * Codes returned by checkNetworkType. 0 is shared with TYPE_NOT_2G3G and 1 and 2 with TYPE_2G
     * and TYPE_3G, so only compare each code with the result of its own method.
     */
    public static final int TYPE_NET_WORK_DISABLED = 0; // 网络不可用
    public static final int TYPE_WIFI = 1; // wifi网络
    public static final int TYPE_NET = 2; // 有网
    public static final int TYPE_CM_WAP = 3; // 移动wap网络
    public static final int TYPE_CU_WAP = 4; // 联通wap网络
    public static final int TYPE_CT_WAP = 5; // 电信wap网络
    public static final int TYPE_OTHER_NET = 6; // 其他网络

    public static final int TYPE_2G = 1;
    public static final int TYPE_3G = 2;

    /**
     * Matched against the lowercased extra info of a mobile network that has a default proxy.
     */
    public static final String CMWAP = "cmwap";
    public static final String CTWAP = "ctwap";
    public static final String UNIWAP = "uniwap";
    public static final String WAP_3G = "3gwap";

    private static int checkNetworkType(Context context) {
        // Kept for types other than Wi-Fi or mobile, and when an exception is thrown after the
        // null check.
        int netType = TYPE_OTHER_NET;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isAvailable()) {
                int type = networkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    netType = TYPE_WIFI;
                    LogUtil.i("",
                            "=====================>" + "wifi网络");
                }
                else if (type == ConnectivityManager.TYPE_MOBILE) {
                    // A mobile network with no default proxy host counts as plain TYPE_NET; a set
                    // proxy is taken to mean a WAP access point.
                    if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                        netType = TYPE_NET;
                    }
                    else {
                        String netMode = networkInfo.getExtraInfo();
                        LogUtil.i("",
                                "netMode ================== " + netMode);
                        if (netMode != null) {
                            // Lowercasing lets extra info "CMWAP" match CMWAP and give
                            // TYPE_CM_WAP.
                            netMode = netMode.toLowerCase();

                            if (netMode.equals(CMWAP)) {
                                netType = TYPE_CM_WAP;
                                LogUtil.i("",
                                        "=====================>" + "移动wap网络");
                            }
                            else if (netMode.equals(WAP_3G) || netMode.equals(UNIWAP)) {
                                netType = TYPE_CU_WAP;
                                LogUtil.i("",
                                        "=====================>" + "联通wap网络");
                            }
                            else {
                                // Any other name under a proxy, known or not, falls to
                                // TYPE_CT_WAP.
                                netType = TYPE_CT_WAP;
                            }
                        }
                        else {
                            // Missing extra info under a proxy is also counted as TYPE_CT_WAP.
                            netType = TYPE_CT_WAP;
                        }
                    }
                }
            }
            else {
                LogUtil.i("", "=====================>" + "无网络");
                // Reached when there is no active network or it reports itself unavailable.
                netType = TYPE_NET_WORK_DISABLED;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return netType;
    }

    private static int check2GOr3G(Context context) {
        int netType = TYPE_NOT_2G3G;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isAvailable()) {
                int type = networkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    netType = TYPE_NOT_2G3G;
                    LogUtil.i("",
                            "=====================>" + "wifi网络");
                }
                else if (type == ConnectivityManager.TYPE_MOBILE) {
                    int subType = networkInfo.getSubtype();
                    // Only GPRS, CDMA and EDGE count as 2G. Every other mobile subtype, including
                    // unknown ones, becomes TYPE_3G.
                    if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                            || subType == TelephonyManager.NETWORK_TYPE_CDMA
                            || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                        netType = TYPE_2G;
                    }
                    else {
                        netType = TYPE_3G;
                    }
                }
            }
            else {
                LogUtil.i("",
                        "=====================>" + "无网络");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return netType;
    }

    /**
     * True only when the active, available network is of mobile type; Wi-Fi, no network or an
     * exception give false.
     */
    public static boolean isMobile(Context context) {
        boolean ret = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isAvailable()) {
                int type = networkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    LogUtil.i("",
                            "=====================>" + "wifi网络");
                }
                else if (type == ConnectivityManager.TYPE_MOBILE) {
                    ret = true;
                }
            }
            else {
                LogUtil.i("", "=====================>" + "无网络");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * True for any of the three WAP codes, which checkNetworkType only yields for a mobile network
     * with a default proxy.
     */
    public static boolean isWap(Context context) {
        int netType = checkNetworkType(context);
        return netType == TYPE_CM_WAP || netType == TYPE_CU_WAP || netType == TYPE_CT_WAP;
    }

    public static boolean is2G(Context context) {
        return check2GOr3G(context) == TYPE_2G;
    }

    public static boolean is3G(Context context) {
        // True for every mobile subtype that is not GPRS, CDMA or EDGE.
        return check2GOr3G(context) == TYPE_3G;
    }

}
