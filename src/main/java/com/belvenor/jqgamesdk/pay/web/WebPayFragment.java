/*
 * Shows a web payment page in a WebView and closes the hosting activity when the user taps close
 * or the page navigates to the return_game URL. onCreate builds the URL from the fragment
 * arguments. For bank-card pay it uses key_pay_url as given; otherwise it appends the PaymentInfo,
 * serialized to JSON and URL-encoded, as the jsonData query parameter. Views are bound in
 * onCreateView and the page is loaded from onActivityCreated. Links with the weixin: or alipay
 * prefixes are handed to whatever app handles them instead of loading in the WebView.
 */
package com.belvenor.jqgamesdk.pay.web;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.utils.RequestBuilder;
import com.belvenor.jqgamesdk.utils.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 网页支付
 */
public class WebPayFragment extends BaseFragment implements View.OnClickListener {
    private PaymentInfo paymentInfo;
    private String payUrl;
    private WebView webView;
    private Button closeButton;

    public static WebPayFragment newInstance() {
        return new WebPayFragment();
    }

    /**
     * @param jsonString 待编码的字符串
     * @return 做UrlEncode，失败时返回空字符串
     */
    private String urlEncode(String jsonString) {
        String urlString = "";
        try {
            // URLEncoder uses form encoding, so spaces become '+' and JSON braces and quotes
            // become percent escapes.
            urlString = URLEncoder.encode(jsonString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return urlString;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required; without a bundle, getBoolean throws NullPointerException.
        Bundle bundle = getArguments();
        if (bundle.getBoolean(ResourceUtils.getString(ResourceUtils.getResourceId("key_is_bank_card_web_pay", "string")), false)) {//判断是否是银行卡支付
            payUrl = getArguments().getString(ResourceUtils.getString(ResourceUtils.getResourceId("key_pay_url", "string")));
        } else {
            paymentInfo = bundle.getParcelable("paymentInfo");
            // paymentInfo is kept only in this branch and stays null for bank-card pay. The '?' is
            // appended directly, so a base URL P becomes P?jsonData=<encoded JSON>.
            payUrl = getArguments().getString(ResourceUtils.getString(ResourceUtils.getResourceId("key_pay_url", "string"))) + "?jsonData=" + urlEncode(RequestBuilder.getInstance().toJson(paymentInfo));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId("fragment_web_pay", "layout"), container, false);
        // Passing the fragment as a touch listener relies on BaseFragment, because this class
        // declares only OnClickListener.
        view.setOnTouchListener(this);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        webView = view.findViewById(ResourceUtils.getResourceId("pay_wv", "id"));
        closeButton = view.findViewById(ResourceUtils.getResourceId("close_btn", "id"));

        closeButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so webView is already bound when setup loads the page.
        setupWebView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId("close_btn", "id")) {
            finishActivity();
        }
    }

    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 以下固定写法
                if (url.equals(ResourceUtils.getString(ResourceUtils.getResourceId("return_game", "string")))) {
                    finishActivity();
                    return true;
                } else if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, "请检查是否安装客户端", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else {
                    // The default handling returns false, so the WebView loads all other URLs in
                    // place.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            // These page and error callbacks only call super and add no behavior of their own.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });

        webView.loadUrl(payUrl);
    }

    private void finishActivity() {
        // getActivity returns null once the fragment is detached, so this must run while the
        // fragment is attached.
        getActivity().finish();
    }
}
