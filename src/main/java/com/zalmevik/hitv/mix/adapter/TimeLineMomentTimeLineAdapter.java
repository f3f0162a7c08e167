/*
 * Binds a list of Moment records to the cells of a timeline grid, where each cell shows a creation
 * time, a type icon, and a line segment on each side. getView reuses cells through a ViewHolder
 * kept as the view's tag and fills the time and icon from the Moment at that position. It then
 * sets which lines and icon are visible from the list size, the position, and the types of the
 * current and next Moment.
 */
package com.zalmevik.hitv.mix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hitv.mix.bean.database.Moment;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.jxj.tv.R;

import java.util.ArrayList;
import java.util.List;

public class TimeLineMomentTimeLineAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's list, not a copy, and getCount, getItem and getView all read it
     * directly; a null list makes size() throw.
     */
    private List<Moment> moments;

    public TimeLineMomentTimeLineAdapter(Context context, ArrayList<Moment> moments) {
        this.context = context;
        this.moments = moments;
    }

    @Override
    public int getCount() {
        return this.moments.size();
    }

    @Override
    public Object getItem(int position) {
        return this.moments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // No recycled cell: inflate the layout and cache its four child views in a ViewHolder tag,
        // so a reused cell skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.time_line_grid_item_time_line_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.typeImg = (ImageView) convertView.findViewById(R.id.iv_msg_type);
            viewHolder.timeLineLeft = (ImageView) convertView.findViewById(R.id.iv_msg_timeline_left);
            viewHolder.timeLineRight = (ImageView) convertView.findViewById(R.id.iv_msg_timeline_right);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Moment moment = this.moments.get(position);
        // The text is cleared on an empty date because a reused cell would otherwise keep the
        // previous cell's time; a date that is not a number makes Long.parseLong throw
        // NumberFormatException.
        if (TextUtils.isEmpty(moment.getCreateddate())) {
            viewHolder.timeTv.setText("");
        } else {
            viewHolder.timeTv.setText(MixUtils.getTimeStringByUTC(Long.parseLong(moment.getCreateddate())));
        }
        // Type 1, the same value as Moments.MOMENT_TYPE_MSG, gets the message icon and every other
        // type gets the picture icon, each with its own drawable when isNewMoment is true.
        if (moment.getMomentType() == 1) {
            if (moment.isNewMoment()) {
                viewHolder.typeImg.setImageResource(R.drawable.min_msg_icon_new);
            } else {
                viewHolder.typeImg.setImageResource(R.drawable.min_msg_icon);
            }
        } else if (moment.isNewMoment()) {
            viewHolder.typeImg.setImageResource(R.drawable.min_pic_icon_new);
        } else {
            viewHolder.typeImg.setImageResource(R.drawable.min_pic_icon);
        }
        // Everything is reset to VISIBLE first because a reused cell may still be INVISIBLE from
        // an earlier position; the branches below only hide.
        viewHolder.timeLineLeft.setVisibility(View.VISIBLE);
        viewHolder.timeLineRight.setVisibility(View.VISIBLE);
        viewHolder.typeImg.setVisibility(View.VISIBLE);
        // With zero or one item both lines hide, but the icon hides only for types 1000 and 1001,
        // so a lone type 1002 item keeps its icon.
        if (getCount() <= 1) {
            viewHolder.timeLineLeft.setVisibility(View.INVISIBLE);
            if (moment.getMomentType() == 1000) {
                viewHolder.typeImg.setVisibility(View.INVISIBLE);
            } else if (moment.getMomentType() == 1001) {
                viewHolder.typeImg.setVisibility(View.INVISIBLE);
            }
            viewHolder.timeLineRight.setVisibility(View.INVISIBLE);
        } else {
            if (position == 0) {
                viewHolder.timeLineLeft.setVisibility(View.INVISIBLE);
            }
            // The guard keeps position+1 inside the list. Example: for types 1, 1, 1000, cell 0
            // loses its left line, cell 1 loses its right line because cell 2 is 1000, and cell 2
            // hides its icon and both lines.
            if (position + 1 <= getCount() - 1) {
                if (this.moments.get(position + 1).getMomentType() == 1000) {
                    viewHolder.timeLineRight.setVisibility(View.INVISIBLE);
                } else if (this.moments.get(position + 1).getMomentType() == 1001) {
                    viewHolder.timeLineRight.setVisibility(View.INVISIBLE);
                } else if (this.moments.get(position + 1).getMomentType() == 1002) {
                    viewHolder.timeLineRight.setVisibility(View.INVISIBLE);
                }
            }
            if (moment.getMomentType() == 1000) {
                viewHolder.timeLineLeft.setVisibility(View.INVISIBLE);
                viewHolder.typeImg.setVisibility(View.INVISIBLE);
                viewHolder.timeLineRight.setVisibility(View.INVISIBLE);
            } else if (moment.getMomentType() == 1001) {
                viewHolder.timeLineLeft.setVisibility(View.INVISIBLE);
                viewHolder.typeImg.setVisibility(View.INVISIBLE);
                viewHolder.timeLineRight.setVisibility(View.INVISIBLE);
            } else if (moment.getMomentType() == 1002) {
                viewHolder.timeLineLeft.setVisibility(View.INVISIBLE);
                viewHolder.typeImg.setVisibility(View.INVISIBLE);
                viewHolder.timeLineRight.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView timeLineLeft;
        public ImageView timeLineRight;
        public TextView timeTv;
        public ImageView typeImg;

        private ViewHolder() {
        }
    }
}
