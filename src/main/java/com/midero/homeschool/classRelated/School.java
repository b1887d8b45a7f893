/*
 * Holds one school from a school-search reply: its id, wrapped name, type code and grade names.
 * The grade list is stored and returned by reference, so changes made through Grades() alter the
 * list held in SchoolSearcher's cache.
 */
package com.midero.homeschool.classRelated;

import java.util.ArrayList;

public class School
{
	private int m_nSchoolId;
	private MultiLangStringUnit m_strSchoolName;
	private int m_nSchoolType;
	private ArrayList<String> m_oArrListOfAllGrades;
	public School(int nSchoolId, MultiLangStringUnit strSchoolName,
			int nSchoolType, ArrayList<String> oArrListOfAllGrades)
	{
		m_nSchoolId = nSchoolId;
		m_strSchoolName = strSchoolName;
		m_nSchoolType = nSchoolType;
		m_oArrListOfAllGrades =oArrListOfAllGrades;
	}
	
	public MultiLangStringUnit SchoolName()
	{
		return m_strSchoolName;
	}
	
	public int SchoolType()
	{
		return m_nSchoolType;
	}
	
	public int SchoolId()
	{
		return m_nSchoolId;
	}
	
	public ArrayList<String> Grades()
	{
		return m_oArrListOfAllGrades;
	}
	
	
	
}
