/*
 * Holds one page of parsed book entries plus the server-reported total match count.
 */
package com.midero.homeschool.homework.bean;

import com.midero.homeschool.clazz.message.bean.BookInfo;

import java.util.List;

/**
 * 作业本搜索结果
 */
public class HwBookSearchResult {

    public List<BookInfo> bookInfos;

    /** 服务器返回的搜索项个数 */
    public int totalCount;

}
