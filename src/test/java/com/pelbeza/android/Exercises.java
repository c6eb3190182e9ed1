package com.pelbeza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbeza.android.activity.ExerciseType1Activity;
import com.pelbeza.android.activity.ExerciseType2Activity;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.data.Exercise1;
import com.pelbeza.android.data.Exercise2;
import com.pelbeza.android.data.Exercise3;

import java.time.Duration;

/** Answers a review exercise the way a user does: taps an answer, taps word tiles, drags words. */
final class Exercises {
    private Exercises() {
    }

    /** Answers the exercise on the screen, a type 1 right or wrong, the others right, and returns its type as the app names it. */
    static String answer(Activity screen, boolean right) {
        if (screen instanceof ExerciseType1Activity) {
            Exercise1 exercise = (Exercise1) DataCenter.getCurrentExercise();
            for (int id : new int[] {R.id.exercise1_btn_answer1, R.id.exercise1_btn_answer2, R.id.exercise1_btn_answer3}) {
                View button = screen.findViewById(id);
                if ((button.getTag() == exercise.correctEntity) == right) {
                    button.performClick();
                    break;
                }
            }
            // 1A shows the phrase to read (its phonetics where it has some and they are on), 1B only plays it
            String phrase = ((TextView) screen.findViewById(R.id.exercise1_txt_entity_phraseNative)).getText().toString();
            String shown = DataCenter.isDebugEnabled() && exercise.correctEntity.phrasePhonetic != null
                    ? exercise.correctEntity.phrasePhonetic : exercise.correctEntity.phrase;
            return phrase.equals(shown) ? "1A" : phrase.isEmpty() ? "1B" : phrase;
        }
        if (screen instanceof ExerciseType2Activity) {
            Exercise2 exercise = (Exercise2) DataCenter.getCurrentExercise();
            for (String word : exercise.keyphrase.split(" ")) {
                tapWord(screen, word);
            }
            return "2";
        }
        for (int p = 0; p < 4; p++) {
            drag(screen, p);
        }
        return "3";
    }

    /** Drags the word that belongs beside phrase p of exercise 3 onto its slot. */
    static void drag(Activity screen, int p) {
        int[] phrases = {R.id.exercise3_txt_phrase1, R.id.exercise3_txt_phrase2, R.id.exercise3_txt_phrase3, R.id.exercise3_txt_phrase4};
        int[] buttons = {R.id.exercise3_btn_word1, R.id.exercise3_btn_word2, R.id.exercise3_btn_word3, R.id.exercise3_btn_word4};
        Exercise3 exercise = (Exercise3) DataCenter.getCurrentExercise();
        TextView slot = screen.findViewById(phrases[p]);
        for (int id : buttons) {
            TextView button = screen.findViewById(id);
            if (button.getTag() == exercise.correctOrderedEntities.get(p)) {
                touch(button, MotionEvent.ACTION_DOWN, 0, 0);
                touch(button, MotionEvent.ACTION_MOVE, slot.getLeft() - button.getLeft() + button.getWidth() / 2f,
                        slot.getTop() - button.getTop() + button.getHeight() / 2f);
                frame();
                touch(button, MotionEvent.ACTION_UP, 0, 0);
                frame();
                return;
            }
        }
    }

    /** Taps a shown word tile of exercise 2 that carries the word, if there is one. */
    static void tapWord(Activity screen, String word) {
        ViewGroup tiles = screen.findViewById(R.id.exercise2_rl_words_layout);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView tile = (TextView) tiles.getChildAt(i);
            if (tile.getVisibility() == View.VISIBLE && tile.getText().toString().equals(word)) {
                touch(tile, MotionEvent.ACTION_DOWN, 0, 0);
                touch(tile, MotionEvent.ACTION_UP, 0, 0);
                frame();
                return;
            }
        }
    }

    /** Taps a word tile of exercise 2 that is not the next word: a bulb turns red and the tile slides back. */
    static void wrongTile(ExerciseType2Activity screen) {
        String next = ((Exercise2) DataCenter.getCurrentExercise()).keyphrase.split(" ")[0];
        ViewGroup tiles = screen.findViewById(R.id.exercise2_rl_words_layout);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView tile = (TextView) tiles.getChildAt(i);
            if (!tile.getText().toString().equals(next)) {
                touch(tile, MotionEvent.ACTION_DOWN, 0, 0);
                touch(tile, MotionEvent.ACTION_UP, 0, 0);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
                return;
            }
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
