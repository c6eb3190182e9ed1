/*
 * Shows a writing exercise for one course unit inside a WebView. It posts the user's credentials
 * and the unit id to the writing service and renders the page that comes back. onCreate resolves
 * the course and unit from the intent extras, wires a WebViewClient, and then either loads the
 * exercise or shows a login or no-internet dialog. Each finished page is fed back through a
 * javascript redirect so that checkResponse can inspect its HTML before the view is made visible.
 * Reaching a completed or submitted URL records the exercise once and awards berries.
 */
package com.pelbeza.android.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelbeza.android.app.PelbezaApplication;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.Course;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.data.Unit.UnitSubType;
import com.pelbeza.android.net.WebserviceClient;
import com.pelbeza.android.util.BerryToast;
import com.pelbeza.android.util.GeneralUtils;

import org.apache.http.util.EncodingUtils;

import roboguice.inject.InjectView;

public class ExerciseTypeWritingActivity extends PelbezaFacebookActivity {

    private Course course;

    Unit unit;

    @InjectView(R.id.exercise_type_writing_progressbar)
    ProgressBar progressBar;

    @InjectView(R.id.exercise_type_writing_webview)
    WebView webView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.exercise_type_writing);
        // The "cid" and "uid" extras pick the course and unit. getUnit is called on the course
        // directly, so the cid must resolve through DataCenter.
        final String uid = getIntent().getStringExtra("uid");
        course = DataCenter.getCourse(getIntent().getStringExtra("cid"));
        unit = course.getUnit(uid);

        // An unknown unit id closes the activity before any WebView setup, because every later
        // step reads unit.uid.
        if (unit == null) {
            finish();
            return;
        }

        // JavaScript must be on for the redirect that onPageFinished injects.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Navigates to a made-up URL whose query is the whole page HTML, so
                // shouldOverrideUrlLoading can catch it and hand the markup to checkResponse. The
                // progress bar hides here, but the web view stays invisible until checkResponse
                // decides.
                webView.loadUrl("javascript:window.location='http://about:blank?' + document.getElementsByTagName('html')[0].innerHTML;");
                progressBar.setVisibility(View.GONE);
            }

            /**
             * Awards the berries and marks the writing exercise as completed the first time
             * the service redirects to its completed or submitted page.
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                GeneralUtils.logWithTag("ExerciseTypeWriting", "ExerciseTypeWriting, Webview::onPageStarted, " + url);
                // The completed check stops the 5 berries from being awarded again when this
                // unit's Writing sub type is already recorded, for example on a revisit or a
                // reload.
                if ((url.endsWith("mobile/completed") ||
                        url.endsWith("mobile/writing/submitted")) &&
                    !ProgressManager.getInstance().isUnitSubTypeCompleted(unit.uid, UnitSubType.Writing)) {
                    ProgressManager.getInstance().addBerries(5);
                    ProgressManager.getInstance().addCompletedExercise(unit.uid, UnitSubType.Writing);
                    BerryToast.showBerriesToast(ExerciseTypeWritingActivity.this, 5);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                GeneralUtils.logWithTag("ExerciseTypeWriting", "ExerciseTypeWritingActivity, Webview::shouldOverrideUrlLoading, " + url);

                // Only the injected about:blank navigation is swallowed, since returning true
                // stops it loading. Every other URL loads normally in the WebView.
                if (url != null && url.startsWith("http://about:blank?")) {
                    checkResponse(url);
                    return true;
                }

                return false;
            }

        });

        // With a network and stored credentials the exercise loads at once. Without credentials,
        // dialog 1 offers register or login. Without a network, dialog 2 is shown.
        if (GeneralUtils.isNetworkConnected(this)) {
            if (ProgressManager.getInstance().hasCredentials()) {
                loadExercise();
            }
            else {
                showDialog(1);
            }
        }
        else {
            showDialog(2);
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // A dialog built by the parent takes priority. Only ids 1 and 2 are created here, and any
        // other id yields null.
        Dialog dialog = super.onCreateDialog(id);
        if (dialog == null) {
            switch (id) {
                case 1:
                    dialog = GeneralUtils.createStartScreenDialog(this);
                    // One listener serves all three start-screen buttons; it gets both the
                    // activity and the dialog.
                    final ExerciseTypeWritingDialogClickListener onClickListener = new ExerciseTypeWritingDialogClickListener(this, this, dialog);
                    dialog.findViewById(R.id.startscreen_register).setOnClickListener(onClickListener);
                    dialog.findViewById(R.id.startscreen_login).setOnClickListener(onClickListener);
                    dialog.findViewById(R.id.startscreen_remind_button).setOnClickListener(onClickListener);
                    ((TextView) dialog.findViewById(R.id.startup_screen_txt_title))
                            .setText(R.string.online_feature_requires_internet);
                    break;
                case 2:
                    dialog = GeneralUtils.createNoInternetDialog(this);
                    dialog.setOnDismissListener(new ExerciseTypeWritingDismissListener(this, this));
                    break;
                default:
                    dialog = null;
                    break;
            }
        }
        return dialog;
    }

    private void loadExercise() {
        // Hiding the web view here means every load, reloads included, stays hidden until
        // checkResponse sees the new page.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);

        final ProgressManager progress = ProgressManager.getInstance();
        // Credentials are checked again because reloadContent also calls this method. A Facebook
        // user sends its id and token. Otherwise the email is sent with an MD5 of the stored
        // password joined with the secret key. Both queries add the interface language, the
        // learning language and the unit id.
        if (progress.hasCredentials()) {
            final WebserviceClient webserviceClient = new WebserviceClient();
            final String query;
			if ( progress.hasFbUser() ) {
				query = webserviceClient.buildTokenQuery(
                            progress.getFbUserId(),
                            progress.getFbToken(),
                            PelbezaApplication.getInstance().getInterfaceLanguage(),
                            PelbezaApplication.getInstance().getLearningLanguage(),
                            unit.uid);
			} else {
				query = webserviceClient.buildEmailQuery(
                            progress.getEmail(),
                            GeneralUtils.md5Hex(
                                progress.getPassword() +
                                CourseAccessManager.getInstance().getSecretKey()
                            ),
                            PelbezaApplication.getInstance().getInterfaceLanguage(),
                            PelbezaApplication.getInstance().getLearningLanguage(),
                            unit.uid);
			}
            GeneralUtils.logWithTag("ExerciseTypeWriting", "ExerciseTypeWriting::onCreate, posting query");
            // The built query is sent as the POST body to the writing URL.
            webView.postUrl(webserviceClient.getWritingUrl(), EncodingUtils.getBytes(query, "BASE64"));
        }
    }

	/**
	 * Check that Response is valid
	 */
	public void checkResponse(String response) {
		// A page with the token error tag means the credentials were refused, so the reauth dialog
		// appears and the page stays hidden. Any other page, including a null one, makes the view
		// visible.
		if (response != null && response.contains("<error>token</error>")) {
			showReauthDialog();
			webView.setVisibility(View.INVISIBLE);
		} else {
			webView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	void reloadContent() {
		loadExercise();
	}

}
