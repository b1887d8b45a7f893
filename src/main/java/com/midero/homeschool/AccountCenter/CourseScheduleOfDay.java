/*
 * Keeps the ordered list of CourseScheduleItem entries for one day and keeps each entry's
 * CourseIndex in line with its place as entries are inserted, moved or removed. Insert and move
 * renumber by list position, while removal selects by stored course index and shifts the later
 * ones down. clone copies the list and every item, so the copy can be edited without touching the
 * source.
 */
package com.midero.homeschool.AccountCenter;

import java.util.ArrayList;
import java.util.Iterator;

public class CourseScheduleOfDay implements Cloneable {
	public CourseScheduleOfDay(ArrayList<CourseScheduleItem> oArr, String strDay) {
		// The caller's list is kept, not copied, so later changes through either reference are
		// seen by both.
		m_oArrCourseScheduleItem = oArr;	
		m_strDay = strDay;
	}
	
	public CourseScheduleOfDay(String strDay) {
		m_oArrCourseScheduleItem = new ArrayList<CourseScheduleItem>();
		m_strDay = strDay;
	}
	
	public  String InfoToString(String strSpace) {
		String strInfo = strSpace + "{\r\n" 
		+ strSpace + " Day: " + m_strDay + "\r\n";
		
		String strSpaceOfScheduleItem = strSpace + " ";
		int nCntScheduleItem = m_oArrCourseScheduleItem.size();
		
		for (int nIndex = 0; nIndex < nCntScheduleItem; ++nIndex) {
			strInfo += m_oArrCourseScheduleItem.get(nIndex).InfoToString(strSpaceOfScheduleItem) + "\r\n";
		}
		strInfo += strSpace + "}"; 
		return strInfo;
	}
	
	public void AddCourseScheduleItem(CourseScheduleItem oItem) {
		m_oArrCourseScheduleItem.add(oItem);
	}
	
	/**
	 * Selects by CourseIndex, not list position: start 2 and count 2 drop indices 2 and 3 and turn
	 * index 5 into 3.
	 */
	public void RemoveCourseScheduleItem(int nStartIndexOfCourseToRemove, int nRemoveCnt) {
		assert nRemoveCnt >= 1;
		
		int nIndexAfterRemoveIndex = nStartIndexOfCourseToRemove + nRemoveCnt;
		Iterator<CourseScheduleItem> it = m_oArrCourseScheduleItem.iterator();
		
		while (it.hasNext()) {
			CourseScheduleItem oItem = it.next();
			int nCourseIndex = oItem.CourseIndex();
			
			if (nCourseIndex >= nStartIndexOfCourseToRemove && nCourseIndex < nIndexAfterRemoveIndex) {
				it.remove();
			} else if (nCourseIndex >= nIndexAfterRemoveIndex) {
				oItem.SetCourseIndex(nCourseIndex - nRemoveCnt);
			}
		}
	}
	
	public void InstertCourseScheduleItem(int index, CourseScheduleItem newItem) {

		// Out-of-range positions are clamped: -1 becomes 0, and 7 in a three-item list becomes 3,
		// which appends.
		if (index < 0) {
			index = 0;
		}else if (index > m_oArrCourseScheduleItem.size()) {
			index = m_oArrCourseScheduleItem.size();
		}

		try {

			newItem.SetCourseIndex(index);
			m_oArrCourseScheduleItem.add(index, newItem);

			//当前m_oArrCourseScheduleItem已经插入一项数据，从插入位置index+1开始更新其course_index
			for(int i = index + 1; i < m_oArrCourseScheduleItem.size(); i++){
				CourseScheduleItem item = m_oArrCourseScheduleItem.get(i);
				item.SetCourseIndex(i);
			}
		}catch(Exception e){

		}
	}

	//调整课表的index
	public boolean AdjustCourseScheduleItemIndex(int oldIndex, int newIndex){

		// A position equal to the list size passes this check; for oldIndex, get then throws, the
		// exception is caught and false is returned.
		if(oldIndex < 0 || newIndex < 0 || oldIndex > m_oArrCourseScheduleItem.size()
				|| newIndex > m_oArrCourseScheduleItem.size()){
			return false;
		}

		try {
			CourseScheduleItem adjustItem = m_oArrCourseScheduleItem.get(oldIndex);
			m_oArrCourseScheduleItem.remove(oldIndex);

			//需要重新编号的下标范围
			int begin = newIndex;
			int end = oldIndex;
			// newIndex is a position in the list before removal; moving down, the removal has
			// shifted later items left by one, so moving 1 to 3 in four items inserts at 2 and
			// renumbers positions 1 to 3.
			if(oldIndex < newIndex){
				begin = oldIndex;
				end = newIndex;
				newIndex --;
			}

			adjustItem.SetCourseIndex(newIndex);
			m_oArrCourseScheduleItem.add(newIndex, adjustItem);

			//修改index
			for(int i = begin; i <= end; i++){
				m_oArrCourseScheduleItem.get(i).SetCourseIndex(i);
			}
			return true;
		}catch (Exception e){

		}
		return false;
	}

	/**
	 * Returns the live list, so changes made through it skip the renumbering done here.
	 */
	public ArrayList<CourseScheduleItem> ArrCourseScheduleItem(){return m_oArrCourseScheduleItem;}
	
	public String Day() { return m_strDay;} 
	
	@Override
	public CourseScheduleOfDay clone() throws CloneNotSupportedException {
		CourseScheduleOfDay clone = (CourseScheduleOfDay)super.clone();
		// Replaces the list reference shared by super.clone with a new list of cloned items.
		clone.m_oArrCourseScheduleItem = new ArrayList<CourseScheduleItem>();
		
		for (CourseScheduleItem i : m_oArrCourseScheduleItem) {
			clone.m_oArrCourseScheduleItem.add(i.clone());
		}
		return clone;
	}
	
	private String                             m_strDay;
	private ArrayList<CourseScheduleItem>      m_oArrCourseScheduleItem;	
};
