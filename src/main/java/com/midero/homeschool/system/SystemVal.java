/*
 * Gathers device, screen, app-version and network facts into public static fields that other
 * classes read directly. init fills most fields once from the display metrics and helper
 * utilities, and until it runs they hold their declared defaults. getNT classifies the current
 * connection into a code string, which getNetTypeName turns back into a label. getDeviceFormatInfo
 * joins several of these facts into a slash-separated string that is built once and then cached.
 * isWap and mobileNetworkType serve getNT, and the classifying methods query the system each time
 * they are called.
 */
package com.midero.homeschool.system;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.net.NetworkUtil;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机系统信息
 */
public class SystemVal {
    /**
     * Holds 7 until init replaces it with the reported API level, so code that reads it before
     * init sees that default.
     */
    public static int sdk = 7;// Android API Level
    public static String mac = "";
    public static String imsi = "";
    public static String imei = "";
    public static String firmwareVersion = "";// 当前系统的版本号，如4.0.4
    public static String resolution = "";// 屏幕分辨率
    public static int[] resolutionXY = new int[2];// 屏幕分辨率 width=[0] height=[1]
    public static String model = "";// 手机型号
    public static String abi = "";
    // 服务端通过netWork type
    public static String nt = "0";

    public static String daemonUrl;
    public static String private_file_dir;

    public static int versionCode = 1;// apk the version code
    public static String versionName = "";// apk the version name
    public static int cid=0;

    // External to provide storage path
    public static String extSdcardPath = null;

    // 渠道代号
    public static String channel = "";

    public static float sysDensity = 0; // 系统定义 sysDensity 设置

    public static int sysDensityDpi = 0; // 系统定义 sysDensityDpi 设置

    public static int sysWidth = 0; // 系统定义 sysWidth 设置

    public static int sysHeight = 0; // 系统定义 sysHeight 设置
    public static int appHeadBannerHeight = 0; // 默认设置头部banner 为 sysWidth 的一半
    public static Rect rootViewRect = new Rect(0, 0, 0, 0); // 页面 rootView 实际尺寸

    // 登录成功，从后台获取此 sessionID

    public static String sessionID = "";
    /**
     * Set when the class is loaded, not when init runs.
     */
    public static long refreshTime = System.currentTimeMillis();
    // 自动登录程序中使用
    public static String autoLogin_sessionId = "";
    public static List<String> ipList = new ArrayList<String>();
    public static String username = "";
    public static String uin = "";
    public static boolean isFinish = false;
    public static boolean isInstallAtOnce = false;
    // 移动网络制式
    private final static int MOBILE_UNKNOWN = 1;
    /**
     * These codes stay inside mobileNetworkType and getNT; the strings actually stored in nt are
     * different.
     */
    private final static int MOBILE_2G = 2;
    private final static int MOBILE_3G = 3;
    private final static int MOBILE_4G = 4;
    public static boolean isEnableXLEngine = true;//是否启用迅雷接口
    public static boolean cacheCleaning = false;    //是否接着清除缓存
    // 设备信息缓存
    public static String deviceFormatInfoStr = "none";


