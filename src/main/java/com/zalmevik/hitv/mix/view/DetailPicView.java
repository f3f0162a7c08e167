/*
 * Shows one picture from a Moment full screen and can turn it in quarter steps. The constructor
 * inflates the layout, reads the screen size from the application and posts message 100 to its own
 * Handler, so loading runs on a later looper pass instead of inside the constructor. Message 100
 * loads the picture at Url asynchronously and falls back to a bundled default. With no Url,
 * message 102 shows either the moment's text (type 0) or a bundled local picture. refreshBitmap
 * posts 101, which reapplies size, translation and rotation for the chosen style through
 * dealBitmap.
 */
package com.zalmevik.hitv.mix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.basic.DetailActivity;
import com.zalmevik.hitv.mix.bean.PictureInfo;
import com.zalmevik.hitv.mix.bean.database.Moment;
import com.zalmevik.hitv.mix.utils.AsyncImageLoader;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.jxj.tv.R;

import java.io.InputStream;

public class DetailPicView extends FrameLayout {
	private Context mContext;
	private DetailActivity mDetailActivity;
	private LayoutInflater mInflater;
	private ImageView picView;
	private ProgressBar mProgressBar;
	private Moment mMoment;
	/**
	 * Picture address; when null, loading goes through message 102 instead of the image loader.
	 */
	private String Url;
	/**
	 * Bitmap currently shown and owned by this view; it is recycled on detach or by recycle().
	 * While it is null, dealBitmap does nothing.
	 */
	private Bitmap mBitmap;
	/**
	 * Selects the rotation in dealBitmap: 1, 2, 3, 4 give 0, 90, 180, 270 degrees; the constructor
	 * starts it at 1.
	 */
	private int style;
	/**
	 * With 1, dealBitmap returns without moving the picture; with 0 and no Url, the moment's text
	 * is shown instead of a picture.
	 */
	private int type;
	int screenWidth;
	int screenHeight;
	/**
	 * Pixel size of the bitmap loaded by refreshImages; the local-picture path of message 102 does
	 * not set it.
	 */
	int width = 0;  
    int height = 0;  
    /**
     * Height over width of the loaded bitmap, so above 1 means portrait; for example a 1080x1920
     * bitmap gives 1.78.
     */
    float oratio;
    float tvratio;
    float Scale = 0.0f;
    float roteScale = 0.0f; 
    private TextView bigcontent;
    /**
     * Bundled picture names indexed by the picture order, so that order must lie in 0 to 3.
     */
    private String[] localpic ={"ugc1.png","ugc2.png","ugc3.png",
            "ugc4.png"};
	/**
	 * Message 100 loads, 101 applies the current style, and 102 handles a missing Url; posting
	 * keeps this work on the looper thread the handler was created on.
	 */
	@SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
           switch (msg.what){
           case 100:
        	   refreshImages();
        	   break;
           case 101:
        	   dealBitmap(style);
        	   break;
           case 102:
        	   mProgressBar.setVisibility(View.GONE);
        	   if(mMoment != null){
        		  
        		   HiLog.e("DetailPicView", "type=="+type);
        		   if(type==0){
        			   // The font is created once and kept in a shared static field, so every
        			   // later view reuses it.
        			   if(MixConstants.typeface == null){
       					MixConstants.typeface = Typeface.createFromAsset(
       							getContext().getAssets(), "fonts/mixfront.ttf");
       				}
        			   bigcontent.setTypeface(MixConstants.typeface);
        			   bigcontent.setVisibility(View.VISIBLE);
        			   bigcontent.setText(mMoment.getContent()==null?"":mMoment.getContent());
        			   mDetailActivity.autoPlay();
        		   }else{
        		   if(mMoment.getPicres() != null ){
            		   PictureInfo info= mMoment.getPicres();
            		   // The order is used directly as an index into localpic. The callback stores
            		   // the bitmap so that detach and recycle() can free it.
            		   AsyncImageLoader.getInstance().loadBitmap(localpic[info.getOrder()],
        					 screenWidth,
        					 screenHeight, null,false,new AsyncImageLoader.BitmapCallback() {
        					 
        					 @Override
        					 public void imageLoaded(Bitmap imageBitmap, String imageUrl, Object tag) {
        					  mBitmap = imageBitmap;
        					  if(mBitmap != null){
        					   picView.setImageBitmap(mBitmap);
        					  }
        					 }
        				 });
        		   mDetailActivity.autoPlay();
        		   }else{
        			   HiLog.e("DetailPicView", "mMoment.getPicres() == null");
        		   }
        		   }
        	   }else{
        		   HiLog.e("DetailPicView", "mMoment==null");
        	   }
        	   break;
           }
       }
	};
	 /**
	  * Only logs; nothing is loaded here.
	  */
	 @Override   
     protected void onAttachedToWindow() {   
         HiLog.d("DetailPicView", "onAttachedToWindow................");
         super.onAttachedToWindow();  
     }

	 /**
	  * Recycles the bitmap when the view leaves the window, taking it off picView first so a view
	  * shown again never draws it. mBitmap is cleared so that recycle() and dealBitmap do not
	  * reuse a recycled bitmap.
	  */
	 @Override   
     protected void onDetachedFromWindow() {
		 if(mBitmap != null){
			 picView.setImageBitmap(null);
			 if(!mBitmap.isRecycled()){
				 mBitmap.recycle();
			 }
			 mBitmap = null;
		 }
         HiLog.d("DetailPicView", "onDetachedFromWindow................");
          super.onDetachedFromWindow();  
     } 
	/**
	 * Builds the view without inflating the layout or reading a moment, so no child view is looked
	 * up and no loading message is posted.
	 */
	public DetailPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public DetailPicView(Context context, String Url,Moment mMoment,int type) {
		super(context);
		mContext = context;
		// Taken from a static field, so the detail activity must already exist before this view is
		// built.
		mDetailActivity = DetailActivity.mDetailActivity;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.detail_pic_view, this);
    	mProgressBar = (ProgressBar)findViewById(R.id.pic_loading);
    	mProgressBar.setVisibility(View.VISIBLE);
    	picView = (ImageView)findViewById(R.id.groud_pic);
    	bigcontent = (TextView)findViewById(R.id.bigcontent);
    	this.mMoment = mMoment;
    	style = 1;
    	this.Url = Url;
    	this.type=type;
    	screenWidth = HiTVMixApplication.mApp.getsWidth();
		screenHeight = HiTVMixApplication.mApp.getHeight();
		// Heights under 720 are raised; a reported 1280x600 screen is treated as 1280x720.
		if(screenHeight<720){
			screenHeight = 720;
		}
		mHandler.sendEmptyMessage(100);
	}
	/**
	 * Does nothing when a bitmap is already held, so a repeated message 100 does not reload.
	 */
	private void refreshImages(){
		if(mBitmap==null){
			if(Url != null){
		 AsyncImageLoader.getInstance().loadBitmap(Url,
				 screenWidth,
				 screenHeight, null,true,new AsyncImageLoader.BitmapCallback() {
				 
				 @Override
				 public void imageLoaded(Bitmap imageBitmap, String imageUrl, Object tag) {
					   mProgressBar.setVisibility(View.GONE);
					   mBitmap = imageBitmap;
					   if(mBitmap == null){
						   // fall back to the bundled default picture
						   InputStream is = mContext.getResources().openRawResource(R.drawable.defultpic);
							BitmapFactory.Options options = new BitmapFactory.Options();
	    					options.inJustDecodeBounds = false;
	    					// Decodes at half width and half height, which is a quarter of the
	    					// pixels.
	    					options.inSampleSize = 2;
					   mBitmap = BitmapFactory.decodeStream(is, null, options);
					   
					   }
						   width = mBitmap.getWidth();  
						   height = mBitmap.getHeight(); 
						   // Kept for dealBitmap, which picks its layout branch from this ratio.
						   oratio = ((float) height) / width;
				           tvratio = ((float) screenHeight) / screenWidth;
					  	   // The view covers the whole screen, and FIT_CENTER scales the picture
					  	   // inside it while keeping its aspect ratio.
					  	   picView.setLayoutParams(new LayoutParams(screenWidth,screenHeight));
					  	   picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					       picView.setImageBitmap(mBitmap);
					       mDetailActivity.autoPlay();
					 }
			 });
			}else{
				mHandler.sendEmptyMessage(102);
			}
		}
	}
	 @Override
     protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {  
		 super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		   // Losing focus reapplies the current style, which resets any size or offset changed
		   // elsewhere.
		   if(!gainFocus){
			   dealBitmap(style);
	        }
		   
     } 
	/**
	 * Only stores the style; the layout change happens when message 101 is handled.
	 */
	public void refreshBitmap(int style){
		this.style = style;
		mHandler.sendEmptyMessage(101);
	}
	/**
	 * Returns the held bitmap, or null when none is loaded. A style outside 1 to 4 leaves the view
	 * as it is.
	 */
	private Bitmap dealBitmap(int style){
		
		if(mBitmap == null){
			return null;
		}
		if(type == 1){
 	    	 return mBitmap;
		}
		
		switch(style){
		case 1:
			// Clears translation and rotation left over from an earlier style.
			picView.setLayoutParams(new LayoutParams(screenWidth,screenHeight));
 	    	picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
 	    	picView.setTranslationX(0.0f);
		    picView.setTranslationY(0.0f);
		    picView.setRotation(0.0F);
			break;
		case 2:
			  // On a 1920x1080 screen with a portrait bitmap taller than the screen, the box is
			  // 3413x1920. The offsets -747 and -420 move its centre to about (959, 540), and
			  // after the quarter turn a 1080-wide picture fills the screen height.
			  if(height > screenHeight){
   				 if(oratio>1){
   					 picView.setLayoutParams(new LayoutParams(screenWidth*screenWidth/screenHeight,screenWidth));
   					 picView.setTranslationX(-747.0f*(screenWidth/1920f));
   					 picView.setTranslationY(-420.0f*(screenHeight/1080f));
   					 picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
   				 }else if(oratio <= (float) screenHeight / screenWidth){
   					picView.setLayoutParams(new LayoutParams(screenHeight,screenHeight*screenHeight/screenWidth));
   					picView.setTranslationX((screenWidth/1920f)*420.0f);
   					picView.setTranslationY(236.25f*(screenHeight/1080f));
    					 picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
   				 }else{
   					picView.setLayoutParams(new LayoutParams(screenWidth,screenHeight));
    				 picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
   				 }
   			  }else{
   				  // Smaller bitmap: with oratio 1.5 on 1920x1080, the box is a 1620 square. The
   				  // offsets (1920-1620)/2 = 150 and (1080-1620)/2 = -270 centre it.
   				  if(oratio>1){
						 picView.setLayoutParams(new LayoutParams((int)(screenHeight*oratio),(int)(screenHeight*oratio))); 
						 picView.setTranslationX((screenWidth-(int)(screenHeight*oratio))/2);
						 picView.setTranslationY((screenHeight-(int)(screenHeight*oratio))/2);
						 picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					 }else{
						// A screen-high square; an X offset of 420 at width 1920 moves its centre
						// from 540 to 960.
						picView.setLayoutParams(new LayoutParams(screenHeight,screenHeight));
						picView.setTranslationX((screenWidth/1920f)*420.0f);
	    				 picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					 }
   			  }
			  // Rotation turns the view about its centre, which the offsets above have put at the
			  // screen centre.
			  picView.setRotation(90.0F);
			break;
		case 3:
			picView.setLayoutParams(new LayoutParams(screenWidth,screenHeight));
 	    	picView.setTranslationX(0.0f);
		    picView.setTranslationY(0.0f);
		    picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			picView.setRotation(180.0F);
			break;
		case 4:
			  // Same sizes and offsets as style 2; only the angle differs.
			  if(height > screenHeight){
   				 if(oratio>1){
   					 picView.setLayoutParams(new LayoutParams(screenWidth*screenWidth/screenHeight,screenWidth));
   	    			 picView.setTranslationX(-747.0f*(screenWidth/1920f));
   					 picView.setTranslationY(-420.0f*(screenHeight/1080f));
   					 picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
   				 }else if(oratio <= (float) screenHeight / screenWidth){
						picView.setLayoutParams(new LayoutParams(screenHeight,screenHeight*screenHeight/screenWidth));
						picView.setTranslationX((screenWidth/1920f)*420.0f);
						picView.setTranslationY(236.25f*(screenHeight/1080f));
						 picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
   				 }else{
   	    			 picView.setLayoutParams(new LayoutParams(screenWidth,screenHeight));
    				 picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
   				 }
   			  }else{
   				  if(oratio>1){
						 picView.setLayoutParams(new LayoutParams((int)(screenHeight*oratio),(int)(screenHeight*oratio))); 
						 picView.setTranslationX((screenWidth-(int)(screenHeight*oratio))/2);
						 picView.setTranslationY((screenHeight-(int)(screenHeight*oratio))/2);
						 picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					 }else{
						picView.setLayoutParams(new LayoutParams(screenHeight,screenHeight));
						picView.setTranslationX((screenWidth/1920f)*420.0f);
	    				 picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					 }
   			  }
			  picView.setRotation(270.0F);
			break;
		}
		return mBitmap;
	}
	/**
	 * Takes the bitmap off picView before recycling it so it is not drawn again. A second call
	 * finds mBitmap null and only clears the image.
	 */
	public void recycle(){
		picView.setImageBitmap(null);
		if(mBitmap != null){
			if(!mBitmap.isRecycled())
				mBitmap.recycle();
			mBitmap = null;
		}
		}
}
