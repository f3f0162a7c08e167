/*
 * Shows a dialog with a header, an image and a footer chosen by the flag passed at construction.
 * Flag 1 shows a generated QR code; flags 2, 4 and 7 show a fixed image, with 4 and 7 sharing one
 * header. The generated code encodes a download address ending in the current user's phone number,
 * looked up in the group member store. When that member is not yet stored, an observer on the data
 * manager regenerates the code once data arrives. The cancel button only dismisses.
 */
package com.zalmevik.hitv.mix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.bean.database.GroupMember;
import com.zalmevik.hitv.mix.provider.GroupMemberDataManager;
import com.zalmevik.hitv.mix.utils.EncodingHandler;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.jxj.tv.R;

import java.util.Observable;
import java.util.Observer;

public class WaveHandDialog extends Dialog implements Observer {
	private final static String TAG = "WaveHandDialog";
	private ImageView qrImage;
	private TextView headerText;
	private TextView tailerText;
	private TextView title;
	private Button button;
	/**
	 * Any other flag, including the 0 left by the two-argument constructor, matches no case and
	 * keeps the layout's own texts and image.
	 */
	private final int DOWNLOAD = 1;
	private final int MICROMSG_ADD = 2;
	private final int MICROMSG_FEEDBACK1 = 4;
	private final int MICROMSG_FEEDBACK2 = 7;
	private int flag;
	private Context context;

	/**
	 * Bound to the thread that builds the dialog, so data-manager callbacks are brought back to it
	 * before touching the image.
	 */
	final Handler handler = new Handler();

	public WaveHandDialog(Context context, int theme) {
		super(context, theme);
	}

	public WaveHandDialog(Context context, int theme, int flag) {
		this(context, theme);
		this.context = context;
		this.flag = flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set before initView, or its lookups find nothing.
		this.setContentView(R.layout.wavehand_dialog_layout);
		initView(flag);
		super.onCreate(savedInstanceState);
	}

	private void initView(int flag) {
		this.title = (TextView) this.findViewById(R.id.title);
		this.headerText = (TextView) this.findViewById(R.id.header);
		this.qrImage = (ImageView) this.findViewById(R.id.qr_code);
		this.tailerText = (TextView) this.findViewById(R.id.tailer);
		this.button = (Button) this.findViewById(R.id.bt_cancel);

		switch (flag) {
		case DOWNLOAD:
			this.headerText.setText(R.string.wavehandheader1);
			// Posted instead of run inline, so generation happens after the current message, once
			// the image may have been measured. Its width is used as the QR size.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					generateQR(WaveHandDialog.this.qrImage);

				}
			});
			this.tailerText.setText(R.string.wavehandtailer1);
			break;
		case MICROMSG_ADD:
			this.title.setVisibility(View.GONE);
			this.headerText.setText(R.string.wavehandheader2);
			this.qrImage.setImageResource(R.drawable.jxj_micromsg_pbacount);
			this.tailerText.setText(R.string.wavehandtailer2);
			break;
		case MICROMSG_FEEDBACK1:
		case MICROMSG_FEEDBACK2:
			this.title.setVisibility(View.GONE);
			this.headerText.setText(R.string.wavehandheader47);
			this.qrImage.setImageResource(R.drawable.jxj_micromsg_pbacount);
			this.tailerText.setText(R.string.wavehandtailer2);
			break;
		default:
			break;
		}
		this.button.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void generateQR(ImageView qrImage) {
		Bitmap bm;
		try {
			HiLog.d(TAG, "generateQR~~~~");
			// The image view's current width is passed as the size; a WriterException leaves the
			// previous image in place.
			bm = EncodingHandler.createQRCode(
					getQRString(HiTVMixApplication.mApp.mTokenUtils.getUserId()),
					qrImage.getWidth());
			qrImage.setImageBitmap(bm);
			return;
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable observable, Object data) {

	}

	private String getQRString(String userId) {

		StringBuilder builder = new StringBuilder();
		// The phone number is appended after the query key. If the lookup fails, the encoded
		// address ends with an empty value.
		builder.append("http://" + MixConstants.API_DOMAIN
				+ "/app/download?phonenumber=");
		GroupMemberDataManager dataManager = GroupMemberDataManager
				.getInstance(this.context.getApplicationContext());

		// A null or empty user id skips the lookup and registers no observer.
		if (userId != null && !userId.isEmpty()) {
			GroupMember groupMember = dataManager.getTartgetUser(userId);
			if (groupMember != null) {
				builder.append(groupMember.getPhoneNumber());
			} else {
				Observer o = new Observer() {

					@Override
					public void update(Observable observable, Object data) {

					}
				};
				// regenerate the QR code once the member data arrives
				dataManager.addObserver(new Observer() {

					@Override
					public void update(Observable observable, final Object data) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (data != null) {
									generateQR(qrImage);
								}
							}
						});
						if (data != null) {
							dataManager.deleteObserver(this);
						}
					}
				});

			}
		}

		return builder.toString();
	}
}
