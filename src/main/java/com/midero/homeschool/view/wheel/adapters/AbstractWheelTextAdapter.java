/*
 * Turns indexed text into wheel item views. Subclasses supply getItemText, and getItem builds or
 * reuses a view, finds the TextView to fill and sets the text. The two resource ids set through
 * the setters choose an inflated layout and a text view inside it, and a zero id means none.
 * Registered DataSetObservers hear of changes only when a subclass calls notifyDataChangedEvent.
 */
package com.midero.homeschool.view.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel adapter of texts: each item is the item layout (or a plain TextView) whose text view shows
 * getItemText(index).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;
	/**
	 * 0 means no layout, so getItem creates a bare TextView for each new item.
	 */
	private int itemResourceId = 0;
	/**
	 * 0, or an id that finds no TextView in the item, makes getItem write into the item itself
	 * when it is a TextView, and otherwise set no text.
	 */
	private int itemTextResourceId = 0;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A non-null convertView is reused as it is. Inflating with parent and false takes
			// layout params from the parent without attaching the view.
			view = itemResourceId == 0 ? new TextView(context) : LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		TextView text = itemTextResourceId == 0 || !(view.findViewById(itemTextResourceId) instanceof TextView)
				? (view instanceof TextView ? (TextView) view : null) : (TextView) view.findViewById(itemTextResourceId);
		if (text != null) {
			CharSequence s = getItemText(index);
			// A null item text is shown as an empty string.
			text.setText(s == null ? "" : s);
		}
		return view;
	}

	@Override
	public View getEmptyItem(View reusable, ViewGroup parent) {
		return reusable != null ? reusable : new TextView(context);
	}

	@Override
	public void setWheelView(WheelView wheelview) {
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/**
	 * Each registered observer gets onChanged, in the order it was registered.
	 */
	protected void notifyDataChangedEvent() {
		for (DataSetObserver o : observers) {
			o.onChanged();
		}
	}
}
