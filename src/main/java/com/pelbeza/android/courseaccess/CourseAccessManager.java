/*
 * Decides what a user may open in a course. It keeps a table of activated course ids, built from
 * billing purchases, a time-limited free-course offer and explicit activations. It combines that
 * table with free-unit counts and the on-disk download state to choose a UnitAccessAction when a
 * unit or course is tapped. A single lazily built instance also holds the fixed keys, the AWS
 * credentials and an S3 client, and after init it holds the device id that computeDeviceHash mixes
 * into hashes.
 */
package com.pelbeza.android.courseaccess;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.pelbeza.android.billing.BillingManager;
import com.pelbeza.android.billing.CourseDownloadInfo;
import com.pelbeza.android.billing.DownloadState;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.data.sync.Voucher;
import com.pelbeza.android.data.xml.CourseInfo;
import com.pelbeza.android.net.WebserviceClient;
import com.pelbeza.android.tracking.Tracker;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.PelbezaApplication;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

public class CourseAccessManager {

	/**
	 * Units open without purchase: premium users get 40, others 5 plus the extra units of any
	 * unexpired voucher.
	 */
	private static final int PREMIUM_UNIT_COUNT = 40;
	private static final int FREE_UNIT_COUNT = 5;
	/**
	 * SIM operator codes, in the MCC+MNC form getSimOperator returns, that qualify for the free A2
	 * course.
	 */
	private static final String[] validSimOperators = { "26201", "23203"};
	/**
	 * Suffixes stripped from product ids to get course ids; they are tried in this order,
	 * case-insensitively, and the first match wins.
	 */
	private static final String[] languageCodes = new String[] { "enc", "fr",
		"de", "it", "pl", "pt", "ru", "es", "tr", "ja", "zh" };
	private static CourseAccessManager instance;
	private BasicAWSCredentials credentials;
	private AmazonS3Client s3Client;
	private String deviceId;
	/**
	 * Maps a course id to its activation flag; the restore and activate methods fill it, and every
	 * access check reads it.
	 */
	private Hashtable<String, Boolean> activatedCourses;

	private String userKey;
	private String accessKeyId;
	private String secretKey;
	private String hashSalt;
	private String publicKey;
	private String serverKey;

	/**
	 * The keys are set before the credentials because BasicAWSCredentials takes the two values
	 * when it is built; deviceId stays null until init runs.
	 */
	public static CourseAccessManager getInstance() {
		if (instance == null) {
			instance = new CourseAccessManager();
			instance.initUserKey();
			instance.initAccessKeyId();
			instance.initSecretKey();
			instance.initHashSalt();
			instance.initPublicKey();
			instance.initServerKey();
			instance.credentials = new BasicAWSCredentials(instance.accessKeyId,
					instance.secretKey);
			instance.activatedCourses = new Hashtable<String, Boolean>();
		}
		return instance;
	}

	/**
	 * Replaces the table instead of merging, so courses activated earlier through checkFreeCourse
	 * or activateCourse are dropped until activated again; products that map to no known course
	 * are skipped.
	 */
	public void restorePurchases(Context mContext) {
		activatedCourses = new Hashtable<String, Boolean>();
		Vector<String> purchasedProducts = BillingManager.getInstance().getPurchasedProducts();
		GeneralUtils.logDebug("Purchased Products: " + purchasedProducts.size());
		for (String productId : purchasedProducts) {
			GeneralUtils.logDebug("Purchased Product: " + productId);
			String courseId = getCourseIdFromProductId(productId);
			if (courseId != null) {
				GeneralUtils.logDebug("Course #" + courseId
						+ " already purchased.");
				activatedCourses.put(courseId, true);
			}
		}
	}

	public boolean hasPurchasedCourses() {
		return this.activatedCourses != null && activatedCourses.size() > 0;
	}

