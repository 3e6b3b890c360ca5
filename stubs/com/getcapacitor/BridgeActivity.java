// Stand-in for Capacitor's BridgeActivity and Bridge: a WebView with JavaScript on.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class BridgeActivity extends Activity {

    private final Bridge bridge = new Bridge();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only makes a bare WebView and loads no page, unlike Capacitor's bridge.
        bridge.webView = new WebView(this);
        bridge.webView.getSettings().setJavaScriptEnabled(true);
        setContentView(bridge.webView);
    }

    public Bridge getBridge() {
        return bridge;
    }

    public static class Bridge {
        private WebView webView;

        public WebView getWebView() {
            return webView;
        }
    }
}
