package com.belvenor.jqgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belvenor.jqgamesdk.utils.ResourceUtils;

/**
 * "Registering" dialog shown while a delayed registration waits; its cancel button stops it.
 */
public class RegisteringDialog extends Dialog {

    public interface OnCancelListener {
        void onCancel(RegisteringDialog dialog);
    }

    public RegisteringDialog(Context context, final OnCancelListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getResourceId("dialog_waiting", "layout"));
        // Only the cancel button may close it, so that the listener always hears of it.
        setCancelable(false);
        ((TextView) findViewById(ResourceUtils.getResourceId("dialog_message_tv", "id"))).setText(ResourceUtils.getResourceId("registering", "string"));
        Button button = (Button) findViewById(ResourceUtils.getResourceId("dialog_btn", "id"));
        button.setText(ResourceUtils.getResourceId("cancel", "string"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(RegisteringDialog.this);
                dismiss();
            }
        });
    }
}
