package com.belvenor.jqgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belvenor.jqgamesdk.utils.ResourceUtils;

/**
 * "Logging in" dialog shown while a delayed login waits; its button lets the user switch account
 * instead.
 */
public class LoggingInDialog extends Dialog {

    public interface OnSwitchAccountListener {
        void onClick(LoggingInDialog dialog);
    }

    public LoggingInDialog(Context context, final OnSwitchAccountListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getResourceId("dialog_waiting", "layout"));
        // The login waits behind the dialog, so Back and outside touches do not close it.
        setCancelable(false);
        ((TextView) findViewById(ResourceUtils.getResourceId("dialog_message_tv", "id"))).setText(ResourceUtils.getResourceId("logging_in", "string"));
        Button button = (Button) findViewById(ResourceUtils.getResourceId("dialog_btn", "id"));
        button.setText(ResourceUtils.getResourceId("switch_account", "string"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(LoggingInDialog.this);
            }
        });
    }
}
