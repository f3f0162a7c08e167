/*
 * Renders one timeline moment in a grid cell: either a text message in a custom font or a photo
 * poster, plus the author's avatar, shortened name and praise state. setMoment looks up the author
 * by user id through GroupMemberDataManager, then fills the body by moment type and the header by
 * whether the author was found. Remote images go through the application's Volley ImageLoader, and
 * local pictures come from AsyncImageLoader by an index into localpic. onDetachedFromWindow
 * cancels the held request and drops the child views.
 */
package com.zalmevik.hitv.mix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.basic.TimeLineActivity;
import com.zalmevik.hitv.mix.bean.database.GroupMember;
import com.zalmevik.hitv.mix.bean.database.Moment;
import com.zalmevik.hitv.mix.provider.GroupMemberDataManager;
import com.zalmevik.hitv.mix.utils.AsyncImageLoader;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.jxj.tv.R;

public class MomentItemContentView extends LinearLayout {
    private static final String TAG = "MomentItemContentView";

    private ImageView headIcon;
    private TextView nameTv;
    private TextView statusTv;
    private TextView contentTv;
    private ImageView favIv;
    private ImageView msgPosterIv;
    private TextView  msgTxtTv;
    private ImageLoader.ImageContainer posterContainer;

    /**
     * Local picture names indexed by the moment's picres order: order 0 gives ugc1.png and order 3
     * gives ugc4.png; any other order throws inside the try, and the default poster is used.
     */
    private String[] localpic = new String[] { "ugc1.png", "ugc2.png", "ugc3.png",
            "ugc4.png" };

