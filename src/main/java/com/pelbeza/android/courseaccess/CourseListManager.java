/*
 * Keeps the per-language course list as one static instance, seeding the Products directory from
 * bundled assets when it is created. It lazily parses the local list into CourseInfo entries and
 * builds Course objects from downloaded or bundled course XML. Updates take two steps:
 * checkForUpdates fetches a version file and, through CourseVersionCallback, sets updateAvailable;
 * downloadCourseList then fetches the list, which CourseListDownloadCallback swaps in. Both steps
 * download to .remote paths first, and the callbacks rename those onto the local files.
 */
package com.pelbeza.android.courseaccess;

import android.content.Context;
import android.content.res.AssetManager;

import com.pelbeza.android.data.Course;
import com.pelbeza.android.data.parser.CourseXmlParser;
import com.pelbeza.android.data.xml.CourseInfo;
import com.pelbeza.android.data.xml.CourseList;
import com.pelbeza.android.data.xml.parser.CourseListParser;
import com.pelbeza.android.data.xml.parser.SurvivalGuideParser;
import com.pelbeza.android.net.DownloadCallback;
import com.pelbeza.android.net.WebserviceClient;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.FileUtil;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.PelbezaApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The CourseListManager class retrieves and maintains the available CourseList.
 */
public class CourseListManager {
	/**
	 * Returns null until initialize has been called.
	 */
	public static CourseListManager		getInstance()
	{
		return instance;
	}
	/**
	 * Each call replaces the instance, which also runs the bundled file copy in the constructor
	 * again.
	 */
	public static void					initialize(Context context, String language)
	{
		GeneralUtils.logDebug("CourseListManager::initialize");
		instance = new CourseListManager(context, language);
	}

	private static CourseListManager	instance;
	/**
	 * Written by checkUpdateAvailable and cleared by CourseListDownloadCallback after a successful
	 * list swap.
	 */
	boolean								updateAvailable	= false;
	/**
	 * Null means not yet parsed; getCourseInfos parses on demand, and CourseListDownloadCallback
	 * overwrites it.
	 */
	CourseList							courseList		= null;

	private WebserviceClient			downloader;
	private String						language;
	private AssetManager assets;

	public CourseListManager(Context context, String language)
	{
		downloader = new WebserviceClient();
		this.language = language;
		this.assets = context.getAssets();
		copyBundledFiles(this.assets);
	}

	/**
	 * Only files missing locally are copied, so a list or version file already written by a
	 * download is never replaced by the bundled one. A copy failure is only logged.
	 */
	public void copyBundledFiles(AssetManager mgr)
	{
		if (!FileUtil.isDirectory(CoursePaths.getProductsPath(PelbezaApplication.getInstance())))
			FileUtil.makeDirectories(CoursePaths.getProductsPath(PelbezaApplication.getInstance()));

		if (!FileUtil.isFile(getCourseListPath())) {
			try {
				InputStream is = mgr.open("Products" + File.separator + "courses." + language + ".xml");
				OutputStream os = new FileOutputStream(getCourseListPath());
				try {
					FileUtil.copyStream(is, os);
				} finally {
					is.close();
					os.close();
				}
			} catch (Exception e) {
				GeneralUtils.logDebug("Failed to copy course list file: " + e.getMessage());
			}
		}

		if (!FileUtil.isFile(getLocalVersionFilePath())) {
			try {
				InputStream is = mgr.open("Products" + File.separator + "courses_version." + language + ".txt");
				OutputStream os = new FileOutputStream(getLocalVersionFilePath());
				try {
					FileUtil.copyStream(is, os);
				} finally {
					is.close();
					os.close();
				}
			} catch (Exception e) {
				GeneralUtils.logDebug("Failed to copy course version file: " + e.getMessage());
			}
		}
	}

	/**
	 * Only the version file is fetched here; once the callback succeeds, the result is read
	 * through isUpdateAvailable.
	 */
	public synchronized void checkForUpdates(final DownloadCallback updateCallback)
	{
		final String remotePath = getRemoteVersionFilePath();
		downloader.downloadCourseVersionFile(remotePath, language,
				new CourseVersionCallback(this, remotePath, updateCallback));
	}

	public boolean isUpdateAvailable()
	{
		return updateAvailable;
	}

	public synchronized void downloadCourseList(final DownloadCallback updateCallback)
	{
		final String remotePath = getRemoteCourseListPath();
		downloader.downloadCourseListFile(remotePath, language,
				new CourseListDownloadCallback(this, remotePath, updateCallback));
	}

	/**
	 * Parsing is lazy. A null courseList, which can also be left by a failed download parse, makes
	 * the next call copy missing bundled files and parse the local file again. While that parse
	 * fails, the list is empty.
	 */
	public List<CourseInfo> getCourseInfos()
	{
		if (courseList == null) {
			copyBundledFiles(this.assets);
			courseList = CourseListParser.instance().parse(getCourseListPath());
		}
		return courseList != null ? courseList.courses : new ArrayList<CourseInfo>();
	}

	/**
	 * Searches only the list already parsed and does not trigger the lazy parse, so it returns
	 * null until getCourseInfos has run. Ids match ignoring case.
	 */
	public CourseInfo findCourseInfo(String id)
	{
		if (courseList != null && id != null) {
			for (CourseInfo c : courseList.courses) {
				if (c.id.equalsIgnoreCase(id)) {
					return c;
				}
			}
		}

		return null;
	}

