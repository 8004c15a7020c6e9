/*
 * Pages the given guide fragments in list order; the list is kept by reference, so its size at
 * each call decides the page count.
 */
package com.zenvanex.yunkeep.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenvanex.yunkeep.fragment.GuideFragment;

import java.util.ArrayList;

/**
 * 引导页的适配器
 */
public class GuideFragmentAdapter extends FragmentPagerAdapter {

	private final ArrayList<GuideFragment> fragments;

	public GuideFragmentAdapter(FragmentManager fm, ArrayList<GuideFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
