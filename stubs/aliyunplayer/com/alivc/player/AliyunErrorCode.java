/*
 * Stand-in for the Aliyun VOD player SDK 3.x (vendor aar, not served): the error codes the player
 * reports.
 */
package com.alivc.player;

public enum AliyunErrorCode {
    ALIVC_ERROR_LOADING_TIMEOUT(3001),
    ALIVC_ERROR_NO_INPUTFILE(4003),
    ALIVC_ERROR_READ_DATA_FAILED(4015);

    private final int code;

    AliyunErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
