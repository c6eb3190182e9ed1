package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelbeza.android.activity.CorrectionActivity;
import com.pelbeza.android.activity.ExerciseTypeWritingActivity;
import com.pelbeza.android.activity.MainActivity;
import com.pelbeza.android.activity.UnitOverviewActivity;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.Unit.UnitSubType;
import com.pelbeza.android.net.WebserviceClient;
import com.pelbeza.android.util.GeneralUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J12 writing and J13 corrections: the server's pages for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = PostingWebView.class)
public class WritingTest {
    /**
     * Base address of the server started in setUp; every expected page URL is built from it.
     */
    private static final String SERVER = "http://127.0.0.1:8280/";
    private ActivityController<UnitOverviewActivity> overview;

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        TestSupport.startServer();
    }

    @Test
    public void writingPostsTheLoginAndItsCompletionGivesFiveBerriesOnce() throws Exception {
        String email = AccountTest.register();
        AccountTest.logIn(email);
        UnitOverviewActivity overview = overview();
        overview.findViewById(R.id.btnWriting).performClick();
        ExerciseTypeWritingActivity writing = TestSupport.next(overview);
        WebView page = writing.findViewById(R.id.exercise_type_writing_webview);
        PostingWebView web = PostingWebView.of(page);
        assertEquals(SERVER + "mobile/writing", web.url);
        // The form is URL-encoded, so "@" becomes %40. The password goes as its server hash, and
        // lang, course and unit are enc, enc and u01.
        assertEquals("email=" + email.replace("@", "%40") + "&password=" + serverPassword() + "&lang=enc&course=enc&unit=u01",
                web.form());

        // The page from the server takes the text and reports completion
        String[] form = PostingWebView.post(web.url, web.form());
        // Element 0 of post's result is used as a URL and element 1 as the page's HTML; the page
        // is also the failure message, so a wrong page is printed.
        assertTrue(form[1], form[1].contains("about unit u01"));
        String[] sent = PostingWebView.post(SERVER + "mobile/writing/submit", web.form() + "&text=Hello+there");
        WebViewClient client = web.getWebViewClient();
        // Handing the URL reached after the submission to onPageStarted is what records the
        // writing part as completed and gives five berries.
        client.onPageStarted(page, sent[0], null);
        assertTrue(ProgressManager.getInstance().isUnitSubTypeCompleted("u01", UnitSubType.Writing));
        assertEquals(5, ProgressManager.getInstance().getBerries());
        // Reporting the same URL a second time must not give berries again, so the total stays at
        // five.
        client.onPageStarted(page, sent[0], null);
        assertEquals(5, ProgressManager.getInstance().getBerries());
    }

    @Test
    public void withoutAnAccountTheStartScreenShowsAndOfflineTheNoInternetDialog() throws Exception {
        UnitOverviewActivity overview = overview();
        overview.findViewById(R.id.btnWriting).performClick();
        // With no account logged in, the writing button opens this start dialog instead of a
        // screen, and its remind button closes the dialog.
        Dialog start = ShadowDialog.getLatestDialog();
        assertTrue(start.isShowing());
        assertEquals("This feature needs a free account.", ((TextView) start.findViewById(R.id.startup_screen_txt_title)).getText().toString());
        start.findViewById(R.id.startscreen_remind_button).performClick();
        assertFalse(start.isShowing());

        Context app = RuntimeEnvironment.getApplication();
        // With no active network info, the next click shows the no-internet alert and starts no
        // activity, which the last assertion checks with null.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        overview.findViewById(R.id.btnWriting).performClick();
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offline.isShowing());
        assertEquals("This feature needs an internet connection.", shadowOf(offline).getMessage().toString());
        assertEquals(null, shadowOf(overview).getNextStartedActivity());
    }

    @Test
    public void correctionsPostTheLoginAndTheMenuShowsTheServersCount() throws Exception {
        String email = AccountTest.register();
        AccountTest.logIn(email);
        // Builds the same login query the app sends, for unit u02, so that one text can be
        // submitted straight to the server and show up in this user's corrections.
        String login = new WebserviceClient().buildEmailQuery(email, serverPassword(), "enc", "enc", "u02");
        PostingWebView.post(SERVER + "mobile/writing/submit", login + "&text=My+family");

        MainActivity main = RegistrationTest.menu().get();
        TextView count = main.findViewById(R.id.main_txt_corrections_count);
        // The count is filled in from the server's answer after the menu has opened, so the test
        // waits until the view is visible before reading it.
        TestSupport.waitFor(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());

        main.findViewById(R.id.main_rowCorrections).performClick();
        CorrectionActivity corrections = TestSupport.next(main);
        WebView page = corrections.findViewById(R.id.correction_webview);
        PostingWebView web = PostingWebView.of(page);
        assertEquals(SERVER + "mobile/writing/pool/", web.url);
        // The corrections form carries only the login and the language, with no course or unit.
        assertEquals("email=" + email.replace("@", "%40") + "&password=" + serverPassword() + "&lang=enc", web.form());
        String html = PostingWebView.post(web.url, web.form())[1];
        assertTrue(html, html.contains("My family"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page, "http://about:blank?" + html));
        assertEquals(View.VISIBLE, page.getVisibility());
        assertFalse(corrections.isFinishing());
    }

    /** Unit 1 of course A1 as the course catalog opens it. */
    private UnitOverviewActivity overview() {
        // Kept in the field so that tearDown can pause this overview after the test.
        overview = TestSupport.unitOverview("A1", "u01");
        return overview.get();
    }

    /** Leaves the unit overview, so that its ads can go to the next screen. */
    @After
    public void tearDown() {
        if (overview != null) {
            overview.pause();
        }
    }

    /** md5(md5(password) + salt), as the server stores it. */
    private static String serverPassword() {
        // The password secret1 is hashed to hex, the app's secret key is appended, and the result
        // is hashed to hex again.
        return GeneralUtils.md5Hex(GeneralUtils.md5Hex("secret1") + CourseAccessManager.getInstance().getSecretKey());
    }
}
