/*
 * Base for SDK fragments. After the activity is created, it looks up an optional back button and
 * customer-service text by resource name, wiring back to pop the back stack and filling the text
 * from SdkConstants.pendingUid. Between onResume and onPause it listens for global layout changes
 * and compares the visible window bottom between calls. It calls onKeyboardHidden when that bottom
 * moves down. It also offers show and hide helpers through FragmentUtils and an onTouch that
 * consumes every touch.
 */
package com.belvenor.jqgamesdk.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenor.jqgamesdk.config.SdkConstants;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.ResourceUtils;

public class BaseFragment extends Fragment implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    public TextView phoneText;
    public ImageView backButton;
    protected Activity activity;

    /**
     * Pops the top back stack entry of the fragment manager.
     */
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    /**
     * Created with the looper of the thread that constructs the fragment.
     */
    protected Handler handler = new Handler();

    /**
     * Shows this fragment through FragmentUtils only when it is hidden; a visible fragment is left
     * alone.
     */
    public void resumeFragment() {
        if (isHidden()) {
            FragmentUtils.showFragment(getFragmentManager(), this);
        }
    }

    public void suspendFragment() {
        FragmentUtils.hideFragment(getFragmentManager(), this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Either view may be absent from a subclass layout, so both lookups can return null and
        // are checked below.
        backButton = (ImageView) getView().findViewById(ResourceUtils.getResourceId("back_iv", "id"));
        phoneText = (TextView) getView().findViewById(ResourceUtils.getResourceId("customer_service_phone_tv", "id"));
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }

        if (phoneText != null) {
            // A null or empty pendingUid clears the text; otherwise the uid is formatted into the
            // customer_service_phone string.
            if (TextUtils.isEmpty(SdkConstants.pendingUid)) {
                phoneText.setText("");
            } else {
                String format = ResourceUtils.getString(ResourceUtils.getResourceId("customer_service_phone", "string"), SdkConstants.pendingUid);
                phoneText.setText(format);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the attaching context is an Activity; any other context throws
        // ClassCastException.
        activity = (Activity) context;
    }

    /*
    * 记录可见区域底部位置，用于检测软键盘变化
    * */
    private int lastBottom = 0;
    private int currentBottom = 0;

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        View decorView = getView();
        decorView.getWindowVisibleDisplayFrame(rect);
        currentBottom = rect.bottom;
        // The first layout pass after creation only records a baseline, since lastBottom starts at
        // 0.
        if (lastBottom == 0) {
            lastBottom = currentBottom;
        } else {
            // Fires when the visible bottom moves down as the keyboard closes, e.g. from 1100 to
            // 1920; an equal or smaller bottom only updates the baseline.
            if (currentBottom > lastBottom) {
                onKeyboardHidden();
            }
            lastBottom = currentBottom;
        }
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    protected void onKeyboardHidden() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Below API 16 only the older removeGlobalOnLayoutListener name exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so layout callbacks arrive only while resumed;
        // lastBottom survives pauses, so the first call after resuming compares against the old
        // baseline.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on views this is set on, so touches do not reach
        // views underneath.
        return true;
    }
}
