package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansano.primetimemagnet.R;

/**
 * Shows one of the site's pages (about, terms, privacy, FAQ, help) from the "url" extra, under the
 * "title" extra. Links stay inside the screen.
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TextView txtHeader = findViewById(R.id.txtHeader);
        LinearLayout ll_back = findViewById(R.id.ll_back);
        WebView webView = findViewById(R.id.webView);

        txtHeader.setText(getIntent().getStringExtra("title"));
        ll_back.setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }
}