	/**
	 * Returns the SIM operator code only on the call that newly grants the free A2 course,
	 * otherwise null. A stored non-zero activation time means the course was already granted, so
	 * A2 is activated on every later call, even outside the offer window. Any exception, including
	 * a null stored date, is logged, yields null and leaves A2 inactive for that call.
	 */
	public String checkFreeCourse(Context mContext) {
		String simOperator = null;
		// only handed back when the operator qualified for the free course
		String qualifiedOperator = null;

		Date activatedSince = null;
		try {

			GregorianCalendar gregorianCalendar = new GregorianCalendar(2012,
					2, 1, 0, 0);
			GregorianCalendar gregorianCalendar1 = new GregorianCalendar(2012,
					8, 1, 0, 0);
			GregorianCalendar currentTime = new GregorianCalendar();
			activatedSince = AppPreferences
					.getCourseActivatedSince(mContext, "A2");
			// The offer applies only between the two fixed instants, and only if A2 was never
			// activated, which a zero timestamp marks.
			if (currentTime.after(gregorianCalendar)
					&& currentTime.before(gregorianCalendar1)
					&& activatedSince.getTime() == 0L) {
				GeneralUtils
						.logDebug("Free Course: Within Activation period, checking network operator");
				boolean validNetwork = false;
				TelephonyManager telephonyManager = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				simOperator = telephonyManager.getSimOperator();
				GeneralUtils.logDebug("Sim operator: " + simOperator);

				for (String validSim : validSimOperators) {
					if (validSim.equals(simOperator)) {
						validNetwork = true;
						break;
					}
				}
				if (validNetwork) {
					activatedSince = new Date();
					AppPreferences.setCourseActivatedSince(mContext, "A2",
							activatedSince);
					qualifiedOperator = simOperator;
					Tracker.getInstance(PelbezaApplication.getInstance())
							.trackTmobilePromo();
				} else {
					GeneralUtils
							.logDebug("Network operator is not valid for free course: "
									+ simOperator);
				}
			}

			// Both a grant stored just above and an earlier grant reach this point with a non-zero
			// time.
			if (activatedSince.getTime() != 0L) {
				GeneralUtils.logDebug("Activating Free Course");
				getInstance().activateCourse("A2");
			}
		} catch (Exception e) {
			GeneralUtils.logDebug("Failed to check for free course: "
					+ e.getMessage());
		}
		return qualifiedOperator;
	}

	/**
	 * Maps a store product id to a known course id, or to null for null, foreign-prefixed, too
	 * short or unknown ids. For example, "com.pelbeza.app.b1fr" has its last dot at 15, which
	 * leaves "b1fr"; dropping the "fr" suffix gives "b1", and the id of the matching CourseInfo is
	 * returned.
	 */
	public static String getCourseIdFromProductId(String productId) {
		String courseId = null;

		if (productId == null) {
			return null;
		}
		if (productId.startsWith("com.pelbeza.app.")) {
			int idx = productId.lastIndexOf('.');
			if (idx == -1) {
				idx = 0;
			}
			// The fallback below takes the two characters after the last dot, so the id needs at
			// least idx + 3 characters. For example, "com.pelbeza.app.a2" has its last dot at 13 and
			// length 16, so it passes and yields "a2".
			if (productId.length() < 3 + idx) {
				return null;
			}
			String remainder = productId.substring(idx + 1);

			boolean endsWithLanguageCode = false;
			for (String languageCode : languageCodes) {
				if (remainder.toLowerCase().endsWith(languageCode.toLowerCase())) {
					endsWithLanguageCode = true;
					courseId = remainder.substring(0,
							remainder.length() - languageCode.length());
					break;
				}
			}
			// Without a language suffix the id is the two characters after the last dot, so
			// "com.pelbeza.app.a2x" gives "a2".
			if (!endsWithLanguageCode) {
				courseId = productId.substring(idx + 1, idx + 3);
			}

			GeneralUtils.logDebug("PelbezaSecurity getCourseIdFromProductId: "
					+ courseId);

			// The catalog's id is returned rather than the parsed text, so only courses the list
			// knows get through.
			CourseInfo courseInfo = CourseListManager.getInstance()
					.findCourseInfo(courseId);
			if (courseInfo != null) {
				return courseInfo.id;
			}
		}
		return null;
	}

	public String getUserKey() {
		return userKey;
	}

	public String getSecretKey() {
		return hashSalt;
	}

	public String getAccessKeyId() {
		return publicKey;
	}

	public String getServerKey() {
		return serverKey;
	}

	/**
	 * Built on first use from the shared credentials and reused on every later call.
	 */
	public AmazonS3Client getS3Client() {
		if (s3Client == null) {
			this.s3Client = new AmazonS3Client(getCredentials());
			// The client is created once from the shared credentials, for the endpoint of the
			// s3Endpoint setting with the bucket in the path.
			this.s3Client.setEndpoint(WebserviceClient.getSetting("s3Endpoint"));
			this.s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
		}
		return s3Client;
	}

	public BasicAWSCredentials getCredentials() {
		return credentials;
	}

