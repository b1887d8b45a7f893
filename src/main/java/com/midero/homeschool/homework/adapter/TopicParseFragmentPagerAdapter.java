package com.midero.homeschool.homework.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the homework, topic and feedback detail screens: one given fragment per page.
 */
public class TopicParseFragmentPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> mFragments;

	public TopicParseFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
