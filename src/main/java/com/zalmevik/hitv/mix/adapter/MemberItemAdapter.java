/*
 * Binds a list of GroupMember entries to MemberItemView rows inflated from
 * setting_member_item_layout, keeping a ViewHolder in each row's tag so recycled rows skip the
 * lookup. setDate replaces the list and triggers a redraw.
 */
package com.zalmevik.hitv.mix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.bean.database.GroupMember;
import com.zalmevik.hitv.mix.view.MemberItemView;
import com.zalmevik.jxj.tv.R;

import java.util.List;

public class MemberItemAdapter extends BaseAdapter
{

	private static final String	TAG	= "MemberItemAdapter";

	public void setDate(List<GroupMember> mlist)
	{
		list = mlist;
		this.notifyDataSetChanged();
	}

	/**
	 * getCount and getItem call this list directly, so it must be non-null whenever the list view
	 * asks for rows.
	 */
	private List<GroupMember>	list;

	private Context				mContext;

	public MemberItemAdapter(Context context, List<GroupMember> alist)
	{
		this.mContext = context;
		this.list = alist;
	}

	public int getCount()
	{
		return list.size();
	}

	public Object getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A row is inflated only when the list view has none to recycle; otherwise its cached
		// holder is reused.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.setting_member_item_layout,
					null);

			holder = new ViewHolder();
			holder.mView = (MemberItemView) convertView.findViewById(R.id.member_item_view);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows whose view or member is missing are logged and returned without new data.
		if ((holder.mView != null) && (list != null)
				&& (list.get(position) != null))
		{
			holder.mView.setMemberItemInfoBean(list.get(position));
		}
		else
		{
			HiLog.e(TAG, "mdatalist or holder.cv is null");
		}
		return convertView;
	}

	public class ViewHolder
	{

		MemberItemView	mView;
	}
}
