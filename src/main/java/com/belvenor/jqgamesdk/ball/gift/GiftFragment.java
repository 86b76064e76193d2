/*
 * Shows the gift page in a WebView with JavaScript and DOM storage on, loading a URL built from
 * the gift_url string with the current uid and game id, and closes the host activity when the page
 * navigates to the close_customer_services prefix.
 */
package com.belvenor.jqgamesdk.ball.gift;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.config.SdkConstants;
import com.belvenor.jqgamesdk.utils.ResourceUtils;

//礼包Fragment
public class GiftFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId("fragment_gift_cs", "layout"), null);
        // The id name is looked up as spelled; if the layout has no view by that name,
        // findViewById returns null and the next line throws.
        WebView webView = (WebView) view.findViewById(ResourceUtils.getResourceId("webwiew", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 页面请求关闭时结束界面
                if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResourceId("close_customer_services", "string")))) {
                    getActivity().finish();
                    // Returning true stops the WebView from loading the close URL; every other URL
                    // goes to the default handling.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Built when the view is, so it carries the uid of the current login.
        webView.loadUrl(ResourceUtils.getString(ResourceUtils.getResourceId("gift_url", "string"), SdkConstants.loginUid, SdkConstants.gameId));
        return view;
    }
}
