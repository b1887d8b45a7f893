/*
 * Supplies a wheel view with an item view for each index, an empty filler view and the item count,
 * and lets the wheel register DataSetObserver instances to hear of data changes.
 */
package com.midero.homeschool.view.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.midero.homeschool.view.wheel.WheelView;

public interface WheelViewAdapter {
	public View getItem(int index, View convertView, ViewGroup parent);

	public View getEmptyItem(View reusable, ViewGroup parent);

	public void setWheelView(WheelView wheelview);

	public int getItemsCount();

	public void registerDataSetObserver(DataSetObserver observer);

	public void unregisterDataSetObserver(DataSetObserver observer);

}
