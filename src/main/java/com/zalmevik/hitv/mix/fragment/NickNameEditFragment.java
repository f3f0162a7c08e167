/*
 * Shows a screen for renaming a group member, either the current user's own nickname or a name
 * kept for another member, and saves it through GroupMemberDataManager. A text watcher filters the
 * field as the user types. When editing someone else, eight preset buttons copy their label into
 * the field. The confirm button runs an AsyncTask that checks the text and calls the data manager
 * off the main thread. Back on the main thread it either updates the member in memory and in local
 * data, or shows a mapped error tip. Confirm and cancel both end through dismiss(), which finishes
 * the host activity.
 */
package com.zalmevik.hitv.mix.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.basic.CommonActivity;
import com.zalmevik.hitv.mix.bean.database.GroupMember;
import com.zalmevik.hitv.mix.provider.GroupMemberDataManager;
import com.zalmevik.hitv.mix.utils.JsonUtil;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.hitv.mix.utils.TipsToast;
import com.zalmevik.hitv.mix.view.CommonProgressDialog;
import com.zalmevik.jxj.tv.R;

import java.util.concurrent.Executors;

public class NickNameEditFragment extends Fragment {
	// UI references.
	private Button confirmButton;
	private Button cancelButton;
	private LinearLayout llName;
	private Button btName1;
	private Button btName2;
	private Button btName3;
	private Button btName4;
	private Button btName5;
	private Button btName6;
	private Button btName7;
	private Button btName8;
	
	private TextView titleText;
	private EditText editNickname;
	private Context context;
	private TipsToast tips;
	private static final String TAG = "NickNameEditFragment";
	// boolean used as a flag on if the nick name is being modified mine
	private boolean ismyself;
	/**
	 * Member being renamed; when null no hint is set and the confirm task skips the server call,
	 * so the result stays empty and the generic error tip is shown.
	 */
	GroupMember mMemberInfo = null;

	public NickNameEditFragment(boolean isself, GroupMember memberInfo) {
		this.ismyself = isself;
		mMemberInfo = memberInfo;
	}

	/**
	 * Used by the system when it re-creates the fragment; the fields then keep their defaults.
	 */
	public NickNameEditFragment() {
	}

