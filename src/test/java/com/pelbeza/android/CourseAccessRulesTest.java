/*
 * Checks CourseAccessManager's decisions: which product ids map to which course, what opening a
 * course catalog or a unit leads to, and that a SIM operator alone grants no free course. Results
 * depend on shared state that the tests change step by step: purchases restored through buy(), the
 * disk space the shadow reports, the download state, and folders or zips created on disk. info()
 * fetches a course's info and invalidates it before each check, so each answer is computed after
 * the latest change.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.vending.billing.MarketBillingService;
import com.pelbeza.android.billing.PurchaseObserverRegistry;
import com.pelbeza.android.billing.BillingService;
import com.pelbeza.android.billing.DownloadState;
import com.pelbeza.android.billing.PurchaseObserver;
import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.UnitAccessAction;
import com.pelbeza.android.data.Course;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.data.xml.CourseInfo;
import com.pelbeza.android.util.CoursePaths;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowStatFs;

/** The gates of course access: product ids, the catalog and unit actions, and the SIM free-course window. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CourseAccessRulesTest {
    /**
     * The started application, passed as context to the access checks.
     */
    private Application app;
    /**
     * The CourseAccessManager singleton under test.
     */
    private CourseAccessManager access;

    @Before
    public void setUp() {
        TestSupport.device();
        app = TestSupport.started();
        access = CourseAccessManager.getInstance();
    }

    /** Marks a product bought in the store stand-in and lets the app restore it, as the purchase screen does. */
    static void buy(String productId) {
        MarketBillingService.markPurchased(productId);
        Handler main = new Handler(Looper.getMainLooper());
        // Both handler arguments are the main-looper handler, so the observer's callbacks are
        // posted to the looper that is idled below.
        PurchaseObserver observer = new PurchaseObserver(null, main, main);
        PurchaseObserverRegistry.register(observer);
        // Restores transactions, and idling the main looper delivers the result before the
        // observer is removed.
        new BillingService().restoreTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistering keeps this observer from receiving later billing events.
        PurchaseObserverRegistry.unregister(observer);
    }

    /**
     * Looks up a course by id among DataCenter's infos and invalidates it before returning; an
     * unknown id fails with the id as the message.
     */
    private static CourseInfo info(String cid) {
        for (CourseInfo info : DataCenter.getCourseInfos()) {
            if (info.id.equals(cid)) {
                info.invalidate();
                return info;
            }
        }
        throw new AssertionError(cid);
    }

    @Test
    public void productIdsMapToKnownCoursesOnly() {
        // Suffixes vary: "a1enc" maps to A1, and both "a2fr" and "a2" map to A2; an unknown course
        // (b7), another prefix and null all give null.
        assertEquals("A1", CourseAccessManager.getCourseIdFromProductId("com.pelbeza.app.a1enc"));
        assertEquals("A2", CourseAccessManager.getCourseIdFromProductId("com.pelbeza.app.a2fr"));
        assertEquals("A2", CourseAccessManager.getCourseIdFromProductId("com.pelbeza.app.a2"));
        assertNull(CourseAccessManager.getCourseIdFromProductId("com.pelbeza.app.b7enc"));
        assertNull(CourseAccessManager.getCourseIdFromProductId("com.other.app.a1enc"));
        assertNull(CourseAccessManager.getCourseIdFromProductId(null));
    }

    @Test
    public void catalogOpensForFreeUnitsAndAsksPurchaseOrDownloadOtherwise() {
        // A1 has free units, so its catalog opens; A2 first asks for purchase, once bought asks to
        // download, and opens once its paid course folder exists.
        assertEquals(UnitAccessAction.SHOW_COURSE_CATALOG, access.getCourseCatalogAction(info("A1"), app));
        assertEquals(UnitAccessAction.SHOW_PURCHASE_SCREEN, access.getCourseCatalogAction(info("A2"), app));
        buy("com.pelbeza.app.a2enc");
        assertTrue(access.isCourseActivated2("A2"));
        assertEquals(UnitAccessAction.DOWNLOAD_COURSE_CONTENT, access.getCourseCatalogAction(info("A2"), app));
        assertTrue(new File(CoursePaths.getPaidCoursePath("A2")).mkdirs());
        assertEquals(UnitAccessAction.SHOW_COURSE_CATALOG, access.getCourseCatalogAction(info("A2"), app));
    }

    @Test
    public void unitActionFollowsPurchaseDiskSpaceAndDownloadState() throws Exception {
        Course a1 = DataCenter.getCourse("A1");
        Unit free = a1.unitList.get(0);
        // Index 0 is a free unit, index 5 a paid one; the same index is passed as the position.
        Unit paid = a1.unitList.get(5);
        info("A1");
        assertEquals(UnitAccessAction.SHOW_UNIT_OVERVIEW, access.getUnitAction(app, free, 0));
        assertEquals(UnitAccessAction.SHOW_PURCHASE_SCREEN, access.getUnitAction(app, paid, 5));

        buy("com.pelbeza.app.a1enc");
        assertEquals(UnitAccessAction.DOWNLOAD_COURSE_CONTENT, access.getUnitAction(app, paid, 5));
        // Registers 100000 blocks on external storage with only 100 free and available, so a
        // bought but undownloaded unit yields INSUFFICIENT_DISK_SPACE.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100, 100);
        assertEquals(UnitAccessAction.INSUFFICIENT_DISK_SPACE, access.getUnitAction(app, paid, 5));
        TestSupport.device();

        // A downloaded zip is unzipped; a lost zip is downloaded again.
        access.setDownloadState(a1.courseInfo, DownloadState.DOWNLOADED);
        File zip = new File(CoursePaths.getCourseZipPath("A1"));
        assertTrue(zip.getParentFile().mkdirs() && zip.createNewFile());
        assertEquals(UnitAccessAction.UNZIP_COURSE_CONTENT, access.getUnitAction(app, paid, 5));
        // Unzipped, but the unit's folder is gone: unzip again from the zip.
        access.setDownloadState(a1.courseInfo, DownloadState.UNZIPPED);
        assertEquals(UnitAccessAction.UNZIP_COURSE_CONTENT, access.getUnitAction(app, paid, 5));
        assertTrue(zip.delete());
        assertEquals(UnitAccessAction.DOWNLOAD_COURSE_CONTENT, access.getUnitAction(app, paid, 5));

        // Creating the unit's folder, then invalidating the course info, makes the paid unit open
        // directly.
        assertTrue(new File(CoursePaths.getUnitFilePath(paid, "")).mkdirs());
        info("A1");
        assertEquals(UnitAccessAction.SHOW_UNIT_OVERVIEW, access.getUnitAction(app, paid, 5));
    }

    @Test
    public void simFreeCourseIsNotGrantedOutsideItsWindow() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With a SIM operator set, checkFreeCourse still returns null, A2 stays unactivated and
        // its catalog still asks for purchase.
        shadowOf(telephony).setSimOperator("26201");
        assertNull(access.checkFreeCourse(app));
        assertFalse(access.isCourseActivated2("A2"));
        assertEquals(UnitAccessAction.SHOW_PURCHASE_SCREEN, access.getCourseCatalogAction(info("A2"), app));
    }
}
