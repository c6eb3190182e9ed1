/*
 * Checks progress and access rules in the shared ProgressManager and CourseAccessManager
 * singletons. Vouchers and login answers are built as the server would sign them, with an MD5 tag
 * over their fields plus the key that the access manager holds. Each test uses a fresh email so
 * that stored progress from other tests does not apply. Completing parts of units then drives
 * Continue course through findAvailableUnit.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.courseaccess.UnitAccessAction;
import com.pelbeza.android.data.Course;
import com.pelbeza.android.data.Entity;
import com.pelbeza.android.data.Mistake;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.data.sync.ProgressResponse;
import com.pelbeza.android.data.sync.VoucherResponse;
import com.pelbeza.android.util.GeneralUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Progress rules: vouchers and premium behind their tags, mistakes, once-only completion, Continue course. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ProgressRulesTest {
    /**
     * The same key that the app uses to check tags, so the signed answers built here pass
     * isTagValid unless a field changes after signing.
     */
    private static final String SECRET = CourseAccessManager.getInstance().getSecretKey();
    private Application app;
    private ProgressManager pm;
    private CourseAccessManager access;
    private Course a1;

    @Before
    public void setUp() {
        TestSupport.device();
        app = TestSupport.started();
        access = CourseAccessManager.getInstance();
        pm = ProgressManager.getInstance();
        // A fresh email for each test keeps its vouchers, mistakes and completed parts apart from
        // those of other tests.
        pm.setEmail("rules" + System.nanoTime() + "@example.com");
        a1 = DataCenter.getCourse("A1");
    }

    /** A voucher answer as the server signs it. */
    private static VoucherResponse voucher(String status, String feature, long unlockTo) {
        // The tag is the MD5 hex of status, feature, unlock time and key joined as strings, and
        // every field in the XML matches it.
        String tag = GeneralUtils.md5Hex(status + feature + unlockTo + SECRET);
        return GeneralUtils.parseXml(VoucherResponse.class, "<voucher_check><status>" + status + "</status><feature>"
                + feature + "</feature><unlock_to>" + unlockTo + "</unlock_to><tag>" + tag + "</tag></voucher_check>");
    }

    /** A login answer as the server signs it, with the given tag (null: a correct one). */
    private static ProgressResponse login(int premium, long premiumEnd, String tag) {
        if (tag == null) {
            // The empty string makes this a string join rather than a numeric sum of the int and
            // the long, so premium 1 and end 3600 give 13600 before the key.
            tag = GeneralUtils.md5Hex(premium + "" + premiumEnd + SECRET);
        }
        return GeneralUtils.parseXml(ProgressResponse.class, "<progress><berries>7</berries><lus/><premium>" + premium
                + "</premium><premium_end>" + premiumEnd + "</premium_end><tag>" + tag + "</tag></progress>");
    }

    private static long now() {
        // Seconds since the epoch, the unit the unlock and premium end times are compared in.
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void voucherUnlocksUnitsWhileItsTagHoldsAndUntilItExpires() {
        VoucherResponse partial8 = voucher("valid", "partial8", now() + 3600);
        assertTrue(partial8.isTagValid() && partial8.isStatusValid());
        pm.applyVoucher(partial8);
        // With partial8 applied, seven units are free, so the sixth unit at index 5 becomes
        // downloadable.
        assertEquals(7, access.getFreeUnitCount());
        assertEquals(UnitAccessAction.DOWNLOAD_COURSE_CONTENT, access.getUnitAction(app, a1.unitList.get(5), 5));

        // Kept across a restart, and a lower voucher does not replace a higher one.
        pm.openActiveUserProgress();
        assertEquals(7, access.getFreeUnitCount());
        pm.applyVoucher(voucher("valid", "partial20", now() + 3600));
        pm.applyVoucher(voucher("valid", "partial12", now() + 3600));
        // partial20 raises the count to ten, and the partial12 applied after it leaves it there.
        assertEquals(10, access.getFreeUnitCount());

        // The stored tag binds the voucher to the account: another email voids it.
        pm.setEmail("other" + System.nanoTime() + "@example.com");
        // The stored voucher does not count for another email, so only the five free units remain.
        assertEquals(5, access.getFreeUnitCount());

        // An unlock time ten seconds in the past leaves the count at five.
        pm.applyVoucher(voucher("valid", "full", now() - 10));
        assertEquals(5, access.getFreeUnitCount());

        VoucherResponse forged = voucher("valid", "full", now() + 3600);
        // Changing the feature after signing makes the tag no longer match.
        forged.setFeature("partial8");
        assertFalse(forged.isTagValid());
    }

    @Test
    public void premiumNeedsAValidTagAndAnEndInTheFuture() {
        // A fixed tag that is not the computed one: the berries are still taken from the answer,
        // but premium is not granted.
        pm.applyLoginResponse(pm.getEmail(), login(1, now() + 3600, "0123456789abcdef0123456789abcdef"));
        assertEquals(7, pm.getBerries());
        assertFalse(pm.isPremium());
        assertEquals(5, access.getFreeUnitCount());

        // A correct tag with an end already past also gives no premium.
        pm.applyLoginResponse(pm.getEmail(), login(1, now() - 10, null));
        assertFalse(pm.isPremium());
        assertFalse(access.isCourseActivated2("A2"));

        pm.applyLoginResponse(pm.getEmail(), login(1, now() + 3600, null));
        assertTrue(pm.isPremium());
        // Valid premium makes 40 units free and activates A2 as well.
        assertEquals(40, access.getFreeUnitCount());
        assertTrue(access.isCourseActivated2("A2"));
    }

    @Test
    public void mistakesAreUniqueCappedAtThirtyAndDroppedWhenTheirEntityIsGone() {
        int added = 0;
        for (Unit unit : a1.unitList.subList(0, 5)) {
            DataCenter.loadDialog(app, "enc", unit);
            for (Entity entity : unit.entities) {
                // Each entity is added twice, but counted once in added, which shows that
                // duplicates are not stored twice.
                pm.addMistake(entity);
                pm.addMistake(entity);
                added++;
            }
        }
        assertEquals(50, added);
        // Fifty distinct mistakes across the five units are capped at thirty.
        assertEquals(30, pm.getMistakeCount());

        Entity first = a1.unitList.get(0).entities.get(0);
        pm.removeMistake(first);
        assertEquals(29, pm.getMistakeCount());
        assertFalse(pm.getMistakes().contains(new Mistake(first)));

        Mistake gone = new Mistake(first);
        // The copy points at an entity that the unit does not have, so the check on reload should
        // drop it.
        gone.entityImageName = "u01_e99";
        pm.getMistakes().add(gone);
        pm.saveProgress();
        // Saving and re-initialising reads the mistakes back, and the one whose entity is gone is
        // removed, which leaves 29.
        pm.init(app, false);
        assertEquals(29, pm.getMistakeCount());
        assertFalse(pm.getMistakes().contains(gone));
    }

    @Test
    public void eachPartCompletesOnceAndContinueCoursePicksTheNextOpenUnit() {
        Unit u01 = a1.unitList.get(0);
        assertSame(u01, pm.findAvailableUnit(a1, "u01"));
        assertNull(pm.findAvailableUnit(a1, "none"));
        for (Unit.UnitSubType part : Unit.UnitSubType.values()) {
            // Each part is reported as new only the first time, and the second add returns false.
            assertTrue(pm.addCompletedExercise("u01", part));
            assertFalse(pm.addCompletedExercise("u01", part));
        }
        assertTrue(pm.isUnitFullyCompleted(u01));
        assertEquals("u01", pm.getLastCompletedUnit());
        // Once u01 is complete, Continue course from u01 picks the next unit in the list.
        assertSame(a1.unitList.get(1), pm.findAvailableUnit(a1, "u01"));

        for (Unit unit : a1.unitList.subList(1, 5)) {
            for (Unit.UnitSubType part : Unit.UnitSubType.values()) {
                // Grammar units have no Writing part, so it is skipped for them.
                if (!unit.isGrammarUnit || part != Unit.UnitSubType.Writing) {
                    pm.addCompletedExercise(unit.uid, part);
                }
            }
        }
        // The grammar unit has no Writing and is done with its three parts.
        assertTrue(a1.unitList.get(4).isGrammarUnit);
        assertTrue(pm.isUnitFullyCompleted(a1.unitList.get(4)));
        // The paid sixth unit counts only once the course is bought.
        assertNull(pm.findAvailableUnit(a1, "1005"));
        CourseAccessRulesTest.buy("com.pelbeza.app.a1enc");
        assertSame(a1.unitList.get(5), pm.findAvailableUnit(a1, "1005"));
    }
}
