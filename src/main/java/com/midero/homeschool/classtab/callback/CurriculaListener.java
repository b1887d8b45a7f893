/*
 * Receives changes to the course slot given by day and time, with type being one of the
 * UPDATE_TYPE constants, and edit switch changes.
 */
package com.midero.homeschool.classtab.callback;

public interface CurriculaListener {
	public static final int UPDATE_TYPE_TIME = 1;
	public static final int UPDATE_TYPE_TEXT = 2;
	public static final int UPDATE_TYPE_ALL = 3;
	public static final int UPDATE_TYPE_DEL = 4;
	public static final int UPDATE_TYPE_ADD = 5;
	void updateCourse(int day, int time, int type);
	void updateEditSwitch(boolean open);
}
