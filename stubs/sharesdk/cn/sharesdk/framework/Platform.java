/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (a sign-in and share service that can't be
 * had here). authorize/showUser sign in at once with a fixed test identity of the platform; share
 * sends nothing and reports success. Callbacks arrive on the main thread, as the app expects.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is ignored here, whereas ShareSDK uses it to choose between signing in through the
     * platform's app and through a web page.
     */
    public void SSOSetting(boolean disable) {
    }

    public boolean isValid() {
        return db.exportData() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    /**
     * The account is ignored, unlike ShareSDK, where it names the user whose profile is fetched.
     */
    public void showUser(String account) {
        signIn(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        report(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void signIn(int action) {
        String id = name.toLowerCase();
        db.signIn(id + "-test-openid", id + "-test-unionid", name + "测试用户");
        HashMap<String, Object> user = new HashMap<>();
        user.put("nickname", name + "测试用户");
        report(action, user);
    }

    /**
     * Only onComplete is ever called, so onError and onCancel never fire with this stub.
     */
    private void report(final int action, final HashMap<String, Object> data) {
        final PlatformActionListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, data);
            }
        });
    }

    public static class ShareParams {
        public String title;
        public String text;
        public String url;
        public String titleUrl;
        public String imageUrl;
        public String siteUrl;
        public int shareType;
        public Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
