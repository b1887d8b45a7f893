/*
 * Public-field topic record with title, ids, answer, parse content, a knowledge point and a
 * not_user list.
 */
package com.midero.homeschool.homework.bean;

import com.midero.homeschool.bean.BaseType;

import java.util.List;

public class TopicNode implements BaseType{

    public String title;
    public String oid;
    public String answer;
    public String mysql_oid;
    public String parse_content;
    public List<String> not_user;
    public String knowledge_point;
}
