/*
 * Opens a full-screen WebView on the address passed in the Intent's "url" extra. Zoom is enabled,
 * and the cache mode makes each load come from the network instead of the cache.
 */
package com.evvitec.driver.drivercenter.setting;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvitec.driver.R;

public class WebActivity extends AppCompatActivity {

    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        webSettings.setSupportZoom(true);
        // With LOAD_NO_CACHE, the page is fetched from the network instead of the local cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    }
}
