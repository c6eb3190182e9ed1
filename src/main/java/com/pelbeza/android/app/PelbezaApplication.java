/*
 * Sets the app up at start: reads manifest metadata, clears out course data after a version
 * change, and initialises course access, messages, tracking, the course list and progress. init
 * has two paths: without a ResponseCallback it loads courses at once when the course list is
 * missing or empty, and with one it runs updateCoursesAndProgress, which checks for course updates
 * through CourseUpdateCallback and ends in syncProgress. Every path that loads courses through
 * DataCenter follows with onCoursesLoaded, which restores purchases and initialises progress. The
 * static instance gives other classes access to the running application.
 */
package com.pelbeza.android.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.pelbeza.android.courseaccess.AppPreferences;
import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.courseaccess.CourseListManager;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.MessageManager;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.net.ResponseCallback;
import com.pelbeza.android.tracking.Tracker;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.FileUtil;
import com.pelbeza.android.util.GeneralUtils;

import java.io.File;
import java.util.Locale;
import java.util.Vector;

public class PelbezaApplication extends Application {

    /**
     * Set in onCreate; getInstance constructs a plain object only if it is called before that.
     */
    private static PelbezaApplication instance;

    private String learningLanguage;
    private boolean exerciseType2Enabled;
    private String flurryKey;
    private Vector<String> supportedLanguages;
    private String googleAnalyticsKey;
    private String gcmSenderId;
    private boolean coursesUpdating;

    public static PelbezaApplication getInstance() {
        if (instance == null) {
            GeneralUtils.logDebug("PelbezaApplication.instance()");
            instance = new PelbezaApplication();
        }
        return instance;
    }

