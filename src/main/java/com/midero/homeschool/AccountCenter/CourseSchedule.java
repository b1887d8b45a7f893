/*
 * Holds one class's course schedule as a list of per-day entries, each named by a day string. It
 * is built either from a server CourseList, converting every day and course item, or as a default
 * of five empty days labelled "0" to "4". CourseHelper caches and saves these objects, and clone
 * gives a copy whose day entries are cloned too.
 */
package com.midero.homeschool.AccountCenter;

import com.midero.homeschool.JxTongProto;

import java.util.ArrayList;
import java.util.Iterator;

public class CourseSchedule implements Cloneable {
    private int m_nClassId;
    private ArrayList<CourseScheduleOfDay> m_oArrScheduleOfDay;
    /**
     * Days keep the order of the server's list, and every course item is converted by
     * GenCourseScheduleOfDay.
     */
    public CourseSchedule(int nClassId, JxTongProto.CourseList oCourseList) {
        m_nClassId = nClassId;
        m_oArrScheduleOfDay = new ArrayList<CourseScheduleOfDay>();
        int nCntDay = oCourseList.getODaysCount();
        for (int nIndex = 0; nIndex < nCntDay; ++nIndex) {
            JxTongProto.CourseListDayItem oDayItem = oCourseList.getODays(nIndex);
            m_oArrScheduleOfDay.add(GenCourseScheduleOfDay(oDayItem));
        }
    }

    /**
     * Default for a class the server has no schedule for: five empty days with the labels "0" to
     * "4".
     */
    public CourseSchedule(int nClassId) {
        m_nClassId = nClassId;
        m_oArrScheduleOfDay = new ArrayList<CourseScheduleOfDay>();

        m_oArrScheduleOfDay.add(new CourseScheduleOfDay("0"));
        m_oArrScheduleOfDay.add(new CourseScheduleOfDay("1"));
        m_oArrScheduleOfDay.add(new CourseScheduleOfDay("2"));
        m_oArrScheduleOfDay.add(new CourseScheduleOfDay("3"));
        m_oArrScheduleOfDay.add(new CourseScheduleOfDay("4"));

    }

    public String InfoToString() {
        // Puts the class id first, then one line per day indented by a single space.
        String strInfo = "{\r\n ClassId: " + String.valueOf(m_nClassId) + "\r\n";
        int nDayCnt = m_oArrScheduleOfDay.size();
        for (int nIndex = 0; nIndex < nDayCnt; ++nIndex) {
            strInfo += m_oArrScheduleOfDay.get(nIndex).InfoToString(" ") + "\r\n";
        }

        strInfo += "}";
        return strInfo;
    }

    public int ClassId() {
        return m_nClassId;
    }

    /**
     * Returns the live list, so adding or removing through it changes this schedule.
     */
    public ArrayList<CourseScheduleOfDay> AllDaysItem() {
        return m_oArrScheduleOfDay;
    }

    public void AddDayItem(CourseScheduleOfDay oDayItem) {
        m_oArrScheduleOfDay.add(oDayItem);
    }

    /**
     * Returns the first day whose label equals strDay, or null when none matches.
     */
    public CourseScheduleOfDay CourseScheduleOfDay(String strDay) {
        Iterator<CourseScheduleOfDay> iterator = m_oArrScheduleOfDay.iterator();
        while (iterator.hasNext()) {
            CourseScheduleOfDay oDay = iterator.next();
            if (oDay.Day().equals(strDay)) {
                return oDay;
            }
        }

        return null;
    }

    private CourseScheduleOfDay GenCourseScheduleOfDay(JxTongProto.CourseListDayItem oDayItem) {
        int nCntOfCourseItem = oDayItem.getOCourseCount();
        ArrayList<CourseScheduleItem> oArrCourseScheduleItem = new ArrayList<CourseScheduleItem>();
        for (int nIndex = 0; nIndex < nCntOfCourseItem; ++nIndex) {
            JxTongProto.CourseListItem oCourseListItem = oDayItem.getOCourse(nIndex);
            // Each item also carries its day's label, taken from the enclosing day entry.
            CourseScheduleItem oCourseScheduleItem = new CourseScheduleItem(oDayItem.getStrDay(), oCourseListItem.getStrTime(),
                    oCourseListItem.getICourseTimeLong(), oCourseListItem.getICourseNum(), oCourseListItem.getStrCourseName());
            oArrCourseScheduleItem.add(oCourseScheduleItem);
        }
        CourseScheduleOfDay oCourseScheduleOfDay = new CourseScheduleOfDay(oArrCourseScheduleItem, oDayItem.getStrDay());
        return oCourseScheduleOfDay;
    }

    @Override
    public CourseSchedule clone() throws CloneNotSupportedException {
        // super.clone copies m_nClassId; the day list is then rebuilt from cloned days so the copy
        // shares no day entries with this object.
        CourseSchedule clone = (CourseSchedule) super.clone();
        clone.m_oArrScheduleOfDay = new ArrayList<CourseScheduleOfDay>();
        for(CourseScheduleOfDay d : m_oArrScheduleOfDay) {
            clone.m_oArrScheduleOfDay.add(d.clone());
        }
        return clone;
    }
}
