/*
 * Builds the user center screen and asks the presenter to check bindings in onCreate. It redraws
 * the email and Facebook labels from the shared SdkConstants flags on each resume, and again
 * whenever the presenter reports a change. Tapping the Facebook row starts a login only while no
 * Facebook binding is recorded. The login result comes back through onActivityResult into the
 * CallbackManager that the presenter registers on, and releasing the back key is swallowed.
 */
package com.belvenor.jqgamesdk.ball.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.belvenor.jqgamesdk.ball.email.BindOrUnbindEmailActivity;
import com.belvenor.jqgamesdk.ball.modifypwd.ModifyPwdActivity;
import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.config.SdkConstants;
import com.belvenor.jqgamesdk.utils.LogUtils;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;

/**
 * Screen showing the account name plus email and Facebook binding state, with rows to change the
 * password, bind an email and bind Facebook.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener, UserCenterContract.UserCenterView {

    private TextView accountText;
    private TextView emailText;
    private TextView facebookStateText;
    /**
     * Created during field initialisation with this as the view. The presenter's constructor calls
     * setPresenter, which does nothing here, so this field is the only reference to the presenter.
     */
    private UserCenterContract.UserCenterPresenter presenter = new UserCenterPresenterImpl(this);

    /**
     * Deliberately empty: the presenter is already held by the field and passes itself here from
     * its constructor.
     */
    @Override
    public void setPresenter(UserCenterContract.UserCenterPresenter presenter) {

    }

    /**
     * All ids are resolved by name at runtime through ResourceUtils, so the three rows must exist
     * in the layout or findViewById returns null and setOnClickListener throws.
     */
    private void initViews(View v) {
        v.findViewById(ResourceUtils.getResourceId("rl_password","id")).setOnClickListener(this);
        v.findViewById(ResourceUtils.getResourceId("rl_binding_email","id")).setOnClickListener(this);
        v.findViewById(ResourceUtils.getResourceId("rl_binding_facebook","id")).setOnClickListener(this);
        accountText= (TextView) v.findViewById(ResourceUtils.getResourceId("uid_center_tv","id"));
        // Shows SdkConstants.loginAccount as read when the view is built; later changes are not
        // picked up.
        accountText.setText(SdkConstants.loginAccount);
        emailText= (TextView) v.findViewById(ResourceUtils.getResourceId("email_center_tv","id"));
        facebookStateText= (TextView) v.findViewById(ResourceUtils.getResourceId("facebook_state","id"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the inflated root's layout_ attributes are not applied.
        View v = inflater.inflate(ResourceUtils.getResourceId("fragment_usercenter", "layout"), null);
        initViews(v);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists. A reply that arrives before the fragment is resumed is
        // skipped by the isResumed guard in refreshBindingState, but the flags it stored are drawn
        // in onResume.
        presenter.checkBinding();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus, or the key listener below
        // never receives back key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed, so the user cannot leave this
                // screen with back; the press and all other keys return false and pass on.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                    return true;
                }
                return false;
            }
        });
        LogUtils.logInfo("$UserCenter","isResumed:" + isResumed());
        // Redraws on every resume because another screen, such as email binding, may have changed
        // the SdkConstants flags while this one was covered.
        refreshBindingState();
    }

    @Override
    public void refreshBindingState() {
        // Text views are only touched while resumed, so a presenter callback arriving too early or
        // after pausing changes nothing on screen.
        if (isResumed()) {
            // A true flag shows the bound text in the pressed colour; a false flag shows the
            // binding prompt in the normal colour. The Facebook block below follows the same rule.
            if (SdkConstants.isBindEmail) {
                emailText.setText(ResourceUtils.getString(ResourceUtils.getResourceId("binding_text", "string")));
                emailText.setTextColor(ResourceUtils.getColor(ResourceUtils.getResourceId("bottom_tv_item_textcolor_pressed", "color")));
            } else {
                emailText.setText(ResourceUtils.getString(ResourceUtils.getResourceId("user_center_binding_text", "string")));
                emailText.setTextColor(ResourceUtils.getColor(ResourceUtils.getResourceId("bottom_tv_item_textcolor_normal", "color")));
            }
            if (SdkConstants.isBindFacebook) {
                facebookStateText.setText(ResourceUtils.getString(ResourceUtils.getResourceId("binding_text", "string")));
                facebookStateText.setTextColor(ResourceUtils.getColor(ResourceUtils.getResourceId("bottom_tv_item_textcolor_pressed", "color")));
            } else {
                facebookStateText.setText(ResourceUtils.getString(ResourceUtils.getResourceId("user_center_binding_text", "string")));
                facebookStateText.setTextColor(ResourceUtils.getColor(ResourceUtils.getResourceId("bottom_tv_item_textcolor_normal", "color")));
            }
        }
    }

    @Override
    public void showMessage(String result) {
        ToastUtils.show(result);
    }

    /**
     * One manager per fragment; the presenter registers its Facebook callback on this instance,
     * and it must be the same one that onActivityResult feeds.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the login activity's result to the Facebook SDK so the registered callback runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceUtils.getResourceId("rl_binding_email","id")) {
            startActivity(new Intent(getActivity(), BindOrUnbindEmailActivity.class));
        } else if (viewId == ResourceUtils.getResourceId("rl_password","id")) {
            startActivity(new Intent(getActivity(), ModifyPwdActivity.class));
        } else if (viewId == ResourceUtils.getResourceId("rl_binding_facebook","id")) {
            // Once Facebook is bound the row does nothing; there is no unbind path here.
            if(!SdkConstants.isBindFacebook) {
                presenter.loginWithFacebook(callbackManager);
            }
        }
    }
}