	public List<Course> loadCourses(Context context)
	{
		GeneralUtils.logDebug("Collecting courses");
		CourseAccessManager.getInstance();
		List<CourseInfo> courseInfos = this.getCourseInfos();
		List<Course> courses = new ArrayList<Course>();
		try {
			// An exception here ends the loop and returns the courses loaded so far; courses that
			// loadCourse cannot build come back null and are skipped.
			for (CourseInfo info : courseInfos) {
				Course c = this.loadCourse(context, info);
				if (c != null) {
					courses.add(c);
				}
			}
		} catch (Exception e) {
			GeneralUtils.logDebug("Faild to load external courses: " + e.getMessage());
		}
		return courses;
	}

	/**
	 * Builds a fresh Course on every call, with no caching. A downloaded copy under the course
	 * root, in a folder named by the hashed course id, wins when it parses; otherwise the bundled
	 * asset under Courses/<learning language>/<course id> is used. Parse and I/O errors are
	 * swallowed, so null means neither source produced a course.
	 */
	public Course loadCourse(Context context, CourseInfo courseInfo)
	{
		Course course = null;
		Course bundledCourse = null;
		Course outsideCourse = null;

		AssetManager assets = context.getAssets();
		String COURSES_PATH	= "Courses" + File.separator +PelbezaApplication.getInstance().getLearningLanguage();
		String rootPath = CoursePaths.getCourseRootPath() + File.separator;
		String SVG_CONTENT_XML = "SVG" + File.separator + "survival_guide_content.xml";

		GeneralUtils.logDebug("Checking " + courseInfo.id);
		String cid = CourseAccessManager.getHashedKey(courseInfo.id);
		String courseLearnPath = rootPath + cid + File.separator + "course_learn.xml";
		String svgPath = rootPath + cid + File.separator + SVG_CONTENT_XML;

		GeneralUtils.logDebug("Checking: " + courseInfo.id + ": " + courseLearnPath);
		boolean parsed = false;
		if (FileUtil.isFile(courseLearnPath)) {
			GeneralUtils.logDebug("Found course: " + courseInfo.id);
			try {
				InputStream in = new FileInputStream(courseLearnPath);
				try {
					outsideCourse = CourseXmlParser.parseCourse(in, this.language,
							PelbezaApplication.getInstance().getInterfaceLanguage());
				} finally {
					in.close();
				}
				outsideCourse.courseInfo = courseInfo;
				if (outsideCourse != null) {
					course = outsideCourse;
					parsed = true;
					GeneralUtils.logDebug("Parsed downloaded Course: " + outsideCourse.cid);
				}
				// The survival guide is optional and is only attached to a downloaded course; a
				// failure to parse it does not discard the course.
				if (FileUtil.isFile(svgPath)) {
					GeneralUtils.logDebug("Survival Guide file found: " + svgPath);
					try {
						outsideCourse.survivalGuide = SurvivalGuideParser.instance().parse(svgPath);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			} catch (Exception e) {
			}
		}

		// Fall back to the course bundled in the assets
		if (!parsed) {
			// Asset paths use a forward slash and the plain course id, unlike the hashed folder
			// name used for downloads.
			String bundledCourseLearnPath = COURSES_PATH + "/" + courseInfo.id + "/course_learn.xml";
			try {
				InputStream is = assets.open(bundledCourseLearnPath);
				try {
					bundledCourse = CourseXmlParser.parseCourse(is, this.language,
							PelbezaApplication.getInstance().getInterfaceLanguage());
				} finally {
					is.close();
				}
				bundledCourse.courseInfo = courseInfo;
				if (bundledCourse != null) {
					course = bundledCourse;
					GeneralUtils.logDebug("Parsed Course from assets: " + bundledCourse.cid);
				}
			} catch (Exception e) {
			}
		}
		return course;
	}

	public Course getCourse(Context context, CourseInfo courseInfo)
	{
		return loadCourse(context, courseInfo);
	}

	/**
	 * A version file that is missing or not a whole number counts as 0. For example, remote 12 and
	 * an unreadable local file give 12 > 0, so an update is flagged; an unreadable remote file
	 * never flags one over a local version of 0 or more.
	 */
	final void checkUpdateAvailable()
	{
		long newVersion;
		try {
			newVersion = Long.parseLong(FileUtil.readFileToString(getRemoteVersionFilePath()));
		} catch (Exception e1) {
			GeneralUtils.logDebug("Failed to retrieve version from remote file" + e1.getMessage());
			newVersion = 0;
		}

		long currentVersion;
		try {
			currentVersion = Long.parseLong(FileUtil.readFileToString(getLocalVersionFilePath()));
		} catch (Exception e1) {
			GeneralUtils.logDebug("Failed to retrieve version from local file" + e1.getMessage());
			currentVersion = 0;
		}

		updateAvailable = newVersion > currentVersion;
	}

	/**
	 * The .remote files are download targets that the callbacks rename onto the local paths
	 * returned by the sibling methods.
	 */
	final String getRemoteVersionFilePath()
	{
		return CoursePaths.getProductsPath(PelbezaApplication.getInstance()) + File.separator + "courses_version."
				+ language + ".remote.txt";
	}
	final String getLocalVersionFilePath()
	{
		return CoursePaths.getProductsPath(PelbezaApplication.getInstance()) + File.separator + "courses_version."
				+ language + ".txt";
	}
	private String getRemoteCourseListPath()
	{
		return CoursePaths.getProductsPath(PelbezaApplication.getInstance()) + File.separator + "courses." + language
				+ ".remote.xml";
	}
	final String getCourseListPath()
	{
		return CoursePaths.getProductsPath(PelbezaApplication.getInstance()) + File.separator + "courses." + language
				+ ".xml";
	}
}
