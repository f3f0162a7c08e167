/*
 * Hosts one of three fragments in the shared layout's container, chosen by the integer extra under
 * PAGE_KEY in the starting intent. Other activities launch it with that page number plus extras
 * such as "isSelf", "member" or "issetting". Those extras are read once in onCreate and passed to
 * the chosen fragment's constructor.
 */
package com.zalmevik.hitv.mix.activity.basic;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.bean.database.GroupMember;
import com.zalmevik.hitv.mix.fragment.ContinueInviteFragment;
import com.zalmevik.hitv.mix.fragment.InviteMemberFragment;
import com.zalmevik.hitv.mix.fragment.NickNameEditFragment;
import com.zalmevik.jxj.tv.R;

public class CommonActivity extends Activity {
	private final String TAG = CommonActivity.class.getSimpleName();
	/**
	 * InViteActivity and MixSettings put the raw literals 101 and 102 under "Page", so these
	 * values must stay in step with those literals.
	 */
	public static final int PAGE_DEFAULT = 100;
	public static final int PAGE_NICKNAME_EDIT = 101;
	public static final int PAGE_INVITE_MEMBER = 102;
	public static final int PAGE_CONTINUE_INVITE = 103;
	public static final String PAGE_KEY = "Page";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_fragment);
		HiLog.d(TAG, TAG + " onCreate");
		HiTVMixApplication.mApp.addActivity(this);
		getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Intent i = getIntent();
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		// An intent with no page extra yields 100, which leaves the container empty while the
		// activity stays open. Any other unlisted value, say 104, commits an empty transaction and
		// finishes the activity.
		switch (i.getIntExtra(PAGE_KEY, PAGE_DEFAULT)) {
		case PAGE_DEFAULT:
			break;
		case PAGE_NICKNAME_EDIT:
			NickNameEditFragment nickEdit = new NickNameEditFragment(
					i.getBooleanExtra("isSelf", true),
					(GroupMember) i.getSerializableExtra("member"));
			transaction.replace(R.id.container, nickEdit, "nickname_fragment")
					.commit();
			HiLog.d(TAG, "edit nick name");
			break;
		case PAGE_INVITE_MEMBER:
			HiLog.d(TAG, "invite member");
			InviteMemberFragment invite = new InviteMemberFragment(
					i.getBooleanExtra("issetting", false));
			transaction.replace(R.id.container, invite, "invite_fragment")
					.commit();
			break;
		case PAGE_CONTINUE_INVITE:
			HiLog.d(TAG, "continue invite member");
			ContinueInviteFragment conti = new ContinueInviteFragment(
					i.getBooleanExtra("issetting", true));
			transaction.replace(R.id.container, conti, "continue_fragment")
					.commit();
			break;
		default:
			transaction.commit();
			finish();
			break;
		}
	}
}
