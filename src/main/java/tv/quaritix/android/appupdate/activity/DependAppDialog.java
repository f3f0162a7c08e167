/*
 * An Activity that tells the user an app cannot go on because an app it depends on is missing or
 * too old. launch puts the reason code and both app names into an Intent. onCreate reads them
 * back, applies the shared dialog background, wires the single button to close the screen and
 * calls showInfo. showInfo builds the message and reports it.
 */
package tv.quaritix.android.appupdate.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.quaritix.android.appupdate.R;
import tv.quaritix.android.appupdate.ReportLog;
import tv.quaritix.android.appupdate.ReportLogUtil;
import tv.quaritix.android.appupdate.UpgApplication;

public class DependAppDialog extends Activity {

	public static final String EXTRA_REASON = "reason";
	public static final String EXTRA_APPNAME = "appname";
	public static final String EXTRA_DEPENDAPPNAME = "dependappname";
 
	/**
	 * 原因 -10 依赖应用不存在 
	 *      -20 依赖应用版本低
	 */
	public static final int DEPEND_APPNOTEXITS = -10;
	public static final int DEPEND_APPVERSIONLOW = -20;
 
	private static final String tag = "DependAppDialog";

	private Button btn_Cannel;
 
	private int dependreason;

	private String appname;
	
	private String dependAppName;

	private TextView desc;
	public ReportLog reportlog;
	/**
	 * The report service is fetched at construction and may be null; showInfo then skips
	 * reporting.
	 */
	public DependAppDialog() {
		reportlog = ReportLogUtil.getInstance().getLogService();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appupg_depend_dialog);
		Log.i(tag, "=========================>DependAppDialog");

		Intent intent = getIntent();

		// A missing reason defaults to -1, which matches neither code, so showInfo leaves the
		// layout's own text in place.
		dependreason = intent.getIntExtra(EXTRA_REASON, -1);

		appname = intent.getStringExtra(EXTRA_APPNAME);
		dependAppName = intent.getStringExtra(EXTRA_DEPENDAPPNAME);

		desc = (TextView) findViewById(R.id.errordesc);
		
		Drawable dialogBg = UpgApplication.getInstance().getDialogBg();
		if(dialogBg != null){
			LinearLayout layout = (LinearLayout) findViewById(R.id.upg_dialog_bg);
			layout.setBackgroundDrawable(dialogBg);
		}

		// The layout's continue_ts button is the only control, and it just closes this Activity.
		btn_Cannel = (Button) findViewById(R.id.continue_ts);
		btn_Cannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		showInfo();

	}

	/**
	 * 显示依赖应用提示对话框
	 * 
	 * @param reason
	 *            原因 -10 依赖应用不存在 -20 依赖应用版本低
	 */
	public static void launch(Context context, int reason, String appname, String dependAppname) {
		// The extras use the EXTRA_ keys that onCreate reads back.
		Intent intent = new Intent(context, DependAppDialog.class);
		intent.putExtra(EXTRA_REASON, reason);
		intent.putExtra(EXTRA_APPNAME, appname);
		intent.putExtra(EXTRA_DEPENDAPPNAME, dependAppname);
		context.startActivity(intent);
	}

	public void showInfo() {

		// Both reasons build the same text: app name, the depend string, the dependency name, a
		// comma, the dependency name again and a suffix string. Only the suffix differs between
		// the two reasons.
		if (dependreason == DependAppDialog.DEPEND_APPNOTEXITS) {
			desc.setText(appname
					+ getString(R.string.app_depend) 
					+ dependAppName
					+ ","
					+ dependAppName
					+ getString(R.string.app_notexits));
		} else if (dependreason == DependAppDialog.DEPEND_APPVERSIONLOW) {
			desc.setText(appname
					+ getString(R.string.app_depend) 
					+ dependAppName
					+ ","
					+ dependAppName
					+ getString(R.string.app_versionlow));
		}
		// Reports the text shown, under code 15 with the current operation type; for an unknown
		// reason this is the layout's default text.
		if(reportlog!=null){
			reportlog.report(15, UpgApplication.getInstance().getOperationType(), 0, null, 
					desc.getText().toString()); 
		}
		
	}
}
