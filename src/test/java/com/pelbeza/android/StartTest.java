/*
 * Starts the app the way the launcher does and follows the splash screen into the main menu. It
 * checks which course-list version ends up in app storage, both online and offline, and that a
 * logged-in user's state survives repeated starts. The online tests start the local server through
 * TestSupport. The offline test clears the active network, so the splash falls back to the list
 * bundled with the app. The first test also prints the menu's texts and writes a PNG of the menu,
 * which needs the native graphics mode the class enables.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.pelbeza.android.activity.MainActivity;
import com.pelbeza.android.activity.SplashScreenActivity;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.Unit.UnitSubType;
import com.pelbeza.android.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** J1: the app starts from its launcher, and the splash leads to the main menu. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.device();
    }

    @Test
    public void splashUpdatesTheCourseListAndOpensTheMainMenu() throws Exception {
        TestSupport.startServer();
        SplashScreenActivity splash = (SplashScreenActivity) TestSupport.launch();
        MainActivity main = TestSupport.next(splash);
        assertTrue(splash.isFinishing());
        Context app = RuntimeEnvironment.getApplication();
        // Reading back "2" shows the splash fetched a newer list from the server than the bundled
        // "1" that the offline start keeps.
        assertEquals("2", FileUtil.readFileToString(new File(app.getFilesDir(), "Products/courses_version.enc.txt").getPath()));
        TextView news = main.findViewById(R.id.main_txt_newsdetail);
        // The news line is filled asynchronously, so it is polled.
        TestSupport.waitFor(() -> news.getText().toString().equals("New course"));
        assertEquals("0", text(main, R.id.main_txt_berries));
        print(main);
        screenshot(main);
    }

    @Test
    public void offlineStartUsesTheBundledCourseList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network info, the app sees no connection and does not contact the server.
        org.robolectric.Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = TestSupport.next(TestSupport.launch());
        assertEquals("1", FileUtil.readFileToString(new File(app.getFilesDir(), "Products/courses_version.enc.txt").getPath()));
        assertEquals("0", text(main, R.id.main_txt_berries));
    }

    @Test
    public void aLoggedInUserStaysLoggedInOverRestarts() throws Exception {
        TestSupport.startServer();
        String email = AccountTest.register();
        AccountTest.logIn(email);
        ProgressManager.getInstance().addCompletedExercise("u01", UnitSubType.Vocabulary);
        ProgressManager.getInstance().addBerries(5);
        // Progress is saved before the loop so that each start has to read it back from storage.
        ProgressManager.getInstance().saveProgress();
        // Each pass starts again through the splash, and every one must show the login, the
        // berries and the completed vocabulary.
        for (int i = 0; i < 10; i++) {
            MainActivity main = RegistrationTest.menu().get();
            assertEquals("Logged in as " + email.substring(0, email.indexOf('@')), text(main, R.id.main_txt_register_state));
            assertEquals("5", text(main, R.id.main_txt_berries));
            assertTrue(ProgressManager.getInstance().isUnitSubTypeCompleted("u01", UnitSubType.Vocabulary));
        }
        // the server holds the synced progress: a new device that logs in gets it
        assertEquals(5, AccountTest.onANewDevice(email).getBerries());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void print(MainActivity main) {
        int[] ids = {R.id.main_txt_berries, R.id.main_txt_register, R.id.main_txt_register_state,
                R.id.main_txt_courseselection, R.id.main_txt_selection_state, R.id.main_txt_continuecourse,
                R.id.main_txt_coursestate, R.id.main_txt_corrections, R.id.main_txt_corrections_desc,
                R.id.main_txt_mistakes, R.id.main_txt_mistakesstate, R.id.main_txt_news, R.id.main_txt_newsdetail,
                R.id.main_txt_about, R.id.main_txt_aboutdetail};
        System.out.println("Main menu:");
        for (int id : ids) {
            // The resource entry name labels each line, so the printout reads as id: text.
            System.out.println("  " + main.getResources().getResourceEntryName(id) + ": " + text(main, id));
        }
    }

    private static void screenshot(MainActivity main) throws Exception {
        View decor = main.getWindow().getDecorView();
        // The bitmap is sized to the laid-out window, and drawing the decor view renders the whole
        // screen into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target directory must
        // exist; PNG is lossless, so the quality 100 argument has no effect.
        try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-menu.png");
    }
}