	/**
	 * Unknown ids count as not activated; courseId must not be null, because Hashtable rejects
	 * null keys with a NullPointerException.
	 */
	public boolean isCourseActivated2(String courseId) {
		boolean result = false;

		if (activatedCourses.containsKey(courseId)) {
			result = activatedCourses.get(courseId);
		}
		GeneralUtils.logDebug("isCourseActivated(" + courseId + "): " + result);
		return result;
	}

	/**
	 * A product that maps to no course gives a null id, which setCourseActivated ignores.
	 */
	public void activateCourseFromProduct(String productId) {
		String courseId = getCourseIdFromProductId(productId);
		setCourseActivated(courseId, true);
		GeneralUtils.logDebug("activating course #" + courseId
				+ " from product #" + productId);
	}

	public void activateCourse(String courseId) {
		setCourseActivated(courseId, true);
	}

	private void setCourseActivated(String courseId, boolean state) {
		GeneralUtils.logDebug("Activate course #" + courseId);
		// The guard is needed because Hashtable throws on a null key.
		if (courseId != null) {
			activatedCourses.put(courseId, state);
		}
	}

	/**
	 * Takes the MD5 hex of the input, the device id and the salt, concatenated in that order and
	 * read from the singleton. getInstance must have run first, and before init the device part is
	 * the text "null".
	 */
	public static String computeDeviceHash(String s) {
		return GeneralUtils.md5Hex(s + instance.deviceId + instance.hashSalt);
	}

	public static String getHashedKey(String userId) {
		return computeDeviceHash(userId);
	}

	/**
	 * Free units are never locked; any other unit unlocks only once its course is activated.
	 */
	public boolean isUnitLocked(Unit unit) {
		return !unit.free && !isCourseActivated2(unit.course.cid);
	}

	private void initUserKey() {
		this.userKey = "YOUR_USER_KEY";
	}

	private void initSecretKey() {
		this.secretKey = "YOUR_AWS_SECRET_KEY";
	}

	private void initAccessKeyId() {
		this.accessKeyId = "YOUR_AWS_ACCESS_KEY_ID";
	}

	private void initHashSalt() {
		this.hashSalt = "YOUR_HASH_SALT";
	}

	private void initPublicKey() {
		this.publicKey = "YOUR_LICENSE_PUBLIC_KEY";
	}

	private void initServerKey() {
		this.serverKey = "YOUR_SERVER_KEY";
	}

	/**
	 * Must run on the singleton so that computeDeviceHash includes the device id; it also
	 * initialises BillingManager with the same context.
	 */
	public void init(Context mContext) {
		TelephonyManager m_telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		instance.deviceId = m_telephonyManager.getDeviceId();

		BillingManager.getInstance().init(mContext);
	}

	/**
	 * Premium replaces the base count outright; otherwise an unexpired voucher adds to it, so a
	 * voucher unlocking 10 units gives 5 + 10 = 15.
	 */
	public int getFreeUnitCount() {
		int count = FREE_UNIT_COUNT;

		if (ProgressManager.getInstance().isPremium()) {
			count = PREMIUM_UNIT_COUNT;
		} else {
			Voucher voucher = ProgressManager.getInstance().getVoucher();
			if (voucher != null && voucher.isNotExpired()) {
				count += voucher.getNumberOfUnlockedUnits();
			}
		}

		return count;
	}

	/**
	 * Positions are zero-based, so with 5 free units positions 0 to 4 are open without activation.
	 */
	public boolean isUnitAccessible(String courseId, int unitPosition) {
		return isCourseActivated2(courseId) || unitPosition < getFreeUnitCount();
	}

