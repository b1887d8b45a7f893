/* Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WXAppExtendObject (app data inside a WeChat message). */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
