/*
 * Builds a bottom sheet of text rows: addSheetItem only records text, color and listener, and show
 * turns the records into rows in insertion order followed by a cancel row. builder must run before
 * setCancelable, setCanceledOnTouchOutside and show, since they all use the dialog it creates.
 */
package com.zenvanex.yunkeep.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvanex.yunkeep.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从屏幕底部弹出的选择框；条目从 1 开始编号，最后一行是取消
 */
public class ActionSheetDialog {

	private final Context context;
	private Dialog dialog;
	/**
	 * Each entry is {text, SheetItemColor or null, listener}; show casts by position, so the order
	 * must match addSheetItem.
	 */
	private final List<Object[]> items = new ArrayList<Object[]>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		items.add(new Object[] { strItem, color, listener });
		return this;
	}

	public void show() {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < items.size(); i++) {
			// Example: the third item added reports which = 3 to its listener.
			final int which = i + 1;
			final Object[] item = items.get(i);
			// A null color falls back to Blue.
			SheetItemColor color = item[1] == null ? SheetItemColor.Blue : (SheetItemColor) item[1];
			addRow(content, (String) item[0], color.color).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((OnSheetItemClickListener) item[2]).onClick(which);
					// Dismissed only after the listener returns.
					dialog.dismiss();
				}
			});
		}
		// The cancel row only closes the dialog and calls no listener.
		addRow(content, context.getString(R.string.cancel), Color.DKGRAY).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(content);
		Window window = dialog.getWindow();
		// Bottom gravity with full width and wrapped height make the window a strip along the
		// lower edge of the screen.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	private TextView addRow(LinearLayout content, String text, int color) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setTextColor(color);
		row.setTextSize(18);
		row.setGravity(Gravity.CENTER);
		// 48 dp per row, converted to pixels with the screen density.
		int height = (int) (48 * context.getResources().getDisplayMetrics().density);
		content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		return row;
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		Blue(Color.parseColor("#037BFF")), Red(Color.parseColor("#FD4A2E"));

		private final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}
}
