/*
 * Builds a HomeworkSignatureStat from a reply holding parentCnt, sigCnt and two name arrays,
 * tagging signed names with type 1 and unsigned ones with type 0.
 */
package com.midero.homeschool.homework.parser;

import com.midero.homeschool.homework.bean.HomeworkSignatureStat;
import com.midero.homeschool.homework.bean.NameTag;
import com.midero.homeschool.net.core.IParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作业签名信息解析器
 */
public class HomeworkSignatureStatParser implements IParser {

	@Override
	public Object parser(String datas) {
		HomeworkSignatureStat result = new HomeworkSignatureStat();
		try {
			JSONObject sigStat = new JSONObject(datas);
			result.setParentCnt(sigStat.optInt("parentCnt"));
			result.setSigCnt(sigStat.optInt("sigCnt"));
			JSONArray sigList = new JSONArray(sigStat.optString("sigList"));
			List<NameTag> tmp = new ArrayList<NameTag>();
			for(int i = 0;i<sigList.length();i++){
				JSONObject sigObject = sigList.getJSONObject(i);
				NameTag nt = new NameTag();
				nt.setType(1);
				nt.setName(sigObject.optString("name"));
				tmp.add(nt);
			}
			result.setSignNames(tmp);
			
			// A new list is needed here because setSignNames keeps a reference to the first one.
			tmp = new ArrayList<NameTag>();
			JSONArray nSigList = new JSONArray(sigStat.optString("nSigList"));
			for(int i = 0;i<nSigList.length();i++){
				JSONObject nSigObject = nSigList.getJSONObject(i);
				NameTag nt = new NameTag();
				nt.setType(0);
				nt.setName(nSigObject.optString("name"));
				tmp.add(nt);
			}
			result.setUnSignNames(tmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
