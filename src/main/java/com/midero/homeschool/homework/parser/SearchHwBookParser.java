/*
 * Parses a book search reply into an HwBookSearchResult, reading the same per-book fields as
 * BookInfoParser plus the totalCount field.
 */
package com.midero.homeschool.homework.parser;

import com.midero.homeschool.clazz.message.bean.BookInfo;
import com.midero.homeschool.homework.bean.HwBookSearchResult;
import com.midero.homeschool.net.core.IParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教材搜索数据解析器
 */
public class SearchHwBookParser implements IParser {
    
    @Override
    public Object parser(String datas) {
        HwBookSearchResult result = new HwBookSearchResult();
        List<BookInfo> bookInfos = new ArrayList<BookInfo>();
        try{
        JSONObject object = new JSONObject(datas);
        JSONArray array = new JSONArray(object.optString("dataList"));
        // totalCount is set before the loop, so it survives a failure on a later entry; it is the
        // server's figure, not the number of entries parsed.
        result.totalCount =  object.optInt("totalCount");
        for (int i = 0; i < array.length(); i++) {
            JSONObject objectChild = array.getJSONObject(i);
            BookInfo info = new BookInfo();
            info.setBookId(objectChild.optString("id"));
            info.setBookName(objectChild.optString("name"));
            info.setGrade(objectChild.optString("grade"));
            info.setSubject(objectChild.optString("subject"));
            info.setSemester(objectChild.optString("semester"));
            info.setPress(objectChild.optString("press"));
            info.setIsbn(objectChild.optString("isbn"));
            info.setParseStatus(objectChild.optInt("parseStatus"));
            bookInfos.add(info);
        }
        }catch(JSONException e){
            e.printStackTrace();
        }
        // Assigned after the catch so bookInfos is never null; after a parse error it holds the
        // entries read before it, possibly none. If datas itself is not JSON, totalCount stays 0.
        result.bookInfos = bookInfos;
        return result;
    }

}
