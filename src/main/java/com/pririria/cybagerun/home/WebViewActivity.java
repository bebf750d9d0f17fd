/*
 * Screen with a back-button action bar and a single WebView that loads the address stored in the
 * run_info_url string resource; pressing the home arrow closes it.
 */
package com.pririria.cybagerun.home;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.ui.BaseActivity;

/**
 * Shows the run-info page, whose address is the run_info_url string.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setUpActionBarWithBackButton(R.string.run_info, null);
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps links the page opens inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.run_info_url));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
