/*
 * Turns a top-level JSON array of class objects into a list of ClassInfoById, one per element in
 * order.
 */
package com.midero.homeschool.clazz.parser;

import com.midero.homeschool.clazz.bean.ClassInfoById;
import com.midero.homeschool.net.core.IParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassListFindByPhoneParser implements IParser {
    @Override
    public List<ClassInfoById> parser(String result) {
        List<ClassInfoById> classInfos = new ArrayList<ClassInfoById>();
        // A JSONException, from text that is not an array or an element that is not an object, is
        // logged and ends the loop; the classes built so far are returned.
        try {
            JSONArray classListJSON = null;
            classListJSON = new JSONArray(result);
            for (int index = 0; index < classListJSON.length(); index++) {
                JSONObject classJSON = classListJSON.getJSONObject(index);
                ClassInfoById classInfo = new ClassInfoById();
                classInfo.setClassId(classJSON.optString("classId"));
                classInfo.setClassNo(classJSON.optInt("classNum"));
                classInfo.setClassName(classJSON.optString("className"));
                // Missing keys give org.json defaults, empty string or 0, so an absent createDate
                // becomes the epoch date.
                classInfo.setCreateTime(new Date(classJSON.optLong("createDate")));
                classInfo.setCreatorName(classJSON.optString("creator"));
                classInfo.setJoinStatus(classJSON.optInt("status"));
                classInfo.setMemberCount(classJSON.optInt("memberCount")); // the class screen shows it on a search by id
                classInfos.add(classInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return classInfos;
    }
}
