/*
 * Shows a full-screen web page whose banner title, start URL and fallback URL come from the
 * launching intent. onCreate sets up the WebView and a progress dialog, starts the load, then
 * installs a client that shows the dialog while a page loads and hides it when the page finishes.
 * A load error swaps in the local fallback URL. URLs using the vnd.youtube scheme are handed to
 * another app rather than loaded here. onPause and onResume pass through to the WebView's own
 * pause and resume methods, found by reflection.
 */
package com.pelbeza.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelbeza.android.app.R;

import java.lang.reflect.Method;

public class AboutActivity extends PelbezaActivity {
    
    @Override
    public String getScreenName() {
        // Replaces the base class's null screen name with a fixed path for this screen.
        return "/about";
    }
    
    private WebView webView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.about);
        
        webView = (WebView) findViewById(R.id.about_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setPluginsEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Built before the first load starts, because every client callback below uses it.
        progressDialog.setMessage(getString(R.string.Loading) + "...");

        // intent extras
        String url = getIntent().getStringExtra("url");
        final String localUrl = getIntent().getStringExtra("localUrl");
        // This int extra holds a string resource id; when the intent carries none, the about
        // string is used.
        int bannerText = getIntent().getIntExtra("title", R.string.about);

        // set texts
        TextView txtTitle = (TextView) findViewById(R.id.about_txt_title);
        txtTitle.setText(bannerText);

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself; any other URL
                // returns false and loads normally.
                boolean handled = url.startsWith("vnd.youtube");
                if (handled) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                return handled;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The isFinishing checks here and below keep the dialog from being shown or
                // dismissed while the activity is closing.
                if (!isFinishing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isFinishing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!isFinishing()) {
                    // Loads the local URL from the intent, so a failed remote load still leaves
                    // content on screen.
                    webView.loadUrl(localUrl);
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shared by onCreate and the client callbacks; onCreate assigns it once, before any callback
     * can run.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            try {
                // The method is looked up by name at run time; if the lookup or the call throws,
                // the exception is dropped and the pause goes on without pausing the page.
                Method m = Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null);
                m.invoke(webView, (Object[]) null);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            try {
                // Mirrors onPause and resumes the page paused there, dropping any exception in the
                // same way.
                Method m = Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null);
                m.invoke(webView, (Object[]) null);
            } catch (Exception e) {
            }
        }
    }
}
