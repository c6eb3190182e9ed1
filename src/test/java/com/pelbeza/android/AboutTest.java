/*
 * Opens the about page from the main menu under Robolectric, checks the about screen's title and
 * that the remote about page is the first URL its WebView loads. It then reports a load error
 * through the WebView's own client and expects the view to switch to an HTML page bundled in the
 * app's assets. That asset is opened from the assets to prove it exists and holds HTML.
 * TestSupport.device() runs before the test.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelbeza.android.activity.AboutActivity;
import com.pelbeza.android.activity.MainActivity;
import com.pelbeza.android.app.R;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowWebView;

/** J15: the about page from the main menu, and the bundled page when loading fails. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AboutTest {

    @Before
    public void setUp() {
        TestSupport.device();
    }

    @Test
    public void showsThePageAndFallsBackToTheBundledOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Removes the active network so the device reports being offline; the first load is still
        // expected to be the remote page, and the switch to the bundled page only follows the
        // error reported below.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        main.get().findViewById(R.id.main_rowAbout).performClick();
        // Takes the activity started by the row click; the explicit type argument fixes the type
        // that get() returns.
        AboutActivity about = TestSupport.<AboutActivity>next(main).get();
        assertEquals(about.getString(R.string.about), ((TextView) about.findViewById(R.id.about_txt_title)).getText().toString());
        WebView web = about.findViewById(R.id.about_webview);
        ShadowWebView page = shadowOf(web);
        assertEquals("http://www.lingoapp.example/enc/mobile/about", page.getLastLoadedUrl());

        // The code -2 matches WebViewClient.ERROR_HOST_LOOKUP, and the failing URL is the one just
        // loaded, as a real lookup failure would report it.
        page.getWebViewClient().onReceivedError(web, -2, "host not found", page.getLastLoadedUrl());
        String local = page.getLastLoadedUrl();
        assertEquals("file:///android_asset/About/about_enc.html", local);
        try (InputStream in = app.getAssets().open(local.substring("file:///android_asset/".length()))) {
            // The "\\A" delimiter makes the Scanner return the whole stream as one token.
            assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("<html"));
        }
    }
}
