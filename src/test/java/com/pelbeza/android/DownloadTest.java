package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;
import com.pelbeza.android.activity.CourseActivationActivity;
import com.pelbeza.android.activity.CourseCatalogActivity;
import com.pelbeza.android.activity.UnitOverviewActivity;
import com.pelbeza.android.app.R;
import com.pelbeza.android.billing.BillingManager;
import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.courseaccess.CourseListManager;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.data.xml.CourseInfo;
import com.pelbeza.android.util.CoursePaths;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/**
 * J6: the sixth unit of the bought course A1 is downloaded from the server, unzipped and opened;
 * then course A2, which bundles nothing, and its first unit's audio.
 * One test: the app keeps course state in static singletons for the life of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DownloadTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        TestSupport.startServer();
    }

    @Test
    public void boughtCourseDownloadsAndOpensTheSixthUnit() throws Exception {
        buyA1();
        CourseCatalogActivity catalog = catalog("A1");

        // 10 MB free is too little for the course content
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 2560, 2560);
        tapUnit(catalog, "u06");
        AlertDialog full = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(catalog.getString(R.string.insufficient_disk_space, 60), shadowOf(full).getMessage().toString());
        full.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.device(); // plenty of space again

        // a bundle that the server lacks: the error dialog, and the user stays in the catalog
        CourseInfo a1 = CourseListManager.getInstance().findCourseInfo("A1");
        String bundle = a1.contentBundle;
        a1.contentBundle = "courses/enc/missing.zip";
        try {
            tapUnit(catalog, "u06");
            AlertDialog error = nextDialog();
            assertEquals(catalog.getString(R.string.PU_DownloadError), shadowOf(error).getMessage().toString());
            error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertFalse(catalog.isFinishing());
        } finally {
            a1.contentBundle = bundle;
        }

        tapUnit(catalog, "u06");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        AlertDialog enjoy = nextDialog();
        assertEquals(100, progress.getProgress());
        assertEquals(catalog.getString(R.string.thanks), shadowOf(enjoy).getMessage().toString());
        enjoy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UnitOverviewActivity overview = TestSupport.next(catalog);
        assertEquals("Shopping", ((TextView) overview.findViewById(R.id.header_txt_pagename)).getText().toString());
        assertEquals("In a shop", DataCenter.getCurrentUnit().dialog.title);

        // a restart (purchases restored from a new BillingManager) opens the unit without a download
        Application app = RuntimeEnvironment.getApplication();
        BillingManager.getInstance().init(app);
        CourseAccessManager.getInstance().restorePurchases(app);
        CourseCatalogActivity again = catalog("A1");
        tapUnit(again, "u06");
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(UnitOverviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u06", next.getStringExtra("uid"));
        assertSame(enjoy, ShadowDialog.getLatestDialog());

        // A2 bundles no unit: once bought and downloaded, its first unit plays the downloaded audio
        CourseAccessRulesTest.buy("com.pelbeza.app.a2enc");
        catalog("A2");
        nextDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowMediaPlayer> players = TestSupport.players();
        ActivityController<UnitOverviewActivity> a2 = TestSupport.unitOverview("A2", "u21");
        a2.get().findViewById(R.id.btnVocabulary).performClick();
        TestSupport.next(a2);
        File phrase = new File(CoursePaths.getPaidCoursePath("A2"), "u21_enc/u21_phrase.wav");
        assertTrue(phrase.isFile());
        assertEquals(DataSource.toDataSource(phrase.getPath()), players.get(players.size() - 1).getDataSource());
    }

    /** Marks A1 bought in the store; the purchase screen, opened from A1's sixth unit, restores it. */
    static void buyA1() throws Exception {
        MarketBillingService.markPurchased("com.pelbeza.app.a1enc");
        CourseCatalogActivity catalog = catalog("A1");
        tapUnit(catalog, "u06");
        assertTrue(TestSupport.next(catalog) instanceof CourseActivationActivity);
        TestSupport.waitFor(() -> CourseAccessManager.getInstance().isCourseActivated2("A1"));
    }

    static CourseCatalogActivity catalog(String cid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseCatalogActivity.class).putExtra("cid", cid);
        return Robolectric.buildActivity(CourseCatalogActivity.class, intent).setup().get();
    }

    /** Scrolls the unit's row into view and taps it. */
    static void tapUnit(CourseCatalogActivity catalog, String uid) {
        ListView list = catalog.findViewById(R.id.course_catalog_list);
        int position = 0;
        while (!(list.getItemAtPosition(position) instanceof Unit && ((Unit) list.getItemAtPosition(position)).uid.equals(uid))) {
            position++;
        }
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    /** Waits for the alert that follows the progress dialogs; downloads and unzips start after short delays. */
    static AlertDialog nextDialog() throws Exception {
        return TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest instanceof ProgressDialog || !latest.isShowing() ? null : (AlertDialog) latest;
        });
    }
}
