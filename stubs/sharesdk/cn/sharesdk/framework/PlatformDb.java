/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in account of a platform,
 * exported as JSON (userID, unionid, nickname, icon), or null when signed out.
 */
package cn.sharesdk.framework;

import com.google.gson.JsonObject;

public class PlatformDb {
    private JsonObject account;

    void signIn(String userId, String unionId, String nickname) {
        account = new JsonObject();
        account.addProperty("userID", userId);
        account.addProperty("unionid", unionId);
        account.addProperty("nickname", nickname);
        account.addProperty("icon", "");
    }

    void clear() {
        account = null;
    }

    public String exportData() {
        return account == null ? null : account.toString();
    }
}
