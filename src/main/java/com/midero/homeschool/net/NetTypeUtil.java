/*
 * Classifies the device's active connection through ConnectivityManager: wifi versus mobile,
 * proxied mobile APNs, and 2G versus faster mobile data. Two private classifiers return int codes,
 * and the public is* methods compare those codes and return booleans. Every path catches
 * exceptions, so callers always get a result: the codes fall back to TYPE_OTHER_NET or
 * TYPE_NOT_2G3G, and isMobile falls back to false. No state is kept, so each call queries the
 * system again.
 */
package com.midero.homeschool.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.midero.homeschool.util.log.LogUtil;

/**
 * 工具类。<br/>
 * 检查网络状态,2g/3g,wifi,cmwap,3gwap等
 */
public class NetTypeUtil
{
    /**
     * 3G带参数的wap上网方式
     */
    public final static String WAP_3G = "3gwap";
    /**
     * 联通wap上网方式
     */
    public final static String UNIWAP = "uniwap";
    /**
     * 移动cmwap上网方式
     */
    public final static String CMWAP = "cmwap";
    
    public final static String CTWAP = "ctwap";

    // 网络异常
    public static final int TYPE_NET_WORK_DISABLED = 0;
    // wifi网络
    public static final int TYPE_WIFI = 1;
    // 手机网络数据类型
    public static final int TYPE_2G = 1;
    /**
     * Codes overlap across the two classifiers: TYPE_WIFI and TYPE_2G are both 1, TYPE_3G and
     * TYPE_NET both 2, TYPE_NET_WORK_DISABLED and TYPE_NOT_2G3G both 0. A code only has meaning
     * next to the method that returned it.
     */
    public static final int TYPE_3G = 2;
    // 移动wap网络
    public static final int TYPE_CM_WAP = 3;
    // 联通wap网络
    public static final int TYPE_CU_WAP = 4;
    // 电信wap网络
    public static final int TYPE_CT_WAP = 5;
    // net网络
    public static final int TYPE_NET = 2;
    // 其它网络类型
    public static final int TYPE_OTHER_NET = 6;
    // 其他网络类型
    public static final int TYPE_NOT_2G3G = 0;

    /** 检查网络类型 */
    private static int checkNetworkType(Context context) {
        try {
            ConnectivityManager cManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfoActivity = cManager.getActiveNetworkInfo();
            // No active network, or one reported as unavailable, counts as disabled (0).
            if (mobNetInfoActivity == null || !mobNetInfoActivity.isAvailable()) {
                LogUtil.i("", "=====================>无网络");
                return TYPE_NET_WORK_DISABLED;
            } else {

                // NetworkInfo不为null开始判断是网络类型
                int netType = mobNetInfoActivity.getType();
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    // wifi net处理
                    LogUtil.i("", "=====================>wifi网络");
                    return TYPE_WIFI;
                } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                    // 没有代理时按net网络处理
                    String hostIp = Proxy.getDefaultHost();
                    // A mobile link with no default proxy host counts as plain net access; only
                    // proxied links go on to the APN check.
                    if (TextUtils.isEmpty(hostIp)) {
                        return TYPE_NET;
                    }

                    // 通过getExtraInfo获取接入点名字进行判断
                    String netMode = mobNetInfoActivity.getExtraInfo();

                    LogUtil.i("", "netMode ================== " + netMode);
                    // A null APN name goes straight to TYPE_CT_WAP, as does any proxied APN other
                    // than cmwap, 3gwap or uniwap.
                    if (netMode != null) {
                        // 通过apn名称判断是否是联通和移动wap
                        netMode = netMode.toLowerCase();
                        if (netMode.equals(CMWAP)) {
                            LogUtil.i("", "=====================>移动wap网络");
                            return TYPE_CM_WAP;
                        } else if (netMode.equals(WAP_3G)
                                || netMode.equals(UNIWAP)) {
                            LogUtil.i("", "=====================>联通wap网络");
                            return TYPE_CU_WAP;
                        }
                    }
                    // 其余带代理的移动网络按电信wap处理
                    return TYPE_CT_WAP;
                }

                // Any connection type other than wifi and mobile lands here.
                return TYPE_OTHER_NET;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Failures such as a null context surface as exceptions here and are reported as
            // TYPE_OTHER_NET instead of being thrown.
            return TYPE_OTHER_NET;
        }

    }

    private static int check2GOr3G(Context context) {
        try {
            ConnectivityManager cManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfoActivity = cManager.getActiveNetworkInfo();
            if (mobNetInfoActivity == null || !mobNetInfoActivity.isAvailable()) {
                LogUtil.i("", "=====================>无网络");
                return TYPE_NET_WORK_DISABLED;
            } else {
                // 注意：先判断是否2G或3G网络
                int netType = mobNetInfoActivity.getType();
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    LogUtil.i("", "=====================>wifi网络");
                    return TYPE_NOT_2G3G;
                } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                    // Only the GPRS, EDGE and CDMA subtypes count as 2G; every other mobile
                    // subtype, unknown ones included, returns TYPE_3G.
                    int netWorkType = mobNetInfoActivity.getSubtype();

                    // GPRS、EDGE、CDMA为2G，其余移动网络按3G处理
                    switch (netWorkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return TYPE_2G;
                    default:
                        return TYPE_3G;
                    }
                } else {
                    // Connections that are neither wifi nor mobile are reported as not 2G or 3G.
                    return TYPE_NOT_2G3G;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return TYPE_NOT_2G3G;
        }

    };

    /** 判断是否为wap上网方式 */
    public static boolean isWap(Context context) {
        int type = checkNetworkType(context);
        // True only for the three proxied-APN codes 3, 4 and 5; no network, wifi, plain net and
        // errors all give false.
        if (type == TYPE_CM_WAP || type == TYPE_CU_WAP || type == TYPE_CT_WAP) {
            return true;
        }
        return false;
    }

    /**
     * 判断手机是2g还是3g
     * @param context
     * @return
     */
    public static boolean is2G(Context context){
        int type = NetTypeUtil.check2GOr3G(context);
        // check2GOr3G returns 1 only for GPRS, EDGE or CDMA and never for wifi, so the value 1
        // shared with TYPE_WIFI cannot cause a false match here.
        return (type == NetTypeUtil.TYPE_2G);
    }

    public static boolean is3G(Context context) {
        int type = NetTypeUtil.check2GOr3G(context);
        // Any available mobile subtype other than the three 2G ones counts, so faster generations
        // also return true.
        return (type == NetTypeUtil.TYPE_3G);
    }

    /**
     * 判断是否是手机上网方式
     * @return
     */
    public static boolean isMobile(Context context) {
        try {
            ConnectivityManager cManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobNetInfoActivity = cManager.getActiveNetworkInfo();
            if (mobNetInfoActivity == null || !mobNetInfoActivity.isAvailable()) {
                LogUtil.i("", "=====================>无网络");
                return false;
            } else {
                int netType = mobNetInfoActivity.getType();
                // Wifi only logs and then falls through to false.
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    LogUtil.i("", "=====================>wifi网络");
                } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                    return true;

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached for wifi, for other connection types and after a caught exception.
        return false;
    }

}
