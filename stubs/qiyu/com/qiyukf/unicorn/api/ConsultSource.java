/*
 * Stand-in for the NetEase Qiyu (Unicorn) customer-service SDK (com.qiyukf.unicorn.api, not served): where a consultation starts from.
 */
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public final String uri;
    public final String title;
    public final String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
