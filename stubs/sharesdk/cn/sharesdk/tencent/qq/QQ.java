/* Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ). */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/**
 * Signs in here as qq-test-openid.
 */
public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
