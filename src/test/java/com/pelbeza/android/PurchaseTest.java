/*
 * Drives the purchase screen reached through the catalog of A2, a course not yet bought.
 * openPurchaseScreen builds the catalog, which finishes in onCreate, and follows it to
 * CourseActivationActivity. The first test picks courses, presses Buy, and reads the store's
 * answer from the log. It also checks that restoring purchases happens on the first visit only.
 * The second test swaps in a store shadow that reports billing as unsupported.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;
import com.pelbeza.android.activity.CourseActivationActivity;
import com.pelbeza.android.activity.CourseCatalogActivity;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.CourseAccessManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** J5: the purchase screen, opened from the catalog of a course that is not bought. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PurchaseTest {

    /** A store that answers that billing is not supported. */
    @Implements(MarketBillingService.class)
    public static class StoreWithoutBilling {
        @Implementation
        protected static boolean checkBillingSupported() {
            return false;
        }
    }

    @Before
    public void setUp() {
        TestSupport.device();
    }

    @Test
    public void buyGoesToTheStoreAndEndsUnpaid() throws Exception {
        CourseActivationActivity screen = openPurchaseScreen();
        ListView list = screen.findViewById(R.id.course_activate_listview);
        // The course rows are filled asynchronously, so the test waits until both are present.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            ImageView crown = list.getChildAt(i).findViewById(R.id.course_img_crown);
            // Neither course is bought, so both rows show the grey crown.
            assertEquals(R.drawable.shared_crown_grey, shadowOf(crown.getDrawable()).getCreatedFromResId());
        }
        assertEquals(View.GONE, screen.findViewById(R.id.course_activate_progressbar).getVisibility());

        // A1 chosen and backed out of, then A2: the dialog shows A2
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("English A1", ((TextView) first.findViewById(R.id.dialog_purchase_txt_title)).getText().toString());
        // Backing out of the A1 dialog closes it, so the next tap opens a fresh dialog for A2.
        first.onBackPressed();
        list.performItemClick(list.getChildAt(1), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("English A2", ((TextView) dialog.findViewById(R.id.dialog_purchase_txt_title)).getText().toString());
        WebView teaser = dialog.findViewById(R.id.dialog_purchase_webview_description);
        assertTrue(shadowOf(teaser).getLastLoadDataWithBaseURL().data.contains("Buy the course to download"));

        dialog.findViewById(R.id.dialog_purchase_btn_buy).performClick();
        // Idling the main looper runs the work that Buy posted, including the store's answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(CourseAccessManager.getInstance().isCourseActivated2("A2"));
        // The purchase observer logs the product id of A2, but the course stays unactivated and
        // the screen stays open.
        assertTrue(ShadowLog.getLogsForTag("PurchaseObserver").stream().anyMatch(log -> log.msg.endsWith("com.pelbeza.app.a2enc")));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        // the store's purchases are restored on the first visit only
        openPurchaseScreen();
        // After two visits, the restore message is logged exactly once.
        long restores = ShadowLog.getLogsForTag("CourseActivationActivity").stream()
                .filter(log -> log.msg.equals("Purchases restored")).count();
        assertEquals(1, restores);
    }

    @Test
    @Config(shadows = StoreWithoutBilling.class)
    public void withoutBillingTheScreenSaysSo() throws Exception {
        CourseActivationActivity screen = openPurchaseScreen();
        // The billing check's answer arrives through the main looper, so it is drained before the
        // alert is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notSupported = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.billing_not_supported_message), shadowOf(notSupported).getMessage().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.course_activate_progressbar).getVisibility());

        // Buy is refused by the store and says the same
        notSupported.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = screen.findViewById(R.id.course_activate_listview);
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_purchase_btn_buy).performClick();
        // Pressing Buy shows the same not-supported alert again after it was dismissed.
        assertTrue(notSupported.isShowing());
    }

    private static CourseActivationActivity openPurchaseScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseCatalogActivity.class).putExtra("cid", "A2");
        // the catalog hands an unbought course to the purchase screen and finishes in onCreate
        CourseCatalogActivity catalog = Robolectric.buildActivity(CourseCatalogActivity.class, intent).create().get();
        assertTrue(catalog.isFinishing());
        return TestSupport.next(catalog);
    }
}
