/*
 * Checks the update rules of the message and course-list managers, and the unzip of downloaded
 * course content. It writes the files a download would leave in the products folder and then calls
 * the download callbacks directly. Version files decide whether an update is available. A
 * downloaded course list is taken only if it parses, and a newer version number is kept only
 * together with its list. ZipExtractor reports a missing or unreadable zip through onError, and
 * for a good zip it moves the content of the course-id folder under the target folder.
 */
package com.pelbeza.android.courseaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelbeza.android.TestSupport;
import com.pelbeza.android.net.DownloadCallback;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.FileUtil;
import com.pelbeza.android.util.ZipExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Updates of the course list and the messages, and the unzip of downloaded content: what a bad download leaves. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class UpdateRulesTest {
    private Application app;
    private String products;

    @Before
    public void setUp() {
        TestSupport.device();
        app = RuntimeEnvironment.getApplication();
        // Courses are loaded before each test; the course-list tests then work on the shared
        // CourseListManager instance and its local list.
        DataCenter.loadCourses(app);
        // The trailing separator lets the remote file names below be appended directly.
        products = CoursePaths.getProductsPath(app) + File.separator;
    }

    /**
     * FileOutputStream creates the file if it is missing and replaces any earlier content with the
     * UTF-8 text.
     */
    private void write(String path, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Records what a download or unzip reports: "ok" or the error's message. */
    private static DownloadCallback recorder(AtomicReference<String> result) {
        return new DownloadCallback() {
            public void onSuccess(int code, Object value) {
                result.set("ok");
            }

            public void onError(int code, Exception exception, String message) {
                // String.valueOf turns a null message into the text "null", which the course-list
                // test expects when the downloaded list fails.
                result.set(String.valueOf(message));
            }

            // Progress and byte counts are ignored; only the final outcome is recorded.
            public void onProgress(int percent) {
            }

            public void onBytes(long bytes) {
            }
        };
    }

    @Test
    public void messagesUpdateOnlyWhenTheRemoteVersionIsNewer() throws Exception {
        MessageManager messages = new MessageManager(app, "enc");
        String remote = products + "messages_version.enc.remote.txt";
        write(remote, "3");
        messages.checkUpdateAvailable();
        // With remote version 3, an update is reported; once the local version is also 3, none is.
        assertTrue(messages.isUpdateAvailable());
        write(messages.getLocalVersionFilePath(), "3");
        messages.checkUpdateAvailable();
        assertFalse(messages.isUpdateAvailable());
        write(messages.getLocalVersionFilePath(), "2");
        // The remote file now holds "version 4" and not a bare number, and no update is reported,
        // even though the local version is only 2.
        write(remote, "version 4");
        messages.checkUpdateAvailable();
        assertFalse(messages.isUpdateAvailable());
    }

    @Test
    public void aDownloadedCourseListThatDoesNotParseLeavesTheLocalOne() throws Exception {
        CourseListManager manager = CourseListManager.getInstance();
        String local = FileUtil.readFileToString(manager.getCourseListPath());
        String remote = products + "courses.enc.remote.xml";
        write(remote, "<courses version=\"2\"><course id=\"A3\"/></courses>");
        AtomicReference<String> result = new AtomicReference<>();
        // Calls the list callback as if the download had finished. The downloaded list is taken as
        // not parsing, so onError gets a null message, and the local file, its two courses and the
        // A2 title stay as they were.
        new CourseListDownloadCallback(manager, remote, recorder(result)).onSuccess(200, null);
        assertEquals("null", result.get());
        assertEquals(local, FileUtil.readFileToString(manager.getCourseListPath()));
        assertEquals(2, manager.getCourseInfos().size());
        assertEquals("English A2", manager.findCourseInfo("a2").title);

        // a local list that does not parse leaves no courses to load
        write(manager.getCourseListPath(), "not a course list");
        // A fresh manager over a local list that does not parse gives an empty course list instead
        // of throwing.
        assertTrue(new CourseListManager(app, "enc").loadCourses(app).isEmpty());
    }

    @Test
    public void aNewerCourseListVersionIsKeptOnlyWithItsList() throws Exception {
        CourseListManager manager = CourseListManager.getInstance();
        String version = manager.getRemoteVersionFilePath();
        AtomicReference<String> result = new AtomicReference<>();
        write(version, "5");
        // A downloaded version 5 marks an update as available.
        new CourseVersionCallback(manager, version, recorder(result)).onSuccess(200, null);
        assertTrue(manager.isUpdateAvailable());

        // the list did not come: the next start downloads the same newer version and still finds it newer
        CourseListManager restarted = new CourseListManager(app, "enc");
        write(version, "5");
        new CourseVersionCallback(restarted, version, recorder(result)).onSuccess(200, null);
        assertTrue(restarted.isUpdateAvailable());

        String list = products + "courses.enc.remote.xml";
        // The downloaded list is a copy of the local one, so it parses.
        write(list, FileUtil.readFileToString(restarted.getCourseListPath()));
        new CourseListDownloadCallback(restarted, list, recorder(result)).onSuccess(200, null);
        // Only after the list callback succeeds is 5 written to the local version file, and then
        // no update remains.
        assertEquals("5", FileUtil.readFileToString(restarted.getLocalVersionFilePath()));
        assertFalse(restarted.isUpdateAvailable());
    }

    @Test
    public void unzipReportsAMissingZipAndStillUnzipsTheNextOne() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        // A null zip path is reported before unzipFile returns, so the result is read without
        // waiting.
        ZipExtractor.unzipFile(null, "A1", null, "target", recorder(result), true);
        assertEquals("no zip file specified", result.get());

        String root = CoursePaths.getCourseRootPath();
        // mkdirs returns true only if it created the course root, so the root must not exist yet.
        assertTrue(new File(root).mkdirs());
        // The result is reset so that waitFor sees only the next report and not the previous one.
        result.set(null);
        ZipExtractor.unzipFile(root + "/absent.zip", "A1", null, "target", recorder(result), true);
        // A path to a missing file is reported only later, so the test waits for the callback.
        assertEquals("exception in unzip", TestSupport.waitFor(result::get));

        File zip = new File(root, "course.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry A1/u06_enc/data_learn.xml ends up as target/u06_enc/data_learn.xml, and no
            // A1 folder is left under the root: the course-id prefix is dropped.
            out.putNextEntry(new ZipEntry("A1/u06_enc/data_learn.xml"));
            out.write("<learning_unit/>".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        result.set(null);
        ZipExtractor.unzipFile(zip.getPath(), "A1", null, "target", recorder(result), true);
        assertEquals("ok", TestSupport.waitFor(result::get));
        assertTrue(new File(root, "target/u06_enc/data_learn.xml").isFile());
        assertFalse(new File(root, "A1").exists());
    }
}
