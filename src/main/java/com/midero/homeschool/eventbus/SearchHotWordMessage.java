/*
 * Event carrying one search hot word as a string.
 */
package com.midero.homeschool.eventbus;

/**
 * 通知搜索热词消息
 *
 */
public class SearchHotWordMessage {

    public String wordStr;
    public SearchHotWordMessage(String wordStr){
        this.wordStr = wordStr;
    }
}
