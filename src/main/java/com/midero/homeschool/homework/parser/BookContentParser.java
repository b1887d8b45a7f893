/*
 * Parses a JSON response whose "contents" field holds a JSON array of commands into a Group of
 * ContentCommand through Gson; any exception is printed and the group built so far is returned.
 */
package com.midero.homeschool.homework.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.homework.bean.ContentCommand;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONObject;

public class BookContentParser implements IParser
{
    public BaseType parse(String data)
    {
        // Starts as an empty group so a response that fails to parse still returns a non-null
        // result.
        Group<ContentCommand> lst=new Group<ContentCommand>();
        
        try
        {
            JSONObject jo=new JSONObject(data);
            lst=new Gson().fromJson(jo.optString("contents"), new TypeToken<Group<ContentCommand>>(){}.getType());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return lst;
    }
}