	/**
	 * 
	 * @param mContext
	 *            Current Context
	 * @param unit
	 *            Unit that was clicked
	 * @param unitPosition
	 *            Position of Current Unit in Course (zero-based)
	 * @return Action to be Performed on Click of Unit
	 */
	public UnitAccessAction getUnitAction(Context mContext, Unit unit,
			int unitPosition) {
		UnitAccessAction unitAction = UnitAccessAction.SHOW_UNIT_OVERVIEW;

		// Free units, and units of activated courses whose full content is present, go straight to
		// the overview and skip every download check.
		if (unit.free
				|| (unit.course.courseInfo.isFullCourseContentAvailable(mContext) && isCourseActivated2(unit.course.courseInfo.id))) {

		} else {
			DownloadState courseDownloadState = getDownloadState(
					unit.course.courseInfo);
			// Storage is checked against the recorded state, before the disk corrections below.
			if (courseDownloadState == DownloadState.NOT_DOWNLOADED && !CoursePaths.hasEnoughStorage()) {
				return UnitAccessAction.INSUFFICIENT_DISK_SPACE;
			}

			// The recorded state is checked against the files on disk and downgraded step by step,
			// so an UNZIPPED course that lacks this unit and its zip ends as NOT_DOWNLOADED and
			// leads to a fresh download.
			if (courseDownloadState == DownloadState.UNZIPPED) {
				if (!CoursePaths.isUnitAvailable(unit)) {
					courseDownloadState = DownloadState.DOWNLOADED;
				}
			}

			if (courseDownloadState == DownloadState.DOWNLOADED) {
				if (!CoursePaths.isCourseZipPresent(unit.course.cid)) {
					courseDownloadState = DownloadState.NOT_DOWNLOADED;
				}
			}

			int freeUnitCount = getFreeUnitCount();
			GeneralUtils.logDebug("Download state(course #" + unit.course.cid
					+ "): " + courseDownloadState.toString() + ", freeUntis="
					+ freeUnitCount + ", unitPosition=" + unitPosition);
			// Units within the free count, or in an activated course, follow the download state;
			// any state other than the three handled ones falls back to the purchase screen.
			if (unitPosition < freeUnitCount
					|| isCourseActivated2(unit.course.cid)) {
				switch (courseDownloadState) {
				case DOWNLOADED: // unzip zip
					unitAction = UnitAccessAction.UNZIP_COURSE_CONTENT;
					break;
				case UNZIPPED: // show unit content
					unitAction = UnitAccessAction.SHOW_UNIT_OVERVIEW;
					break;
				case NOT_DOWNLOADED: // download zip
					unitAction = UnitAccessAction.DOWNLOAD_COURSE_CONTENT;
					break;
				default:
					unitAction = UnitAccessAction.SHOW_PURCHASE_SCREEN;
					break;
				}
			} else {
				unitAction = UnitAccessAction.SHOW_PURCHASE_SCREEN;
			}
		}

		return unitAction;
	}

	/**
	 * Free units take precedence over activation. An activated course with incomplete content
	 * needs a download, an activated complete course keeps the catalog action, and any other
	 * course goes to purchase.
	 */
	public UnitAccessAction getCourseCatalogAction(CourseInfo courseInfo,
			Context mContext) {
		UnitAccessAction unitAction = UnitAccessAction.SHOW_COURSE_CATALOG;

		if (courseInfo.hasFreeUnits(mContext)) {
			unitAction = UnitAccessAction.SHOW_COURSE_CATALOG;
		} else if (CourseAccessManager.getInstance().isCourseActivated2(courseInfo.id)) {
			if (!courseInfo.isFullCourseContentAvailable(mContext)) {
				unitAction = UnitAccessAction.DOWNLOAD_COURSE_CONTENT;
			}
		} else {
			unitAction = UnitAccessAction.SHOW_PURCHASE_SCREEN;
		}
		GeneralUtils.logDebug("getCourseCatalogActionByCourse: "
				+ unitAction.toString());
		return unitAction;
	}

	/**
	 * Looks up billing's record by the course's androidId, not its id; a course with no record
	 * counts as NOT_DOWNLOADED.
	 */
	public DownloadState getDownloadState(CourseInfo courseInfo) {
		DownloadState downloadState = DownloadState.NOT_DOWNLOADED;
		final String courseAndroidId = courseInfo.androidId;

		CourseDownloadInfo downloadInfo = BillingManager.getInstance().getCourseDownloadInfo(
				courseAndroidId);
		if (downloadInfo != null) {
			downloadState = downloadInfo.downloadState;
		}
		return downloadState;
	}

	/**
	 * Stored under the same androidId key that getDownloadState reads.
	 */
	public void setDownloadState(CourseInfo courseInfo,
			DownloadState newDownloadState) {
		final String courseAndroidId = courseInfo.androidId;
		BillingManager.getInstance().setDownloadState(
				courseAndroidId, newDownloadState);
	}

	public String getDeviceId2() {
		return deviceId;
	}

	/**
	 * Marks every course in the catalog list as activated, adding to whatever the table already
	 * holds.
	 */
	public void activateAllCourses() {
		for (CourseInfo courseInfo : CourseListManager.getInstance()
				.getCourseInfos()) {
			setCourseActivated(courseInfo.id, true);
		}
	}
}
