/*
 * A FrameLayout that shows one Moment: the author's name and avatar, the text content, like and
 * comment counts, and a ViewFlipper that cycles through the comments two per page. initView
 * inflates the layout, builds the comment pages and posts message 100 to the handler. Message 100
 * looks up the author, starts the avatar load and schedules message 101, which advances the
 * flipper every five seconds. The image-loader callback stores the bitmap and posts 103 so the
 * handler sets a rounded avatar. Attach and detach restart and stop the rotation, and recycle
 * drops all messages and cancels the image request.
 */
package com.zalmevik.hitv.mix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.bean.DetailComment;
import com.zalmevik.hitv.mix.bean.database.GroupMember;
import com.zalmevik.hitv.mix.bean.database.Moment;
import com.zalmevik.hitv.mix.provider.GroupMemberDataManager;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.hitv.mix.utils.ScalingUtilities;
import com.zalmevik.hitv.mix.utils.ViewUtils;
import com.zalmevik.jxj.tv.R;

import java.util.ArrayList;
import java.util.List;

public class DetailOnView extends FrameLayout{
	
    private ViewFlipper mFlipper;
	private LayoutInflater mInflater;
	private ImageView headImageView;
	private Bitmap headImageViewBitmap;
    private TextView nameTextView;
	private TextView contentTextView;
	private TextView num_praise;
	private TextView num_comment;
	private List<String> mCommentStr;
	private Moment mMoment;
	private ImageLoader.ImageContainer mImageContainer;
	private Context mContext;
	private List<String> mCommentHeadUrl;
	private List<DetailComment> commentList ;
	/**
	 * Index into commentList of the page most recently appended to the flipper; it is 0 or 1 after
	 * initView and wraps back to 0 past the last page.
	 */
	private int showFlipperIndex = 0;
	private String name;
	private int position;
	private int mNumPraise;
	private int mtype;
	private String[] little_helper = new String[] {"little_helper120.png","little_helper102.png","little_helper78.png","little_helper66.png"};

