/*
 * Builds a TopicStatisticsResult from a statistics response. Class figures go into a map under
 * "clz" and school figures go under "schl", "area" and "city". The result also gets the count of
 * names in "student_names" and those names joined into one string. Missing numeric fields read as
 * 0 through optInt.
 */
package com.midero.homeschool.homework.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.homework.bean.TopicStatistics;
import com.midero.homeschool.homework.bean.TopicStatisticsResult;
import com.midero.homeschool.net.core.IParser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 做题统计解析类。
 */
public class TopicStatisticsParser implements IParser
{

    @Override
    public BaseType parse(String data)
    {
        TopicStatisticsResult result = new TopicStatisticsResult();
        try
        {
        	HashMap<String, TopicStatistics> items = new HashMap<String, TopicStatistics>();
            JSONObject jo = new JSONObject(data);
            TopicStatistics json_topic_statistics = new TopicStatistics();
            json_topic_statistics.setErroCount(jo.optInt("clazz_not_user_number"));
            json_topic_statistics.setTotalCount(jo.optInt("clazz_number"));
            items.put("clz", json_topic_statistics);
            
            json_topic_statistics = new TopicStatistics();
            json_topic_statistics.setErroCount(jo.optInt("school_not_user_number"));
            json_topic_statistics.setTotalCount(jo.optInt("school_number"));
            // The same school TopicStatistics instance is stored under three keys, so a change
            // made through any one entry shows in all of them.
            items.put("schl", json_topic_statistics);
            items.put("area", json_topic_statistics);
            items.put("city", json_topic_statistics);
            
            result.setItems(items);

            // A missing "student_names" gives an empty string, which new JSONArray rejects with a
            // JSONException, so the count and names stay unset while the items are already stored.
            JSONArray array = new JSONArray(jo.optString("student_names"));
            result.setErroStudentCount(array.length());
            // Names are joined with a middle dot, e.g. ["Li", "Wang"] gives "Li·Wang".
            String names = "";
            for (int i = 0; i < array.length(); i++)
            {
            	names += array.getString(i);
            	// The separator goes only between names, never after the last one.
            	if (i < array.length() - 1)
            	{
            		names += "·";
            	}
            }
            result.setErroStudentNames(names);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

}
