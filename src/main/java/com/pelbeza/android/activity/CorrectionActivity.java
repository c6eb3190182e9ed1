/*
 * Logs the user in to a correction page inside a WebView and checks the returned page for a token
 * error. loadQuery hides the page and posts a login query built from either the stored social
 * account or the stored email and hashed password. After each page finishes, the installed client
 * runs script that navigates to a marker URL carrying the page's HTML. shouldOverrideUrlLoading
 * catches that marker and hands it to handleResponse, which either asks for re-authorisation or
 * reveals the page. reloadContent repeats the whole sequence.
 */
package com.pelbeza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.net.WebserviceClient;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.PelbezaApplication;
import com.pelbeza.android.app.R;

import org.apache.http.util.EncodingUtils;

import roboguice.inject.InjectView;

public class CorrectionActivity extends PelbezaFacebookActivity {

	@InjectView(R.id.correction_webview)
	WebView webView;
	@InjectView(R.id.correction_progressBar)
	ProgressBar progressBar;
    @InjectView(R.id.header_txt_berries)
	TextView berriesText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.correction);
		loadQuery();
	}

	private void loadQuery() {
		webView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

            @Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webView.loadUrl("javascript:window.location='http://about:blank?' + document.getElementsByTagName('html')[0].innerHTML;");
				progressBar.setVisibility(View.GONE);
			}

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                GeneralUtils.logWithTag("CorrectionActivity", "CorrectionActivity, Webview::shouldOverrideUrlLoading, " + url);
                boolean handled = false;
                // Only marker URLs built by the script above are consumed; every other URL returns
                // false and loads normally.
                if (url!= null && url.startsWith("http://about:blank?")) {
                    handleResponse(url);
                    handled = true;
                }
                return handled;
            }
        });

		ProgressManager progressManager = ProgressManager.getInstance();
		// Without credentials nothing is posted and no page finishes, so the progress bar stays
		// visible and the WebView stays hidden.
		if (progressManager.hasCredentials()) {
			String query;
			WebserviceClient client = new WebserviceClient();
			if (progressManager.hasFbUser()) {
				query = client.buildFacebookLoginQuery(progressManager.getFbUserId(), progressManager.getFbToken(), PelbezaApplication.getInstance().getInterfaceLanguage());
			} else {
				// The stored password is joined with the key from CourseAccessManager and hashed
				// with MD5 before it goes into the query.
				String password = GeneralUtils.md5Hex(progressManager.getPassword() + CourseAccessManager.getInstance().getSecretKey());
				query = client.buildLoginQuery(progressManager.getEmail(), password, PelbezaApplication.getInstance().getInterfaceLanguage());
			}

			GeneralUtils.logWithTag("CorrectionActivity", "CorrectionActivity::onCreate, posting query");
			webView.postUrl(client.getCorrectionUrl(), EncodingUtils.getBytes(query, "BASE64"));
		} else {
			GeneralUtils.logWithTag("CorrectionActivity", "CorrectionActivity::onCreate, user is not logged in");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so a count changed on another screen shows when the user
		// returns.
		berriesText.setText(String.valueOf(ProgressManager.getInstance().getBerries()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// On pages under /mobile/writing/pool/, back leaves the screen instead of stepping through
		// WebView history.
		if (webView.canGoBack() && !webView.getUrl().toLowerCase().contains("/mobile/writing/pool/")) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	public void handleResponse(String url) {
		boolean displayLoginError = false;
		// The whole page HTML travels in the URL, so a plain substring test finds the error tag.
		if (url != null && url.contains("<error>token</error>")) {
			displayLoginError = true;
		}

		if (displayLoginError) {
			showReauthDialog();
			// The page stays hidden while the re-authorisation dialog is up.
			webView.setVisibility(View.INVISIBLE);
		} else {
			webView.setVisibility(View.VISIBLE);
		}
	}

    @Override
    void reloadContent() {
        loadQuery();
    }
}
