/*
 * Parses a reply whose dataList array holds book objects into a list of BookInfo, copying each
 * book's id, name, grade, subject, semester, press, isbn and parseStatus.
 */
package com.midero.homeschool.homework.parser;

import com.midero.homeschool.clazz.message.bean.BookInfo;
import com.midero.homeschool.net.core.IParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教材列表服务器数据解析器
 */
public class BookInfoParser implements IParser {

    @Override
    public Object parser(String datas) {
        List<BookInfo> bookInfos = new ArrayList<BookInfo>();
        try{
        JSONObject object = new JSONObject(datas);
        // dataList is read as a string and parsed again; when it is absent, optString gives an
        // empty string, the JSONArray constructor throws, and the result is an empty list.
        JSONArray array = new JSONArray(object.optString("dataList"));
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
        // Never null: after a parse error, the entries read before the failure are returned.
        return bookInfos;
    }

}
