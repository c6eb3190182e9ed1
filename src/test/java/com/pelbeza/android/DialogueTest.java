/*
 * Robolectric tests drive the unit's dialogue from the unit overview through the dialogue screen,
 * its question screen and the result screen, moving between screens with TestSupport.next. They
 * check the shown topic and text, the audio source, the flag, the colour of each answer on the
 * result screen and the stored progress. The answer helper opens the questions, waits for each
 * numbered question and taps the right or a wrong answer by comparing button text with RIGHT. Both
 * tests read the shared ProgressManager and DataCenter singletons, and the second test changes the
 * unit's data and restores it in a finally block.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbeza.android.activity.DialogActivity;
import com.pelbeza.android.activity.DialogQuestionActivity;
import com.pelbeza.android.activity.DialogResultActivity;
import com.pelbeza.android.activity.UnitOverviewActivity;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.Dialog;
import com.pelbeza.android.data.Question;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.data.Unit.UnitSubType;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J9: the dialogue with text, audio and flag, its three questions and the result. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DialogueTest {
    /**
     * The right answer text of questions 1 to 3 of unit u01, indexed by question number minus one,
     * which answer() compares with each button's text.
     */
    private static final List<String> RIGHT = Arrays.asList("A coffee", "A", "Fine");

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the device state TestSupport sets up.
        TestSupport.device();
    }

    @Test
    public void rightAnswersMarkTheDialogueDoneOnceAndAWrongOneShowsRed() throws Exception {
        // Fetched before the dialogue opens; the last entry, read after it opens, is taken as the
        // player the dialogue screen used.
        List<ShadowMediaPlayer> players = TestSupport.players();
        ActivityController<UnitOverviewActivity> overview = TestSupport.unitOverview("A1", "u01");
        overview.get().findViewById(R.id.btnDialogue).performClick();
        ActivityController<DialogActivity> dialogue = TestSupport.next(overview);
        DialogActivity screen = dialogue.get();
        assertEquals("At the cafe", text(screen, R.id.dialog_txt_topic));
        assertTrue(text(screen, R.id.dialog_txt_text).startsWith("A: Hello! How are you?\n\nB: Fine, thank you."));
        assertEquals(TestSupport.asset("Courses/enc/A1/u01_enc/u01_dialog.wav"), players.get(players.size() - 1).getDataSource());
        ImageView flag = screen.findViewById(R.id.dialog_img_flag);
        assertEquals(R.drawable.enc_flag_button, shadowOf(flag.getDrawable()).getCreatedFromResId());
        // After the flag tap, only the start of the text is checked, and it must still begin with
        // speaker A's first line.
        flag.performClick();
        assertTrue(text(screen, R.id.dialog_txt_text).startsWith("A: Hello!"));

        // First run: question 1 wrong, questions 2 and 3 right, so question 1 shows red, question
        // 2 green, the dialogue is not completed and the berry count stays 0.
        ActivityController<DialogResultActivity> controller = answer(dialogue, false, true, true);
        DialogResultActivity result = controller.get();
        assertEquals(color(R.color.red), ((TextView) result.findViewById(R.id.dialog_result_txt_question1)).getCurrentTextColor());
        assertEquals(color(R.color.green), ((TextView) result.findViewById(R.id.dialog_result_txt_question2)).getCurrentTextColor());
        assertFalse(ProgressManager.getInstance().isUnitSubTypeCompleted("u01", UnitSubType.Dialogue));
        assertEquals(0, ProgressManager.getInstance().getBerries());

        // Two more runs, all right; each "again" tap opens a new dialogue screen and finishes the
        // result screen. After two perfect runs the expected berry count is 5, which fits the test
        // name's claim that the dialogue is marked done once.
        for (int run = 0; run < 2; run++) {
            controller.get().findViewById(R.id.dialog_result_btn_again).performClick();
            ActivityController<DialogActivity> again = TestSupport.next(controller);
            assertTrue(controller.get().isFinishing());
            controller = answer(again, true, true, true);
        }
        result = controller.get();
        result.findViewById(R.id.dialog_result_btn_continue).performClick();
        assertTrue(result.isFinishing());
        assertFalse(overview.get().isFinishing());
        // Reloads the saved progress, so the completion and berry checks below read what was
        // written, not what is only held in memory.
        ProgressManager.getInstance().openActiveUserProgress(); // what is stored
        assertEquals(color(R.color.green), ((TextView) result.findViewById(R.id.dialog_result_txt_question1)).getCurrentTextColor());
        assertTrue(ProgressManager.getInstance().isUnitSubTypeCompleted("u01", UnitSubType.Dialogue));
        assertEquals(5, ProgressManager.getInstance().getBerries());
    }

    @Test
    public void aUnitWithoutDialogueOpensAndOneWithTwoQuestionsEndsAfterTheSecond() throws Exception {
        ActivityController<UnitOverviewActivity> overview = TestSupport.unitOverview("A1", "u01");
        // Keeps the unit's dialog and questions so that the finally block can put them back for
        // the other tests that share this course data.
        Unit unit = DataCenter.getCourse("A1").getUnit("u01");
        Dialog dialog = unit.dialog;
        Question[] questions = unit.questions;
        try {
            // With no dialog and no questions the screen must still open, and the speaker and
            // start taps must neither crash nor open another screen.
            unit.dialog = null;
            unit.questions = null;
            overview.get().findViewById(R.id.btnDialogue).performClick();
            DialogActivity empty = TestSupport.<DialogActivity>next(overview).get();
            empty.findViewById(R.id.dialog_img_speeker).performClick();
            empty.findViewById(R.id.dialog_btn_start).performClick();
            assertNull(shadowOf(empty).getNextStartedActivity());

            unit.dialog = dialog;
            // The null third entry ends the questions after the second one, so answer gets two
            // flags and the dialogue still counts as completed.
            unit.questions = new Question[] {questions[0], questions[1], null};
            overview.get().findViewById(R.id.btnDialogue).performClick();
            answer(TestSupport.next(overview), true, true);
            assertTrue(ProgressManager.getInstance().isUnitSubTypeCompleted("u01", UnitSubType.Dialogue));
        } finally {
            unit.dialog = dialog;
            unit.questions = questions;
        }
    }

    /** Starts the questions and taps the right or a wrong answer to each. */
    private static ActivityController<DialogResultActivity> answer(ActivityController<DialogActivity> dialogue, boolean... right) throws Exception {
        // The start tap must open the question screen and finish the dialogue screen.
        dialogue.get().findViewById(R.id.dialog_btn_start).performClick();
        ActivityController<DialogQuestionActivity> questions = TestSupport.next(dialogue);
        assertTrue(dialogue.get().isFinishing());
        for (int q = 0; q < right.length; q++) {
            // Question q is shown with the prefix "q+1. ", for example "1. " for index 0, and the
            // wait lasts until that question is on screen before any tap.
            String number = (q + 1) + ". ";
            TestSupport.waitFor(() -> text(questions.get(), R.id.dialog_question_txt_question).startsWith(number));
            for (int id : new int[] {R.id.dialog_question_txt_answer1, R.id.dialog_question_txt_answer2, R.id.dialog_question_txt_answer3}) {
                // Taps the first button whose match with RIGHT equals the wanted flag: with
                // right[0] true it taps the button reading "A coffee", and with false it taps the
                // first button with other text.
                if (RIGHT.get(q).equals(text(questions.get(), id)) == right[q]) {
                    questions.get().findViewById(id).performClick();
                    break;
                }
            }
        }
        // After the last answer the result screen must open and the question screen must finish.
        ActivityController<DialogResultActivity> result = TestSupport.next(questions);
        assertTrue(questions.get().isFinishing());
        return result;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Resolves an app colour resource, to compare with TextView.getCurrentTextColor on the result
     * screen.
     */
    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }
}
