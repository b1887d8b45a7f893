/*
 * Stand-in for Umeng Push's register callback (com.umeng.message, not served).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
