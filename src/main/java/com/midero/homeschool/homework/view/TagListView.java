/*
 * A flow layout that shows one TagView per Child and keeps those children in a list that runs
 * parallel to its views. Adding a child appends it to the list and builds a TagView tagged with
 * that child, whose clicks are forwarded to the item listener. Removal finds the view again by
 * that tag. getLineCount returns the lineCount field inherited from FlowLayout, which the expand
 * animation reads.
 */
package com.midero.homeschool.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.midero.homeschool.clazz.bean.Child;

import java.util.ArrayList;
import java.util.List;

public class TagListView extends FlowLayout implements View.OnClickListener{

	public interface OnItemClickListener{
		void onItemClick(Child item);
	}
	
	private final List<Child> mTags = new ArrayList<Child>();
	private Context mContext;
	
	private OnItemClickListener mListener;
	public TagListView(Context context) {
		super(context);
		init(context);
	}
	
	public TagListView(Context context,AttributeSet attributeSet){
		super(context,attributeSet);
		init(context);
	}
	
	public TagListView(Context context,AttributeSet attributeSet,int defStyle)
	{
		super(context,attributeSet,defStyle);
		init(context);
	}
	
	public int getLineCount()
	{
		return lineCount;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		mListener = listener;
	}
	
	public void onClick(View v) {
	}

	private void init(Context context){
		mContext = context;
	}
	
	private void inflateTagView(final Child t){
		TagView tagView = new TagView(mContext);
		tagView.init(mContext, t, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after the tags were added still
				// gets clicks. With none set, clicks are dropped.
				if(mListener != null){
					mListener.onItemClick(t);
				}
			}
		});
		// Tagging the view with its Child lets findViewWithTag find it later. That lookup matches
		// by equals, so two equal children resolve to the first matching view.
		tagView.setTag(t);
		addView(tagView);
	}
	
	public void addTag(Child tag){
		mTags.add(tag);
		inflateTagView(tag);
	}
	
	public void addTags(List<Child> children){
		for (int i = 0; i < children.size(); i++)
		{
			addTag(children.get(i));
		}
	}
	
	public List<Child> getTags(){
		return mTags;
	}
	
	public View getViewByTag(Child tag){
		View v;
		v = findViewWithTag(tag);
		return v;
	}
	
	public void removeTag(Child tag){
		// List.remove drops only the first entry equal to the given child.
		mTags.remove(tag);
		removeView(getViewByTag(tag));
	}
	
	public void setTags(List<? extends Child> lists){
		
		// Views and list are cleared together so they stay in step. A null list leaves the layout
		// empty.
		removeAllViews();
		mTags.clear();
		if(lists!= null){
			for (int i = 0; i < lists.size(); i++)
			{
				addTag(lists.get(i));
			}
		}
		
	}
	
	
}
