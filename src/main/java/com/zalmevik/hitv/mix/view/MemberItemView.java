/*
 * A checkable list cell that shows a group member's avatar and shortened name, or an invite entry
 * when the member's user id is "invite". setMemberItemInfoBean stores the member and tags the icon
 * with a UrlHolder carrying either "invite" or the profile URL, then refreshView fills the views;
 * the invite branch reads that tag back to choose its icon. Avatar sizes are scaled from a
 * 1.5-density design by ratio, computed once in initView. The checked state swaps the icon frame's
 * background and the icon's foreground image.
 */
package com.zalmevik.hitv.mix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.bean.database.GroupMember;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.hitv.mix.utils.UrlHolder;
import com.zalmevik.jxj.tv.R;

public class MemberItemView extends LinearLayout implements Checkable{
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageView memberIcon;
    private TextView memberName;
    private String memberIconUrl;
    private ImageLoader.ImageContainer iconContainer;
    private LinearLayout memberll;
    /**
     * Background applied to the icon frame when checked; set in initView, and setChecked skips it
     * if it is zero.
     */
    private int checkedDrawableId;
    private GroupMember memberInfo;
    private boolean mChecked = false;

    /**
     * Multiplier for pixel sizes; stays 1 at density 1.5. At density 2.0 it is 2.0/1.5 ≈ 1.333, so
     * the 116 px avatar becomes (int)(1.333 * 116) = 154.
     */
    private float ratio = 1;

    public MemberItemView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MemberItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Called from both constructors; inflates the item layout into this view itself, so the
     * lookups that follow find its children.
     */
    private void initView() {
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.setting_member_item, this);
        memberll = (LinearLayout) findViewById(R.id.rl_member_icons);
        memberIcon = (ImageView) findViewById(R.id.setting_member_icon);
        memberName = (TextView) findViewById(R.id.setting_member_user_nickname);
        checkedDrawableId = R.drawable.new_group_member_focus;

        float mSDensity = HiTVMixApplication.mApp.getDensity();
        // sizes are laid out for a density of 1.5
        if (mSDensity != 1.5) {
            ratio = mSDensity / (float)1.5;
        }
    }

    /**
     * refreshView's invite branch sets the add icon only when this tag holds "invite". A null
     * member leaves the previous tag in place and clears the name.
     */
    public void setMemberItemInfoBean(GroupMember member) {
        memberInfo = member;
        if (memberInfo != null) {
            UrlHolder holder = new UrlHolder();
            if(memberInfo.getUserId() != null && memberInfo.getUserId().equals(
                    "invite")) {
                holder.url = "invite";
            } else {
                if (memberInfo.getProfileURL() != null) {
                    holder.url = memberInfo.getProfileURL();
                }
            }
            memberIcon.setTag(holder);
        }
        refreshView();
    }

    private void refreshView() {
        // Clearing first means a null member renders an empty name while the icon keeps whatever
        // it showed before.
        memberName.setText("");
        memberIconUrl = "";
        if (memberInfo != null) {
            // Like setMemberItemInfoBean, a null getUserId is treated as a regular member.
            if ("invite".equals(memberInfo.getUserId())) {
                memberIconUrl = "";
                memberName.setText(R.string.invite_new_member);
                if (memberIcon.getTag() != null && ((UrlHolder) memberIcon.getTag()).url != null
                        && ((UrlHolder) memberIcon.getTag()).url.equals("invite")) {
                    memberIcon.setBackgroundResource(R.drawable.setting_add_mem_icon);
                }

            } else {
                memberIconUrl = "";

                // The default head is set as the background before any remote load is requested.
                memberIcon.setBackgroundResource(R.drawable.head_default_120);
                String s = MixUtils.getNoteName(memberInfo);
                // Names of up to 6 characters are shown whole; longer ones keep 5 characters plus
                // an ellipsis, e.g. "Alexandra" becomes "Alexa...".
                if (s.length() <= 6) {
                    memberName.setText(s);
                } else {
                    s = s.substring(0, 5) + "...";
                    memberName.setText(s);
                }
                if (memberInfo.getProfileURL() != null
                        && !memberInfo.getProfileURL().isEmpty()) {
                    memberIconUrl = memberInfo.getProfileURL();

                    // At ratio 1 this asks for a 116x116 image with 58 as the rounding parameter;
                    // all three values are truncated to int after scaling.
                    refreshHeadImages(memberIcon, memberIconUrl,
                            (int)(ratio * 116), (int)(ratio * 116),
                            iconContainer, (int)(ratio * 58),
                            R.drawable.head_default_120);

                    memberIconUrl = "";

                }
            }

        }
    }

    /**
     * Same flow as the dialog's loader, but with the settings background listener, which also
     * receives the URL.
     */
    private void refreshHeadImages(ImageView view, String url, int width,
            int height, ImageLoader.ImageContainer mImageContainer, float p, int defaultres) {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
        }
        HiTVMixApplication.mApp.getDefaultImageLoader(
                mContext, null).get(
                url,
                com.zalmevik.hitv.mix.utils.ScalingUtilities.getRoundBacgroundLinstener_setting(view, url,
                        defaultres, p), width, height);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Checked clears the icon's foreground and shows the focus frame behind it; unchecked removes
     * the frame and puts head120px in the foreground. The row's own background is cleared in both
     * cases.
     */
    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        if (checked) {
            setBackgroundColor(0);
            if (checkedDrawableId != 0) {
                memberll.setBackgroundResource(checkedDrawableId);
                memberIcon.setImageResource(0);
            }
        } else {
            setBackgroundColor(0);
            memberll.setBackgroundResource(0);
            memberIcon.setImageResource(R.drawable.head120px);
        }

    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

}
