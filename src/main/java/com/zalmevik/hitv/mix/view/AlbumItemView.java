/*
 * Shows one album entry: a poster image or a block of text, plus a title and picture and message
 * counts, all filled from a PhotoAlbumDisplay. Callers pass the data to setPhotoAlbumBeans, which
 * tags the poster ImageView with a UrlHolder and then calls refreshView. refreshView runs again
 * each time the view is attached to a window. The UrlHolder tag is the shared state that lets the
 * asynchronous Volley callback in refreshImages check that the poster still wants the bitmap it
 * got, because the view may be rebound to another album before a download finishes. Entries of
 * type -1 show a placeholder bitmap loaded through AsyncImageLoader, and that bitmap is recycled
 * on detach.
 */
package com.zalmevik.hitv.mix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager.AlbumCategory;
import com.zalmevik.hitv.mix.bean.database.GroupMember;
import com.zalmevik.hitv.mix.bean.database.PhotoAlbumDisplay;
import com.zalmevik.hitv.mix.provider.GroupMemberDataManager;
import com.zalmevik.hitv.mix.utils.AsyncImageLoader;
import com.zalmevik.hitv.mix.utils.AsyncImageLoader.BitmapCallback;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.hitv.mix.utils.UrlHolder;
import com.zalmevik.jxj.tv.R;

import java.util.List;

/**
 *	AlbumItemView 是home页面条目的自定义view。每个条目由GroupMember，PhotoAlbumDisplay组合而成。
 */
