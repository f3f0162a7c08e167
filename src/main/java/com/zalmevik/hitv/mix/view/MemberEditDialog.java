/*
 * Shows a group member's avatar and display name in a themed dialog, with three actions: edit the
 * name, delete the member, or cancel. The member and the adapter come in through the constructor
 * and are read only when the dialog builds its views in onCreate. Edit opens CommonActivity with
 * the member in the extras, and delete hands the member, this dialog and the adapter to a
 * DeleteConfirmDialog; each action dismisses this dialog. Cancel and delete recolour their text as
 * focus moves.
 */
package com.zalmevik.hitv.mix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.basic.CommonActivity;
import com.zalmevik.hitv.mix.adapter.MemberItemAdapter;
import com.zalmevik.hitv.mix.bean.database.GroupMember;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.jxj.tv.R;

public class MemberEditDialog extends Dialog {
    private TextView memberName;
    private ImageView memberIcon;
    private Button memberBt;
    private Button deleteBotton;
    private Button cancelBotton;
    private Context mContext;
    private ImageLoader.ImageContainer avaterContainer;

    /**
     * Member shown by the dialog; may be null, in which case the name falls back to the
     * out-of-group string and the edit intent carries no member extra.
     */
    GroupMember mGroupMember;
    MemberItemAdapter mMemberAdapter;

    public MemberEditDialog(Context context) {
        super(context, R.style.numdialog);
        mContext = context;
    }

    /**
     * The adapter is not used here except to be passed on to DeleteConfirmDialog.
     */
    public MemberEditDialog(Context context, GroupMember mMember,
            MemberItemAdapter mMemberAdapter) {
        this(context);
        mGroupMember = mMember;
        this.mMemberAdapter = mMemberAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_meminfo_edit_dialog);
        initView();
    }

    /**
     * Must run after setContentView, because every findViewById here looks up views of the
     * inflated layout.
     */
    void initView() {
        memberIcon = (ImageView) findViewById(R.id.member_edit_icon);
        memberName = (TextView) findViewById(R.id.member_name);

        // The avatar load is skipped when there is no member or no profile URL, leaving the icon
        // as inflated.
        if (mGroupMember != null && mGroupMember.getProfileURL() != null) {

            HiLog.d("MemberEditDialog", "mGroupMember.getProfileURL() -----------" + mGroupMember.getProfileURL());

            // Requests an 80x80 image; 60 goes to the round listener as its rounding parameter,
            // and head_default_102 fills both of the listener's image slots.
            refreshHeadImages(memberIcon, mGroupMember.getProfileURL(), 80,
                    80, avaterContainer, 60,
                    R.drawable.head_default_102);

        }
        memberBt = (Button) findViewById(R.id.bt_editname);
        if (mGroupMember != null) {
            memberName.setText(MixUtils.getNoteName(mGroupMember));
        } else {
            memberName.setText(R.string.out_of_group);
        }
        memberBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                Bundle mBundle = new Bundle();
                // Extras for CommonActivity: a Page of 101, isSelf false, and the member as a
                // Serializable only when one is set.
                mBundle.putInt("Page", 101);
                mBundle.putBoolean("isSelf", false);
                if (mGroupMember != null) {
                    mBundle.putSerializable("member",
                            mGroupMember);
                }

                i.putExtras(mBundle);
                i.setClass(mContext, CommonActivity.class);
                mContext.startActivity(i);
                // The dialog closes once the activity has been launched.
                dismiss();
            }
        });
        deleteBotton = (Button) findViewById(R.id.bt_delete);
        deleteBotton.setText(R.string.delete);
        deleteBotton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog gets this dialog as well as the adapter; it is shown
                // before this one is dismissed.
                DeleteConfirmDialog mDeleteConfirmDialog = new DeleteConfirmDialog(
                        mContext, mGroupMember, MemberEditDialog.this,
                        mMemberAdapter);
                mDeleteConfirmDialog.show();
                dismiss();

            }
        });
        cancelBotton = (Button) findViewById(R.id.bt_cancel);
        cancelBotton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Only cancel and delete get the focus colour listener; the edit button gets none here.
        cancelBotton.setOnFocusChangeListener(tvfocuslistener);
        deleteBotton.setOnFocusChangeListener(tvfocuslistener);
    }

    /**
     * Reads view.hasFocus() rather than the hasFocus argument, and casts to Button, so it only
     * suits Button views.
     */
    View.OnFocusChangeListener tvfocuslistener = new View.OnFocusChangeListener() {
        public void onFocusChange(View view, boolean hasFocus) {
            if (view != null) {
                if (view.hasFocus()) {
                    ((Button) view).setTextColor(view.getResources().getColor(R.color.dialog_tv_focus));
                } else {
                    ((Button) view).setTextColor(view.getResources().getColor(R.color.dialog_tv_unfocus));
                }
            }
        }

    };

    /**
     * Cancels the given container if there is one, then asks the application's default Volley
     * ImageLoader for the URL at width by height, with a round-image listener built from p and
     * defaultres.
     */
    private void refreshHeadImages(ImageView view, String url, int width,
            int height, ImageLoader.ImageContainer mImageContainer, float p, int defaultres) {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
        }
        HiTVMixApplication.mApp.getDefaultImageLoader(
                mContext, null).get(
                url,
                com.zalmevik.hitv.mix.utils.ScalingUtilities.getRoundImageListener(view, defaultres,
                        defaultres, p), width, height);
    }
}
