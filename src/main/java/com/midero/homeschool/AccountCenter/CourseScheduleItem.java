/*
 * Holds one timetable entry for a day: course name, position index, a duration in minutes, and the
 * start time kept both as an "HH:MM" string and as hour and minute numbers. Both SetCourseTime
 * overloads keep the string and the numbers in step, and the constructor goes through the string
 * overload.
 */
package com.midero.homeschool.AccountCenter;

import android.text.TextUtils;

public class CourseScheduleItem implements Cloneable {
	public CourseScheduleItem(String strDay, String nStrStartTime, int nMinuteConsume, int nIndex, String strCourseName) {
		m_strDay = strDay;
		m_strCourseName = strCourseName;
		m_nIndex = nIndex;
		SetCourseTime(nStrStartTime, nMinuteConsume);
	}
	
	/**
	 * Puts each field on its own line under the given indent, wraps them in braces and uses CRLF
	 * line ends, so CourseScheduleOfDay can nest these blocks inside its own.
	 */
	public  String InfoToString(String strSpace) {
		String strInfo = strSpace + "{\r\n" 
		+ strSpace + " Day: " + m_strDay + "\r\n" 
		+ strSpace + " CourseIndex: " + String.valueOf(m_nIndex) + "\r\n" 
		+ strSpace + " Course: " + m_strCourseName + "\r\n" 
		+ strSpace + " StartHour: " + String.valueOf(m_nStartHour) + "\r\n"
		+ strSpace + " StartMin: " + String.valueOf(m_nStartMinute) + "\r\n" 
		+ strSpace + " MinConsume: " + String.valueOf(m_nMinuteConsume) + "\r\n" 
		+ strSpace + "}";
		
		return strInfo;
	}
	
	public boolean Equal(CourseScheduleItem oItem) {
		// Compares start string and duration only, ignoring day, name and index, so 08:00 for 45
		// minutes on two different days counts as equal.
		return m_strStartTime.equals(oItem.StartTime()) && m_nMinuteConsume == oItem.MinuteConsume();
	}
	
	public String Day() { return m_strDay;}
	public String CourseName() { return m_strCourseName;}
	public String StartTime() { return m_strStartTime;}
	public int StartHour() {return m_nStartHour;}
	public int StartMinute() {return m_nStartMinute;}
	public int MinuteConsume() { return m_nMinuteConsume;}
	public int CourseIndex() { return m_nIndex;}
	
	public void SetCourseTime(int startHour, int startMinute, int nMinuteConsume) {
		m_nStartHour = startHour;
		m_nStartMinute = startMinute;
		// %02d pads with zeros, so hour 8 and minute 5 give "08:05".
		m_strStartTime = String.format("%02d:%02d", startHour, startMinute); 
		m_nMinuteConsume = nMinuteConsume;
	}
	
	public void SetCourseTime(String strStartTime, int nMinuteConsume) {
		m_strStartTime = strStartTime;
		// A null, empty or not exactly five-character string falls back to 00:00; "8:05" has four
		// characters, so it is reset rather than parsed.
		if (TextUtils.isEmpty(strStartTime) || strStartTime.length() != 5) {
			m_strStartTime = "00:00";
			m_nStartHour = 0;
			m_nStartMinute = 0;
		} else {
			// Splits around the first colon: "09:30" gives hour 9 and minute 30.
			m_nStartHour = Integer.valueOf(m_strStartTime.substring(0, m_strStartTime.indexOf(':')));
			m_nStartMinute = Integer.valueOf(m_strStartTime.substring(m_strStartTime.indexOf(':') + 1));
		}
		m_nMinuteConsume = nMinuteConsume;
	}
	
	public void SetCourseName(String name) { m_strCourseName = name;}
	public void SetCourseIndex(int nIndex) {m_nIndex = nIndex;}
	
	@Override
	public CourseScheduleItem clone() throws CloneNotSupportedException {
		// A field copy is enough here because the fields are ints and immutable Strings.
		return (CourseScheduleItem)super.clone();
	}
	
	
	private String       m_strDay;
	private String       m_strCourseName;
	private String       m_strStartTime;
	private int          m_nStartHour;
	private int          m_nStartMinute;
	private int          m_nMinuteConsume;
	private int          m_nIndex;
}
