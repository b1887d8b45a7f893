/*
 * Builds ClassMember objects from the memberList array of a JSON object, keeping the input order.
 */
package com.midero.homeschool.clazz.parser;

import com.midero.homeschool.clazz.bean.ClassMember;
import com.midero.homeschool.net.core.IParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassMemberListParser implements IParser {
    @Override
    public Object parser(String value) {
        List<ClassMember> mClassMemberList = new ArrayList<ClassMember>();
        try {
            JSONObject jsonObject = new JSONObject(value);
            // optString returns an empty string when memberList is missing, and parsing that
            // throws, so the result is an empty list.
            JSONArray array = new JSONArray(jsonObject.optString("memberList"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject childObject = array.getJSONObject(i);
                ClassMember classMember = null;
                String userId = childObject.optString("id");
                String userName = childObject.optString("name");
                // The creator flag is read as an int and passed with roleType to the constructor
                // after id and name; missing values give 0.
                int isCreater = childObject.optInt("creator");
                int roleType = childObject.optInt("roleType");
                classMember = new ClassMember(userId, userName, isCreater, roleType);

                mClassMemberList.add(classMember);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mClassMemberList;
    }
}
