/*
 * Sets up the Unicorn customer-service SDK for the app. init passes the application, the key, an
 * options object and a Glide-backed image loader to Unicorn.init. options builds the status-bar
 * notification settings, a default power-saving config and the chat UI customization, reading
 * strings and colors from the given context. A failed init is only logged and nothing is thrown,
 * so callers of init cannot tell whether it worked.
 */
package com.midero.homeschool.thirdparty.qiyucs;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.midero.homeschool.R;
import com.midero.homeschool.main.activity.MainActivity;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;

public final class QiyuCS {

    public static final String APP_KEY = "YOUR_QIYU_APP_KEY";

    /**
     * 初始化七鱼sdk
     */
    public static void init(Application application) {
        // The same application context goes to the image loader, which uses it for every Glide
        // request it makes.
        boolean isInitWorks = Unicorn.init(application, APP_KEY, options(application), new UnicornGlideLoader(application));
        if (!isInitWorks) {
            Log.e("", "Qiyu init failed!");
        }

    }

    private static YSFOptions options(Context applicationContext) {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.statusBarNotificationConfig.notificationSmallIconId = R.mipmap.logo;
        options.statusBarNotificationConfig.contentTitle = applicationContext.getString(R.string.online_cs_label_str);
        // Tapping a customer-service notification opens MainActivity.
        options.statusBarNotificationConfig.notificationEntrance = MainActivity.class;
        options.savePowerConfig = new SavePowerConfig();
        options.uiCustomization = createUICustomization(applicationContext);
        return options;
    }

    private static UICustomization createUICustomization(Context context) {
        UICustomization customization = new UICustomization();
        customization.titleBarStyle = 0;
        customization.titleBackgroundResId = R.color.white;
        // These two text colors are resolved to color ints through the resources, while the title
        // background is given as a resource id.
        customization.topTipBarTextColor = context.getResources().getColor(R.color.black);
        customization.topTipBarTextSize = 16F;
        customization.tipsTextColor = context.getResources().getColor(R.color.black);
        customization.buttonTextColor = R.color.font_color_secondary;
        customization.buttonBackgroundColorList = R.color.font_color_tertiary;
        return customization;
    }

}
