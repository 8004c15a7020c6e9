/*
 * A horizontal row built in code: a title from the android:text attribute that takes the spare
 * width, and a check box at the end.
 */
package com.zenvanex.yunkeep.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置里的一行：标题（android:text）和一个勾选框，点整行切换
 */
public class SettingView extends LinearLayout {

	private final CheckBox cb_status;

	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		TextView tv_title = new TextView(context);
		tv_title.setText(a.getText(0));
		tv_title.setTextSize(16);
		a.recycle();
		addView(tv_title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		cb_status = new CheckBox(context);
		// The box ignores touches and focus, so only setCheck changes it and clicks fall to the
		// row.
		cb_status.setClickable(false);
		cb_status.setFocusable(false);
		addView(cb_status);
	}

	public boolean ischeck() {
		return cb_status.isChecked();
	}

	public void setCheck(boolean checked) {
		cb_status.setChecked(checked);
	}
}
