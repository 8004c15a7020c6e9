/*
 * Base list adapter over a list the caller owns: getView reuses rows through ViewHolder and hands
 * each row with its item to the subclass's convert.
 */
package com.zenvanex.yunkeep.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenvanex.yunkeep.utils.ViewHolder;

import java.util.List;

/**
 * 通用适配器：子类只需在 convert 里把一条数据填进条目
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	private final int layoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it changes when items are inserted or removed above it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convert runs on every call, recycled rows included, so it must set every field it uses.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder vh, T t);
}
