package com.pelbeza.android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.Looper;

import com.pelbeza.android.activity.UnitOverviewActivity;
import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/** What the tests share: the device's state, the server stand-in and the main looper. */
public final class TestSupport {
    public static final int PORT = 8280;
    private static Process server;

    private TestSupport() {
    }

    /** The state a device has and Robolectric leaves unset: mounted storage with free space, playable media. */
    public static void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** The app's singletons outlive a test: loads and restores them as the start does, from this test's files. */
    public static Application started() {
        Application app = RuntimeEnvironment.getApplication();
        DataCenter.loadCourses(app);
        CourseAccessManager.getInstance().restorePurchases(app);
        ProgressManager.getInstance().init(app, true);
        return app;
    }

    /** Starts the server stand-in unless it already runs. */
    public static synchronized void startServer() throws Exception {
        if (listening()) {
            return;
        }
        server = new ProcessBuilder("java", "stubs/server/PelbezaServer.java", String.valueOf(PORT))
                .redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 300 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition gives a non-null, non-false value. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }

    /** The alert dialog that the app shows, once a progress dialog before it has gone. */
    public static AlertDialog alert() throws Exception {
        return waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
        });
    }

    /** The next activity that the given one started, created as Android would. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A next(Activity from) throws Exception {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app from its launcher, as the home screen does, and returns the launched activity. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity that the given one started, created as Android would once the given one paused. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> ActivityController<A> next(ActivityController<?> from) throws Exception {
        Intent intent = waitFor(() -> shadowOf(from.get()).getNextStartedActivity());
        from.pause();
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A unit's overview, opened as the course catalog opens it. */
    public static ActivityController<UnitOverviewActivity> unitOverview(String cid, String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnitOverviewActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("uid", uid);
        return Robolectric.buildActivity(UnitOverviewActivity.class, intent).setup();
    }

    /** The media players that the app creates from now on, in order; an asset's data source is its offset. */
    public static List<ShadowMediaPlayer> players() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
        return players;
    }

    /** The data source of a player that plays the given asset. */
    public static DataSource asset(String path) throws Exception {
        try (AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd(path)) {
            return DataSource.toDataSource(String.valueOf(fd.getStartOffset()));
        }
    }
}