public class AlbumItemView extends LinearLayout {
	protected static final String TAG = "AlbumItemView";
	

	
	/**
	 * Font loaded from assets once per instance in the constructor; it is applied to contenText
	 * only for text albums (type 1).
	 */
	public Typeface face;
	private LayoutInflater mInflater;
	private Context mContext;
	private TextView albumName;
	private TextView contenText;
	private ImageView minPoster;
	private TextView picNum;
	private TextView msgNum;
	private PhotoAlbumDisplay albumInfo;
	private ImageLoader.ImageContainer mPosterImageContainer;
	private ImageView newIcon ;
	private ImageView dividerImageView;
	/**
	 * When true, refreshView hides the divider with INVISIBLE, so the divider keeps its space in
	 * the layout.
	 */
	private boolean disapper;
	/**
	 * Requested decode size for network posters, passed to the Volley ImageLoader as the maximum
	 * width and height.
	 */
	private int posterWidth = 486;
	private int posterheight = 339;
	/**
	 * Reset to empty on each refresh; it holds the display URL only when a poster fetch is about
	 * to start.
	 */
	private String currentUrl;
	/**
	 * Placeholder bitmap for type -1 albums; this view owns it and recycles it in
	 * onDetachedFromWindow.
	 */
	private Bitmap mBitmap;
	/**
	 * Album category that decides how the title is formatted; it is not the View tag. It stays
	 * TIME until setPhotoAlbumBeans supplies a value.
	 */
	private com.zalmevik.hitv.mix.activity.basic.AlbumHomePager.AlbumCategory tag = AlbumCategory.TIME;
	
	
	public AlbumItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		face = Typeface.createFromAsset(context.getAssets(), "fonts/mixfront.ttf"); 
		initView();

	}
	
	private void initView() {
		
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this view as the root and attachToRoot set to true, the layout's children become
		// children of this LinearLayout, which lets the findViewById calls below find them.
		mInflater.inflate(R.layout.album_item_view, this);
		albumName = (TextView) findViewById(R.id.h_min_album_name);
		minPoster = (ImageView) findViewById(R.id.h_min_poster);
		minPoster.setScaleType(ScaleType.CENTER_CROP);
		contenText = (TextView) findViewById(R.id.h_min_album_content);
		picNum = (TextView) findViewById(R.id.h_min_pic_tv);
		msgNum = (TextView) findViewById(R.id.h_min_msg_tv);		
		newIcon = (ImageView) this.findViewById(R.id.new_icon);
		dividerImageView = (ImageView) this.findViewById(R.id.album_item_divider);
	

	}

	/**
	 * Cancels the given container, then asks the app's shared Volley ImageLoader for url scaled to
	 * width by height. Volley calls onResponse immediately with a null bitmap on a cache miss, so
	 * the default poster shows until the real response arrives. A response whose request URL does
	 * not contain url is ignored.
	 */
	private void refreshImages(final ImageView view, final String url, int width, int height, ImageContainer mImageContainer) {
		
		if (mImageContainer != null) {
			mImageContainer.cancelRequest();
		}
		
		HiTVMixApplication.mApp.getDefaultImageLoader(mContext, null).get(url, new ImageListener() {

			public void onErrorResponse(VolleyError error) {
				
				view.setImageResource(R.drawable.min_default_poster);
				;

			}

			public void onResponse(ImageContainer response, boolean isImmediate) {
					if (url == null || url.isEmpty() || !response.getRequestUrl().contains(url))
				    {
				     
					   return;
					}
	
					if (response.getBitmap() != null) {
						HiLog.d("pic_down",response.getBitmap().getWidth()+"height"+response.getBitmap().getHeight());
						// only show the bitmap if the view still expects this url
						if(view.getTag() !=  null && url != null &&((UrlHolder)view.getTag()).url != null && url.equals(((UrlHolder)view.getTag()).url))
						{
						  view.setImageBitmap(response.getBitmap());
						}
						;
					} else {
						view.setImageResource(R.drawable.min_default_poster);
					}
			}
		}, width, height);

	}
	
	
    /**
     * Rebuilds every child from albumInfo and the flags stored by setPhotoAlbumBeans. Texts are
     * cleared first, so a rebound view never keeps the previous album's title or counts. There are
     * three cases: type -1 placeholder, type 1 text, and any other type, which loads a poster from
     * a URL. If albumInfo is null, only the divider and the cleared texts change, and newIcon
     * keeps its state. An exception is printed rather than propagated.
     */
    public void refreshView() {
    	try{
         	if(disapper)
         	{
         		dividerImageView.setVisibility(View.INVISIBLE);
         	}
         	else
         	{
         		dividerImageView.setVisibility(View.VISIBLE);
         	}
        	
    	if(albumInfo != null && this.albumInfo.getHashNew())
    	{
    		newIcon.setVisibility(View.VISIBLE);
    	}
    	else if(albumInfo != null)
    	{
    		newIcon.setVisibility(View.INVISIBLE);
    	}
    	
		if(mPosterImageContainer !=null)
		   {
	            mPosterImageContainer.cancelRequest();
           }
	    
       	albumName.setText("");
       	picNum.setText("");
       	msgNum.setText("");
       	currentUrl = "";
		if(this.albumInfo != null)
		{
		 if(this.albumInfo.getType() == -1)
	     {
		 currentUrl ="";
         if(mPosterImageContainer !=null)
         {
            mPosterImageContainer.cancelRequest();
         }
		 // The placeholder loads only when setPhotoAlbumBeans tagged the poster with the "default"
		 // marker. Width and height come from the view's current size, and both are 0 before the
		 // first layout pass.
		 if(minPoster.getTag()!=null && ((UrlHolder)minPoster.getTag()).url.equals("default"))
		  {
			  int width = minPoster.getWidth();
			  int height =minPoster.getHeight();
			  
			  // The asset is decoded asynchronously. A null result falls back to the ugc1 drawable
			  // resource.
			  AsyncImageLoader.getInstance().loadBitmap("ugc1.png",width, height, null, false, new BitmapCallback() {
				
				@Override
				public void imageLoaded(Bitmap imageBitmap, String imageUrl,
						Object tag) {
					mBitmap = imageBitmap;
					
					if(mBitmap!=null)
					{
						 HiLog.d(TAG, "assets resource  ugc1");
						 minPoster.setImageBitmap(mBitmap);
					}
					else
					{
						 HiLog.d(TAG, "drawable resource  ugc1");
						 minPoster.setImageResource(R.drawable.ugc1);
					}
				}
			});
		  }
		  minPoster.setVisibility(View.VISIBLE);
		  contenText.setVisibility(View.INVISIBLE);
		  albumName.setText(albumInfo.getAlbumName());
		  // Placeholder entries show fixed counts of 4 pictures and 0 messages instead of values
		  // from the bean.
		  picNum.setText(String.valueOf(4));
		  msgNum.setText(String.valueOf(0));
			 
	     } 
		
		else{
				 if(albumInfo.getAlbumName() !=null)
				 {
					 // Member category: the title is the author's note name from the local member
					 // store, or the album name if the store has no such user.
					 if(tag == AlbumCategory.MEMBER && this.albumInfo.getAuthor() != null)
					 {
						GroupMember m = GroupMemberDataManager.getInstance(mContext).getTartgetUser(this.albumInfo.getAuthor());	
						if(m!=null)
						{
							String name = MixUtils.getNoteName(m);
							albumName.setText(name);
						}
						else
					    {
						   albumName.setText(albumInfo.getAlbumName());	
					    }
					 }
					 else if( tag == AlbumCategory.TIME)
					 {
						 
						 // Time category formats the title by name length: 6 characters go through
						 // getTimeAlbumCollection and 8 through getTimeAlbumName. Any other length
						 // leaves the title empty, as cleared above.
						 if( this.albumInfo.getAlbumName().length() == 6)
						 {
							albumName.setText(MixUtils.getTimeAlbumCollection(this.albumInfo.getAlbumName()));
						  }
						 else if( this.albumInfo.getAlbumName().length() == 8)
						 {
							 albumName.setText(MixUtils.getTimeAlbumName(this.albumInfo.getAlbumName())); 
						 }
					 }
					 else
					 {
						 albumName.setText(albumInfo.getAlbumName()); 
					 }
					 
				 }
				 else
				 {
					 albumName.setText("");
				 }
				
	             picNum.setText(String.valueOf(albumInfo.getPicNum()));
	             msgNum.setText(String.valueOf(albumInfo.getMsgNum()));
	            
		              if(this.albumInfo.getType() == 1){//  text message
		            	  minPoster.setVisibility(View.INVISIBLE);
		            	  contenText.setTypeface(face);
					      contenText.setText(albumInfo.getContent());
					      contenText.setVisibility(View.VISIBLE);
					  }
					  else{
	                       // Only a non-empty display URL is fetched. Otherwise the poster keeps
	                       // whatever image it showed last.
	                       currentUrl = "";
	                       minPoster.setVisibility(View.VISIBLE);
					       contenText.setVisibility(View.INVISIBLE);
					       String ss = this.albumInfo.getDisplayUrl();
		                   if(ss !=null && !ss.equals("")){
		            	       currentUrl=ss;
		                    }
            		        if(!(currentUrl.equals(""))){
            			      HiLog.d(TAG, "url is:"+currentUrl);
		                      refreshImages(minPoster, currentUrl, posterWidth, posterheight, mPosterImageContainer);
            		         }
				   
	                    }
			
		        }
          }
      }
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * The UrlHolder must be on minPoster before refreshView runs, because both the placeholder
	 * check and the Volley callback compare against it. A null bean leaves the previous tag in
	 * place.
	 */
	public void setPhotoAlbumBeans(PhotoAlbumDisplay photoAlbumDisplay,List<PhotoAlbumDisplay> albumList, int position, AlbumCategory tag, boolean disapper) {
		this.albumInfo = photoAlbumDisplay;
		this.tag = tag;
        this.disapper = disapper;
		if(this.albumInfo != null)
		{
			UrlHolder urlHolder = new UrlHolder();
			if(this.albumInfo.getType()  == -1)
			{
				   urlHolder.url = "default";
				    minPoster.setTag(urlHolder);;
			  }
		    else
		     {
			   urlHolder.url =   this.albumInfo.getDisplayUrl();
			   minPoster.setTag(urlHolder);
		     }
		}
	    refreshView();
	}
	
	/**
	 * Refreshes before the superclass attach. This way a view whose placeholder was recycled on
	 * detach loads it again when it comes back.
	 */
	@Override
	protected void onAttachedToWindow() {
		refreshView();
		super.onAttachedToWindow();
		HiLog.d(TAG, "AlbumItemView onAttachedToWindow===================");
	}
  

	@Override
	protected void onDetachedFromWindow() {
		// Frees the placeholder bitmap decoded in refreshView; it is reloaded on the next refresh,
		// and minPoster is cleared first if it still shows that bitmap.
		if(mBitmap!= null)
		{
			// Drawing a recycled bitmap throws, which is why the ImageView has to let go of it
			// before recycle.
			if(minPoster.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) minPoster.getDrawable()).getBitmap() == mBitmap)
			minPoster.setImageDrawable(null);
			if(!mBitmap.isRecycled())
			mBitmap.recycle();
			mBitmap = null;
		}
		HiLog.d(TAG, "AlbumItemView onDetachedFromWindow============");
		super.onDetachedFromWindow();
		
	}
}
