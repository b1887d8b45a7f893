/*
 * Holds an erroStudentCount, an erroStudentNames string and a TopicStatistics map keyed by string,
 * all reached through getters and setters.
 */
package com.midero.homeschool.homework.bean;

import com.midero.homeschool.bean.BaseType;

import java.util.HashMap;

public class TopicStatisticsResult implements BaseType{

	private int erroStudentCount;
	private String erroStudentNames;
	/**
	 * items stays null until setItems is called, so readers check it before use.
	 */
	private HashMap<String, TopicStatistics> items;
	
	public HashMap<String, TopicStatistics> getItems() {
		return items;
	}
	public void setItems(HashMap<String, TopicStatistics> items) {
		this.items = items;
	}
	public String getErroStudentNames() {
		return erroStudentNames;
	}
	public void setErroStudentNames(String erroStudentNames) {
		this.erroStudentNames = erroStudentNames;
	}
	public int getErroStudentCount() {
		return erroStudentCount;
	}
	public void setErroStudentCount(int erroStudentCount) {
		this.erroStudentCount = erroStudentCount;
	}
	
	
}
