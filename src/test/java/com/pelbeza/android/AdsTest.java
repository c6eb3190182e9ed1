/*
 * Covers two ad paths. In the course selection, the ads container shows a visible SASBannerView
 * with text, keeps the same banner across a pause and resume, and is hidden once A2 is marked
 * bought and restored through A2's catalog and purchase screens. The purchase is recorded through
 * MarketBillingService and read back from the CourseAccessManager singleton. A MoPubAdView is also
 * refreshed twice, and each refresh must report a load to its listener.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;
import com.pelbeza.android.activity.CourseActivationActivity;
import com.pelbeza.android.activity.CourseCatalogActivity;
import com.pelbeza.android.activity.CourseSelectionActivity;
import com.pelbeza.android.ads.provider.MoPubAdView;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.smartadserver.android.library.SASBannerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** J22: the banner rotation in the course selection's ads container, and no ads once a course is bought. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AdsTest {

    @Before
    public void setUp() {
        TestSupport.device();
    }

    @Test
    public void bannerShowsUntilACourseIsBought() throws Exception {
        ActivityController<CourseSelectionActivity> selection = Robolectric.buildActivity(CourseSelectionActivity.class).setup();
        ViewGroup container = selection.get().findViewById(R.id.ads_container);
        // The wait hands back the banner that shownBanner found, once one is visible with text.
        SASBannerView banner = TestSupport.waitFor(() -> shownBanner(container));
        assertEquals("Ad", banner.getText().toString());

        // The same instance after resume shows that a pause and resume keeps the banner instead of
        // replacing it.
        selection.pause().resume();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertSame(banner, shownBanner(container));

        // the store reports A2 bought; the purchase screen, reached through A2's catalog, restores it
        MarketBillingService.markPurchased("com.pelbeza.app.a2enc");
        ListView courses = selection.get().findViewById(R.id.select_course_list);
        // Position 1 is the second course row, A2.
        courses.performItemClick(courses.getChildAt(1), 1, 1);
        // The selection is paused while the catalog is in front; its later resume is what makes it
        // check the ads again.
        selection.pause();
        Intent intent = shadowOf(selection.get()).getNextStartedActivity();
        // Only create() is needed: A2 is not yet activated, so the catalog starts the purchase
        // screen while it is created, and that intent is read next.
        CourseCatalogActivity catalog = Robolectric.buildActivity(CourseCatalogActivity.class, intent).create().get();
        ActivityController<CourseActivationActivity> purchase = Robolectric.buildActivity(CourseActivationActivity.class,
                shadowOf(catalog).getNextStartedActivity()).setup();
        // Setting up the purchase screen restores the store's purchases; the test waits until A2
        // is activated.
        TestSupport.waitFor(() -> CourseAccessManager.getInstance().isCourseActivated2("A2"));
        purchase.pause();
        selection.resume();
        // With a course bought, the resumed selection hides the whole container.
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void aMoPubBannerAsksForANewAdOnEachRefresh() throws Exception {
        // A plain Activity is built but not created; it only supplies a context and the
        // application.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        MoPubAdView mopub = new MoPubAdView("unit");
        mopub.init(activity, activity.getApplication());
        List<Boolean> loads = new ArrayList<>();
        mopub.setListener(loads::add);
        for (int i = 0; i < 2; i++) {
            mopub.refresh();
            // Idling the main looper runs the posted load before the next refresh, so each refresh
            // adds one entry.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(true, true), loads);
    }

    /**
     * Returns the first child that is a visible SASBannerView with non-empty text, or null, so the
     * wait above keeps waiting until such a banner appears.
     */
    private static SASBannerView shownBanner(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof SASBannerView && child.getVisibility() == View.VISIBLE && ((TextView) child).length() > 0) {
                return (SASBannerView) child;
            }
        }
        return null;
    }
}
