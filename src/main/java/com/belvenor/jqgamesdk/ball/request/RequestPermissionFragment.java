/*
 * Offers to open the system overlay-permission settings or to skip, and stores the no-remind-again
 * choice as a preference. Opening settings leaves the result to the host activity under request
 * code 100; skipping finishes the host activity at once.
 */
package com.belvenor.jqgamesdk.ball.request;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.utils.PreferenceHelper;
import com.belvenor.jqgamesdk.utils.ResourceUtils;

/**
 * Asks for the overlay permission the float ball needs, at the end of the login.
 */
public class RequestPermissionFragment extends BaseFragment implements View.OnClickListener {

    public static RequestPermissionFragment newInstance() {
        return new RequestPermissionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager adds the view to the container.
        View view = inflater.inflate(ResourceUtils.getResourceId("fragment_request_permission", "layout"), container, false);
        view.findViewById(ResourceUtils.getResourceId("open_permission_btn", "id")).setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId("skip_btn", "id")).setOnClickListener(this);
        ((CheckBox) view.findViewById(ResourceUtils.getResourceId("no_remind_again_cb", "id"))).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // LoginActivity reads this flag before asking again.
                PreferenceHelper.getInstance().putBoolean(ResourceUtils.getString(ResourceUtils.getResourceId("key_no_remind_again", "string")), isChecked);
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId("open_permission_btn", "id")) {
            // LoginActivity.onActivityResult handles request code 100 and ends the login screen.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
            // Started through the activity rather than the fragment, so the activity's
            // onActivityResult receives the request code as 100, not altered by the fragment's own
            // request code handling.
            getActivity().startActivityForResult(intent, 100);
        } else {
            // The skip button is the only other registered view.
            getActivity().finish();
        }
    }
}
