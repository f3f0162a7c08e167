/*
 * Shows the signed-in user's account: phone number, nickname, head image, a QR code built from the
 * phone number, and a grid of the other group members ending in an invite tile. Members are read
 * from GroupMemberDataManager on a worker thread, and the grid is then built on the UI thread.
 * After that the activity registers as the manager's observer, so later changes arrive in update()
 * and rebuild the shared member list. App start and exit are reported through the application's
 * foreground flag.
 */
package com.zalmevik.hitv.mix.activity.basic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.google.zxing.WriterException;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.adapter.MemberItemAdapter;
import com.zalmevik.hitv.mix.bean.database.GroupMember;
import com.zalmevik.hitv.mix.provider.DataChangedInfo;
import com.zalmevik.hitv.mix.provider.GroupMemberDataManager;
import com.zalmevik.hitv.mix.utils.EncodingHandler;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.view.LogonOutConfirmDialog;
import com.zalmevik.hitv.mix.view.MemberEditDialog;
import com.zalmevik.hitv.mix.view.SettingGridView;
import com.zalmevik.jxj.tv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MixSettings extends Activity implements Observer {
	/**
	 * Set in onCreate to the newest instance. Listeners and update() use it as the Context for
	 * dialogs, intents and the adapter.
	 */
	public static MixSettings sInstance;
	private final String TAG = MixSettings.class.getSimpleName();
	/**
	 * Sentinel entry with user id "invite", appended last to groupMembers on every rebuild. The
	 * grid click handler recognises it by that id.
	 */
	private GroupMember inviteIcon;
	private GroupMemberDataManager dataManager;
	private Button mNickNameEditText;
	private GroupMember tvUserInfo;
	private TextView mPhoneTextView;
	private SettingGridView mMemberGridView;
	private MemberItemAdapter mMemberAdapter;
	/**
	 * Shared with the grid's adapter. It is filled on the worker thread before the grid exists,
	 * and afterwards update() clears and refills it on the UI thread.
	 */
	private List<GroupMember> groupMembers = new ArrayList<GroupMember>();
	private LogonOutConfirmDialog dialog;
	private LinearLayout layout;
	private LinearLayout llUserIcon;
	private ImageView qrImageView;
	private ImageView mUserIconView;
	/**
	 * Last selected grid position, kept so the focus listener can re-check it or uncheck it when
	 * the grid gains or loses focus.
	 */
	private int mPosition = 0;
	private ImageContainer imgContainer, memberImgContainer;
	/**
	 * Scales sizes designed for density 1.5. At density 2.0 it is 1.333, so the 120 px head image
	 * becomes 160 px; at 1.0 it is 0.667, giving 80 px.
	 */
	private float ratio = 1.0f;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		HiLog.d(TAG, "onsaveInstanceState*************");
		if (HiTVMixApplication.mApp.foreground
				&& HiTVMixApplication
						.isApplicationBroughtToBackground(getApplicationContext())) {
			HiTVMixApplication.mApp.reportAppExit(System.currentTimeMillis());
			HiTVMixApplication.mApp.foreground = false;
			HiLog.d(TAG, "上报结束");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HiLog.d(TAG, "on create------------------");
		sInstance = this;
		setContentView(R.layout.mix_setting_layout);
		float dens = HiTVMixApplication.mApp.getDensity();
		if (dens != 1.5) {
			ratio = (float) (dens / 1.5);
		}
		HiTVMixApplication.mApp.addActivity(this);
		initView();
		// Members are loaded off the UI thread; the grid view is then set up on it.
		new Thread(new Runnable() {
			public void run() {
				initMemberThread();
			}
		}).start();
		// Posting to the view delays QR generation until after its first layout, so
		// qrImageView.getWidth() returns its laid-out size rather than 0.
		qrImageView.post(new Runnable() {
			public void run() {
				generateQR();
			}
		});
		// tvUserInfo comes from the synchronous lookup in initView. If that lookup returned null,
		// these fields stay empty until a later data change fills them.
		if (tvUserInfo != null) {
			mPhoneTextView.setText(tvUserInfo.getPhoneNumber());
			mNickNameEditText.setText(tvUserInfo.getNickName());
			if (tvUserInfo.getProfileURL() != null) {
				refreshHeadImages(mUserIconView, tvUserInfo.getProfileURL(),
						(int) (120 * ratio), (int) (120 * ratio),
						imgContainer, (int) (60 * ratio),
						R.drawable.head_default_120);
			}
			HiLog.d("mGroupMember-info mGroupMember.getUserId()--------",
					tvUserInfo.getUserId());
			HiLog.d("mGroupMember-info mGroupMember.getNickName()--------",
					tvUserInfo.getNickName());
		}
	}

	private void initView() {
		dataManager = GroupMemberDataManager.getInstance(
				getApplicationContext());
		tvUserInfo = dataManager.getTartgetUser(HiTVMixApplication.mApp.mTokenUtils
				.getUserId());
		qrImageView = (ImageView) findViewById(R.id.setting_qr_img);
		mPhoneTextView = (TextView) findViewById(R.id.setting_account_info_phone_num);
		mNickNameEditText = (Button) findViewById(R.id.setting_account_nickname_edit);
		mUserIconView = (ImageView) findViewById(R.id.setting_account_icon);
		llUserIcon = (LinearLayout) findViewById(R.id.setting_ll_account_icon);
		// While its row has focus, the head image is cleared to transparent. When focus leaves, it
		// is set to the fixed head120px drawable, which replaces any loaded profile picture.
		llUserIcon.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mUserIconView.setImageResource(R.color.transparent);
				} else {
					mUserIconView.setImageResource(R.drawable.head120px);
				}

			}
		});
		layout = (LinearLayout) findViewById(R.id.setting_focus_display);
		mNickNameEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on any focus change, so the surrounding layout takes its drawable state
				// from its children and shows the button's focus.
				layout.setAddStatesFromChildren(true);
			}
		});
		mNickNameEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putInt("Page", 101);
				mBundle.putBoolean("isSelf", true);
				mBundle.putSerializable("member", tvUserInfo);
				i.putExtras(mBundle);
				i.setClass(sInstance, CommonActivity.class);
				startActivity(i);
			}
		});
		Button logout = (Button) findViewById(R.id.logoutButton);
		logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = new LogonOutConfirmDialog(sInstance, R.style.numdialog
				);
				dialog.show();

			}
		});

	}

	/**
	 * Runs on the worker thread started in onCreate. It keeps only entries that have a user id
	 * other than the signed-in user's and the member flag set. It sorts them by GroupMember's
	 * natural order, then adds the invite tile. With three other members, the grid gets four items
	 * and the tile sits at index 3.
	 */
	private void initMemberThread() {
		inviteIcon = new GroupMember();
		inviteIcon.setUserId("invite");
		List<GroupMember> mlist = dataManager
				.getAllMembers();
		if (mlist != null && mlist.size() > 0) {
			for (int i = 0; i < mlist.size(); i++) {
				GroupMember m = mlist.get(i);
				if (m != null
						&& m.getUserId() != null
						&& !m.getUserId().equals(
								HiTVMixApplication.mApp.mTokenUtils.getUserId())
						&& m.getIsMember()) {
					groupMembers.add(m);
				}
			}
		}
		Collections.sort(groupMembers);
		groupMembers.add(inviteIcon);
		runOnUiThread(new Runnable() {
			public void run() {
				initMemberGrid();
			}
		});
	}

	private void initMemberGrid() {
		mMemberGridView = (SettingGridView) findViewById(R.id.setting_member_grid);
		mMemberGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GroupMember gm = (GroupMember) parent
						.getItemAtPosition(position);
				// The invite tile opens CommonActivity's invite-member page with "issetting" true.
				// Any other entry gets an edit dialog that is handed the adapter.
				if (!gm.getUserId().equals("invite")) {
					MemberEditDialog mMemberEditDialog = new MemberEditDialog(
							sInstance, gm, mMemberAdapter);
					mMemberEditDialog.show();
				} else {
					Intent i = new Intent();
					
					i.putExtra("Page", 102);
					i.putExtra("issetting", true);						
					i.setClass(MixSettings.this, CommonActivity.class);			
					startActivity(i);
				}

			}
		});
		// Single choice mode lets onItemSelected keep the selected item checked as a highlight
		// while recording mPosition.
		mMemberGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		mMemberGridView
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						mMemberGridView.setItemChecked(position, true);
						mPosition = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						HiLog.d("aaabbb", "onNothingSelected.....");
					}

				});
		mMemberGridView.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					mMemberGridView.setItemChecked(mPosition, false);
				} else {
					mMemberGridView.setItemChecked(mPosition, true);
				}
			}
		});
		mMemberAdapter = new MemberItemAdapter(this, groupMembers);
		if (mMemberAdapter != null) {
			mMemberGridView.setAdapter(mMemberAdapter);
		}
		// Registered once the grid and its list are set up, so update() never meets them half
		// made; from here on update() receives every member data change until onDestroy.
		dataManager.addObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the registration made in initMemberGrid, so the manager stops delivering changes
		// to this activity.
		dataManager.deleteObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!HiTVMixApplication.mApp.foreground) {
			HiLog.d(TAG, "上报开始");
			HiTVMixApplication.mApp.foreground = true;
			HiTVMixApplication.mApp.reportAppStart(System.currentTimeMillis());
			HiTVMixApplication.mApp.setAppstartTime(System.currentTimeMillis());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		HiLog.d(TAG, "onstop---------------");
		if (dialog != null) {
			dialog = null;
		}
	}

	/**
	 * The QR side length is the image view's current width, which is why onCreate defers this call
	 * with post(). On WriterException the stack trace is printed and the image is left unchanged.
	 */
	private void generateQR() {
		try {
			HiLog.d(TAG, "generateQR~~~~");
			Bitmap bm = EncodingHandler.createQRCode(
					getQRString(HiTVMixApplication.mApp.mTokenUtils.getUserId()),
					qrImageView.getWidth());
			qrImageView.setImageBitmap(bm);
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the download address with the user's phone number as the phonenumber value; a null
	 * or empty userId appends nothing. If the user's record is not stored yet, the address is
	 * returned without a number and a one-off observer is registered. On the first non-null
	 * change, that observer regenerates the QR code on the UI thread, refills phone, nickname and
	 * head image, and then unregisters itself.
	 */
	private String getQRString(String userId) {
		StringBuilder builder = new StringBuilder(
				"http://" + MixConstants.API_DOMAIN + "/app/download?phonenumber=");
		GroupMemberDataManager dataManager = GroupMemberDataManager
				.getInstance(getApplicationContext());
		if (userId != null && !userId.isEmpty()) {
			GroupMember groupMember = dataManager.getTartgetUser(userId);
			if (groupMember != null) {
				builder.append(groupMember.getPhoneNumber());
			} else {
				Observer mObserver = new Observer() {
					public void update(Observable observable, Object data) {
					}
				};
				// wait for the user's data to arrive, then rebuild the QR code once
				dataManager
						.addObserver(new Observer() {
							public void update(final Observable observable,
									final Object data) {
								handler.post(new Runnable() {
									public void run() {
										if (data != null) {
											generateQR();
											tvUserInfo = dataManager
													.getTartgetUser(HiTVMixApplication.mApp.mTokenUtils
															.getUserId());
											if (tvUserInfo != null) {
												mPhoneTextView
														.setText(tvUserInfo
																.getPhoneNumber());
												mNickNameEditText
														.setText(tvUserInfo
																.getNickName());
												if (tvUserInfo.getProfileURL() != null) {
													refreshHeadImages(
															mUserIconView,
															tvUserInfo
																	.getProfileURL(),
															(int) (120 * ratio),
															(int) (120 * ratio),
															imgContainer,
															(int) (60 * ratio),
															R.drawable.head_default_120);
												}
											}
										}
									}
								});
								if (data != null)
									dataManager.deleteObserver(this);

							}
						});
			}
		}
		return builder.toString();
	}

	/**
	 * Created during construction on the UI thread, so every Runnable posted through it, from
	 * update() and from the QR observer, runs where views may be touched.
	 */
	final Handler handler = new Handler();

	/**
	 * The data manager may call this off the UI thread, so all work is posted to the handler. data
	 * is either a DataChangedInfo wrapping the member list or the list itself; null data is
	 * ignored.
	 */
	public void update(final Observable observable, final Object data) {
		handler.post(new Runnable() {
			public void run() {
				if (data != null) {
					HiLog.d(TAG, "mixsetting update~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
					List<GroupMember> list = null;
					if (data instanceof DataChangedInfo) {
						DataChangedInfo info = (DataChangedInfo) data;
						list = (List<GroupMember>) info.getData();
					} else {
						list = (List<GroupMember>) data;
					}
					// The list is rebuilt from scratch on every change, so a member missing from
					// the new data disappears from the grid.
					if (groupMembers != null && groupMembers.size() > 0) {
						groupMembers.clear();
					}
					for (int i = 0; i < list.size(); i++) {
						GroupMember m = list.get(i);
						if (m != null
								&& m.getUserId() != null
								&& !m.getUserId().equals(
										HiTVMixApplication.mApp.mTokenUtils
												.getUserId()) && m.getIsMember()) {
							HiLog.d(TAG, m.getUserId() + "-----"
									+ m.getCreateddate());
							groupMembers.add(m);
						} else if (m != null
								&& m.getUserId() != null
								&& m.getUserId().equals(
										HiTVMixApplication.mApp.mTokenUtils
												.getUserId())) {
							// The signed-in user's own entry is not shown in the grid. Instead, it
							// updates the nickname text when that differs, and reloads the head
							// image when its profile URL differs from the stored one. The entry
							// then becomes the new tvUserInfo.
							if (m.getNickName() != null
									&& !m.getNickName().equals(
											mNickNameEditText.getText()
													.toString()))
								mNickNameEditText.setText(m.getNickName());
							if (m.getProfileURL() != null
									&& tvUserInfo != null
									&& tvUserInfo.getProfileURL() != null
									&& !m.getProfileURL().equals(
											tvUserInfo.getProfileURL())) {
								refreshHeadImages(mUserIconView,
										m.getProfileURL(), (int) (120 * ratio),
										(int) (120 * ratio), imgContainer,
										(int) (60 * ratio),
										R.drawable.head_default_120);
							}
							tvUserInfo = m;
						}
					}
					// Sorting before appending the tile keeps the invite tile last, matching
					// initMemberThread.
					Collections.sort(groupMembers);
					groupMembers.add(inviteIcon);
					if (mMemberGridView.getAdapter() != null) {
						mMemberAdapter.setDate(groupMembers);
					} else {
						mMemberAdapter = new MemberItemAdapter(
								sInstance.getBaseContext(), groupMembers);
						mMemberGridView.setAdapter(mMemberAdapter);
					}
				}
			}
		});
	}

	/**
	 * Cancels the passed container's pending request if there is one, then asks the application's
	 * image loader for url at width by height. The listener from ScalingUtilities draws the result
	 * into view, given defaultres and pixels.
	 */
	private void refreshHeadImages(ImageView view, String url, int width,
			int height, ImageContainer mImageContainer, float pixels,
			int defaultres) {
		if (mImageContainer != null) {
			mImageContainer.cancelRequest();
		}
		HiTVMixApplication.mApp.getDefaultImageLoader(getApplicationContext(), null).get(
				url,
				com.zalmevik.hitv.mix.utils.ScalingUtilities.getRoundBacgroundLinstener(view, defaultres,
						pixels), width, height);
	}

	@Override
	public void onBackPressed() {
		// overridePendingTransition is called right after finish(), so the custom exit animation
		// replaces the default one for this close.
		finish();
		overridePendingTransition(R.anim.no_move_anim,
				R.anim.setting_out_anim);
	}

}