    /**
     * init
     * @param context
     */
    public static void init(Context context) {
        // Any exception in this block returns at once. Fields after the failing step keep their
        // earlier values, and the second block, which sets the banner height and the device
        // string, never runs.
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            sysDensity = dm.density;

            sysDensityDpi = dm.densityDpi;
            // Takes the shorter side as width and the longer as height, so rotation does not swap
            // them. Metrics of 1920x1080 in landscape and 1080x1920 in portrait both give sysWidth
            // 1080 and sysHeight 1920.
            sysWidth = Math.min(dm.widthPixels, dm.heightPixels);
            sysHeight = Math.max(dm.widthPixels, dm.heightPixels);
            firmwareVersion = TelephoneUtil.getFirmWareVersion();
            resolution = ScreenUtil.getScreenResolution(context);
            resolutionXY = ScreenUtil.getScreenResolutionXY(context);
            versionCode = TelephoneUtil.getVersionCode(context);
            versionName = TelephoneUtil.getVersionName(context);
            mac = NetworkUtil.getWifiMacAddress(context);
            imei = TelephoneUtil.getIMEI(context);
            // Removes separators, so a MAC such as AA:BB:CC:DD:EE:FF is stored as AABBCCDDEEFF.
            // The length check skips null or empty values.
            if(mac != null && mac.length() > 0) {
                mac = mac.replace("-", "");
                mac = mac.replace(":", "");
            }
            imsi = TelephoneUtil.getIMSI(context);
            abi = TelephoneUtil.getCPUABI();
            sdk = TelephoneUtil.getApiLevel();
            // Computed once here, so SystemVal.nt is not refreshed when the connection changes,
            // whereas getNetTypeName calls getNT anew.
            SystemVal.nt = getNT(context);
            model = TelephoneUtil.getMachineName();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // Runs after sysWidth is set. Integer division gives 540 for a width of 1080 and also
            // for 1081.
            appHeadBannerHeight = sysWidth / 2;
            // The return value is discarded; the call fills the deviceFormatInfoStr cache before
            // its first real use.
            getDeviceFormatInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The network connection type
     * @param context
     */
    static String getNT(Context context){
        // Returns "0" for a null context, a failure, or a connection that is neither Wi-Fi nor
        // mobile, and "1" when nothing is connected. Wi-Fi gives "10", and 2G, 3G or 4G mobile
        // give "50", "60" or "70". An unrecognized mobile subtype gives "50" on a WAP access point
        // and "30" otherwise.
        try {
            if (context == null) {
                return "0";
            }
            ConnectivityManager conn = (ConnectivityManager) context// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            if(networkInfo == null){
                return "1";
            }
            if (!networkInfo.isConnected()){
                return "1";
            }

            // 判断前是連接的網路狀態
            boolean isWifi = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            if(isWifi){
                return "10";
            }
            boolean isMobile = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
            if(isMobile){
                int netWorkType = mobileNetworkType(context);
                if (netWorkType == MOBILE_2G) {
                    return  "50";
                } else if (netWorkType == MOBILE_3G) {
                    return  "60";
                } else if (netWorkType == MOBILE_4G) {
                    return "70";
                } else {
                    boolean isWap = isWap(context);
                    if(isWap){
                        return "50";
                    }else{
                        return "30";
                    }

                }
            }
        }catch(Exception e){

        }
        return "0";
    }

    /**
     * Is WAP network
     * @param context
     */
    public static boolean isWap(Context context) {

        if (context == null) {
            return false;
        }
        try {
            // 新建连通系统服务
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn == null) {
                return false;
            }
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            // Any active network whose type name, lower-cased, is not "wifi" is checked, and the
            // access point text comes from getExtraInfo.
            if(netInfo!=null && !"wifi".equals(netInfo.getTypeName().toLowerCase())){  //wlan 单独处理
                String apn = netInfo.getExtraInfo();
                // The match on "wap" is case-sensitive. A null extra info makes contains throw,
                // and the catch below turns that into false.
                if(apn.contains("wap")){
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断是2G or 3g or 4g
     * @param context
     * @return
     */
    private static int mobileNetworkType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);//获取网络服务
        if (null == tm) {
            return MOBILE_UNKNOWN;
        }
        // Each listed subtype maps to a generation. Any value not listed falls to the default
        // branch and gives MOBILE_UNKNOWN, which getNT then splits using the WAP check.
        int networkType = tm.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:                                  //ONE_RTT 7
                return MOBILE_2G;

            case TelephonyManager.NETWORK_TYPE_GPRS:                                  //GPRS 1
            case TelephonyManager.NETWORK_TYPE_CDMA:                                  //cdma:network type is CDMA  4
            case TelephonyManager.NETWORK_TYPE_EDGE:                                  //edge :network type is EDGE  2
                return MOBILE_2G;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return MOBILE_3G;

            case TelephonyManager.NETWORK_TYPE_EVDO_B:                               //EVDO_B 12
            case TelephonyManager.NETWORK_TYPE_EHRPD:                                //EHRPD 14
            case TelephonyManager.NETWORK_TYPE_HSUPA:                                //HSUPA 9
            case TelephonyManager.NETWORK_TYPE_HSPAP:                                //HSPAP 15
                return MOBILE_3G;

            case TelephonyManager.NETWORK_TYPE_IDEN:                                   //IDEN 11
                return MOBILE_2G;

            case TelephonyManager.NETWORK_TYPE_LTE:                                  //LTE 13
                return MOBILE_4G;

            case TelephonyManager.NETWORK_TYPE_UMTS:                                   //UMTS[api<13]/unicom 3G[api=13]:network type is UMTS 3
                return MOBILE_3G;
            default:
                return MOBILE_UNKNOWN;
        }
    }

