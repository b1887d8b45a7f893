/*
 * Event wrapping a single VerifyCode object, set through the constructor.
 */
package com.midero.homeschool.eventbus;

import com.midero.homeschool.launch.bean.VerifyCode;

public class VerifyCodeMessage {          //验证码信息

    public VerifyCode verifyCode;
    public VerifyCodeMessage(VerifyCode verifyCode) {
        this.verifyCode = verifyCode;
    }
}
