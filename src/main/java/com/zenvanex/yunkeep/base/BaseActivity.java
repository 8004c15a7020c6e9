/*
 * Shared helpers for the screens: short toasts, plain starts of another activity, and two finishes
 * that differ only in the enter animation.
 */
package com.zenvanex.yunkeep.base;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * 所有界面的基类：提示、跳转和带动画的关闭
 */
public class BaseActivity extends FragmentActivity {

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void openActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void finishWithLeftAnim() {
		// overridePendingTransition comes right after finish so it applies to this closing
		// transition.
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	public void finishWithRightAnim() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}
}