    /**
     * 获取设备信息
     * @param context
     * @return
     */
    public static final String getDeviceFormatInfo(Context context) {
        // A null, empty or "none" cache triggers a build, and "none" is the field's starting
        // value, so the first call always builds. The string is then reused until the field is
        // reset, so its network part reflects the connection at the time it was built.
        if (StringUtil.isNullOrEmpty(deviceFormatInfoStr) || "none".equals(deviceFormatInfoStr)) {
            StringBuilder sb = new StringBuilder();
            // Joins eight parts with slashes: platform, firmware version, manufacturer, app
            // version name, network label, model, CPU ABI and operator code. Slashes are stripped
            // from the manufacturer and model so those two add no extra separators.
            sb.append("android").append("/")
                    .append(TelephoneUtil.getFirmWareVersion()).append("/")
                    .append(StringUtil.replaceString(TelephoneUtil.getDeviceManufacturer(), "/", "")).append("/")
                    .append(TelephoneUtil.getVersionName(context)).append("/")
                    .append(getNetTypeName(context)).append("/")
                    .append(StringUtil.replaceString(TelephoneUtil.getMachineName(), "/", "")).append("/")
                    .append(TelephoneUtil.getCPUABI()).append("/")
                    .append(getNetworkOperatorCode(context));
            deviceFormatInfoStr = sb.toString();
        }
        return deviceFormatInfoStr;
    }

    /**
     * Builds a fresh JSON string on every call, with the channel fixed to "official". A
     * JSONException yields an empty string instead.
     */
    public static final String  getH5UserAgent(Context context){
        JSONObject json = new JSONObject();
        try {
            json.put("system", "android");
            json.put("system_version", TelephoneUtil.getFirmWareVersion());
            json.put("model_version", TelephoneUtil.getMachineName());
            json.put("app_version", TelephoneUtil.getVersionName(context));
            json.put("channel", "official");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }



    /**
     * Falls back to "unknown" for a null context, a missing telephony service, or a null or empty
     * operator string; otherwise it returns the operator as reported.
     */
    public static String  getNetworkOperatorCode(Context context) {
        if (context == null) {
            return "unknown";
        }
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager == null) {
            return "unknown";
        }
        String operator = mTelephonyManager.getNetworkOperator();
        if (StringUtil.isNullOrEmpty(operator)) {
            return "unknown";
        }
        return operator;
    }

    public static String getNetTypeName(Context context) {

        // Calls getNT afresh instead of reading SystemVal.nt, and "0", "1" and "30" all end up as
        // "unknown".
        String nt = getNT(context);
        if("10".equals(nt)){
            return "wifi";
        }
        if("50".equals(nt)){
            return "2G";
        }
        if("60".equals(nt)){
            return "3G";
        }
        if("70".equals(nt)){
            return "4G";
        }
        return "unknown";
    }
}
