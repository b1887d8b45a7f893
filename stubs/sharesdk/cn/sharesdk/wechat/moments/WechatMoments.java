/* Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments.WechatMoments). */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * Signs in here as wechatmoments-test-openid.
 */
public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
