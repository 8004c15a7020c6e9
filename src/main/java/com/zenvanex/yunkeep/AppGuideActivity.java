/*
 * Shows a swipeable welcome guide of three GuideFragment pages, each displaying one drawable. The
 * pages are held in a ViewPager through GuideFragmentAdapter, with a PageIndicator that tracks the
 * current page.
 */
package com.zenvanex.yunkeep;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.zenvanex.yunkeep.adapter.GuideFragmentAdapter;
import com.zenvanex.yunkeep.fragment.GuideFragment;
import com.zenvanex.yunkeep.indicator.PageIndicator;

import java.util.ArrayList;

public class AppGuideActivity extends FragmentActivity {

	private GuideFragmentAdapter mAdapter;
	private ViewPager mPager;
	private PageIndicator mIndicator;// 小圆点的个数是变化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无头部
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_guide,
				null);
		setContentView(view);
		setupViews();
		
	}

	private void setupViews() {
		GuideFragment fragment;
		// 滑动的集合
		ArrayList<GuideFragment> fragments = new ArrayList<GuideFragment>();
		// 导航到首页
		fragment = new GuideFragment();
		// The order in which pages are added to the list is the order in which they are shown.
		fragment.setContent(R.drawable.welcome1);
		fragments.add(fragment);
		fragment = new GuideFragment();
		fragment.setContent(R.drawable.welcome2);
		fragments.add(fragment);
		fragment = new GuideFragment();
		fragment.setContent(R.drawable.welcome3);
		fragments.add(fragment);

		// 创建适配器
		mAdapter = new GuideFragmentAdapter(getSupportFragmentManager(),
				fragments);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// ViewPagerIndicator
		mIndicator = (PageIndicator) findViewById(R.id.indicator);

		// Bound after setAdapter so the pager it follows already holds its three pages.
		mIndicator.setViewPager(mPager);

	}

}
