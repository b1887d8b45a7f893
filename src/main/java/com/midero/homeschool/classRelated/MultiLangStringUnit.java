/*
 * Reads both strings out of a JxTongProto.ChineseAndPy message once, at construction, and holds
 * them, so the message itself is not kept; SchoolSearcher wraps each school name in one.
 */
package com.midero.homeschool.classRelated;

import com.midero.homeschool.JxTongProto;

// ChineseAndPy
public class MultiLangStringUnit
{
	private String m_strChinese = null;
	private String m_strPy = null;
	public MultiLangStringUnit(JxTongProto.ChineseAndPy oStringUnit)
	{
		m_strChinese = oStringUnit.getStrChinese();
		m_strPy = oStringUnit.getStrPy();
	}
	
	public String GetStrOfChinese()
	{
		return m_strChinese;
	}
	
	public String GetStrOfPy()
	{
		return m_strPy;
	}
	
}