    public void onCreate() {
        super.onCreate();
        GeneralUtils.logDebug("PelbezaApplication.onCreate()");
        // Set before cleanup and init, since cleanupOldVersion, OldCacheDeleter and SharingUtil
        // reach the application through getInstance.
        instance = this;
        // Must come before init, because getInterfaceLanguage reads supportedLanguages.
        initSupportedLanguages();
        try {
            // Any exception here, such as a NullPointerException when the manifest has no
            // metadata, leaves only learningLanguage set, to "enc"; exerciseType2Enabled then
            // stays false and the keys stay null.
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getApplicationInfo().packageName, PackageManager.GET_META_DATA);
            learningLanguage = applicationInfo.metaData.getString("learningLanguage");
            // A missing key reads as true.
            exerciseType2Enabled = applicationInfo.metaData.getBoolean("exerciseType2Enabled", true);
            flurryKey = applicationInfo.metaData.getString("flurryKey");
            googleAnalyticsKey = applicationInfo.metaData.getString("googleAnalyticsKey");
            gcmSenderId = "YOUR_GCM_SENDER_ID";
        } catch (Exception e) {
            learningLanguage = "enc";
        }
        // The rename inside is synchronous, so init below already works on a fresh course root
        // while the old files are deleted on another thread.
        cleanupOldVersion();
        init(null, null);
    }

    // After an app update the old course directory is moved aside and deleted in the background.
    private void cleanupOldVersion() {
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // Runs only when the stored version differs; for example, stored 12 with package
            // version 13 moves the course root aside.
            if (versionCode != AppPreferences.getInstalledVersion(this)) {
                String courseRootPath = CoursePaths.getCourseRootPath();
                File courseRoot = new File(courseRootPath);
                File oldCourseRoot = new File(courseRootPath + "_tmp");
                if (courseRoot.exists()) {
                    courseRoot.renameTo(oldCourseRoot);
                    // Recreates an empty course root at the original path for the new version.
                    courseRoot.mkdirs();
                }
                // A leftover "_tmp" directory from an earlier failed deletion is also picked up
                // here. The version is stored right away only when there is nothing to delete.
                if (oldCourseRoot.exists()) {
                    deleteOldCacheAsync(oldCourseRoot, versionCode);
                } else {
                    AppPreferences.setInstalledVersion(getInstance(), versionCode);
                }
            }
        } catch (Exception e) {
            // On failure the stored version is unchanged, so the check runs again at the next
            // start.
            GeneralUtils.logDebug("Failed to perform cleanup: " + e.getMessage());
        }
    }

    private void deleteOldCacheAsync(File directory, int versionCode) {
        new Thread(new OldCacheDeleter(this, directory, versionCode)).start();
    }

    private void initSupportedLanguages() {
        supportedLanguages = new Vector<>(8);
        supportedLanguages.add("fr");
        supportedLanguages.add("de");
        supportedLanguages.add("it");
        supportedLanguages.add("pl");
        supportedLanguages.add("pt");
        supportedLanguages.add("ru");
        supportedLanguages.add("es");
        supportedLanguages.add("tr");
        supportedLanguages.add("zh");
        supportedLanguages.add("ja");
    }

    /**
     * Returns true when an asynchronous update was started and its result will reach
     * responseCallback, false otherwise. A non-null responseCallback needs a non-null handler, as
     * updateCoursesAndProgress uses it without a check.
     */
    public boolean init(ResponseCallback responseCallback, Handler handler) {
        GeneralUtils.logDebug("PelbezaApplication::init");
        CourseAccessManager.getInstance().init(this);
        MessageManager.initialize(this, getInterfaceLanguage());
        CoursePaths.createNoMediaFile();
        Tracker.getInstance(this).trackDeviceInfo(getApplicationInfo().packageName, Build.VERSION.RELEASE, Build.MODEL, getInterfaceLanguage(), getLearningLanguage());
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
        if (responseCallback != null) {
            return updateCoursesAndProgress(responseCallback, handler);
        }
        // Loads courses only when the list manager is absent or holds no course infos; otherwise
        // only progress is reinitialised and purchases are not restored again.
        if (CourseListManager.getInstance() == null || CourseListManager.getInstance().getCourseInfos() == null || CourseListManager.getInstance().getCourseInfos().size() < 1) {
            CourseListManager.initialize(this, getLearningLanguage());
            DataCenter.loadCourses(this);
            onCoursesLoaded();
        } else {
            ProgressManager.getInstance().init(this, GeneralUtils.checkAndClearFlag(this));
        }
        return false;
    }

    /**
     * Called by the two callback classes after DataCenter.loadCourses, as well as from this class;
     * purchases are restored before progress is set up.
     */
    final void onCoursesLoaded() {
        GeneralUtils.logDebug("PelbezaApplication::afterCoursesLoaded");
        CourseAccessManager.getInstance().restorePurchases(this);
        ProgressManager.getInstance().init(this, GeneralUtils.checkAndClearFlag(this));
    }

    /**
     * Always returns true. Offline, it loads courses and reports onError with code 0, but sends no
     * message 0 and skips syncProgress.
     */
    private boolean updateCoursesAndProgress(ResponseCallback callback, Handler handler) {
        GeneralUtils.logDebug("PelbezaApplication::updateCoursesAndProgress");
        handler.sendEmptyMessage(3);
        CourseListManager.initialize(this, getLearningLanguage());
        if (GeneralUtils.isNetworkConnected(this)) {
            CourseListManager.getInstance().checkForUpdates(new CourseUpdateCallback(this, handler, callback));
        } else {
            GeneralUtils.logDebug("Not checking for course updates, because there is no internet connectivity");
            DataCenter.loadCourses(this);
            onCoursesLoaded();
            callback.onError(0, null, "No connectivity");
        }
        return true;
    }

    boolean syncProgress(ResponseCallback callback) {
        ProgressManager progressManager = ProgressManager.getInstance();
        if (progressManager.hasCredentials()) {
            // Before login, if the active progress file's name without extension is not the
            // preferences name and a progress file exists for the stored email, the active
            // progress is renamed to that email.
            if (!FileUtil.removeExtension(FileUtil.getFileName(progressManager.getActiveUserProgressPath())).equals(AppPreferences.preferencesName) && progressManager.progressFileExists(progressManager.getEmail())) {
                progressManager.renameActiveUserProgress(progressManager.getEmail());
            }
            // Returns true once login has started; the result arrives through callback.
            progressManager.login(progressManager.getEmail(), progressManager.getPassword(), callback);
            return true;
        }
        // Without credentials the callback succeeds at once with code 0 and a null result.
        callback.onSuccess(0, null);
        return false;
    }

    public String getLearningLanguage() {
        return learningLanguage;
    }

    public String getInterfaceLanguage() {
        String language = Locale.getDefault().getLanguage();
        // Falls back to "enc" for any language not in supportedLanguages; for example "de" stays
        // "de" while "nl" gives "enc".
        return !supportedLanguages.contains(language) ? "enc" : language;
    }

    public String getFlurryKey() {
        return flurryKey;
    }

    public boolean isExerciseType2Enabled() {
        return exerciseType2Enabled;
    }

    public String getGoogleAnalyticsKey() {
        return googleAnalyticsKey;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public void setCoursesUpdating(boolean updating) {
        coursesUpdating = updating;
    }

    public boolean isCoursesUpdating() {
        return coursesUpdating;
    }

    public String getUserAgent() {
        try {
            String model = Build.MODEL;
            if (model == null) {
                model = "";
            }
            String osVersion = Build.VERSION.RELEASE;
            if (osVersion == null) {
                osVersion = "Android OS";
            } else {
                osVersion = "Android OS " + osVersion;
            }
            PackageManager packageManager = getPackageManager();
            // Example shape: learnapp <versionName> (<model>; Android OS <release>; <locale>),
            // with an empty model or a bare "Android OS" when the build values are null. Any
            // exception gives an empty string.
            return "learnapp " + packageManager.getPackageInfo(getApplicationInfo().packageName, PackageManager.GET_META_DATA).versionName + " (" + model + "; " + osVersion + "; " + Locale.getDefault().toString() + ")";
        } catch (Exception e) {
        }
        return "";
    }
}
