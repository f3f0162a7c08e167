/*
 * Shows one tile of the detail menu and, while it has focus, an enlarged copy of it in a
 * PopupWindow. initView inflates the tile and a second, detached copy of the same layout for the
 * popup. setDataFromBean stores the DetailGridInfo, and refreshView fills both copies and sizes
 * the popup, so it must run before the tile can take focus. Gaining focus builds and shows a new
 * popup over the tile and hides the tile's own circle; losing focus dismisses it. A center or
 * enter key press picks an action from the popup's label, flips toggle labels in the bean, and
 * hands the action to the click listener as the view tag.
 */
package com.zalmevik.hitv.mix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.bean.DetailGridInfo;
import com.zalmevik.hitv.mix.bean.ViewMsgHolder;
import com.zalmevik.jxj.tv.R;

public class DetailMenuItem extends LinearLayout {
	private static final String TAG = "DetailMenuItem";
	private Context mContext;
	private LinearLayout mRelativelayout;
	private TextView itemText;
	private ImageView itemImg;
	private LinearLayout rlinner;
	private LinearLayout rlouter;
	private DetailGridInfo mDetailGridInfo;
	private LayoutInflater mInflater;
	private View popView;
	private LinearLayout rlPopinner;
	private LinearLayout rlPopouter;
	private ImageView itemPopImg;
	private TextView itemPopText;
	private PopupWindow pw;// 弹出框
	private View anchor;
	private float scalingX;//适配缩放比X轴
	private float scalingY;//适配缩放比Y轴
	/**
	 * Static, so all instances share these values. Each initView resets them to 222 and scales
	 * them by the current screen; 1280x720 gives (int)(222*0.6667) = 148 for both.
	 */
	private static int width=222;//选中图标的宽度
	private static int height=222;//选中图标的高度
	public DetailMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
		initData();
	}

	public DetailMenuItem(Context context) {
		super(context);
		mContext = context;
		initView();
		initData();
	}

	private void initView() {
		scalingX = (float) HiTVMixApplication.mApp.getsWidth() / 1920;
		scalingY = (float) HiTVMixApplication.mApp.getHeight() / 1080;
		width=222;
		height=222;
		width=(int)((float)width*(float)scalingX);
		height=(int)((float)height*(float)scalingY);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.detail_grid_item, this);

		itemImg = (ImageView) findViewById(R.id.itemImage);
		itemText = (TextView) findViewById(R.id.itemText);
		rlinner = (LinearLayout) this.findViewById(R.id.grid_rl_inner);
		rlouter = (LinearLayout) this.findViewById(R.id.grid_rl_outer);
		// Inflated with a null root so it stays detached and can become the PopupWindow's content.
		popView = (View) mInflater.inflate(R.layout.detail_grid_item, null);
		itemPopImg = (ImageView) popView.findViewById(R.id.itemImage);
		itemPopText = (TextView) popView.findViewById(R.id.itemText);
		rlPopinner = (LinearLayout) popView.findViewById(R.id.grid_rl_inner);
		rlPopouter = (LinearLayout) popView.findViewById(R.id.grid_rl_outer);
		
	}
	/**
	 * Sets the popup copy's sizes from the 1920x1080 design, scaled to the screen: outer 435
	 * square, inner 245 square placed 95 down, icon 138 and label 145x36. onFocusChanged reads the
	 * outer size for the popup window, so this must already have run through refreshView.
	 */
	private void setGridPopView(){

		LayoutParams mInnerParams = new LayoutParams((int)(245f * scalingX),(int)( 245f * scalingY));
		mInnerParams.gravity = Gravity.CENTER;
		mInnerParams.topMargin=(int)(95f * scalingY);
		rlPopinner.setLayoutParams(mInnerParams);
		LayoutParams mOuterParams = new LayoutParams((int)(435f * scalingX),(int)( 435f * scalingY));
	    mOuterParams.gravity =Gravity.CENTER;
	    rlPopouter.setLayoutParams(mOuterParams);
		LayoutParams Imagebottom = new LayoutParams((int)(138f * scalingX),(int)( 138f * scalingY));
		Imagebottom.topMargin=(int)(23f * scalingY);
	    itemPopImg.setLayoutParams(Imagebottom);
		LayoutParams Textbottom = new LayoutParams((int)(145f * scalingX),(int)( 36f * scalingY));
		Textbottom.gravity =Gravity.CENTER;
		Textbottom.topMargin=(int)(23f * scalingY);
	    itemPopText.setLayoutParams(Textbottom);
	    itemPopText.setGravity(Gravity.CENTER_HORIZONTAL);
	}
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			HiLog.d(TAG, "get focus~~~~~~~~~~~~~~~~~~~");
			// The cast needs mContext to be an Activity, and getCurrentFocus must return a view.
			HiLog.d(TAG,
					"focus view id"
							+ ((Activity) mContext).getCurrentFocus().getId());
			// A new popup is built on every focus gain; clearView nulls pw on focus loss.
			pw = new PopupWindow(popView);
			if (rlPopouter.getLayoutParams() != null) {
				pw.setWidth(rlPopouter.getLayoutParams().width);
				pw.setHeight(rlPopouter.getLayoutParams().height);
				HiLog.d(TAG, "width:" + rlPopouter.getLayoutParams().width + "height:" + rlPopouter.getLayoutParams().height);
			}
			rlPopinner.setBackgroundResource(R.drawable.menu_circle_bg);
			rlPopouter.setBackgroundResource(R.drawable.detail_circle_focus);
			pw.setAnimationStyle(R.style.PopupWindowAnimation);
			
			// Reads mDetailGridInfo without a null check, so setDataFromBean must have been called
			// first.
			itemText.setText(mDetailGridInfo.getText());
			itemImg.setImageResource(mDetailGridInfo.getResouce());
			itemPopImg
					.setImageResource(mDetailGridInfo.getResouce());
			itemPopText.setText(mDetailGridInfo.getText());
			rlinner.setVisibility(View.INVISIBLE);
			// The offsets place the popup above and left of the tile. At 1920x1080, x is
			// -(222*0.15/2) - 69 = -85.65 and y is -222 - 16.65 - 111 = -349.65, which truncate to
			// -85 and -349.
			pw.showAsDropDown(this, (int) ((float) width * -1 * 0.15 / 2.0 - 69f * (float) scalingX),(int) (-1 * (float) height - (float) height * 0.15 / 2.0 - 111f * (float) scalingY));
		
			// The inner circle fades out and stays INVISIBLE while the popup shows.
			Animation animation =  AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
			rlinner.startAnimation(animation);
			rlinner.setVisibility(View.INVISIBLE);
		} else {
			HiLog.d(TAG,"clear popview-----------------------------------");
			rlinner.setVisibility(View.VISIBLE);
			clearView();
			
		}
		
	}
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays false in the center and enter case, so those keys are not reported as consumed.
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			ViewMsgHolder message = new ViewMsgHolder();
			// Compares the popup label with string resources. The labels set below make music and
			// play toggle on each press; pressing on play sends play and relabels the tile stop.
			// If no label matches, action keeps its default.
			if(itemPopText.getText().equals(mContext.getResources().getString(R.string.rotate))){
				message.action = R.string.rotate;
			}
			else if(itemPopText.getText().equals(mContext.getResources().getString(R.string.praise))){
				// Praise keeps its label; the icon changes only while the bean's praise count is
				// 0.
				if(mDetailGridInfo.getPraiseNum()==0){
					mDetailGridInfo.setResouce(R.drawable.detail_praise);
				}
				
				message.action = R.string.praise;
			}
			else if(itemPopText.getText().equals(mContext.getResources().getString(R.string.turnoff_music))){
				mDetailGridInfo.setText(mContext.getResources().getString(R.string.turnon_music));
				mDetailGridInfo.setResouce(R.drawable.detail_music_on);
				message.action = R.string.turnoff_music;
			}
			else if(itemPopText.getText().equals(mContext.getResources().getString(R.string.turnon_music))){
				mDetailGridInfo.setText(mContext.getResources().getString(R.string.turnoff_music));
				mDetailGridInfo.setResouce(R.drawable.detail_music_down);
				message.action = R.string.turnon_music;
			}
			else if(itemPopText.getText().equals(mContext.getResources().getString(R.string.play))){
				mDetailGridInfo.setText(mContext.getResources().getString(R.string.stop));
				mDetailGridInfo.setResouce(R.drawable.detail_pause);
				message.action = R.string.play;
			}
			else if(itemPopText.getText().equals(mContext.getResources().getString(R.string.stop))){
				mDetailGridInfo.setText(mContext.getResources().getString(R.string.play));
				mDetailGridInfo.setResouce(R.drawable.detail_play);
				message.action = R.string.stop;
			}
			// Updates both copies with the new label and icon without resizing the popup.
			refreshView1();
			HiLog.d(TAG, "onKeyDown-------------------------");
			// the chosen action travels to the click listener via the tag
			if (pw != null) {
				setTag(message);
				callOnClick();
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	private void initData() {
	}

	/**
	 * Also applies the popup layout sizes, which is why setDataFromBean calls it. An exception
	 * from the bean or the resources is printed, and the sizing still happens.
	 */
	public void refreshView() {
		try {
			if (mDetailGridInfo != null) {
				itemText.setText(mDetailGridInfo.getText());
				itemImg.setImageResource(mDetailGridInfo.getResouce());
				itemPopImg
						.setImageResource(mDetailGridInfo.getResouce());
				itemPopText.setText(mDetailGridInfo.getText());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setGridPopView();	
	}

	/**
	 * Does the same fill as refreshView but skips setGridPopView; onKeyDown uses it after a press.
	 */
	public void refreshView1() {
		try {
			if (mDetailGridInfo != null) {
				itemText.setText(mDetailGridInfo.getText());
				itemImg.setImageResource(mDetailGridInfo.getResouce());
				itemPopImg
						.setImageResource(mDetailGridInfo.getResouce());
				itemPopText.setText(mDetailGridInfo.getText());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	public void setDataFromBean(DetailGridInfo detailGridInfo) {
		mDetailGridInfo = detailGridInfo;
		refreshView();
	}

	/**
	 * Null whenever no popup has been created since the last focus loss.
	 */
	public PopupWindow getPW() {
		return pw;
	}

	/**
	 * Nulling pw makes the next focus gain build a new popup and stops onKeyDown from firing the
	 * click.
	 */
	public void clearView() {
		if (pw!=null&&pw.isShowing()) {
			pw.dismiss();
		}
		pw = null;
	}
}
