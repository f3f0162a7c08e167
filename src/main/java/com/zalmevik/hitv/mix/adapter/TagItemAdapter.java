package com.zalmevik.hitv.mix.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalmevik.hitv.mix.bean.TagItemInfo;
import com.zalmevik.hitv.mix.view.TagItemView;
import com.zalmevik.jxj.tv.R;

import java.util.List;

/**
 * The home screen's tag list (time, location, member). Each row's root is the checkable
 * TagItemView, so the list's checked item reaches it.
 */
public class TagItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<TagItemInfo> list;

	/** The host handles tag changes itself; the handler is not used here. */
	public TagItemAdapter(Context context, List<TagItemInfo> alist, Handler handler) {
		mContext = context;
		list = alist;
	}

	public int getCount() {
		return list.size();
	}

	public TagItemInfo getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they don't follow an item when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent the layout's root LayoutParams are dropped, and the ListView
			// applies its own defaults.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tag_item_view_layout, null);
		}
		((TagItemView) convertView.findViewById(R.id.tag_item_view)).setTagItemInfoBean(list.get(position));
		return convertView;
	}
}
