/*
 * Sets up a WebView, loads the URL extra into it, keeps link navigation inside the view, and makes
 * the back key walk the page history before closing.
 */
package com.evvetor.qingchat.common.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.constants.CommonConstants;
import com.evvetor.qingchat.common.util.ErrorHandler;

/** Shows a web page in the app: extras "webview_url" and "webview_title". */
public class WebViewActivity extends BaseFragmentActivity {

    private WebView webView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void findViews() {
        // findViews runs before initView and initData, so webView is set before either uses it.
        webView = findViewById(R.id.webview);
    }

    @Override
    protected void initView() {
        setTitleText(getIntent().getStringExtra(CommonConstants.webviewTitleKey));
        enableBack();
        ErrorHandler.setupWebView(webView, this);
        // Set after setupWebView, so this client is the one in effect; a plain WebViewClient loads
        // followed links in this view instead of passing them to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        webView.loadUrl(getIntent().getStringExtra(CommonConstants.webviewUrlKey));
    }

    @Override
    public void onBackPressed() {
        // The back key first steps back through the page history; the title-bar icon still closes
        // the screen directly.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
