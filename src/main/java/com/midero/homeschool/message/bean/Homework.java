/*
 * Homework payload carried as message data. toJson writes a flat JSON object with a fixed "type"
 * of "homework". fromJson reads the same keys back into this instance and returns it. Parse errors
 * are printed and swallowed, so fields set before the failure stay set and later ones keep their
 * old values.
 */
package com.midero.homeschool.message.bean;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Homework extends BaseMessageData implements BaseType,
        Serializable
{
    public String bookName;
    public String bookId;
    public String press;
    public String homeworkId;
    public int useTime;
    public int topicCount;
    public int hasConfirm;
    public int confirmRate;

    @Override
    public String toJson()
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("bookName", bookName);
            jsonObj.put("bookId", bookId);
            // Written as a literal, whatever the type field currently holds.
            jsonObj.put("type", "homework");
            jsonObj.put("useTime", useTime);
            jsonObj.put("press", press);
            jsonObj.put("homeworkId", homeworkId);
            jsonObj.put("topicCount", topicCount);
            jsonObj.put("hasConfirm", hasConfirm);
            jsonObj.put("confirmRate", confirmRate);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Missing keys read as "" for strings and 0 for ints; because put with a null value drops the
     * key, a null bookName written by toJson comes back as "".
     */
    @Override
    public BaseMessageData fromJson(String jsonStr)
    {
        JSONObject jsonObj;
        try
        {
            jsonObj = new JSONObject(jsonStr);
            // Unlike toJson, the type field is taken from the text here.
            type = jsonObj.optString("type");
            bookId = jsonObj.optString("bookId");
            bookName = jsonObj.optString("bookName");
            useTime = jsonObj.optInt("useTime");
            press = jsonObj.optString("press");
            homeworkId = jsonObj.optString("homeworkId");
            topicCount = jsonObj.optInt("topicCount");
            hasConfirm = jsonObj.optInt("hasConfirm");
            confirmRate = jsonObj.optInt("confirmRate");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Returns this even when parsing failed.
        return this;
    }

}
