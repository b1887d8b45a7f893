/*
 * Connects the app's logged-in user to the Unicorn customer-service SDK and opens its chat screen.
 * toCustomerServiceCentre first pushes the current user's id and a JSON list of profile attributes
 * via setYSFUserInfo. It then opens the service activity tagged with a consult source, but only
 * when Unicorn reports the service available. logout clears the SDK user, and
 * addUnreadCountChangeListener hands unread-count subscriptions straight to the SDK.
 */
package com.midero.homeschool.thirdparty.qiyucs;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.midero.homeschool.R;
import com.midero.homeschool.system.SystemVal;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.util.ArrayList;
import java.util.List;

public final class QiyuCSBiz {

    public final static void toCustomerServiceCentre(Context context,
                                                     String customParam,
                                                     String sourceTitle,
                                                     String sourceUrl) {
        // The login result is ignored: a guest still reaches the chat, and for a guest this call
        // sets no user info.
        setYSFUserInfo(context);
        //七鱼接入入口
        ConsultSource source = new ConsultSource(customParam, sourceTitle, sourceUrl);
        // When the service is unavailable nothing happens and the caller gets no signal.
        if (Unicorn.isServiceAvailable()) {
            Unicorn.openServiceActivity(context, context.getString(R.string.online_cs_label_str), source);
        }
    }

    public static void logout() {
        Unicorn.setUserInfo(null);
    }


    /**
     * 设置七鱼客服登陆信息
     *
     * @return boolean 是否已经登陆
     */
    public static final boolean setYSFUserInfo(Context context) {
        if (!UserBiz.getInstance().isLogin(context)) {
            return false;
        }
        User user = UserBiz.getInstance().getLoginUser(context);
        YSFUserInfo info = new YSFUserInfo();
        info.userId = user.userId;
        // data carries the JSON attribute array built below, alongside the plain user id.
        info.data = createUserInfoJsonStr(context, user);
        Unicorn.setUserInfo(info);
        return true;
    }

    /**
     * Builds eight attributes with indexes 1 to 8 and serializes them with Gson into a JSON array.
     * Gson leaves out null fields by default, so the email entry comes out as
     * {"index":3,"key":"email","hidden":false}.
     */
    private static String createUserInfoJsonStr(Context context, User user) {
        List<QiyuUserInfoBean> list = new ArrayList<>();
        // 第一个和第二个属性为保留属性，不需要填写，直接赋值为null
        QiyuUserInfoBean infoBean = new QiyuUserInfoBean(1, "real_name",
                null,
                user.userName, null, false
        );
        list.add(infoBean);
        infoBean = new QiyuUserInfoBean(2, "mobile_phone",
                null,
                user.phone, null, false
        );
        list.add(infoBean);
        infoBean = new QiyuUserInfoBean(3, "email",
                null, null, null, false
        );
        list.add(infoBean);
        infoBean = new QiyuUserInfoBean(4, "status",
                "身份",
                user.isTeacher() ? "老师" : "家长", null, false
        );
        list.add(infoBean);
        infoBean = new QiyuUserInfoBean(5, "phone",
                "手机型号",
                StringUtil.replaceString(TelephoneUtil.getMachineName(), "/", "") + " " + TelephoneUtil.getCPUABI(), null, false
        );
        list.add(infoBean);
        infoBean = new QiyuUserInfoBean(6, "system",
                "手机系统",
                StringUtil.replaceString(TelephoneUtil.getDeviceManufacturer() + "  " + TelephoneUtil.getFirmWareVersion(), "/", ""), null, false
        );
        list.add(infoBean);
        infoBean = new QiyuUserInfoBean(7, "appversion",
                "app版本",
                TelephoneUtil.getVersionName(context), null, false
        );
        list.add(infoBean);

        infoBean = new QiyuUserInfoBean(8, "interstate",
                "当前网络环境",
                SystemVal.getNetTypeName(context) + " " + SystemVal.getNetworkOperatorCode(context), null, false
        );
        list.add(infoBean);

        GsonBuilder gsonBuilder = new GsonBuilder();
        //设置时间格式
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        Gson gson = gsonBuilder.create();
        return gson.toJson(list);
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean register) {
        // The register flag is forwarded unchanged, so this one method serves both to add and to
        // remove a listener, as the SDK decides.
        Unicorn.addUnreadCountChangeListener(listener, register);
    }
}
