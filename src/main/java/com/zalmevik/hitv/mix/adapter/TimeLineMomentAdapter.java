/*
 * Builds timeline grid cells from a list of Moment: type 1000 is a back-to-start button, 1001 a
 * next-album button, 1002 a disabled placeholder, and any other type a MomentItemContentView cell.
 * Every cell gets click, focus and key listeners that report what happened to the owner by sending
 * numbered messages, with the position in arg1, to the supplied Handler. Each cell's tag holds
 * "status,position", where status -1, 0 or 1 means its inner content is pushed up, centred or
 * pushed down; pushUp, pushDown and resetLocation animate the content and its cover and rewrite
 * that tag. Each new cell slides in from the side of the last horizontal key press.
 */
package com.zalmevik.hitv.mix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.activity.basic.TimeLineActivity;
import com.zalmevik.hitv.mix.bean.database.Moment;
import com.zalmevik.hitv.mix.view.MomentItemContentView;
import com.zalmevik.jxj.tv.R;

import java.util.ArrayList;
import java.util.List;

public class TimeLineMomentAdapter extends BaseAdapter {
	
	public static final String TAG = "TimeLineMomentAdapter";
	
	private Context context;
	private List<Moment> moments;
	/**
	 * Set by the last DPAD right or left press; cells built afterwards slide in from the right
	 * when true and from the left when false.
	 */
	private boolean toRight = true;
	/**
	 * Stays true until any key reaches a cell; while it is true the first five cells slide in one
	 * after another.
	 */
	private boolean firstRun = true;
	
	private Handler handler;//for notify parent with the position selected
	
	
	/**
	 * One instance of each animation is shared by every cell, so the end listeners set in pushUp
	 * and pushDown replace each other, and fill-after keeps the content where the animation ends.
	 */
	private Animation pushUp2Center;
	private Animation pushCenter2Down;
	private Animation pushCenter2Down1;
	private Animation pushDown2Center;
	private Animation pushCenter2Up;
	private Animation pushCenter2Up1;
	
	private Animation alphaIn;
	private Animation alphaOut;
	
	/**
	 * These status values are the first field of each cell's "status,position" tag.
	 */
	private static final int STATUS_UP = -1;
	private static final int STATUS_CENTER = 0;
	private static final int STATUS_DOWN = 1;
	
	/**
	 * Zoom animation played together on the clicked cell and the activity's focus frame.
	 */
	private Animation anim;
	
	
	public TimeLineMomentAdapter(Context context,ArrayList<Moment> moments,Handler handler){
		this.context = context;
		this.moments = moments;
		this.handler = handler;
		firstRun = true;
		//动画
		anim = AnimationUtils.loadAnimation(context, R.anim.zoom_anim);
		pushUp2Center = AnimationUtils.loadAnimation(context, R.anim.push_up_down_anim);
		pushCenter2Down = AnimationUtils.loadAnimation(context, R.anim.push_center_down_anim);
		pushCenter2Down1 = AnimationUtils.loadAnimation(context, R.anim.push_center_down_anim1);
		pushDown2Center = AnimationUtils.loadAnimation(context, R.anim.push_down_up_anim);
		pushCenter2Up = AnimationUtils.loadAnimation(context, R.anim.push_center_up_anim);
		pushCenter2Up1 = AnimationUtils.loadAnimation(context, R.anim.push_center_up_anim1);
		pushUp2Center.setFillAfter(true);
		pushCenter2Down.setFillAfter(true);
		pushCenter2Down1.setFillAfter(true);
		pushDown2Center.setFillAfter(true);
		pushCenter2Up.setFillAfter(true);
		pushCenter2Up1.setFillAfter(true);
		
		alphaIn = AnimationUtils.loadAnimation(context, R.anim.time_line_cover_alpha_in_anim);
		alphaOut = AnimationUtils.loadAnimation(context, R.anim.time_line_cover_alpha_out_anim);
		alphaIn.setFillAfter(true);
		alphaOut.setFillAfter(true);
		
	}
	
	@Override
	public int getCount() {
		// moments must be non-null; it is not checked here.
		return moments.size();
	}

