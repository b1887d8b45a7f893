/*
 * Base for reusable view pieces: subclasses build mView in init and update it in refresh. A null
 * inflater falls back to the context's system inflater, and after release getView returns null.
 */
package com.midero.homeschool.ui_base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ABaseComponentView {
protected Context mContext;
protected LayoutInflater mInflater;
protected ViewGroup mView;
public ABaseComponentView(Context context,LayoutInflater inflater){
	mContext=context;
	this.mInflater=inflater;
	if(this.mInflater==null){
		mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
}
public View getView(){
	 return mView;
}
protected abstract void init();
public abstract void refresh(Object obj);
public void release(){
	mView.removeAllViews();
	mView=null;
}
}
