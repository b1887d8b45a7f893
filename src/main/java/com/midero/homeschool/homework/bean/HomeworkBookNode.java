/*
 * Public-field contents node: nested content_children branches and leaf topics, filled by direct
 * field access.
 */
package com.midero.homeschool.homework.bean;

import com.midero.homeschool.bean.BaseType;

import java.util.List;

/**
 * 教材中的每一个目录
 */
public class HomeworkBookNode implements BaseType{
    public  String   oid;
    public  String   title;
    public  String   page;
    public  List<HomeworkBookNode> content_children;
    public  List<TopicNode> topics;


}
