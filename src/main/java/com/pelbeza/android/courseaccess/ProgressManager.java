/*
 * Keeps the active user's learning progress in memory as a Progress object and persists it as XML
 * in the app's progress directory. init stores the context and loads the file. The accessors then
 * read or change that object, and saveProgress writes it back. File names encode login state: the
 * default file is named after AppPreferences.preferencesName, and a logged-in user's file is OK_
 * plus the email. Other users' files are kept under the plain email name. login sends the
 * serialized progress to the web service, and LoginCallback renames, reopens and merges the
 * result. Per-unit completion flags decide which unit is offered next and whether a course counts
 * as activated.
 */
package com.pelbeza.android.courseaccess;

import android.content.Context;

import com.pelbeza.android.data.Course;
import com.pelbeza.android.data.Entity;
import com.pelbeza.android.data.Mistake;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.data.sync.LearningUnit;
import com.pelbeza.android.data.sync.Progress;
import com.pelbeza.android.data.sync.ProgressRequest;
import com.pelbeza.android.data.sync.ProgressResponse;
import com.pelbeza.android.data.sync.Voucher;
import com.pelbeza.android.data.sync.VoucherResponse;
import com.pelbeza.android.data.xml.CourseInfo;
import com.pelbeza.android.net.ResponseCallback;
import com.pelbeza.android.net.WebserviceClient;
import com.pelbeza.android.tracking.ProgressEvent;
import com.pelbeza.android.tracking.Tracker;
import com.pelbeza.android.tracking.UserAction;
import com.pelbeza.android.util.FileUtil;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.PelbezaApplication;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class ProgressManager {

    /**
     * Subdirectory of the app's files directory that holds every progress XML file.
     */
    public static String progressDirName = "progress";

    private static ProgressManager instance;

    /**
     * Package-private so LoginCallback can update it. It is null until openActiveUserProgress or
     * createFreshProgressFile runs, and many accessors below treat null as no user.
     */
    Progress progress;

    private Context context;

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        // Until init stores a context, every call builds a new empty manager, so init must run
        // first for any state to be kept between calls.
        if (null == instance || null == instance.context) {
            instance = new ProgressManager();
        }
        return instance;
    }

    public void addMistake(Entity entity) {
        // entity.unit.course must be non-null, because the log message dereferences it before the
        // mistake is added.
        GeneralUtils.logDebug("adding mistake: " + entity.unit.course.cid + " | " + entity.image + " | " + entity.phrase);
        progress.addMistake(entity);
    }

    public void removeMistake(Entity entity) {
        GeneralUtils.logDebug("removing mistake: " + entity.unit.course.cid + " | " + entity.image + " | " + entity.phrase);
        progress.removeMistake(entity);
    }

    public List<Mistake> getMistakes() {
        // Requires a loaded progress; unlike most accessors here there is no null check.
        return progress.getMistakes();
    }

    public int getMistakeCount() {
        return getMistakes().size();
    }

    public int getBerries() {
        return progress != null ? progress.getBerries() : 0;
    }

    /**
     * Adds to the stored total and saves at once, so 10 stored plus 5 gives 15 on disk. With no
     * progress loaded the call does nothing.
     */
    public void addBerries(int berries) {
        if (progress != null) {
            progress.setBerries(progress.getBerries() + berries, CourseAccessManager.getInstance().getDeviceId2());
            saveProgress();
        }
    }

    public String getLastCompletedUnit() {
        return progress != null ? progress.getLastCompletedUnit() : null;
    }

    public void setEmail(String email) {
        if (progress != null) {
            progress.setEmail(email);
        }
    }

    public String getEmail() {
        return progress != null ? progress.getEmail() : null;
    }

    public void setPassword(String password) {
        if (progress != null) {
            progress.setPassword(password);
        }
    }

    public String getPassword() {
        return progress != null ? progress.getPassword() : null;
    }

    public void setUserName(String userName) {
        if (progress != null) {
            progress.setUserName(userName);
        }
    }

    public String getUserName() {
        return progress != null ? progress.getUserName() : null;
    }

    public void setSyncTimestamp(long time) {
        if (progress != null) {
            progress.setSyncTimestamp(time);
        }
    }

    public long getSyncTimestamp() {
        return progress != null ? progress.getSyncTimestamp() : 0;
    }

    public void setFbToken(String fbToken) {
        if (progress != null) {
            progress.setFbToken(fbToken);
        }
    }

    public void setFbExpire(Long fbExpire) {
        if (progress != null) {
            progress.setFbExpire(fbExpire);
        }
    }

    public void setFbUserId(String userId) {
        if (progress != null) {
            progress.setFbUserId(userId);
        }
    }

    public String getFbToken() {
        return progress != null ? progress.getFbToken() : null;
    }

    public Long getFbExpire() {
        return progress != null ? progress.getFbExpire() : null;
    }

    public String getFbUserId() {
        return progress != null ? progress.getFbUserId() : null;
    }

    public boolean hasFbUser() {
        // A null or empty Facebook id counts as no Facebook user.
        return progress != null && !GeneralUtils.isEmptyString(progress.getFbUserId());
    }

    public boolean hasPassword() {
        return progress != null && !GeneralUtils.isEmptyString(progress.getPassword());
    }

    /**
     * The password is stored in the current progress first so it is part of the serialized
     * request, while serializeProgressRequest sets the email. Any exception while building or
     * sending reaches the callback as status 1.
     */
    public void login(final String email, final String password, final ResponseCallback callback) {
        try {
            Tracker.getInstance(PelbezaApplication.getInstance()).trackUserAction(UserAction.SYNC);
            this.progress.setPassword(password);
            String requestXml = serializeProgressRequest(email);
            // A null request body is reported as missing credentials and nothing is sent.
            if (null == requestXml) {
                callback.onError(1, null, "No login credentials provided.");
            } else {
                WebserviceClient client = new WebserviceClient();
                // LoginCallback handles the reply later, renaming and reopening the progress file
                // before it merges.
                client.sendProgress(requestXml, new LoginCallback(this, email, password, callback));
            }
        } catch (Exception e) {
            GeneralUtils.logDebug("Exception in xml serialization: " + e.getMessage());
            callback.onError(1, e, "Exception in xml serialization.");
        }

    }

    /**
     * Overwrites the local email, name, berries and unit list with the server's values; the unit
     * list is replaced, not merged.
     */
    public void applyLoginResponse(final String email, ProgressResponse progressResponse) {
        String deviceId = CourseAccessManager.getInstance().getDeviceId2();

        //update user's email
        progress.setEmail(email);

        //update user's name
        progress.setUserName(progressResponse.getUserName());

        //update user's berries
        progress.setBerries(progressResponse.getBerries(), deviceId);

        //update user's learning progress
        progress.setLus(progressResponse.getLus());
        // The last entry of the server's list becomes the last completed unit, so units [u1, u2,
        // u7] give u7. A null or empty list leaves the old value in place.
        if (progressResponse.getLus() != null && !progressResponse.getLus().isEmpty()) {
            int lastIdx = progressResponse.getLus().size() - 1;
            String lastCompletedUnit = progressResponse.getLus().get(lastIdx).getLuid();
            progress.setLastCompletedUnit(lastCompletedUnit);
        }

        // Premium data is applied only when the response tag validates. All courses are activated
        // only if the updated progress then reads as premium.
        if (progressResponse.isTagValid()) {
            progress.setPremium(progressResponse.getPremium(), deviceId);
            progress.updatePremiumEnd(progressResponse.getPremiumEnd(), deviceId);

            if (isPremium()) {
                CourseAccessManager.getInstance().activateAllCourses();
            }
        }
    }

    /**
     * Initializes the manager with its application context. Set forceFresh to true to disable
     * previous progress.
     *
     * @param context      Application context
     * @param forceFresh true to get rid of previous progress, false otherwise
     */
    public void init(Context context, boolean forceFresh) {
        // The context must be set before any path is built, since getProgressDirectory reads it.
        this.context = context;
        if (forceFresh) {
            // After this the default file exists, so openActiveUserProgress picks it even when an
            // OK_ file is present.
            createFreshProgressFile(AppPreferences.preferencesName + ".xml");
        }
        openActiveUserProgress();
        removeInvalidMistakes(context);
    }

    /**
     * removeInvalidMistakes
     * removes mistakes whose entity can no longer be found
     *
     * @param context
     */
    public void removeInvalidMistakes(Context context) {
        // Removing through the iterator lets entries be dropped while looping without a
        // ConcurrentModificationException.
        for (Iterator<Mistake> iterator = getMistakes().iterator(); iterator.hasNext(); ) {
            Mistake mistake = iterator.next();
            // A mistake is kept only while DataCenter can still resolve it to an entity.
            Entity entity = DataCenter.getMistakeEntity(context, mistake);
            if (entity == null) {
                iterator.remove();
            }
        }
    }

    public void openActiveUserProgress() {
        String path = getActiveUserProgressPath();
        GeneralUtils.logDebug("openXmlForActiveUser: " + path);
        // A missing or unreadable file gives null. A new empty progress for this device then takes
        // its place in memory, and it is not saved here.
        progress = GeneralUtils.readXmlFile(Progress.class, path);
        if (progress == null) {
            progress = new Progress(CourseAccessManager.getInstance().getDeviceId2());
        } else if (isPremium()) {
            //premium users get all courses
            CourseAccessManager.getInstance().activateAllCourses();
        }

    }

    public void archiveActiveUserProgress() {
        //remove prefix and move the file.
        String srcPath = getActiveUserProgressPath();
        String fileName = FileUtil.getFileName(srcPath);
        if (!fileName.startsWith("OK_")) {
            return; //only a logged-in user's file is archived
        }
        fileName = fileName.substring(3); //cut off OK_
        GeneralUtils.logDebug(fileName);
        FileUtil.renameFile(srcPath, getProgressDirectory() + File.separator + fileName);
    }

    public void saveProgress() {
        String filePath = getActiveUserProgressPath();
        GeneralUtils.logDebug("Saving user progress file to disk: " + filePath);
        // Writes to whichever file is active at this moment, so after a rename the new name is
        // used.
        GeneralUtils.saveXmlToFile(progress, filePath);
    }

    private String getProgressDirectory() {
        return context.getFilesDir().getAbsolutePath() + File.separator + progressDirName;
    }

    public boolean progressFileExists(String name) {
        // name is given without the .xml extension.
        File f = new File(getProgressDirectory() + File.separator + name + ".xml");
        return f.exists();
    }

    /**
     * The default file named after preferencesName wins when it exists; otherwise the first OK_
     * file in the directory is used. If no OK_ file is found either, the default path is returned
     * even though that file does not exist yet. Directory listing order is not defined, so with
     * several OK_ files the choice among them is arbitrary.
     */
    public String getActiveUserProgressPath() {
        String progressDir = getProgressDirectory() + File.separator;
        String fileName = AppPreferences.preferencesName + ".xml";
        if (!progressFileExists(AppPreferences.preferencesName)) {
            File progressDirObj = new File(progressDir);
            String[] fileNames = progressDirObj.list(new ActiveUserFileFilter(this)); //get progress files with the active user prefix
            // File.list returns null when the directory is missing, which leaves the default name
            // in place.
            if (null != fileNames && fileNames.length > 0) {
                if (fileNames.length > 1) {
                    GeneralUtils.logDebug("More than one active user progress files found.");
                }
                fileName = fileNames[0];
            }
        }
        GeneralUtils.logDebug("ProgressManager getActiveUserProgress:" + progressDir + fileName);
        return progressDir + fileName;
    }

    /**
     * Makes OK_<email>.xml the active file. From the default file it simply renames it, so
     * anonymous progress carries over to the user. From another user's OK_ file it first archives
     * that file without its prefix. It then restores the new user's archived <email>.xml if there
     * is one, or else creates a fresh file.
     */
    public void renameActiveUserProgress(String email) {
        String filePath = getActiveUserProgressPath();
        String currentName = FileUtil.getFileName(filePath);

        String newName = String.format("OK_%s.xml", email);

        String parentPath = FileUtil.getParentPath(filePath);
        // Both names must resolve directly inside the progress directory, so an email holding path
        // separators or .. leaves every file untouched.
        if (!isInsideDirectory(parentPath, newName) || !isInsideDirectory(parentPath, String.format("%s.xml", email))) {
            GeneralUtils.logDebug("Invalid progress file name for email: " + email);
            return;
        }

        if (!currentName.equals(newName)) { //if both names are the same, no change needed

            if (currentName.startsWith(AppPreferences.preferencesName + ".xml")) { //if application is still using old default user data
                FileUtil.renameFile(filePath, FileUtil.getParentPath(filePath) + File.separator + newName);
            } else {
                //archive currently logged in user's user data file
                String archPath = FileUtil.getParentPath(filePath);
                String archFileName = currentName.substring(3);
                FileUtil.renameFile(filePath, archPath + File.separator + archFileName);

                String newNameFull = String.format("%s.xml", email);
                String fullPath = FileUtil.getParentPath(filePath) + File.separator + newNameFull;
                File file = new File(fullPath);
                if (file.exists()) { //if the user has logged in before, the old file can be found.
                    String openPath = FileUtil.getParentPath(filePath);
                    String openFileName = String.format("OK_%s.xml", email);
                    FileUtil.renameFile(fullPath, openPath + File.separator + openFileName);
                } else { //else create a new progress file for the user
                    // This also replaces the in-memory progress with a new empty one;
                    // LoginCallback reopens the file right after.
                    createFreshProgressFile(String.format("OK_%s.xml", email)); //create a new record for the user.
                }
            }
        }
    }


    /**
     * Canonical paths resolve .. and separators, so a name passes only if its resolved parent is
     * exactly the directory. For directory /p and name ../x.xml the parent resolves to / and the
     * result is false. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(String dirPath, String fileName) {
        try {
            File dir = new File(dirPath).getCanonicalFile();
            File file = new File(dir, fileName).getCanonicalFile();
            return dir.equals(file.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    public void createFreshProgressFile(String fileName) {
        GeneralUtils.logDebug("createFreshProgressFileWithName: " + fileName);
        // Replaces the in-memory progress as well as writing the file, so unsaved changes to the
        // previous progress are lost.
        progress = new Progress(CourseAccessManager.getInstance().getDeviceId2());
        GeneralUtils.toXml(progress);
        String path = getProgressDirectory() + File.separator + fileName;
        GeneralUtils.saveXmlToFile(progress, path);
    }

    /**
     * Sets the email on the live progress as a side effect, then serializes a request that wraps
     * it. login treats a null result as missing credentials.
     */
    public String serializeProgressRequest(String email) {
        progress.setEmail(email);
        progress.setBerries(getBerries()); //berries update
        ProgressRequest request = new ProgressRequest(progress);
        GeneralUtils.logDebug("Progress request: " + request);
        return GeneralUtils.toXml(request);
    }

    /**
     * Adds successfully completed exercise to a corresponding unit structure
     * in active user progress.
     *
     * @param unitUid id of the unit
     * @param subType type of exercise completed
     * @return false if the exercise was already completed, true otherwise
     */
    public boolean addCompletedExercise(String unitUid, Unit.UnitSubType subType) {
        GeneralUtils.logDebug("ProgressManager.addCompletedExerciseForUnit: " + unitUid);
        // Loads the active file on demand if nothing is in memory yet.
        if (progress == null) {
            GeneralUtils.logDebug("ProgressManager.addCompletedExerciseForUnit: openXmlForActiveUser");
            openActiveUserProgress();
        }
        LearningUnit destLU = progress.getLearningUnit(unitUid);
        if (destLU == null) {
            GeneralUtils.logDebug("ProgressManager: creating new learning unit");
            // A unit first seen here gets a new record appended to the progress list.
            destLU = new LearningUnit(unitUid);
            progress.getLus().add(destLU);
        }
        //update the corresponding subtype section in the progress file
        switch (subType) {
            case Vocabulary:
                if (destLU.getReading() != null && destLU.getReading() != 0) {
                    //if vocabulary is already completed, no need to do anything.
                    return false;
                }
                Tracker.getInstance(PelbezaApplication.getInstance()).trackUserProgress(ProgressEvent.VOCABULARY_COMPLETED, unitUid);
                destLU.setReading(1);
                break;
            case Dialogue:
                if (destLU.getDialog() != null && destLU.getDialog() != 0) {
                    //if dialogue is already completed, no need to do anything.
                    return false;
                }
                Tracker.getInstance(PelbezaApplication.getInstance()).trackUserProgress(ProgressEvent.DIALOGUE_COMPLETED, unitUid);
                destLU.setDialog(1);
                break;
            case Review:
                if (destLU.getReview() != null && destLU.getReview() != 0) {
                    return false;
                }
                Tracker.getInstance(PelbezaApplication.getInstance()).trackUserProgress(ProgressEvent.REVIEW_COMPLETED, unitUid);
                destLU.setReview(1);
                break;
            case Writing:
                if (destLU.getWriting() != null && destLU.getWriting() != 0) {
                    return false;
                }
                Tracker.getInstance(PelbezaApplication.getInstance()).trackUserProgress(ProgressEvent.WRITING_COMPLETED, unitUid);
                destLU.setWriting(1);
                break;
            // Other subtypes set no flag but still update the last completed unit and return true.
            default:
                break;
        }
        // Not saved here; the caller must call saveProgress to persist the change.
        progress.setLastCompletedUnit(unitUid);
        return true;
    }


    public boolean isUnitSubTypeCompleted(String uid, Unit.UnitSubType type) {
        // progress must be loaded, and an unknown uid yields false.
        LearningUnit lu = progress.getLearningUnit(uid);
        return isSubTypeCompleted(lu, type);
    }

    /**
     * A flag counts as done only when non-null and positive, and addCompletedExercise stores 1.
     * Subtypes without a case count as not done.
     */
    private boolean isSubTypeCompleted(LearningUnit lu, Unit.UnitSubType type) {
        if (null != lu) {
            switch (type) {
                case Vocabulary:
                    if (null == lu.getReading() || 0 >= lu.getReading()) {
                        return false;
                    }
                    break;
                case Dialogue:
                    if (null == lu.getDialog() || 0 >= lu.getDialog()) {
                        return false;
                    }
                    break;
                case Review:
                    if (null == lu.getReview() || 0 >= lu.getReview()) {
                        return false;
                    }
                    break;
                case Writing:
                    if (null == lu.getWriting() || 0 >= lu.getWriting()) {
                        return false;
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Grammar units need no writing part, so a grammar unit with vocabulary, dialogue and review
     * done is complete.
     */
    public boolean isUnitFullyCompleted(Unit unit) {
        LearningUnit lu = progress.getLearningUnit(unit.uid);
        return null != lu &&
                isSubTypeCompleted(lu, Unit.UnitSubType.Vocabulary) &&
                isSubTypeCompleted(lu, Unit.UnitSubType.Dialogue) &&
                isSubTypeCompleted(lu, Unit.UnitSubType.Review) &&
                (unit.isGrammarUnit || isSubTypeCompleted(lu, Unit.UnitSubType.Writing));
    }

    /**
     * Returns the requested unit if it is unfinished, and null if the course lacks it. If it is
     * finished, scans the course from the start for the first unfinished unit. For an unpaid
     * course only the first five units are scanned, so null means nothing is left to offer.
     */
    public Unit findAvailableUnit(Course course, String unitId) {
        Unit unit = course.getUnit(unitId);
        if (null == unit) {
            GeneralUtils.logDebug("Unit not found for course " + course.cid + ", unit " + unitId);
        } else if (isUnitFullyCompleted(unit)) {
            //Find the next unit which is not yet completed
            boolean coursePaid = CourseAccessManager.getInstance().isCourseActivated2(course.cid);
            // Counting starts at 1, so the check unitIx > 5 stops before the sixth unit is
            // examined.
            int unitIx = 0;
            unit = null;
            for (Unit lu : course.unitList) {
                unitIx++;
                //Check if course is paid or not.
                //If not, accept only units from the 1st volume
                if (!coursePaid && unitIx > 5) {
                    break;
                }
                if (!isUnitFullyCompleted(lu)) {
                    //we found our available unit;
                    unit = lu;
                    break;
                }
            }
        }
        return unit;
    }

    /**
     * Course ids already found complete are only added, never removed, while this manager lives;
     * Vector synchronizes each call.
     */
    private List<String> activatedCourseIds = new Vector<String>();

    /**
     * Tries to activate the course from list of completed courses
     *
     * @param cid course ID
     * @return true if the course should be activated, false otherwise
     */
    public boolean tryActivateCourse(String cid) {
        // A course counts as activated once findAvailableUnit finds no unfinished unit from its
        // first unit on, and the result is cached. An unpaid course with its first five units done
        // stops the scan at the sixth and so counts as activated.
        if (activatedCourseIds.contains(cid)) {
            return true;
        } else {
            Course course = DataCenter.getCourse(cid);
            if (null == course) {
                return false;
            }
            // The course needs at least one unit, since the first is read without a check.
            Unit unit = course.unitList.get(0);
            unit = findAvailableUnit(course, unit.uid);
            if (null != unit) {
                return false;
            } else {
                activatedCourseIds.add(course.cid);
            }
        }
        return true;
    }

    public boolean areAllCoursesActivated() {
        // Recounts on every call, which runs tryActivateCourse for each listed course.
        int activatedCount = countActivatedCourses();
        int totalCount = CourseListManager.getInstance().getCourseInfos().size();
        return activatedCount >= totalCount;
    }

    public int countActivatedCourses() {
        List<CourseInfo> infos = CourseListManager.getInstance().getCourseInfos();
        int count = 0;
        for (CourseInfo info : infos) {
            String cid = info.id;
            if (tryActivateCourse(cid))
                count++;
        }
        return count;
    }

    public boolean hasCredentials() {
        //password or facebook login
        return progress != null &&
                (progress.getPassword() != null || hasFbUser());
    }

    public void applyVoucher(VoucherResponse voucherResponse) {
        Voucher activeVoucher = getVoucher();
        // The new voucher is applied when there is no valid voucher or its feature ordinal is at
        // least the current one. An equal level still replaces the voucher and saves.
        if (null == activeVoucher || activeVoucher.getFeatureEnum().ordinal() <= voucherResponse.getFeatureEnum().ordinal()) { //if new voucher's level is not lower
            progress.updateVoucher(voucherResponse, CourseAccessManager.getInstance().getDeviceId2());
            saveProgress();
        }
    }

    public Voucher getVoucher() {
        // A voucher whose tag does not validate for this device is treated as absent.
        return progress.isTagVoucherValid(CourseAccessManager.getInstance().getDeviceId2()) ? progress.getVoucher() : null;
    }

    public boolean isPremium() {
        // Requires a loaded progress; premium status is checked against this device's id.
        return progress.isPremium(CourseAccessManager.getInstance().getDeviceId2());
    }


}
