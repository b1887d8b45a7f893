/* Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat). */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * Signs in here as wechat-test-openid.
 */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
