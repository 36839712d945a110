/*
 * Loads the url from the alipayurl extra into a WebView prepared by ErrorHandler.setupWebView and
 * keeps followed links inside that view. Downloads are handed to a browser through
 * ActivityNavigator. Links containing platformapi/startapp are instead parsed as intent URIs and
 * launched as a separate app.
 */
package com.evvetor.qingchat.mine;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.widget.CommTitle;

/**
 * Hosts the Alipay page given by the "alipayurl" extra. It closes when an Alipay app link is
 * launched.
 */
public class AliPayWebviewActivity extends BaseFragmentActivity implements View.OnClickListener {
    private WebView webView;
    private CommTitle titleBar;// 标题栏

    @Override
    protected MvpContract.Presenter getPresenter() {
        return null;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.alipay_webview_activity);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    public void initView() {
        webView = findViewById(R.id.alipayWebViewWeb);
        titleBar = findViewById(R.id.alipayWebViewCommtitle);

        titleBar.setTitle(getString(R.string.alipay));
    }

    @Override
    public void initListener() {
        ErrorHandler.setupWebView(webView, this);
        titleBar.getLeftIv().setOnClickListener(this);// 标题栏
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("alipayurl");

        //使用WebView加载显示url
        webView.loadUrl(url);
        //设置回调
        webView.setWebViewClient(new WebViewClient() {

            // The client is installed only after loadUrl has been called; links the page follows
            // afterwards go through this override.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Only the intent-style link leaves the WebView; every other url, whichever branch
                // matches, is loaded inside it, and returning true stops the WebView's default
                // handling.
                if (url.contains("platformapi/startapp")) {
                    openIntentUrl(url);
                } else if (Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startapp")) {
                    webView.loadUrl(url);
                } else {
                    webView.loadUrl(url);
                }
                return true;
            }
        });

        //下载监听
        webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype, contentLength) ->
            ActivityNavigator.openBrowser(AliPayWebviewActivity.this, downloadUrl));
    }

    //唤起支付宝web端
    private void openIntentUrl(String url) {
        try {
            // URI_INTENT_SCHEME parses the intent: form; adding BROWSABLE and clearing component
            // and selector keep the launch from targeting a component named inside the url.
            Intent intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            // A parse or launch failure, such as no app to handle the intent, is only printed, and
            // finish is skipped so the page stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getLeftIv()) {
            finish();
        }
    }
}
