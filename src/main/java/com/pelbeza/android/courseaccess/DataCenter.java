/*
 * Holds app-wide static state: the loaded courses, kept both as a list and in a map keyed by cid,
 * and the exercise session for the current unit. loadCourses must run first, since it creates the
 * CourseListManager instance and fills both collections that getCourses, getCourse and
 * reloadCourse read. The exercise session walks a ten-step sequence of exercise types with
 * exerciseIndex, which the next, previous and reset methods move. The getters read that index
 * against the exercises array set by setExercises.
 */
package com.pelbeza.android.courseaccess;

import android.content.Context;

import com.pelbeza.android.data.Course;
import com.pelbeza.android.data.DialogExercise;
import com.pelbeza.android.data.Entity;
import com.pelbeza.android.data.Exercise;
import com.pelbeza.android.data.Mistake;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.data.parser.UnitContentXmlParser;
import com.pelbeza.android.data.xml.CourseInfo;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.PelbezaApplication;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DataCenter {
	private static boolean				reviewMode	= false;

	private static List<Course>			courses;
	private static HashMap<String, Course> coursesById;

	private static boolean				debugEnabled	= false;
	public static boolean				isDebugEnabled	()				{ return debugEnabled; }
	public static void					toggleDebug		()				{ debugEnabled = !debugEnabled; }

	public static void					loadCourses(Context context)
	{
		GeneralUtils.logDebug("DataCenter::loadCourses");

		// A new map and a new CourseListManager are created on each call, so reloading drops
		// courses that no longer load.
		coursesById = new HashMap<String, Course>();
		CourseListManager.initialize(context, PelbezaApplication.getInstance().getLearningLanguage());
		courses = CourseListManager.getInstance().loadCourses(context);
		for (Course aCourse : courses) {
			coursesById.put(aCourse.cid, aCourse);
		}
	}

	/**
	 * Reparses the course and replaces any entry with the same cid: the map entry by exact key,
	 * the list entry by a case-insensitive match. The reloaded course is appended, so it moves to
	 * the end of the list and its indexOfCourse result changes.
	 */
	public static boolean				reloadCourse(Context context, CourseInfo courseInfo)
	{
		Course course = CourseListManager.getInstance().getCourse(context, courseInfo);
		if (course != null) {
			course.courseInfo.invalidate();
			coursesById.put(course.cid, course);
			for (Iterator<Course> iterator = courses.iterator(); iterator.hasNext();) {
				Course next = iterator.next();
				if (next.cid.equalsIgnoreCase(course.cid)) {
					iterator.remove();
					break;
				}
			}
			courses.add(course);
			return true;
		} else {
			return false;
		}
	}

	public static void					setReviewMode	(boolean value)	{ reviewMode = value; }
	public static boolean				isReviewMode	()				{ return reviewMode;	}

	/**
	 * Parses the unit's learning data into the unit when a stream is available; a null stream does
	 * nothing, and errors are only printed.
	 */
	public static void					loadDialog(Context context, String languageCode, Unit unit)
	{
		try {
			InputStream stream = CoursePaths.openLearnDataStream(context, unit);
			if (stream != null) {
				try {
					UnitContentXmlParser.parseUnitContent(stream, languageCode, unit);
				} finally {
					stream.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static List<Course>			getCourses		()				{ return courses; }
	public static List<CourseInfo>		getCourseInfos	()				{ return CourseListManager.getInstance().getCourseInfos(); }
	public static Course				getCourse		(String cid)	{ return coursesById.get(cid); }

	private static Course				currentCourse;
	public static Unit					getCurrentUnit			()				{ return currentUnit; }

	private static Unit					currentUnit;

	public static void					setCurrentCourse		(Course course)	{ currentCourse = course; }
	public static void					setCurrentUnit			(Unit unit)		{ GeneralUtils.logDebug("Setting current unit"); currentUnit = unit; }

	private static int					exerciseIndex;
	/**
	 * Built once when the class loads; createExerciseSequence also resets exerciseIndex to 0.
	 */
	private static ExerciseType[]		exerciseTypes = createExerciseSequence();
	private static Exercise				exercises[];
	private static DialogExercise[]		dialogExercises;

	private static Vector<Entity>		entities;

	/**
	 * Both sequences hold ten entries. With type 2 enabled it appears twice and type 3 twice;
	 * otherwise type 3 appears three times and 1A four times.
	 */
	public static ExerciseType[]		createExerciseSequence()
	{
		exerciseIndex = 0;
		if (PelbezaApplication.getInstance().isExerciseType2Enabled()) {
			return new ExerciseType[] {
					ExerciseType.ExerciseType1A, ExerciseType.ExerciseType1B, ExerciseType.ExerciseType2,
					ExerciseType.ExerciseType3, ExerciseType.ExerciseType1A, ExerciseType.ExerciseType2,
					ExerciseType.ExerciseType1B, ExerciseType.ExerciseType3, ExerciseType.ExerciseType1A,
					ExerciseType.ExerciseType1B, };
		} else {
			return new ExerciseType[] {
					ExerciseType.ExerciseType1A, ExerciseType.ExerciseType1B, ExerciseType.ExerciseType3,
					ExerciseType.ExerciseType1A, ExerciseType.ExerciseType1B, ExerciseType.ExerciseType3,
					ExerciseType.ExerciseType1A, ExerciseType.ExerciseType1B, ExerciseType.ExerciseType3,
					ExerciseType.ExerciseType1A };
		}
	}

	public static ExerciseType[]		getExerciseTypes()
	{
		return exerciseTypes;
	}


	/**
	 * Returns null when next or previous has moved the index outside the sequence.
	 */
	public static ExerciseType			getCurrentExerciseType()
	{
		if (exerciseIndex < 0 || exerciseIndex >= exerciseTypes.length)
			return null;
		return exerciseTypes[exerciseIndex];
	}

	public static void					nextExercise()	{ ++exerciseIndex; }
	public static void					previousExercise() { --exerciseIndex; }
	public static void					resetExerciseIndex	() { exerciseIndex = 0; }
	/**
	 * Index 9 is the last of the ten sequence entries.
	 */
	public static boolean				isLastExercise	() { return exerciseIndex >= 9; }
	public static boolean				isFirstExercise	() { return exerciseIndex <= 0; }

	public static void					setExercises	(Exercise[] values) { exercises = values; }
	public static Exercise				getExercise		(int i) { return exercises[i]; }
	/**
	 * Uses the same index as the type sequence, so exercises[i] pairs with exerciseTypes[i].
	 */
	public static Exercise				getCurrentExercise () { return exercises[exerciseIndex]; }
	public static int					getExerciseIndex () { return exerciseIndex; }

	public static void					setEntities		(Vector<Entity> values) { entities = values; }
	public static Vector<Entity>		getEntities		() { return entities; }

	public static void					setDialogExercises	(DialogExercise[] values) { dialogExercises = values; }
	/**
	 * Returns null for an index past the end instead of throwing.
	 */
	public static DialogExercise		getDialogExercise	(int i) { return dialogExercises.length > i ? dialogExercises[i] : null; }

	/**
	 * Finds the entity a mistake refers to, loading the unit's dialog first when it is not loaded
	 * yet. Any exception, including a missing image name, yields null.
	 */
	public static Entity				getMistakeEntity(Context context, Mistake mistake)
	{
		Entity mistakeEntity = null;
		try {
			// Derive the unit id from the image name prefix before the third underscore
			if (GeneralUtils.isEmptyString(mistake.unitId)) {
				// Example: for ab_cd_ef_gh.png the three searches leave u at 3, 6 and 9, and
				// stepping back to 8 gives unitId ab_cd_ef. A name with fewer than three
				// underscores returns null.
				int u = 0;
				for (int i = 0; i < 3; ++i) {
					u = mistake.entityImageName.indexOf('_', u) + 1;
					if (u == 0)
						return mistakeEntity;
				}
				--u;
				if (mistake.entityImageName.length() > u) {
					mistake.unitId = mistake.entityImageName.substring(0, u);
				}
			}
			Course aCourse = getCourse(mistake.cid);
			if (aCourse != null) {
				Unit aUnit = aCourse.getUnit(mistake.unitId);
				if (aUnit != null) {
					if (aUnit.dialog == null)
						loadDialog(context, PelbezaApplication.getInstance().getLearningLanguage() ,aUnit);
					mistakeEntity = aUnit.findEntity(mistake.entityImageName);
				}
			}
		} catch (Exception e) {}
		return mistakeEntity;
	}

	/**
	 * Counts the courses before the first exact cid match; with no match, the result equals the
	 * list size.
	 */
	public static int indexOfCourse(String courseId) {

		int result = 0;
		for (Course course : getCourses()) {

			if (course.cid.equals(courseId)) {
				break;
			}
			result += 1;
		}

		return result;
	}
}
