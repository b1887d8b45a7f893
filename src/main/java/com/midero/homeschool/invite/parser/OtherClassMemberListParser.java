/*
 * Builds the list of ClassMember objects from the "memberList" array of a JSON response.
 */
package com.midero.homeschool.invite.parser;

import com.midero.homeschool.invite.bean.ClassMember;
import com.midero.homeschool.net.core.IParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherClassMemberListParser implements IParser {

	@Override
	public Object parser(String data) {
		List<ClassMember> members = new ArrayList<ClassMember>();
		try {
			JSONObject object = new JSONObject(data);
			JSONArray array = new JSONArray(object.getString("memberList"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ClassMember member = new ClassMember();
				member.setClassId(obj.optString("classId"));
				member.setClassName(obj.optString("className"));
				member.setUserId(obj.optString("userId"));
				member.setDisplayName(obj.optString("displayName"));
				member.setRoleType(obj.optInt("roleType"));
				// A missing state reads as 0, which the member list adapter shows as already in
				// the class.
				member.setState(obj.optInt("state"));
				members.add(member);
			}

		} catch (Exception e) {
			// On any failure the members parsed so far are returned; a missing memberList gives an
			// empty list.
			return members;
		}
		return members;
	}

}
