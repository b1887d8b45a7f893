/*
 * Holds the app's master configuration, which Gson fills from JSON with an "android" object and a
 * "common" object through the SerializedName keys. The platform part compares its version strings
 * with the running app's version to choose between a forced update and a general update. The
 * common part carries service addresses and a URL whitelist. Most getters turn a null or empty
 * address into "", so callers can use the result without a null check.
 */
package com.midero.homeschool.launch.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.midero.homeschool.system.SystemVal;
import com.midero.homeschool.util.common.StringUtil;

import java.util.List;

/**
 * 配置bean
 * @see com.midero.homeschool.util.data.GsonHelper#objectFromData(Class, String)
 */
public class ConfigBean {
	@SerializedName("android")
	public PlatformBean android;
	@SerializedName("common")
	public CommonBean common;

	public static class PlatformBean{
		@SerializedName("current_version")
		public String currentVersion;
		@SerializedName("force_version")
		public String forceVersion;
		@SerializedName("cache_version")
		public int cacheVersion;
		@SerializedName("dl_url")
		public String dlUrl;
		@SerializedName("update_log")
		public String updateLog;
		@SerializedName("updated_at")
		public long updatedAt;


		/**
		 * 判断app是否强制更新
		 * @return boolean
         */
		public final boolean isForceUpdate(){
			// Uses the same comparison as isGeneralForceUpdate, but against forceVersion instead
			// of currentVersion. The result depends entirely on StringUtil.isExistNewVersion.
			return StringUtil.isExistNewVersion(forceVersion, SystemVal.versionName);
		}

		/**
		 * 判断app是否一般强制更新
		 * @return boolean
         */
		public final boolean isGeneralForceUpdate(){
			return StringUtil.isExistNewVersion(currentVersion,SystemVal.versionName);
		}
	}

	public static class CommonBean{
		/**
		 * 登陆地址、获取验证码地址以及注册地址
		 */
		@SerializedName("api_web_url")
		public String apiWebUrl;
		/**
		 * 二维码支付地址
		 */
		@SerializedName("payment_address")
		public String paymentAddress;
		/**
		 * 在线答疑地址
		 */
		@SerializedName("yin_zai")
		public String yinZai;

		/**
		 * 发现页面web地址
		 */
		@SerializedName("web_discovery")
		public String webDiscovery;

		@SerializedName("im_system_address")
		public String imSystemAddressUrl;

		@SerializedName("ms_addr")
        public String msAddr;

		@SerializedName("url_white_list")
		public List<String> urlWhiteList;

		/**
		 * 首页地址
		 */
		@SerializedName("start_page")
		public String startPage;

		@SerializedName("data_box_api")
		public String dataBoxApi;

		@SerializedName("data_box_h5")
		public String dataBoxH5;

        /**
         * Unlike the other getters, this returns the raw field, which may be null.
         */
        public String getApiWebUrl() {
            return apiWebUrl;
        }

        public String getPaymentAddress() {
			// TextUtils.isEmpty is true for both null and "", so both give "".
			if(TextUtils.isEmpty(paymentAddress)){
				return "";
			}
            return paymentAddress;
        }

		/**
		 * 数据盒子地址
		 */
		public String getDataBoxApi() {
			return TextUtils.isEmpty(dataBoxApi) ? "" : dataBoxApi;
		}
		public String getDataBoxH5() {
			return TextUtils.isEmpty(dataBoxH5) ? "" : dataBoxH5;
		}
        /**
         * 及时通讯地址
         */
        public String getImSystemAddressUrl(){
			if(TextUtils.isEmpty(imSystemAddressUrl)){
				return "";
			}
            return imSystemAddressUrl;
        }

		public String getYinZaiUrl(){
			if(TextUtils.isEmpty(yinZai)){
				return "";
			}
			return yinZai;
		}
		/**
		 * 获取发现页面地址
		 */
		public String getWebDiscovery(){
			return TextUtils.isEmpty(webDiscovery) ? "":webDiscovery;
		}

        /**
         * 获取主场景服务器地址
         */
        public String getMsAddr(){
			if(TextUtils.isEmpty(msAddr)){
				return "";
			}
            return msAddr;
        }

		/**
		 * url白名单白名单根据域名判断
		 * @param url
		 */
		public boolean whiteListContainsUrl(String url){
			// A missing list means no URL is whitelisted.
			if(urlWhiteList == null) return false;

			// Needs an exact, case-sensitive string match, with no subdomain matching. ConfigBiz
			// passes only the domain it extracts from a host, so entries must be in that form.
			return 	urlWhiteList.contains(url);
		}
	}
}
