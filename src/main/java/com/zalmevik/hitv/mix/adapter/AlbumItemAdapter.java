/*
 * Binds a list of PhotoAlbumDisplay items to AlbumItemView rows inflated from
 * album_item_view_layout, and keeps each row's ViewHolder in the view tag for reuse. Each row
 * receives its item, the whole list, its position, the album category and whether it is the last
 * row. setData swaps in a new list and asks the list view to redraw.
 */
package com.zalmevik.hitv.mix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager;
import com.zalmevik.hitv.mix.bean.database.PhotoAlbumDisplay;
import com.zalmevik.hitv.mix.view.AlbumItemView;
import com.zalmevik.jxj.tv.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumItemAdapter extends BaseAdapter
{

	private static final String TAG = "AlbumItemAdapter";
	private Context mContext;

	/**
	 * The empty list here is replaced by the constructor argument, which may be null; getCount and
	 * getItem treat null as no rows.
	 */
	private List<PhotoAlbumDisplay> list = new ArrayList<PhotoAlbumDisplay>();

	private AlbumHomePager.AlbumCategory tag;
	
	public AlbumItemAdapter(Context context, List<PhotoAlbumDisplay> alist,
			AlbumHomePager.AlbumCategory tag)
	{
		this.mContext = context;
		this.list = alist;
		HiLog.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>");
		this.tag = tag;
	}
	
	/**
	 * The caller's list is held by reference, so later changes to it show up after the next
	 * notifyDataSetChanged.
	 */
	public void setData(List<PhotoAlbumDisplay> alist){
		this.list = alist;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A null list gives zero rows, so the list view never calls getView and the list.size()
		// call there is not reached.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		HiLog.d(TAG, "################getView ~ ~ ~ ~  ~ ~ ~ ~");
		ViewHolder holder;
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.album_item_view_layout,
					null);

			holder = new ViewHolder();
			holder.mView = (AlbumItemView) convertView
					.findViewById(R.id.album_item_view);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		boolean flag = false;
		// Only the final row gets flag true; with 5 albums, position 4 is flagged.
		if (position == list.size() - 1)
		{
			flag = true;
		}
		// A row without an inner view or item is returned unbound, so a recycled view keeps
		// whatever it showed before.
		if ((holder.mView != null) && (list != null)
				&& (list.get(position) != null))
		{
			holder.mView.setPhotoAlbumBeans(list.get(position), list, position,
					tag, flag);
		}
		else
		{
			HiLog.e(TAG, "mdatalist or holder.cv is null");
		}
		return convertView;
	}

	public class ViewHolder
	{
		AlbumItemView mView;
	}
}
