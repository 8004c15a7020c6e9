/*
 * Settings screen with two SettingView switches, a change-password link and a back button; tapping
 * a switch flips its checked state, and nothing here reads or saves those states.
 */
package com.zenvanex.yunkeep;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvanex.yunkeep.base.BaseActivity;
import com.zenvanex.yunkeep.view.SettingView;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private SettingView is_update;
	private SettingView is_syn;
	private TextView tv_forget;
	private TextView tv_rsettingback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);

		initView();
	}

	private void initView() {
		is_update = (SettingView) findViewById(R.id.is_update);
		is_syn = (SettingView) findViewById(R.id.is_syn);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_rsettingback = (TextView) findViewById(R.id.tv_rsettingback);

		is_update.setOnClickListener(this);
		is_syn.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		findViewById(R.id.tv_rsettingback).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_rsettingback:
			finishWithLeftAnim();
			break;
		case R.id.is_update:
			// Reads ischeck and writes the opposite, so repeated taps alternate on and off.
			if (is_update.ischeck()) {
				is_update.setCheck(false);
			} else {
				is_update.setCheck(true);
			}
			break;
		
		case R.id.is_syn:
			if (is_syn.ischeck()) {
				is_syn.setCheck(false);
			} else {
				is_syn.setCheck(true);
			}
			break;
		case R.id.tv_forget:
			// Opens the same AlterPassword screen that the sign-in screen uses for a forgotten
			// password.
			openActivity(AlterPassword.class);
			break;

		default:
			break;
		}

	}

}
