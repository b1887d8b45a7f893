/*
 * Reads the classList array from a JSON object into ClassSummaryInfo entries, one per element in
 * order.
 */
package com.midero.homeschool.clazz.parser;

import com.midero.homeschool.clazz.bean.ClassSummaryInfo;
import com.midero.homeschool.net.core.IParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassListParser implements IParser {
    @Override
    public Object parser(String value) {
        List<ClassSummaryInfo> classList = new ArrayList<ClassSummaryInfo>();

        try {
            JSONObject parentObject = new JSONObject(value);
            // getString throws when classList is absent, which leaves the returned list empty.
            JSONArray array = new JSONArray(parentObject.getString("classList"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ClassSummaryInfo classInfo = new ClassSummaryInfo();
                classInfo.setClassId(object.optString("classId"));
                classInfo.setClassName(object.optString("className"));
                // Other keys use opt defaults: a missing joinTime gives the epoch date and missing
                // numbers give 0.
                classInfo.setJoinTime(new Date(object.optLong("joinTime")));
                classInfo.setMemberId(object.optString("memberId"));
                classInfo.setClassNum(object.optInt("classNum"));
                classInfo.setSchoolName(object.optString("schoolName"));
                classInfo.setCreator(object.optString("creator"));
                classInfo.setMemberCount(object.optInt("memberCount"));
                // isCreator is kept as the raw int from the JSON.
                classInfo.setIsCreator(object.optInt("isCreator"));
                classInfo.setProvinceName(object.optString("provinceName"));
                classList.add(classInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return classList;
    }


}
