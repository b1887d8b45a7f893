/*
 * Event with a tab index; the only constructor overwrites the -1 default.
 */
package com.midero.homeschool.eventbus;

public class MainTabChangeMessage {
	public int tab_index = -1;
	public MainTabChangeMessage(int index){
		tab_index = index;
	}
}
