/*
 * Shows a help page bundled with the app: onCreate inflates the layout, sets the screen title,
 * makes the WebView visible and loads an HTML file from the app's assets.
 */
package com.velbero.free.velbero.Activities.Webview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.velbero.free.velbero.R;

public class WebViewActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        this.setTitle("Help");

        webView = findViewById(R.id.webView);
        webView.setVisibility(View.VISIBLE);
        String url = "file:///android_asset/help.html";
        webView.loadUrl(url);
    }
}
