/*
 * A component view that shows one practice item's title and page number in a title row, built from
 * the bean given to the constructor.
 */
package com.midero.homeschool.homework.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.ABaseComponentView;
import com.midero.homeschool.homework.bean.PracticeBean;

public class SubjectView extends ABaseComponentView {
	private TextView subject = null;
	private TextView page = null;

	private PracticeBean bean = null;

	public SubjectView(Context cxt, LayoutInflater inflater) {
		super(cxt, inflater);
	}

	public SubjectView(Context context, LayoutInflater inflater, PracticeBean bean) {
		this(context, inflater);
		this.bean = bean;

	}

	@Override
	protected void init() {
		// With no bean, this method inflates nothing and sets no text.
		if (bean != null) {
			mView = (ViewGroup) mInflater.inflate(R.layout.layout_homework_fourth_level_title_item, null);
			subject = (TextView) mView.findViewById(R.id.homework_subject_name);
			page = (TextView) mView.findViewById(R.id.homework_forth_level_subject_page_num);
			subject.setText(bean.getTitle());
			page.setText(bean.getPage());
		}

	}

	/**
	 * Left empty, so the view keeps showing the bean it was built with.
	 */
	@Override
	public void refresh(Object obj) {

	}

}