    public MomentItemContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(
                R.layout.time_line_grid_item_content_view, this, true);
        msgPosterIv = (ImageView) findViewById(R.id.iv_msg_content);
        msgTxtTv = (TextView) findViewById(R.id.tv_msg_content);
        headIcon = (ImageView) findViewById(R.id.iv_head_icon);
        nameTv = (TextView) findViewById(R.id.tv_name);
        statusTv = (TextView) findViewById(R.id.tv_status);
        contentTv = (TextView) findViewById(R.id.tv_content);
        favIv = (ImageView) findViewById(R.id.iv_fav);
    }

    /**
     * Types other than 0 and 1 leave the body views as they were, and only the header is updated.
     */
    public void setMoment(Moment moment) {
        GroupMember member = GroupMemberDataManager.getInstance(getContext())
                .getTartgetUser(moment.getUserid());

        int type = moment.getMomentType();
        if (type == 1) {
            msgPosterIv.setVisibility(GONE);
            msgTxtTv.setVisibility(VISIBLE);
            msgTxtTv.setText(moment.getContent());
            
            // The font is loaded from assets once and cached in the shared MixConstants.typeface
            // field, so later cells reuse it.
            if(MixConstants.typeface==null){
				MixConstants.typeface = Typeface.createFromAsset(getContext().getAssets(),  
			            "fonts/mixfront.ttf");  
			}
			msgTxtTv.setTypeface(MixConstants.typeface);
			// Shadow of radius 2, dropped 3 px down, in translucent black.
			msgTxtTv.setShadowLayer(2.0f, 0, 3.0f, Color.parseColor("#91000000"));
            
            contentTv.setText("");
            // The status text is a fixed string for message moments; the content line is cleared
            // because the message body shows in msgTxtTv instead.
            statusTv.setText("\u53d1\u5e03\u4e861\u6761\u7559\u8a00");
        } else if (type == 0) {
            msgPosterIv.setVisibility(VISIBLE);
            // The default poster is set first, so it shows while a remote or local load runs, or
            // when none applies.
            msgPosterIv
                    .setImageResource(R.drawable.time_line_default_poster);
            msgTxtTv.setVisibility(GONE);
            if (moment.getPictureUrl() != null
                    && moment.getPictureUrl().size() > 0) {
                // Only the first picture is shown, at 396x300; the status counts all pictures, so
                // a moment with 3 pictures puts 3 into the text.
                String picUrl = moment.getPictureUrl().get(0).getsUrl();
                if (picUrl != null) {
                    refreshImages(msgPosterIv, picUrl, 396, 300,
                            posterContainer);
                }
                statusTv.setText("\u4e0a\u4f20\u4e86"
                        + moment.getPictureUrl().size()
                        + "\u5f20\u7167\u7247");
            } else if (moment.getPicres() != null) {
                try {
                    AsyncImageLoader.getInstance().loadBitmap(
                            localpic[moment.getPicres()
                                    .getOrder()], 396, 300, null, false,
                            new AsyncImageLoader.BitmapCallback() {
                                @Override
                                public void imageLoaded(Bitmap imageBitmap,
                                        String imageUrl, Object tag) {
                                    if (imageBitmap != null) {
                                        msgPosterIv
                                                .setImageBitmap(imageBitmap);
                                    }
                                }
                            });
                } catch (Exception e) {
                    HiLog.d(TAG,
                            "get image from asset error or decode error");
                    msgPosterIv
                            .setImageResource(R.drawable.time_line_default_poster);
                    e.printStackTrace();
                }
            } else {
                HiLog.d(TAG, "no res id found");
                msgPosterIv
                        .setImageResource(R.drawable.time_line_default_poster);
            }
            contentTv.setText(moment.getContent());
        }
        // A found member gives the avatar, name and praise icon. Otherwise a picres moment is
        // shown as the little helper, and any other moment as out-of-group with a default head;
        // the praise icon is then left unchanged.
        if (member != null) {
            if (!TextUtils.isEmpty(member.getProfileURL())) {
                // Requests a 56x56 round avatar with 28 as the rounding parameter.
                refreshHeadImages(headIcon, member.getProfileURL(), 56, 56,
                        posterContainer, 28);
            } else {
                headIcon.setImageResource(R.drawable.head_default_66);
            }
            
            String s=MixUtils.getNoteName(member);
        	// Same 6-character limit as the member cells: "Jonathan" shows as "Jonat...".
        	if(s.length()<=6){
        		nameTv.setText(s);
        	}else{
        		s=s.substring(0, 5)+"...";
        		nameTv.setText(s);
        	}
            if (TimeLineActivity.getPraiseState(moment)) {
                favIv.setImageResource(R.drawable.time_line_fav_yes);
            } else {
                favIv.setImageResource(R.drawable.time_line_fav_no);
            }
        } else {
            if (moment.getPicres() != null) {
                headIcon.setImageResource(R.drawable.little_helper66);
                nameTv.setText(R.string.little_helper);
            } else {
                nameTv.setText(R.string.out_of_group);
                headIcon.setImageResource(R.drawable.head_default_66);
            }
        }
    }

    /**
     * Cancels the given request if any, then loads url at width by height with Volley's standard
     * listener, which shows time_line_default_poster both while loading and on error.
     */
    private void refreshImages(ImageView view, String url, int width,
            int height, ImageLoader.ImageContainer mImageContainer) {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
        }
        HiTVMixApplication.mApp.getDefaultImageLoader(
                getContext(), null).get(
                url,
                ImageLoader.getImageListener(view,
                        R.drawable.time_line_default_poster,
                        R.drawable.time_line_default_poster), width, height);

    }

    /**
     * Like refreshImages, but with a round-image listener and head_default_66 in both image slots.
     */
    private void refreshHeadImages(ImageView view, String url, int width,
            int height, ImageLoader.ImageContainer mImageContainer, float p) {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
        }
        HiTVMixApplication.mApp.getDefaultImageLoader(
                getContext(), null).get(
                url,
                com.zalmevik.hitv.mix.utils.ScalingUtilities.getRoundImageListener(view,
                        R.drawable.head_default_66,
                        R.drawable.head_default_66, p), width, height);
    }

    /**
     * After this the view fields still point to children that are no longer in this layout.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (posterContainer != null) {
            posterContainer.cancelRequest();
        }
        destroyDrawingCache();
        removeAllViews();
        setLayerType(LAYER_TYPE_NONE, null);
        super.onDetachedFromWindow();
    }
}
