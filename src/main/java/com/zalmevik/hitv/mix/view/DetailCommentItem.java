/*
 * Builds one comment row from a DetailComment: up to two comment texts, each with an avatar and a
 * ring image. Each avatar is loaded by URL through the app's Volley ImageLoader and drawn as a
 * round bitmap. The bean constructor copies the bean's strings, then intView inflates the layout,
 * fills or hides each half, and sends message 100 to mHandler. The handler loads the top avatar
 * first and only then the bottom one, so the two requests run one after the other and share the
 * single mImageContainer field.
 */
package com.zalmevik.hitv.mix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.bean.DetailComment;
import com.zalmevik.hitv.mix.utils.ScalingUtilities;
import com.zalmevik.jxj.tv.R;

public class DetailCommentItem extends RelativeLayout {

	private TextView top_text;
	private TextView down_text;
	private String strTop;
	private String strDown;
	private ImageView mImageHeadTop;
	private ImageView mImageHeaddown;
	private ImageView mImageCirclTop;
	private ImageView mImageCircldown;
	private Context mContext;
	private LayoutInflater mInflater;
	private String Urltop;
	private String Urldown;
	private Bitmap mBitmapTophead;
	private Bitmap mBitmapDownhead;
	/**
	 * Holds the current avatar request; each new request cancels the one held here before
	 * replacing it.
	 */
	private ImageLoader.ImageContainer mImageContainer;
	
	
	
	/**
	 * Only calls super, so no fields are set and intView never runs for an item built this way.
	 */
	public DetailCommentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailCommentItem(Context context,DetailComment detailComment) {
		super(context);
		this.mContext = context;
		strTop = detailComment.top_comment;
		strDown= detailComment.down_comment;
		Urltop= detailComment.Urltop;
		Urldown= detailComment.Urldown;
		intView();
	}

	
	/**
	 * Needs mContext, so it is only reached through the bean constructor. mHandler is already
	 * assigned here because field initializers run before the constructor body.
	 */
	public void intView() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mInflater.inflate(R.layout.detail_comment_view, this);	
		top_text=(TextView)findViewById(R.id.commenttop_text);
		down_text=(TextView)findViewById(R.id.commenttop_down);
		mImageHeadTop=(ImageView)findViewById(R.id.imagehead_top);
		mImageHeaddown=(ImageView)findViewById(R.id.imagehead_down);
		mImageCirclTop=(ImageView)findViewById(R.id.imagecircl_top);
		mImageCircldown=(ImageView)findViewById(R.id.imagecircl_down);
		if(strTop!=null){
			top_text.setText(strTop);
			top_text.setVisibility(VISIBLE);
		}else{
			// A missing comment leaves its avatar and ring INVISIBLE rather than GONE, so that
			// half still takes its layout space.
			mImageHeadTop.setVisibility(INVISIBLE);
			mImageCirclTop.setVisibility(INVISIBLE);
		}
		
		if(strDown!=null){
			down_text.setText(strDown);
			down_text.setVisibility(VISIBLE);
		}else{
			mImageHeaddown.setVisibility(INVISIBLE);
			mImageCircldown.setVisibility(INVISIBLE);
		}
		mHandler.sendEmptyMessage(100);
	}

	// 100 loads the top avatar, 101 then loads the bottom avatar
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// If Urltop is null, 101 is sent at once so the bottom avatar still loads.
			case 100:
				if (Urltop != null) {
					HiLog.d("Url!=null", "Urltop!=Urltop===" + Urltop);
					if (mImageContainer != null) {
						mImageContainer.cancelRequest();
					}
					// The requested maximum size scales 78 px from a 1920x1080 design to the
					// screen; on 1280x720 both become (int)(1280/1920*78) = 52 and
					// (int)(720/1080*78) = 52.
					mImageContainer = HiTVMixApplication.mApp
							.getDefaultImageLoader(mContext, null).get(Urltop,
									new ImageLoader.ImageListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {
											// A failed top load still moves on to the bottom
											// avatar.
											mHandler.sendEmptyMessage(101);

										}

										@Override
										public void onResponse(
												ImageLoader.ImageContainer response,
												boolean isImmediate) {
											// Volley's ImageLoader may first call onResponse at
											// once with a null bitmap when the image is not
											// cached. This check skips that call, so 101 is sent
											// only once the image arrives.
											if (response.getBitmap() != null) {
												mBitmapTophead = response.getBitmap();
												if (mBitmapTophead != null) {
													mImageHeadTop
															.setImageBitmap(ScalingUtilities
																	.toRoundBitmap(mBitmapTophead));
												}
												mHandler.sendEmptyMessage(101);
											}
										}
									},(int)((float)HiTVMixApplication.mApp.getsWidth() / 1920 * 78),(int)((float)HiTVMixApplication.mApp.getHeight() / 1080 * 78));
				} else {
					mHandler.sendEmptyMessage(101);
				}
		
			   	break;
			case 101:
				if (Urldown != null) {
					HiLog.d("Url!=null", "Urldown!=Urldown===" + Urldown);
					// When 101 comes from the top listener, the top request has already answered,
					// so the field can be reused for the bottom request.
					if (mImageContainer != null) {
						mImageContainer.cancelRequest();
					}
					mImageContainer = HiTVMixApplication.mApp
							.getDefaultImageLoader(mContext, null).get(Urldown,
									new ImageLoader.ImageListener() {
										// A failed bottom load is ignored and leaves
										// mImageHeaddown unchanged.
										@Override
										public void onErrorResponse(
												VolleyError error) {
										}
										@Override
										public void onResponse(
												ImageLoader.ImageContainer response,boolean isImmediate) {
											if (response.getBitmap() != null) {
													mBitmapDownhead = response.getBitmap();
												if (mBitmapDownhead != null) {
													mImageHeaddown.setImageBitmap(ScalingUtilities
																			.toRoundBitmap(mBitmapDownhead));
												}
											}
										}
									},(int)((float)HiTVMixApplication.mApp.getsWidth() / 1920 * 78),(int)((float)HiTVMixApplication.mApp.getHeight() / 1080 * 78));
				}

			break;

			default:
				break;
			}
		}
	};



}
