/*
 * Holds a user's cached profile data with its login and save timestamps, and decides when that
 * cache is stale.
 */
package com.midero.db.storer.bean;

@SuppressWarnings("unused") // 首先继承自Middleware
public class MiddUser extends Middleware {
    // ==================================== 经验与标准属性 ====================================
    public String userId; // 用户id好
    public String data; // 用户个人信息
    public long lastLoginTime; // 上次登录成功的时间
    /**
     * needUpdate treats 0 as never saved, and otherwise as stale once more than 120000 ms have
     * passed. For example, saved at 1000 and checked at 121000 it is exactly 120000 ms old and not
     * stale; at 121001 it is.
     */
    public long saveTime; // 本地用户数据保存的时间

    // ==================================== 构造与初始化 ====================================
    @Override
    public boolean isValid() {
        return false;
    }
    // ==================================== 业务逻辑 ====================================
    public final boolean needUpdate() {
        // 首次存储或者已经过期了 则需要更新
        return 0 == saveTime || (System.currentTimeMillis() - saveTime) > 120000L;// 默认登录缓存超过2分钟，则更新最新用户信息
    }
}
