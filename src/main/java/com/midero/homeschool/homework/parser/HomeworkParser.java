/*
 * Parses a workbook script response into a HomeworkBean holding the name, publisher, finish time
 * and the content tree decoded with Gson. It then hands the bean to a HomeworkDataModel built for
 * the child id given at construction, which returns the Group of BaseBookBean. "book_name" and
 * "use_time" are required, because getString and getInt throw when a key is missing, and in that
 * case an empty group is returned.
 */
package com.midero.homeschool.homework.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.homework.bean.BaseBookBean;
import com.midero.homeschool.homework.bean.HomeworkBean;
import com.midero.homeschool.homework.bean.HomeworkBookNode;
import com.midero.homeschool.homework.business.HomeworkDataModel;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教辅指页脚本解析类。
 */
public class HomeworkParser implements IParser
{
    private static final String FINISHTIME = "use_time";
    private static final String BOOKNAME = "book_name";
    private static final String PUBLISHER = "press";
    private static final String INDEXDATA = "content_children";
    /**
     * Child id passed to HomeworkDataModel on every parse.
     */
    private String mChildId;

    public HomeworkParser(String child_id)
    {
        this.mChildId = child_id;
    }

    public BaseType parse(String data)
    {
        // Returned unchanged when a required key is missing.
        Group<BaseBookBean> indexs = new Group<BaseBookBean>();
        try
        {
            JSONObject jo = new JSONObject(data);
            HomeworkBean homeworkbean = new HomeworkBean();
            homeworkbean.setBookName(jo.getString(BOOKNAME));
            homeworkbean.setBookPublisher(jo.optString(PUBLISHER));
            homeworkbean.setFinishTime(jo.getInt(FINISHTIME));
            // "content_children" is a JSON array string decoded into a Group of HomeworkBookNode;
            // a Gson parse error is not a JSONException, so it is not caught here.
            homeworkbean.setContentList(new Gson().fromJson(jo.optString(INDEXDATA), new TypeToken<Group<HomeworkBookNode>>()
            {
            }.getType()));

            if (null != homeworkbean)
            {
                indexs = new HomeworkDataModel(mChildId).dealHomeworkData(homeworkbean);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return indexs;
    }
}