	@Override
	public Object getItem(int position) {
		return moments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Placeholder cells (1002) report disabled, so the grid won't select or click them.
		Moment m = moments.get(position);
		// 占位项不可用
		return (m.getMomentType() != 1002);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused: every call inflates a fresh cell, so tag state and the
		// slide-in restart each time.
		View view = null;
		final Moment m = moments.get(position);
		if(m.getMomentType() == 1000){
			view = LayoutInflater.from(context).inflate(R.layout.time_line_grid_item_button_view, null);
			ImageView iconIv = (ImageView) view.findViewById(R.id.iv_btn_icon);
			TextView btnTxtTv = (TextView) view.findViewById(R.id.tv_btn_txt);
			iconIv.setImageResource(R.drawable.timeline_back_unfocus);
			btnTxtTv.setText(R.string.back_to_start);
			btnTxtTv.setTextColor(Color.parseColor("#a0b6ba"));
		}else if(m.getMomentType() == 1001){
			view = LayoutInflater.from(context).inflate(R.layout.time_line_grid_item_button_view, null);
			ImageView iconIv = (ImageView) view.findViewById(R.id.iv_btn_icon);
			TextView btnTxtTv = (TextView) view.findViewById(R.id.tv_btn_txt);
			iconIv.setImageResource(R.drawable.timeline_next_unfocus);
			btnTxtTv.setText(R.string.next_album);
			btnTxtTv.setTextColor(Color.parseColor("#a0b6ba"));
		}else if(m.getMomentType() == 1002){
			view = LayoutInflater.from(context).inflate(R.layout.time_line_grid_item_null_view, null);
		}
		else{
			view = LayoutInflater.from(context).inflate(R.layout.time_line_grid_item_layout, null);
			MomentItemContentView contentView = (MomentItemContentView) view.findViewById(R.id.content_view);
			contentView.setMoment(m);
		}
		
		
		

		
		
		// Button clicks send 2002 or 2003 via applyScaleAnimation; other cells act on their tag
		// status: pushed up sends 2016, pushed down sends 2012, centred zooms and sends 2011.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(m.getMomentType() == 1000){
					applyScaleAnimation(v, position, 2002);
				}
				else if(m.getMomentType() == 1001){
					applyScaleAnimation(v, position, 2003);
				}
				else{
					String tag = (String) v.getTag();
					// The status is the part before the comma, e.g. tag "-1,3" gives STATUS_UP for
					// the cell at position 3.
					int status = Integer.parseInt(tag.split(",")[0]);
					switch(status){
					case STATUS_UP:
						Message msg = new Message();
						msg.what = 2016;
						msg.arg1 = position;
						handler.sendMessage(msg);
						break;
					case STATUS_DOWN:
						Message msg1 = new Message();
						msg1.what = 2012;
						msg1.arg1 = position;
						handler.sendMessage(msg1);
						break;
					case STATUS_CENTER:
						applyScaleAnimation(v, position, -1);
						break;
					}
				}
			}
		});
		
		//实际焦点改变
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			    int momentType = m.getMomentType();
				// Any cell that gains focus posts 2001 with its position; the two button types
				// also switch to their focused icon and dark text colour.
				if(hasFocus){
					//控制滚动条位置
					Message msg = new Message();
					msg.what = 2001;
					msg.arg1 = position;
					handler.sendMessage(msg);
					
					switch (momentType) {
					case 1000:						
						ImageView iconIv = (ImageView) v.findViewById(R.id.iv_btn_icon);
						TextView btnTxtTv = (TextView) v.findViewById(R.id.tv_btn_txt);
						iconIv.setImageResource(R.drawable.timeline_back_focus);
						btnTxtTv.setTextColor(Color.parseColor("#085560"));
						break;
					case 1001:
						ImageView iconIv2 = (ImageView) v.findViewById(R.id.iv_btn_icon);
						TextView btnTxtTv2 = (TextView) v.findViewById(R.id.tv_btn_txt);
						iconIv2.setImageResource(R.drawable.timeline_next_focus);
						btnTxtTv2.setTextColor(Color.parseColor("#085560"));
						break;
					}
					
				}else{
					// On focus loss the buttons get their unfocused look back, and other cells are
					// moved back to centre by resetLocation.
					switch (momentType) {
					case 1000:						
						ImageView iconIv = (ImageView) v.findViewById(R.id.iv_btn_icon);
						TextView btnTxtTv = (TextView) v.findViewById(R.id.tv_btn_txt);
						iconIv.setImageResource(R.drawable.timeline_back_unfocus);
						btnTxtTv.setTextColor(Color.parseColor("#a0b6ba"));
						break;
					case 1001:
						ImageView iconIv2 = (ImageView) v.findViewById(R.id.iv_btn_icon);
						TextView btnTxtTv2 = (TextView) v.findViewById(R.id.tv_btn_txt);
						iconIv2.setImageResource(R.drawable.timeline_next_unfocus);
						btnTxtTv2.setTextColor(Color.parseColor("#a0b6ba"));
						break;
						default:
							resetLocation(v,position);
							break;
					}
					
				}
			}
		});
		
		view.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key event, even a key-up, ends the staggered first-load animation.
				firstRun = false;
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					if(KeyEvent.KEYCODE_DPAD_RIGHT == keyCode){
						toRight = true;
						//首先判断自己右边是不是占位项
						//如果是直接返回
						if((position + 1) < getCount()){
							Moment tM = moments.get(position + 1);
							if(tM.getMomentType() == 1002){
								
								return true;
							}
						}
						
						//已经是最后一项，不能再右移
						if(position == getCount() - 1){
							return true;
						}
						
						// Otherwise 2005 is posted and false is still returned below, so the
						// framework also moves focus.
						Message msg = new Message();
						msg.what = 2005;
						msg.arg1 = position;
						handler.sendMessage(msg);
						
					}else if(KeyEvent.KEYCODE_DPAD_LEFT == keyCode){
						// Left has no bound check here; 2006 is posted for every position.
						toRight = false;
						Message msg = new Message();
						msg.what = 2006;
						msg.arg1 = position;
						handler.sendMessage(msg);
					}else if(KeyEvent.KEYCODE_DPAD_UP == keyCode){
						// Up and down are not handled for type 0 moments that have pictures, so
						// the key passes on to the parent.
						if(m.getMomentType() == 0 && m.getPicres() != null){
							return false;
						}
						// Button cells have no fl_moment_content, so pushUp and pushDown do
						// nothing for them.
						pushUp(v,position);
					}else if(KeyEvent.KEYCODE_DPAD_DOWN == keyCode){
						if(m.getMomentType() == 0 && m.getPicres() != null){
							return false;
						}
						pushDown(v, position);
					}
				}
				//如果方向键没有触发消息，交给ScrollView处理
				return false;
			}
		});
		
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		
		//进出滚动动画
		float fromX = toRight?1.0f:-1.0f;
		// fromX of 1.0 starts the cell one of its own widths to the right and -1.0 one width to
		// the left; it ends in place.
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(200);
		anim.setFillAfter(true);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		
		if(firstRun){
			if(position < 5){
				// Offsets stagger the first load: position 0 starts after 200 ms and position 4
				// after 1000 ms; cells from 5 on start at once.
				anim.setStartOffset((position + 1) * 200);
			}
		}
		
		if(position == 0){
			// Only the first cell's slide-in sends 2019 when it ends.
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					handler.sendEmptyMessage(2019);
				}
			});
		}
		
		view.startAnimation(anim);
		// Every new cell starts centred, with its position kept after the comma.
		view.setTag(STATUS_CENTER + "," + position);//设置状态
		

		return view;
	}

	public List<Moment> getMoments() {
		return moments;
	}
	/**
	 * The list is replaced without notifying the grid, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void setMoments(List<Moment> moments) {
		this.moments = moments;
	}
	
	//焦点移动，一定移动的不是自己，而是底下的view
	private void pushUp(View view,int position){
		// Moves the content one step up: down goes to centre and the cover fades out, centre goes
		// to up and the cover fades in, and pressing up again while already up returns to centre
		// through pushDown.
		final View moveView = view.findViewById(R.id.fl_moment_content);
		final View coverView = view.findViewById(R.id.v_cover);
		if(moveView != null){
			String tag = (String)view.getTag();
			if(tag!=null){
				HiLog.d(TAG, "pushUp view tag: " + tag);
			}
			int status = Integer.parseInt(tag.split(",")[0]);
			
			switch(status){
			case STATUS_DOWN:
				moveView.startAnimation(pushDown2Center);
				coverView.startAnimation(alphaOut);
				// Only the status changes; the position part of the tag is copied unchanged.
				view.setTag(STATUS_CENTER + "," + tag.split(",")[1]);
				HiLog.d(TAG, "case STATUS_DOWN pushUp view tag: " + view.getTag());
				break;
			case STATUS_CENTER:
				ImageView favIv = (ImageView) view.findViewById(R.id.iv_fav);
				Moment moment = moments.get(position);

				// The favourite icon is set from TimeLineActivity.getPraiseState before the
				// content moves up.
				if (TimeLineActivity.getPraiseState(moment)) {
					favIv.setImageResource(R.drawable.time_line_fav_yes);
				} else {
					favIv.setImageResource(R.drawable.time_line_fav_no);
				}
				// The listener chains pushCenter2Up1 right after pushCenter2Up; it is set again on
				// each call because the animation is shared.
				pushCenter2Up.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						moveView.startAnimation(pushCenter2Up1);
					}
				});
				moveView.startAnimation(pushCenter2Up);
				coverView.startAnimation(alphaIn);
				view.setTag(STATUS_UP + "," + tag.split(",")[1]);
				HiLog.d(TAG, "case STATUS_DOWN pushUp view tag: " + view.getTag());
				break;
			case STATUS_UP:
				pushDown(view,position);
				HiLog.d(TAG, "case  pushDown");
				break;
			}
		}
	}
	
	private void pushDown(View view,int position){
		// Mirror of pushUp: up goes to centre, centre goes to down with pushCenter2Down1 chained
		// after pushCenter2Down, and pressing down while already down returns to centre through
		// pushUp.
		final View moveView = view.findViewById(R.id.fl_moment_content);
		final View coverView = view.findViewById(R.id.v_cover);
		
		if(moveView != null){
			String tag = (String)view.getTag();
			if(tag!=null){
				HiLog.d(TAG, "pushdown view tag: " + tag);
			}
			int status = Integer.parseInt(tag.split(",")[0]);
			switch(status){
			case STATUS_UP:
				moveView.startAnimation(pushUp2Center);
				coverView.startAnimation(alphaOut);
				view.setTag(STATUS_CENTER + "," + tag.split(",")[1]);
				HiLog.d(TAG, "case STATUS_UP pushdown view tag: " + view.getTag());
				break;
			case STATUS_CENTER:
				pushCenter2Down.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						moveView.startAnimation(pushCenter2Down1);
					}
				});
				moveView.startAnimation(pushCenter2Down);
				coverView.startAnimation(alphaIn);
				view.setTag(STATUS_DOWN + "," + tag.split(",")[1]);
				HiLog.d(TAG, "case STATUS_CENTER pushdown view tag: " + view.getTag());
				break;
			case STATUS_DOWN:
				pushUp(view,position);
				HiLog.d(TAG, "case  pushDown");
				break;
			}
		}
	}
	
	private void resetLocation(View view,int position){
		// Returns a pushed cell to centre by pushing it the opposite way; a centred cell is left
		// alone.
		String tag = (String)view.getTag();
		int status = Integer.parseInt(tag.split(",")[0]);
		switch(status){
		case STATUS_UP:
			pushDown(view,position);
			break;
		case STATUS_DOWN:
			pushUp(view,position);
			break;
		}
	}
	
	private void applyScaleAnimation(View container,int position,int what){
		// A what of -1 stands for an ordinary content click and is sent as 2011; button clicks
		// pass 2002 or 2003 through unchanged.
		Message msg = new Message();
		// -1 表示点击了普通内容项
		if(what == -1){
			msg.what = 2011;
		}else{
			msg.what = what;
		}
		msg.arg1 = position;
		// A zero delay still queues the message, so the handler runs it after this click returns.
		handler.sendMessageDelayed(msg, 0);
		
		//焦点框和当前项一起播放缩放动画
		View vv = ((Activity) context).findViewById(R.id.v_focus);
		vv.startAnimation(anim);
		container.startAnimation(anim);
	}
}
