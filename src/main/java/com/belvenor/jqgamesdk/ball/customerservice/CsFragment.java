/*
 * Shows the customer service web page and lets that page close the activity hosting it.
 * onCreateView inflates the layout and configures the WebView. The WebView loads serviceUrl, which
 * is built from the login uid, the game id and the language. The WebViewClient watches each
 * navigation for a close address held in a string resource. onResume installs key listeners so
 * that back presses are handled against the web page history.
 */
package com.belvenor.jqgamesdk.ball.customerservice;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvenor.jqgamesdk.config.SdkConstants;
import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.utils.LogUtils;
import com.belvenor.jqgamesdk.utils.ResourceUtils;

//客服Fragment
public class CsFragment extends BaseFragment {
    /**
     * Built when the fragment is created, from the login account, game id and language held at
     * that moment.
     */
    private final String serviceUrl = "https://app.gamesdk.example/resetPass/service.html" + "?uid=" + SdkConstants.loginUid
            + "&appId=" + SdkConstants.gameId + "&language=" + ResourceUtils.getLanguage();
    private WebView webView;


    /**
     * 初始化WebView
     */
    private void initWebView(View parentView) {
        webView = (WebView) parentView.findViewById(ResourceUtils.getResourceId("webwiew", "id"));
        WebSettings webSettings = webView.getSettings();
        // Scripts, windows opened by scripts and DOM storage are turned on for the service page.
        // On API 21 and up, mixed content is always allowed, so HTTP resources can load inside an
        // HTTPS page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new WebViewClient() {


                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         boolean override = false;

                                         // 页面请求关闭客服时结束界面
                                         if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResourceId("close_customer_services", "string")))) {
                                             // finishActivity closes the whole host activity, not
                                             // just this fragment. Returning true stops the
                                             // WebView from loading the close address. Other URLs
                                             // get the default result, which lets the WebView load
                                             // them itself.
                                             finishActivity();
                                             override = true;
                                         } else {
                                             override = super.shouldOverrideUrlLoading(view, url);
                                         }
                                         return override;
                                     }
                                 }
        );
        // The page is loaded here in onCreateView, so each newly created view starts the page over
        // from serviceUrl.
        webView.loadUrl(serviceUrl);
        LogUtils.logInfo("$Url", serviceUrl);
    }

    public void finishActivity() {
        // getActivity() returns null once the fragment is detached, so this only works while it is
        // attached.
        getActivity().finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params come from the container. The fragment
        // manager attaches the returned view itself.
        View view = inflater.inflate(ResourceUtils.getResourceId("fragment_gift_cs", "layout"), null);
        initWebView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the WebView reference. onResume reads webView, so it depends on the view created
        // in onCreateView.
        webView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are installed again on every resume. The root view takes focus so that it
        // receives key events. It consumes only the back key's up event (ACTION_UP), so a
        // back release reaching it is not passed on to the activity.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 消费返回键抬起事件
                return KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode;
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Every non-repeated back event is consumed, even with no page history. The press
                // (not its release too) steps one page back; back never leaves the page from here.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
                        webView.goBack();//返回上一页面
                    }
                    flag = true;
                }
                return flag;
            }
        });
    }
}
