/*
 * A single tag that stays empty until init is called. init inflates the layout into this view and
 * shows the child's name on the signed button. It also hides the unsigned button, and both buttons
 * share the caller's click listener.
 */
package com.midero.homeschool.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.Child;

public class TagView extends RelativeLayout{

	private Button mBtnSigned;
	private Button mBtnUnSigned;
	
	public TagView(Context context,AttributeSet attributeSet){
		super(context,attributeSet);
	}
	
	public TagView(Context context){
		super(context);
	}
	
	public void init(Context ctx,Child tag,View.OnClickListener listener){
		
		LayoutInflater inflater = LayoutInflater.from(ctx);
		inflater.inflate(R.layout.layout_tag_view, this,true);
	
		mBtnSigned = (Button)findViewById(R.id.btn_signed);
		mBtnSigned.setOnClickListener(listener);
		mBtnUnSigned = (Button)findViewById(R.id.btn_unsigned);
		mBtnUnSigned.setOnClickListener(listener);
		// Only the signed button is visible, although the hidden unsigned one keeps the same
		// listener.
		mBtnUnSigned.setVisibility(View.GONE);
		
		mBtnSigned.setText(tag.name);
		
	}
	
	
}