	/**
	 * Swaps the text colour between the focused and unfocused colours; every view registered with
	 * it in this class is a Button, which the cast relies on.
	 */
	OnFocusChangeListener tvfocuslistener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v != null) {
				if (v.hasFocus()) {
					((Button) v).setTextColor(v.getResources().getColor(R.color.dialog_tv_focus));
				} else {
					((Button) v).setTextColor(v.getResources().getColor(R.color.dialog_tv_unfocus));
				}
			}
		}

	};
	/**
	 * The copied label goes through the text watcher like typed text, so it is filtered as well.
	 */
	OnClickListener nameListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			editNickname.setText(((Button) v).getText().toString());
			HiLog.d("aaaa", "" + ((Button) v).getText().toString());
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View mView = inflater.inflate(R.layout.modify_nick_name_view, container,
				false);
		titleText = (TextView) mView.findViewById(R.id.tips_modify_nick_name);
		// set the title,if the userself enter,need show nickname_edit ,and the
		// invite need show nick_name
		if (ismyself) {
			titleText.setText(R.string.nickname_edit);
		}
		editNickname = (EditText) mView.findViewById(R.id.num_input_invite);
		editNickname.setInputType(InputType.TYPE_CLASS_TEXT);

		editNickname.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			public void beforeTextChanged(CharSequence cs, int start,
					int count, int after) {
				Log.i(TAG, "+ ==============beforeTextChanged");
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i(TAG, "+ ===========onTextChanged");
				// The filtered copy is computed here and written back in afterTextChanged, once
				// the edit is complete.
				temp = strFilter(s);
			}

			public void afterTextChanged(Editable arg0) {
				// Without removing the watcher, the setText below would fire afterTextChanged
				// again and recurse without end.
				editNickname.removeTextChangedListener(this);
				editNickname.setText(temp);
				// setText moves the caret, so it is placed after the last character; typing "a b"
				// leaves "ab" with the caret at the end.
				editNickname.setSelection(temp.length());
				editNickname.addTextChangedListener(this);
			}
		});
		if (mMemberInfo != null) {
			editNickname.setHint(MixUtils.getNoteName(mMemberInfo));
		}
		confirmButton = (Button) mView.findViewById(R.id.bt_confirm);
		cancelButton = (Button) mView.findViewById(R.id.bt_cancle);
		cancelButton.setOnFocusChangeListener(tvfocuslistener);
		confirmButton.setOnFocusChangeListener(tvfocuslistener);
		llName = (LinearLayout) mView.findViewById(R.id.ll_nickname);
		if (ismyself) {
			llName.setVisibility(View.GONE);
		} else {
			llName.setVisibility(View.VISIBLE);
			btName1 = (Button) mView.findViewById(R.id.name_1);
			btName2 = (Button) mView.findViewById(R.id.name_2);
			btName3 = (Button) mView.findViewById(R.id.name_3);
			btName4 = (Button) mView.findViewById(R.id.name_4);
			btName5 = (Button) mView.findViewById(R.id.name_5);
			btName6 = (Button) mView.findViewById(R.id.name_6);
			btName7 = (Button) mView.findViewById(R.id.name_7);
			btName8 = (Button) mView.findViewById(R.id.name_8);
			btName1.setOnClickListener(nameListener);
			btName2.setOnClickListener(nameListener);
			btName3.setOnClickListener(nameListener);
			btName4.setOnClickListener(nameListener);
			btName5.setOnClickListener(nameListener);
			btName6.setOnClickListener(nameListener);
			btName7.setOnClickListener(nameListener);
			btName8.setOnClickListener(nameListener);
			btName1.setOnFocusChangeListener(tvfocuslistener);
			btName2.setOnFocusChangeListener(tvfocuslistener);
			btName3.setOnFocusChangeListener(tvfocuslistener);
			btName4.setOnFocusChangeListener(tvfocuslistener);
			btName5.setOnFocusChangeListener(tvfocuslistener);
			btName6.setOnFocusChangeListener(tvfocuslistener);
			btName7.setOnFocusChangeListener(tvfocuslistener);
			btName8.setOnFocusChangeListener(tvfocuslistener);
		}
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click starts a new task on a new cached pool; the field text at click time
				// is the only parameter.
				new AsyncTask<String, Void, String>() {
					String nameString = "";
					private CommonProgressDialog mCommonProgressDialog;

					@Override
					protected String doInBackground(String... params) {
						String result = "";
						nameString = params[0];
						if (TextUtils.isEmpty(nameString)
								|| isWhiteSpace(nameString)) {
							// 输入框为空或空白
							// "isorigin" is an internal marker for empty input; onPostExecute
							// shows no error for it.
							result = "isorigin";
						} else {
							// Length is counted in bytes of the platform default charset, not
							// characters: under UTF-8 one CJK character is 3 bytes and meets the
							// minimum, while two ASCII letters do not.
							byte[] nick=nameString.getBytes();
							// Only for the user's own nickname: fewer than 3 or more than 30 bytes
							// yields the local marker "error201014", which onPostExecute maps to
							// error code 201014.
							if (NickNameEditFragment.this.ismyself&&(nick==null||nick.length > 30||nick.length < 3)) {
								result = "error201014";
							} else {
								GroupMemberDataManager dm = GroupMemberDataManager
										.getInstance(context);
								if (mMemberInfo != null) {
									// The server response string becomes the result; it passes the
									// current user's id, the member's id, the new name and the
									// user's tokens.
									result = dm.modifyUserNickName(
											HiTVMixApplication.mApp.mTokenUtils.getUserId(), mMemberInfo.getUserId(), params[0],
											mMemberInfo,
											HiTVMixApplication.mApp.mTokenUtils.getMixToken(),
											HiTVMixApplication.mApp.mTokenUtils.getBsToken());
								}
								HiLog.d(TAG, "result: " + result);
							}
						}
						return result;
					}

					protected void onPreExecute() {
						// The progress dialog is shown only while the host activity is still
						// alive; onPostExecute checks it for null before dismissing.
						if (!((CommonActivity) context).isFinishing()) {
							mCommonProgressDialog = new CommonProgressDialog(
									context);
							mCommonProgressDialog.show();
						}
						super.onPreExecute();
					}

					@Override
					protected void onPostExecute(String result) {
						String userid = HiTVMixApplication.mApp.mTokenUtils
								.getUserId();
						if (!TextUtils.isEmpty(result)) {
							// On a valid response the user ids decide the field: the user's own
							// record gets a new nickname, anyone else's a new note name. The
							// change is then written back through the data manager.
							if (JsonUtil.isReponseValid(result)) {
								if (!userid
										.equals(NickNameEditFragment.this.mMemberInfo
												.getUserId()))
									NickNameEditFragment.this.mMemberInfo
											.setNoteName(nameString);
								else
									NickNameEditFragment.this.mMemberInfo
											.setNickName(nameString);
								GroupMemberDataManager
										.getInstance(context)
										.updateAfterEditNoteName(
												NickNameEditFragment.this.mMemberInfo);
							} else {
								if(result.equals("isorigin")){
									
								}else{
									String errorCodeString = "";
									// The error code comes either from the local length marker or
									// from the server's JSON.
									if(result.equals("error201014")){
										errorCodeString = "201014";
									}else{
										errorCodeString = JsonUtil.getErrorCode(result);
									}
									// A bad-token code triggers a token refresh and still falls
									// through to show a tip.
									if (errorCodeString != null
											&& MixUtils.isBadBsTokenError(errorCodeString)) {
										MixUtils.refreshTokenByRefrshToken();
									}
									if(errorCodeString != null && !errorCodeString.equals("")){
										// An error code with no entry in the tips map shows the
										// generic edit-error message.
										Integer res = MixConstants.errorTips.get(errorCodeString);
										if (tips != null && tips.isShowing()) {
											// When a tip is already on screen the method returns
											// here, before the progress dialog is dismissed and
											// before dismiss() runs.
											return;
										}
										if (!((CommonActivity) context).isFinishing()) {
											tips = new TipsToast(context);
											if (res != null) {
												tips.showToast(res.intValue());
											} else {
												tips.showToast(R.string.nick_name_edit_error);
											}
										}
									}
								}
							}
						} else {
							tips = new TipsToast(context);
							tips.showToast(R.string.nick_name_edit_error);
						}
						if (mCommonProgressDialog != null) {
							mCommonProgressDialog.dismiss();
						}
						// Success and error alike finish the activity, except for the early return
						// above.
						dismiss();
					}
				}.executeOnExecutor(Executors.newCachedThreadPool(),
						editNickname.getText().toString());
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return mView;
	}

	/**
	 * Cancels any open tip before finishing the host activity, when one is attached.
	 */
	protected void dismiss() {
		if (tips != null) {
			tips.cancel();
			tips = null;
		}
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
	

	// 检查是否为空白
	public static boolean isWhiteSpace(String input) {
		boolean retBool = false;

		// True for an empty string or one made only of whitespace, for example " \t".
		retBool = input.matches("^\\s*$");

		return retBool;
	}

	/**
	 * Removes slashes, backslashes, both quote marks, spaces and angle brackets. After a deletion
	 * the next character moves into slot i, so i and len both step back to check it. For "a<<b",
	 * i=1 deletes '<', then i=1 again deletes the second '<', giving "ab".
	 */
	String strFilter(CharSequence cs) {
		StringBuilder sb = new StringBuilder(cs);
		char c;
		for (int i = 0, len = sb.length(); i < len; i++) {
			c = sb.charAt(i);
			switch (c) {
			case '/':
			case '\\':
			case '\'':
			case '"':
			case ' ':
			case '<':
			case '>':
				System.out.println("c: " + c);
				sb.deleteCharAt(i);
				i--;
				len--;
				break;
			default:
				break;
			}
		}
		return sb.toString();
	}
}
