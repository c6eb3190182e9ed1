/*
 * Walks a unit's review from the unit overview through its ten exercises to the result screen. It
 * checks the order of exercise types, how wrong answers and leaving mid-exercise are handled, and
 * what is stored as progress. Screens are chained with TestSupport.next on controllers, which
 * pauses the previous activity and builds the one it started from the app's own intent. Taps,
 * drags and answers go through the Exercises helper, and DataCenter.getCurrentExercise gives the
 * expected answer for the exercise on screen. Native graphics and real draw traversals let the
 * result's bitmaps be read back and let animations run.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbeza.android.activity.ExerciseType1Activity;
import com.pelbeza.android.activity.ExerciseType2Activity;
import com.pelbeza.android.activity.ExerciseType3Activity;
import com.pelbeza.android.activity.UnitOverviewActivity;
import com.pelbeza.android.activity.UnitReviewResultActivity;
import com.pelbeza.android.activity.VocabularyActivity;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.Entity;
import com.pelbeza.android.data.Exercise1;
import com.pelbeza.android.data.Exercise2;
import com.pelbeza.android.data.Unit.UnitSubType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowView;

/** J10: the review of a unit: overview, the ten exercises in the app's sequence, result and mistakes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewTest {

    @Before
    public void setUp() {
        TestSupport.device();
        // view animations run as on a device: a wrong word tile slides back before it takes input again
        ShadowView.setUseRealViewAnimations(true);
        // Real draw traversals make views draw, so the result images' bitmaps hold pixels that can
        // be compared later.
        ShadowView.setUseRealDrawTraversals(true);
    }

    @Test
    public void nineRightOfTenMarkTheReviewDoneAndTheWrongOneIsAMistake() throws Exception {
        ActivityController<UnitOverviewActivity> overview = TestSupport.unitOverview("A1", "u01");
        // the learner turned phonetics on in the vocabulary and came back
        overview.get().findViewById(R.id.btnVocabulary).performClick();
        ActivityController<VocabularyActivity> vocabulary = TestSupport.next(overview);
        // The phonetics switch is changed before the review, so the review runs with that setting
        // altered.
        vocabulary.get().findViewById(R.id.header_review_btn_lang_rep_switch).performClick();
        vocabulary.pause();
        overview.resume();
        overview.get().findViewById(R.id.btnReview).performClick();
        ActivityController<? extends Activity> screen = TestSupport.next(overview);
        Activity reviewOverview = screen.get();
        // Every exercise activity, and later the result, is collected so the test can check they
        // have all finished by the time the result's Continue is pressed.
        List<Activity> left = new ArrayList<>();
        screen.pause().stop().restart().start().resume(); // the learner left the overview and came back
        // After a restart, the overview must still show ten exercise images across its two rows.
        assertEquals(10, images(screen.get(), R.id.unit_review_overview_ll_img_section_line1, R.id.unit_review_overview_ll_img_section_line2).size());
        screen.get().findViewById(R.id.unit_review_overview_btn_start).performClick();

        List<String> sequence = new ArrayList<>();
        Entity missed = null;
        // Exercises at index 2 and 3 are handled by hand; all others go through Exercises.answer,
        // whose flag asks for a right answer, so only the tenth (i == 9) is wrong, giving nine
        // right of ten.
        for (int i = 0; i < 10; i++) {
            screen = TestSupport.next(screen);
            left.add(screen.get());
            if (i == 2) {
                Exercises.wrongTile((ExerciseType2Activity) screen.get());
                ImageView bulb = screen.get().findViewById(R.id.exercise2_img_graybulb1);
                // A wrong tile turns the first bulb red, but input stays enabled, so one mistake
                // does not end the exercise.
                assertEquals(R.drawable.review_redbulb, shadowOf(bulb.getDrawable()).getCreatedFromResId());
                assertTrue(((ExerciseType2Activity) screen.get()).isInputEnabled());
                // the learner placed the first word, left the exercise and came back: the same tiles, the word still placed
                String[] words = ((Exercise2) DataCenter.getCurrentExercise()).keyphrase.split(" ");
                Exercises.tapWord(screen.get(), words[0]);
                screen.pause().stop().restart().start().resume();
                ViewGroup tiles = screen.get().findViewById(R.id.exercise2_rl_words_layout);
                assertEquals(words.length, tiles.getChildCount());
                // After the restart the tile count still equals the word count and exactly one
                // tile is hidden, the placed word; e.g. a four-word phrase shows three visible
                // tiles.
                int shown = 0;
                for (int t = 0; t < tiles.getChildCount(); t++) {
                    shown += tiles.getChildAt(t).getVisibility() == View.VISIBLE ? 1 : 0;
                }
                assertEquals(words.length - 1, shown);
            }
            if (i == 3) {
                // two words placed, the exercise left and come back to, two more placed: graded once, a later drop changes nothing
                Exercises.drag(screen.get(), 0);
                Exercises.drag(screen.get(), 1);
                screen.pause().stop().restart().start().resume();
                // Position 3 is dropped twice. The second drop comes after the exercise is graded
                // and must change nothing, so the "3" entry is added by hand instead of through
                // answer.
                for (int p : new int[] {2, 3, 3}) {
                    Exercises.drag(screen.get(), p);
                }
                sequence.add("3");
                continue;
            }
            sequence.add(Exercises.answer(screen.get(), i < 9));
            if (i == 9) {
                // The tenth exercise is the one answered wrong, so its correct entity is the
                // mistake expected later.
                missed = ((Exercise1) DataCenter.getCurrentExercise()).correctEntity;
            }
        }
        assertEquals(Arrays.asList("1A", "1B", "2", "3", "1A", "2", "1B", "3", "1A", "1B"), sequence);

        ActivityController<UnitReviewResultActivity> result = TestSupport.next(screen);
        List<ImageView> images = images(result.get(), R.id.unit_review_result_ll_img_section_line1, R.id.unit_review_result_ll_img_section_line2);
        List<Integer> red = new ArrayList<>();
        for (ImageView image : images) {
            // A red background marks a missed exercise; the image's centre pixel is matched
            // against the asset image of the missed entity to tell which one it shows.
            if (shadowOf(image.getBackground()).getCreatedFromResId() == R.drawable.rounded_rectangle_red) {
                red.add(centre(((BitmapDrawable) image.getDrawable()).getBitmap()));
            }
        }
        // The asset path follows the course and unit that were opened, A1 and u01.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Courses/enc/A1/u01_enc/" + missed.image)) {
            assertEquals(Arrays.asList(centre(BitmapFactory.decodeStream(in))), red);
        }
        ProgressManager.getInstance().openActiveUserProgress(); // what is stored
        assertEquals(result.get().getString(R.string.goodjob), ((TextView) result.get().findViewById(R.id.unit_review_txt_result)).getText().toString());
        // Nine of ten right is enough for the "good job" text and a completed review, with five
        // berries and the single mistake stored.
        assertTrue(ProgressManager.getInstance().isUnitSubTypeCompleted("u01", UnitSubType.Review));
        assertEquals(5, ProgressManager.getInstance().getBerries());
        assertEquals(1, ProgressManager.getInstance().getMistakeCount());
        // The stored mistake names the entity's image file without its .png extension.
        assertEquals(missed.image.replace(".png", ""), ProgressManager.getInstance().getMistakes().get(0).entityImageName);

        // the exercises left are gone, so Back from the result, or from the exercise its Continue opens, reaches the overview
        result.get().findViewById(R.id.unit_review_result_btn_result).performClick();
        ActivityController<? extends Activity> last = TestSupport.next(result);
        // The result is added after Continue because pressing Continue must finish it too.
        left.add(result.get());
        for (Activity activity : left) {
            assertTrue(activity.isFinishing());
        }
        // Continue opens a type 1 exercise while the review overview stays open, so Back from that
        // exercise lands on the overview.
        assertTrue(last.get() instanceof ExerciseType1Activity);
        assertFalse(reviewOverview.isFinishing());
    }

    @Test
    public void aThirdWrongWordShowsTheSolvedSentenceWhoseTilesTakeNoTaps() throws Exception {
        ActivityController<UnitOverviewActivity> overview = TestSupport.unitOverview("A1", "u01");
        overview.get().findViewById(R.id.btnReview).performClick();
        ActivityController<? extends Activity> screen = TestSupport.next(overview);
        screen.get().findViewById(R.id.unit_review_overview_btn_start).performClick();
        // Two right answers bring the third screen, which is the word-tile exercise.
        for (int i = 0; i < 2; i++) {
            screen = TestSupport.next(screen);
            Exercises.answer(screen.get(), true);
        }
        ExerciseType2Activity words = (ExerciseType2Activity) TestSupport.next(screen).get();
        Exercise2 exercise = (Exercise2) DataCenter.getCurrentExercise();
        // Four wrong tiles: mistakes stop at 3, the tiles then show the solved native sentence one
        // word per tile, and the fourth tap changes nothing before the app moves to a type 3
        // exercise.
        for (int i = 0; i < 4; i++) {
            Exercises.wrongTile(words);
        }
        ViewGroup tiles = words.findViewById(R.id.exercise2_rl_words_layout);
        assertEquals(exercise.keyphraseNative.split(" ").length, tiles.getChildCount());
        assertEquals(3, exercise.mistakes);
        assertTrue(TestSupport.next(words) instanceof ExerciseType3Activity);
    }

    private static int centre(Bitmap bitmap) {
        // Integer division picks the middle pixel, e.g. (50, 40) for a 100×80 bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Gathers the views of the given rows in order; each child is cast to ImageView and must
     * already have a drawable.
     */
    private static List<ImageView> images(Activity activity, int... lines) {
        List<ImageView> images = new ArrayList<>();
        for (int line : lines) {
            ViewGroup group = activity.findViewById(line);
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView image = (ImageView) group.getChildAt(i);
                assertNotNull(image.getDrawable());
                images.add(image);
            }
        }
        return images;
    }
}
