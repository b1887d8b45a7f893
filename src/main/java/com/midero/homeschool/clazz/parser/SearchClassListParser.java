/*
 * Parses the classSearchListInfo array of a JSON search result into ClassInfoById items in input
 * order.
 */
package com.midero.homeschool.clazz.parser;

import android.annotation.SuppressLint;

import com.midero.homeschool.clazz.bean.ClassInfoById;
import com.midero.homeschool.net.core.IParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * SearchClassListParser:班级查询结果解析
 *
 */
public class SearchClassListParser implements IParser {
    @Override
    @SuppressLint("NewApi")
    public List<ClassInfoById> parser(String result) {
        List<ClassInfoById> classInfos = new ArrayList<ClassInfoById>();

        try {
            JSONObject parantObject = new JSONObject(result);
            // A missing key yields an empty string, which JSONArray rejects, so the method returns
            // an empty list.
            JSONArray array = new JSONArray(parantObject.optString("classSearchListInfo"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject childObject = array.getJSONObject(i);
                ClassInfoById classInfo = new ClassInfoById();
                // Only id, className and childSum are read; childSum is stored as the student
                // count and other fields are not set here.
                classInfo.setClassId(childObject.optString("id"));
                classInfo.setClassName(childObject.optString("className"));
                classInfo.setStudentNum(childObject.optInt("childSum"));
                classInfos.add(classInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return classInfos;
    }
}
