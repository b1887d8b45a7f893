/*
 * Converts the schools array of a JSON object into SchoolBean items with id, name and a spelling
 * of the name.
 */
package com.midero.homeschool.clazz.parser;

import com.midero.homeschool.clazz.bean.SchoolBean;
import com.midero.homeschool.clazz.business.ChineseSpelling;
import com.midero.homeschool.net.core.IParser;
import com.midero.homeschool.util.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolListParser implements IParser {

    @Override
    public Object parser(String result) {
        List<SchoolBean> mSchoolList = new ArrayList<SchoolBean>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray array = new JSONArray(jsonObject.optString("schools"));

            for (int i = 0; i < array.length(); i++) {
                JSONObject childJsonObject = array.getJSONObject(i);
                SchoolBean mSchoolBean = new SchoolBean();
                // getString throws if an element lacks name or id, which ends the loop; schools
                // parsed before it are still returned.
                String name = childJsonObject.getString("name");
                String id = childJsonObject.getString("id");
                mSchoolBean.setId(id);
                mSchoolBean.setName(name);
                // The spelling comes from the shared ChineseSpelling instance and is set only when
                // StringUtil.isNullOrEmpty(name) is false.
                if (!StringUtil.isNullOrEmpty(name)) {
                    String mPingyin = ChineseSpelling.getInstance().getSpelling(name);
                    mSchoolBean.setPingyin(mPingyin);
                }
                mSchoolList.add(mSchoolBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mSchoolList;
    }

}
