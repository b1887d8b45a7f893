/*
 * Collects device, app and network details into static fields when init is called with a Context,
 * and also holds session and login state shared across the app. init reads display metrics,
 * version and phone identifiers through helper utilities, classifies the connection with getNT,
 * derives the banner height and builds a cached slash-separated device string. getNT turns the
 * active network into a numeric code string, using mobileNetworkType for the mobile generation and
 * isWap as a fallback. getNetTypeName maps that code back to a readable label for the device
 * string. Fields keep their defaults until init runs.
 */
package com.midero.homeschool.data;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.midero.homeschool.util.net.NetworkUtil;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SystemVal
{
	public static String firmwareVersion = "";
	public static int versionCode = 1;
	public static String versionName = "";
	public static String imei = "";
	public static String mac = "";
	public static String imsi = "";
	/**
	 * Starts as "0", the same code getNT returns for a null context or an unclassified connection.
	 */
	public static String nt = "0";
	public static String abi = "";
	public static String model = "";
	public static String resolution = "";
	public static String deviceId="";
	public static int sdk = 7;
	public static int cid;
	public static int[] resolutionXY = new int[2];

	public static String extSdcardPath = null;
	public static String private_file_dir;
	public static String daemonUrl;
	public static String channel = "";
	public static String deviceFormatInfoStr;
	// density in dpi
	public static float sysDensity = 0;
	// density DPI
	public static int sysDensityDpi = 0;
	// density in sysSizeLevel;
	public static int sysWidth = 0;
	public static int sysHeight = 0;
	
	public static int appHeadBannerHeight = 0;
	// 手机可视区
	public static Rect rootViewRect = new Rect(0, 0, 0, 0);
	
	public static String sessionID = "";
	public static long refreshTime = System.currentTimeMillis();
	public static String autoLogin_sessionId = "";
	public static List<String> ipList = new ArrayList<String>();
	public static String username = "";
	public static String uin = "";
	public static boolean isFinish = false;//是否完成自动登录
	public static boolean isInstallAtOnce = false;//是否立即安装
	public static boolean isEnableXLEngine = true;//是否使用迅雷引擎
	
	public static boolean cacheCleaning = false;
	/**
	 * Must run before other code reads these fields; if any step throws, the fields after that
	 * step keep their earlier values, because the exception is only printed.
	 */
	public static void init(Context ctx){
		try
		{
			DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
			sysDensity = metrics.density;
			sysDensityDpi = metrics.densityDpi;
			// Taking the min and max makes sysWidth the short side and sysHeight the long side in
			// either orientation, e.g. 1920x1080 in landscape gives width 1080 and height 1920.
			sysWidth = Math.min(metrics.widthPixels, metrics.heightPixels); 
			sysHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
			
			firmwareVersion = TelephoneUtil.getFirmWareVersion();
			resolution = ScreenUtil.getScreenResolution(ctx);
			resolutionXY = ScreenUtil.getScreenResolutionXY(ctx);
			versionCode = TelephoneUtil.getVersionCode(ctx);
			versionName = TelephoneUtil.getVersionName(ctx);
			
			mac = NetworkUtil.getWifiMacAddress(ctx);
			imei = TelephoneUtil.getIMEI(ctx);
			// Separators are stripped so the address is bare hex, e.g. "00:11:22:33:44:55" becomes
			// "001122334455".
			if (mac != null && mac.length() > 0)
			{
				mac = mac.replace("-", "");
				mac = mac.replace(":", "");
			}
			imsi = TelephoneUtil.getIMSI(ctx);
			abi = TelephoneUtil.getCPUABI();
			sdk = TelephoneUtil.getApiLevel();
			nt = getNT(ctx);
			model = TelephoneUtil.getMachineName();
			
			// Banner height is the short screen side divided by the 2.0 scale and truncated, e.g.
			// 1080 gives 540 and 721 gives 360.
			appHeadBannerHeight = (int) (sysWidth/SystemConst.BANNER_LENGTHWIDTH_SCALE);
			// The return value is not needed here because the method also stores the string in
			// deviceFormatInfoStr.
			getDeviceFormatInfo(ctx);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 操作网络类型获取
	 * @param context
	 * @return
	 */
	static String getNT(Context context)
	{
		// Codes returned: "0" for a null context, an exception or a connected type that is neither
		// Wi-Fi nor mobile; "1" for no active or no connected network; "10" Wi-Fi; "50" 2G or WAP;
		// "60" 3G; "70" 4G; "30" any other mobile connection.
		String result="0";
		try
		{
			if (null == context)
			{
				return result;
			}
			
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = conn.getActiveNetworkInfo();
			if (null == networkInfo)
			{
				result="1";
				return result;
			}
			

			if (!networkInfo.isConnected())
			{
				result="1";
				return result;
			}
			
			int connectionType = networkInfo.getType();
			if (connectionType == ConnectivityManager.TYPE_WIFI)
			{
				result = "10";
				return result;
			}
			
			if (connectionType == ConnectivityManager.TYPE_MOBILE)
			{
				// mobileNetworkType yields 2, 3 or 4 for a known generation and 1 otherwise, and
				// only the 1 case reaches the WAP check below.
				int nt = mobileNetworkType(context);
				if(nt==2)
				{
					result="50";
				}
				else if(nt==3)
				{
					result="60";
				}
				else if(nt==4)
				{
					result="70";
				}
				else if(isWap(context))
				{
					// A mobile connection of unknown generation on a WAP access point is reported
					// with the same code as 2G.
					result="50";
				}
				else
				{
					// Unknown generation and not WAP.
					result="30";
				}
				return result;
			}
			
		}
		catch (Exception e)
		{
		}
		return result;
	}
	
	/**
	 * Returns true only when the active network's type name, lowercased, is not "wifi" and its
	 * extra info contains "wap" in lowercase; a null context, no active network or any exception,
	 * such as a null extra info, yields false.
	 */
	public static boolean isWap(Context ctx)
	{
		boolean isWap = false;
		try{
			if(ctx != null)
			{
				ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (null != conn)
				{
					NetworkInfo mobNetInfo = conn.getActiveNetworkInfo();
					if (null != mobNetInfo)
					{
						String name = mobNetInfo.getTypeName()
								.toLowerCase();
						if(!"wifi".equals(name))
						{
							String nname = mobNetInfo.getExtraInfo();
							if(nname.contains("wap"))
							{
								isWap = true;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		return isWap;
	}
	
	/**
	 * Maps the telephony network type to a generation number: 2, 3 or 4, or 1 when the type is
	 * unlisted or no TelephonyManager is available.
	 */
	private static int mobileNetworkType(Context ctx)
	{
		// 部分网络类型常量在此自行定义
		final int NETWORK_TYPE_EVDO_B=12;
		final int NETWORK_TYPE_EHRPD=14;
		final int NETWORK_TYPE_HSPAP=15;
		final int NETWORK_TYPE_LTE=13;
		final int NETWORK_TYPE_IDEN=11;
		// The locals above are final with literal initialisers, which makes them compile-time
		// constants and so valid as case labels.
		TelephonyManager phonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		if(phonyManager !=null){
			switch (phonyManager.getNetworkType())
			{
				// 2G
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case NETWORK_TYPE_IDEN:
					return 2;
				// 3G
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case NETWORK_TYPE_EVDO_B:
				case NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case NETWORK_TYPE_HSPAP:
					return 3;
				// 4G
				case NETWORK_TYPE_LTE:
					return 4;
				// Unlisted types return 1, which makes getNT fall back to its WAP check.
				default:
					return 1;
			}
		}
		return 1;
	}
	
	/**
	 * 获取设备信息
	 * 
	 * @param ctx
	 * @return
	 */
	public static final String getDeviceFormatInfo(Context ctx)
	{
		// Built only while the cached string is null or empty; later calls return the stored value
		// even if the network type has changed since.
		if (StringUtil.isNullOrEmpty(deviceFormatInfoStr))
		{
			StringBuilder strBuilder = new StringBuilder();
			// Produces "android/firmware/manufacturer/versionName/netType/model/abi/operator";
			// slashes are removed from manufacturer and model so the segment count stays fixed.
			strBuilder.append("android").append("/");
			strBuilder.append(TelephoneUtil.getFirmWareVersion());
			strBuilder.append("/");
			strBuilder.append(StringUtil.replaceString(TelephoneUtil.getDeviceManufacturer(), "/", ""));
			strBuilder.append("/");
			strBuilder.append(TelephoneUtil.getVersionName(ctx));
			strBuilder.append("/");
			strBuilder.append(getNetTypeName(ctx));
			strBuilder.append("/");
			strBuilder.append(StringUtil.replaceString(TelephoneUtil.getMachineName(), "/", ""));
			strBuilder.append("/");
			strBuilder.append(TelephoneUtil.getCPUABI());
			strBuilder.append("/");
			// Falls back to "unknown" when there is no TelephonyManager or the operator code is
			// empty.
			String operationCode = "unknown";
			TelephonyManager mgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if (mgr != null) {
				operationCode = mgr.getNetworkOperator();
				if (StringUtil.isNullOrEmpty(operationCode))
				{
					operationCode="unknown";
				}
			}
			strBuilder.append(operationCode);
			deviceFormatInfoStr = strBuilder.toString();
		}
		return deviceFormatInfoStr;
	}
	
	/**
	 * Maps getNT codes to labels; codes "0", "1" and "30" all give "unknown", and the WAP case
	 * shows as "2G" because it shares code "50".
	 */
	private static String getNetTypeName(Context ctx)
	{
		String name = "unknown";
		String nt = SystemVal.getNT(ctx);
		if("10".equals(nt))
			name="wifi";
		else if ("50".equals(nt))
		{
			name="2G";
		}
		else if ("60".equals(nt))
		{
			name="3G";
		}
		else if ("70".equals(nt))
		{
			name="4G";
		}
		return name;
	}
}
