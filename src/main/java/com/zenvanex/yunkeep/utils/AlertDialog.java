/*
 * Wraps a title-less Dialog using the view_alertdialog layout; builder inflates it and looks up
 * the title, the message and both buttons, so builder must run before any setter or show. Each
 * button's click runs the caller's listener and then dismisses.
 */
package com.zenvanex.yunkeep.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenvanex.yunkeep.R;

/**
 * 带标题、内容和两个按钮的提示框；按钮执行它的监听后关闭对话框
 */
public class AlertDialog {

	private final Context context;
	private Dialog dialog;
	private TextView txt_title, txt_msg;
	private Button btn_neg, btn_pos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.view_alertdialog);
		txt_title = (TextView) dialog.findViewById(R.id.txt_title);
		txt_msg = (TextView) dialog.findViewById(R.id.txt_msg);
		btn_neg = (Button) dialog.findViewById(R.id.btn_neg);
		btn_pos = (Button) dialog.findViewById(R.id.btn_pos);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	/**
	 * The caller's listener runs first, then the dialog closes, so listeners need not dismiss it
	 * themselves.
	 */
	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
	}

	/**
	 * A button never set up keeps whatever text the layout gives it and gets no click handler from
	 * this class.
	 */
	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
