/*
 * Declares four constants: Normal plus three connection and server error kinds.
 */
package com.midero.homeschool.mediaplayer.view.tipsview;

public enum ErrorInfo {
    Normal, UnConnectInternet, ServerResponseError,ServerRequestError;
}
