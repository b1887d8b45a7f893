/*
 * Holds a payment outcome as four public fields: success flag, student id, numeric code and trade
 * number, each set by the constructor.
 */
package com.midero.homeschool.eventbus.pay;

/**
 *  支付结果消息
 * */

public class PayResultMessage {
    public boolean isSuccess;
    public String student_id;
    public int code;
    public String out_trade_no;

    /**
     *  @param code 错误码
     * */
    public PayResultMessage(boolean isSuccess, String student_id, int code, String out_trade_no) {
        this.isSuccess = isSuccess;
        this.student_id = student_id;
        this.code = code;
        this.out_trade_no =out_trade_no;
    }
}