	public DetailOnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();

	}
	/**
	 * The fields are assigned before initView because initView reads mMoment and message 100 reads
	 * mtype.
	 */
	public DetailOnView(Context context, Moment moment, int faceIndex,int type) {
		super(context);
		this.mContext = context;
		this.mMoment = moment;
		this.position = faceIndex;
		this.mtype = type;
		initView();

	}

	/**
	 * Any earlier request is cancelled so only the latest URL updates the avatar. The requested
	 * size scales 120 px against a 1920x1080 reference, so a width of 1280 gives 1280/1920*120 =
	 * 80.
	 */
	private   void refreshHeadImages(String Url) {
		// if has headicon,add to view
		if (null != Url) {
			HiLog.d("Url!=null","Url==="+Url);
			if (mImageContainer != null) {
				mImageContainer.cancelRequest();
			}
			mImageContainer = HiTVMixApplication.mApp.getDefaultImageLoader(mContext, null).get(
					Url, new ImageLoader.ImageListener(){

						@Override
						public void onErrorResponse(VolleyError error) {
							HiLog.e("onErrorResponse",
									"onErrorResponse");
						}

						@Override
						public void onResponse(
								ImageLoader.ImageContainer response,
								boolean isImmediate) {
							if (response.getBitmap() != null) {
								headImageViewBitmap = response.getBitmap();
								// The bitmap is applied through message 103 rather than here, so
								// the view update happens in the handler's message loop.
								mHandler.sendEmptyMessage(103);
							}
						}

			} , (int) (HiTVMixApplication.mApp.getsWidth() / 1920f * 120) ,  (int) (HiTVMixApplication.mApp.getHeight() / 1080f * 120));
		}
	}
	/**
	 * Message 100 fills in the author and content, 101 advances the comment pages, and 103 applies
	 * the downloaded avatar.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 100:
				GroupMember g1 = null;
            	if(mMoment != null){
                   String userid = mMoment.getUserid();
            	    g1 = GroupMemberDataManager.getInstance(mContext).getTartgetUser(userid);
            	    HiLog.d("", "userid=" + userid);
            	    if(g1!=null){
            	    	name = MixUtils.getNoteName(g1);
            			if(name==null) name = "";
            			String s1 = name;
            			// Names longer than six characters become their first five plus "...", so
            			// "Alexander" shows as "Alexa...".
            			if(s1.length() > 6){
            				s1 =s1.substring(0, 5)+"...";
            				nameTextView.setText(s1);
            			}else{
            				nameTextView.setText(s1);
            			}
            			nameTextView.setVisibility(View.VISIBLE);
            			refreshHeadImages(g1.getProfileURL());
            	    }else{
            	    	// For an unknown author only the field is set; nameTextView keeps whatever
            	    	// initView gave it.
            	    	name =getResources().getString(R.string.out_of_group);
            	    	HiLog.d("", "userid=+g1!=null");
            	    }
            	    // The content text is shown only for type 0.
            	    if(mtype==0){
            	    	HiLog.d("DetailOnView=", mMoment.getContent());
            	    	contentTextView.setText((mMoment.getContent()==null)?"":mMoment.getContent());
            	    	contentTextView.setVisibility(View.VISIBLE);
            	    }
				}
            	// The first flip is always scheduled; message 101 stops rescheduling itself when
            	// there are fewer than two pages.
            	mHandler.sendEmptyMessageDelayed(101, 5000);
				break;
			case 101:
			    HiLog.d("mFlipper",mFlipper.getChildCount()+"");
				if(commentList!=null&&commentList.size()>1){
			    mFlipper.showNext();
				// With exactly two pages both stay in the flipper and showNext alternates between
				// them. With more pages the flipper holds two children: the oldest is removed and
				// the next page is appended.
				if(commentList.size()>2){
				// For pages A, B, C the flipper starts with A and B and index 1. Ticks append C,
				// then wrap to index 0 and append A, so display runs A, B, C, A, and so on.
				if(showFlipperIndex<(commentList.size()-1)){
					
					mFlipper.removeViewAt(0);
					showFlipperIndex++;

					HiLog.d("mFlipper","showFlipperIndex=="+showFlipperIndex);

					mFlipper.addView(new DetailCommentItem(mContext,commentList.get(showFlipperIndex)));
				}else{
					showFlipperIndex = 0;
					mFlipper.removeViewAt(0);
				    HiLog.d("mFlipper",mFlipper.getChildCount()+"");
					mFlipper.addView(new DetailCommentItem(mContext,commentList.get(showFlipperIndex)));
				}
				}
				mHandler.sendEmptyMessageDelayed(101, 5000);
				}
				break;
				
			case 103:
				if(headImageView!=null){
				// Rounding is applied when the avatar is displayed; the stored bitmap stays
				// unrounded.
				headImageView.setImageBitmap(ScalingUtilities.toRoundBitmap(headImageViewBitmap));}
				break;
			default:
				break;
			}
		}
	};
	private void initView(){
		mInflater  = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.detail_onpage_view, this);
		
		headImageView = (ImageView) findViewById(R.id.image_head);
		nameTextView = (TextView) findViewById(R.id.text_name);
		// A moment with picres shows the helper avatar and name. Message 100 may still overwrite
		// them if the author is found among the group members.
		if (mMoment.getPicres() != null) {
			headImageViewBitmap = ScalingUtilities.getImageFromAssetsFile(mContext, little_helper[0], 120, 120);
			headImageView.setImageBitmap(ViewUtils.readBitMap(mContext,R.drawable.little_helper120));	
			nameTextView.setText(R.string.little_helper);
			nameTextView.setVisibility(View.VISIBLE);
		}
		contentTextView = (TextView) findViewById(R.id.text_content);
		num_praise = (TextView) findViewById(R.id.num_praise);
		num_praise.setText("" + ((mMoment.getLikes() != null) ? mMoment.getLikes().size():0 ));
		num_comment = (TextView) findViewById(R.id.num_comment);
		mFlipper = (ViewFlipper) findViewById(R.id.viewFlipper_comment);
		if(mMoment.getComments() != null&& mMoment.getComments().size() > 0){
			num_comment.setText("" + mMoment.getComments().size()); 
			int i;
			// The odd and even branches build the same entries, except that the plain form
			// separates with " : " in one and ":" in the other.
			if(mMoment.getComments().size()%2==1){
				mCommentStr = new ArrayList<String> ();
				mCommentHeadUrl = new ArrayList<String> ();
				for (int j = 0; j < mMoment.getComments().size(); j++) {
					GroupMember g1 = GroupMemberDataManager.getInstance(mContext).getTartgetUser(mMoment.getComments().get(j).getCommentfrom());
					GroupMember g2 = GroupMemberDataManager.getInstance(mContext).getTartgetUser(mMoment.getComments().get(j).getCommentto());
					// When the comment has a target member, the text takes the 回复 form naming both
					// members; otherwise it names only the author.
					if(g2==null)
					mCommentStr.add(j,(g1==null?getResources().getString(R.string.out_of_group):MixUtils.getNoteName(g1))+" : "+mMoment.getComments().get(j).getContent());
					else
					mCommentStr.add(j,(g1==null?getResources().getString(R.string.out_of_group):MixUtils.getNoteName(g1))+" 回复 "+(MixUtils.getNoteName(g2))+": "+mMoment.getComments().get(j).getContent());
					// The URL list runs parallel to mCommentStr, with null where the author is
					// unknown.
					mCommentHeadUrl.add(j,((g1==null)? null : g1.getProfileURL()));
				}
				// pad to an even count so comments can be shown in pairs
				mCommentStr.add(null);
				mCommentHeadUrl.add(null);
			}else {
				mCommentStr = new ArrayList<String> ();
				mCommentHeadUrl = new ArrayList<String> ();
				for (int j = 0; j < mMoment.getComments().size(); j++) {
					GroupMember g1 = GroupMemberDataManager.getInstance(mContext).getTartgetUser(mMoment.getComments().get(j).getCommentfrom());
					GroupMember g2 = GroupMemberDataManager.getInstance(mContext).getTartgetUser(mMoment.getComments().get(j).getCommentto());
					if(g2==null)
					mCommentStr.add(j,(g1==null?getResources().getString(R.string.out_of_group):MixUtils.getNoteName(g1))+":"+mMoment.getComments().get(j).getContent());
					else
					mCommentStr.add(j,(g1==null?getResources().getString(R.string.out_of_group):MixUtils.getNoteName(g1))+" 回复 "+(MixUtils.getNoteName(g2))+": "+mMoment.getComments().get(j).getContent());
					mCommentHeadUrl.add(j,((g1==null)? null : g1.getProfileURL()));
				}	
			}
		    commentList = new ArrayList<DetailComment> ();
			// Entries pair up as (0,1), (2,3) and so on, so 3 comments padded to 4 entries give 2
			// pages, and the last page has a null second slot.
			for(i=0;i<mCommentStr.size()/2;i++){
					commentList.add(new DetailComment(mCommentStr.get(i*2),mCommentStr.get(i*2+1),mCommentHeadUrl.get(i*2),mCommentHeadUrl.get(i*2+1)));
			}		
			// A single page is shown without rotation. Two or more pages put the first two in the
			// flipper so showNext always has a following child.
			if(commentList.size()==1){
				mFlipper.addView(new DetailCommentItem(mContext,commentList.get(0)));
				showFlipperIndex = 0;
			}else
			if(commentList.size()>1){
			mFlipper.addView(new DetailCommentItem(mContext,commentList.get(0)));
			mFlipper.addView(new DetailCommentItem(mContext,commentList.get(1)));
			showFlipperIndex = 1;}	
			mFlipper.setInAnimation(mContext, R.anim.comment_down_in);
			mFlipper.setOutAnimation(mContext, R.anim.comment_down_out);
		   }
		// Author lookup and the flip schedule are posted through the handler rather than run
		// inline.
		mHandler.sendEmptyMessage(100);
		}
	/**
	 * This sets the label directly and leaves mMoment unchanged, so a later refreshMoment replaces
	 * it with the list size.
	 */
	public void refreshNum(int numPraise){
		this.num_praise.setText(""+numPraise);
	}
	public void refreshMoment( List<Moment> refreshMoments) {
		if(refreshMoments!=null&&refreshMoments.size()>0){
			for(Moment moment:refreshMoments){
				// Matching relies on Moment.equals, and every matching moment writes its like
				// count.
				if(moment.equals(mMoment)){
					num_praise.setText(""+((moment.getLikes() != null) ? moment.getLikes().size() : 0));
				}
			}
		}
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The rotation restarts only when nothing is pending, so reattaching never starts a second
		// 101 chain that would flip twice as often.
		if (commentList != null && commentList.size() > 1
				&& !mHandler.hasMessages(100) && !mHandler.hasMessages(101)) {
			mHandler.sendEmptyMessageDelayed(101, 5000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only the rotation is stopped; a pending 100 or 103 still runs while the view is
		// detached.
		mHandler.removeMessages(101);
	}
	/**
	 * Cancels any pending head-image request and clears the image; the handler's pending messages
	 * are removed as well.
	 */
	public void recycle(){
		mHandler.removeCallbacksAndMessages(null);
		if (mImageContainer != null) {
			mImageContainer.cancelRequest();			
		}
	  // The image is cleared after the request is cancelled, so a late response cannot repaint the
	  // view through this container.
	  headImageView.setImageBitmap(null);
	if(headImageViewBitmap!=null&&headImageViewBitmap.isRecycled()){
		
    }
	}
	

}
