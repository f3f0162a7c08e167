/*
 * A full-screen progress dialog using the numdialog theme and the common progress layout, whose
 * message starts empty and can be set from a string resource.
 */
package com.zalmevik.hitv.mix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalmevik.jxj.tv.R;

public class MixProgressDialog extends AlertDialog {

    private TextView tv_msg;

    public MixProgressDialog(Context context) {
        super(context,R.style.numdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_progress_dialog);
        // The window is stretched to match its parent in both directions.
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        tv_msg = (TextView)findViewById(R.id.common_loading_tv);
        tv_msg.setText("");
    }

    /**
     * tv_msg exists only after onCreate, which runs when the dialog is first shown, so call this
     * after show().
     */
    public void setText(int resId) {
        tv_msg.setText(resId);
    }

    /**
     * Passes every key straight to AlertDialog's own handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
