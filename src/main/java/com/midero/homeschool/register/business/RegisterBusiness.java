/*
 * Sends the account requests of the start screens through NetCore and turns each NetTask callback
 * into one onRefreshView call with a start, success or fail code. Every public request builds a
 * NetCore with its URL, parameters and HTTP method, then hands it to send with its three codes, a
 * parser, and a flag for whether success carries the whole Response. Passwords go out through
 * AESUtil.server_encrypt. The static sCodeTimes map is shared by all instances and records when
 * each account last got an SMS code. checkTimes and putTime stand apart from getVerifyCode, which
 * neither reads nor writes that map.
 */
package com.midero.homeschool.register.business;

import android.content.Context;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.login.bean.User;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.login.parser.UserParser;
import com.midero.homeschool.net.core.IParser;
import com.midero.homeschool.net.core.NetConst;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.NetTask;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.register.bean.VerifyCode;
import com.midero.homeschool.register.parser.VerifyCodeParser;
import com.midero.homeschool.util.code.AESUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Account requests of the start screens: SMS code, password login, registration, role choice.
 * Results go to the screen's onRefreshView: verify code 19/112/110, login 10/12/11,
 * register 13/15/14, role 16/18/17 (start/success/fail).
 */
public class RegisterBusiness {

    /** an account gets one SMS code a minute */
    private static final long CODE_INTERVAL = 60 * 1000;
    /**
     * Last SMS code time per account, in milliseconds to match CODE_INTERVAL. putTime overwrites
     * the entry, so only the latest send counts.
     */
    private static final Map<String, Long> sCodeTimes = new HashMap<String, Long>();

    private Context mContext;

    public RegisterBusiness(Context context) {
        this.mContext = context;
    }

    /** true when a code went to this account less than a minute ago */
    public static boolean checkTimes(long now, String account) {
        // Example: last 1,000 and now 50,000 gives 49,000 < 60,000, so the result is true. At now
        // 61,000 the gap equals the interval, and the result is false. An account never stored
        // returns false.
        Long last = sCodeTimes.get(account);
        return last != null && now - last < CODE_INTERVAL;
    }

    public static void putTime(long now, String account) {
        sCodeTimes.put(account, now);
    }

    /**
     * Adapts to the other listener type. Start and success codes pass through unchanged. The fail
     * code 110 replaces the Response with its getError() value before forwarding.
     */
    public void getVerifyCode(String phone, final com.midero.homeschool.ui_base.IBaseRefreshViewListener listener) {
        getVerifyCode(phone, new com.midero.homeschool.activity.base.IBaseRefreshViewListener() {
            @Override
            public void onRefreshView(int type, Object object) {
                listener.onRefreshView(type, type == 110 ? ((Response) object).getError() : object);
            }
        });
    }

    public void getVerifyCode(String phone, com.midero.homeschool.activity.base.IBaseRefreshViewListener listener) {
        NetCore core = new NetCore(NetConst.URL_VERIFICATION_CODE);
        core.addParam("phone", phone);
        core.setMethod("POST");
        // whole is false, so success code 19 carries the object VerifyCodeParser produced rather
        // than the raw Response.
        send(core, new VerifyCodeParser(), listener, 19, 112, 110, false);
    }

    public void login(String account, String password, com.midero.homeschool.activity.base.IBaseRefreshViewListener listener) {
        NetCore core = new NetCore(NetConst.URL_SESSION);
        core.addParam("account", account);
        core.addParam("password", AESUtil.server_encrypt(password));
        core.setMethod("POST");
        // There is no parser and whole is true, so success code 12 hands over the Response from
        // getResponse(), not parsed data.
        send(core, null, listener, 10, 12, 11, true);
    }

    public void register(String name, String phone, String password, final com.midero.homeschool.activity.base.IBaseRefreshViewListener listener) {
        NetCore core = new NetCore(NetConst.URL_USER);
        core.addParam("name", name);
        core.addParam("phone", phone);
        core.addParam("password", AESUtil.server_encrypt(password));
        core.setMethod("POST");
        // Wraps the caller's listener so the new user is saved before the caller hears of success.
        // Start and fail codes pass straight through.
        send(core, new UserParser(), new com.midero.homeschool.activity.base.IBaseRefreshViewListener() {
            @Override
            public void onRefreshView(int type, Object data) {
                if (type == 15) { // the new user is signed in with the reply's session, as sign-in keeps it
                    LoginBusiness.getInstance().saveLoginUser((User) data);
                }
                listener.onRefreshView(type, data);
            }
        }, 13, 15, 14, false);
    }

    public void chooseRole(int role, com.midero.homeschool.activity.base.IBaseRefreshViewListener listener) {
        NetCore core = new NetCore(NetConst.URL_SET_ROLE_TYPE);
        core.addParam("user_type", role);
        core.setMethod("PUT");
        // The role is whatever int the caller passes. It is sent as user_type with a PUT.
        send(core, null, listener, 16, 18, 17, false);
    }

    /** A new password for the account the verify code was sent to: 120 start, 122 done, 121 with the error Response. */
    public void resetPassword(VerifyCode code, String password, com.midero.homeschool.activity.base.IBaseRefreshViewListener listener) {
        NetCore core = new NetCore(NetConst.URL_USER_RESET_PWD);
        core.addParam("phone", code.phone);
        core.addParam("rand_chars", code.rand_chars);
        core.addParam("value", code.value);
        core.addParam("encryption", code.encryption);
        core.addParam("password", AESUtil.server_encrypt(password));
        core.setMethod("PUT");
        // As with login, there is no parser, so success carries the whole Response.
        send(core, null, listener, 120, 122, 121, true);
    }

    /** teacher (1) <-> parent (2) for the signed-in user */
    public void switchUserRole() {
        // Any role other than 1 maps to 1, so 2 becomes 1 and 1 becomes 2.
        int role = LoginBusiness.getInstance().getLoginUser().currentRoleType == 1 ? 2 : 1;
        LoginBusiness.getInstance().switchRole(role, mContext);
    }

    private void send(NetCore core, IParser parser, final com.midero.homeschool.activity.base.IBaseRefreshViewListener listener,
                      final int start, final int success, final int fail, final boolean whole) {
        // doStart reports the start code. doInUI reports success with either the parsed data or,
        // when whole is set, the task's full Response. onError passes the error Response with the
        // fail code. A cancelled task reports nothing, so the listener then gets neither success
        // nor fail.
        core.execuse(parser, null, new NetTask(mContext) {
            @Override
            public void doStart() {
                listener.onRefreshView(start, null);
            }

            @Override
            public void doInUI(BaseType data, Integer transfer) {
                listener.onRefreshView(success, whole ? getResponse() : data);
            }

            @Override
            public void onError(Response rspo) {
                listener.onRefreshView(fail, rspo);
            }

            @Override
            public void onCancelled() {
            }
        });
    }
}
