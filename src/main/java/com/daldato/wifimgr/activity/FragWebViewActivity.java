/*
 * Shows a single web page in a WebView. The title bar starts with the app name and, when the
 * caller sets the title flag, takes each title the page reports.
 */
package com.daldato.wifimgr.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.wifikey.R;
import com.daldato.optimizer.ui.DxTitleBar;

/**
 * A web page screen: loads extra.url; with extra.webtitle its title bar shows the page's title.
 */
public class FragWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        final DxTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(R.string.app_name);
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing each
        // link to another app.
        webView.setWebViewClient(new WebViewClient());
        if (getIntent().getBooleanExtra("extra.webtitle", false)) {
            // The anonymous client captures the final titleBar reference; without the flag no
            // chrome client is set and the app name stays.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    titleBar.setTitleText(title);
                }
            });
        }
        // MainActivity.onLoginClick supplies this url extra together with the title flag.
        webView.loadUrl(getIntent().getStringExtra("extra.url"));
    }
}
