/*
 * A fixed-size progress dialog with the common_progress_dialog theme that reuses the common
 * progress layout but clears its message text.
 */
package com.zalmevik.hitv.mix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalmevik.jxj.tv.R;

public class NotextProgressDialog extends AlertDialog {

    private TextView tv_msg;

    public NotextProgressDialog(Context context) {
        super(context,R.style.common_progress_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_progress_dialog);
        // The window is fixed at 480 by 280 pixels rather than matching the screen.
        getWindow().setLayout(480,
                280);
        tv_msg = (TextView)findViewById(R.id.common_loading_tv);
        tv_msg.setText(null);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
