/*
 * Draws one dot per adapter page of a bound ViewPager and tracks the current page by registering
 * itself as that pager's page listener. Page events move the highlighted dot and are passed on to
 * an optional outside listener, so other code still hears them.
 */
package com.zenvanex.yunkeep.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zenvanex.yunkeep.R;

/**
 * 每一页一个小圆点，当前页的圆点用另一种颜色标出
 */
public class DotPageIndicator extends View implements PageIndicator {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public DotPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 5 dp in pixels; every other size here derives from it.
		mRadius = 5 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height asks for two diameters plus padding; width takes what the parent offers.
		int height = (int) (4 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn before a pager is bound.
		int count = mViewPager == null ? 0 : mViewPager.getAdapter().getCount();
		float step = 4 * mRadius;
		// Dots sit 4 radii apart, centered. Example: radius 10 px, 3 pages, width 300: step 40,
		// left (300 - 80) / 2 = 110, centers at 110, 150 and 190.
		float left = (getWidth() - step * (count - 1)) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(getResources().getColor(i == mCurrentPage ? R.color.dot_current : R.color.dot_normal));
			canvas.drawCircle(left + i * step, y, mRadius, mPaint);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener already set on the pager; pass that one to
		// setOnPageChangeListener to keep it informed.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// setViewPager must have run first.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
