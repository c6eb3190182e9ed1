/*
 * Shows one unit's exercise buttons, colors each one green or red by its completion state in
 * ProgressManager, and opens the matching exercise on a tap. onStart resolves the course and unit
 * from the "cid" and "uid" extras, loads the unit's dialog if it is absent, marks the unit as
 * current and starts the tree fade through a Timer task. onResume recomputes completion each time
 * the screen returns. Writing is hidden for grammar units and for course A1 when the learning
 * language is zh or ja, and in those cases it does not count toward completion. onPause records
 * completion, so onResume offers the share dialog only to Facebook users whose unit became
 * complete since the last pause.
 */
package com.pelbeza.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.Course;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.data.Unit.UnitSubType;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.PelbezaApplication;
import com.pelbeza.android.app.R;
import com.facebook.android.Facebook;

import java.util.Timer;

import roboguice.inject.InjectView;

/**
 * Shows the exercise buttons of a unit: vocabulary, dialogue, review and writing,
 * and displays the completion status of each type with color.
 */
public class UnitOverviewActivity extends PelbezaActivity implements View.OnClickListener {
    /**
     * The length of this array sets the size of treeImages and the number of trees that get
     * initial transparency.
     */
    private static int	 treeImageIds[]	   = new int[] {
            R.id.unit_overview_img_tree1,
            R.id.unit_overview_img_tree2,
            R.id.unit_overview_img_tree3,
            R.id.unit_overview_img_tree4,
    };
    /* widgets */
    @InjectView(value = R.id.btnVocabulary) Button	 vocabularyButton;
    /**
     * These views, like the one above, are filled by RoboGuice view injection from the content
     * view, so they are usable only after setContentView in onCreate.
     */
    @InjectView(value = R.id.btnDialogue) Button	 dialogueButton;
    @InjectView(value = R.id.btnReview) Button		 reviewButton;
    @InjectView(value = R.id.btnWriting) Button		 writingButton;
    @InjectView(value = R.id.unit_overview_btn_share) TextView shareButton;
    @InjectView(value = R.id.header_txt_pagename) TextView headerTitleText;
    @InjectView(value = R.id.unit_overview_txt_content) TextView contentText;
    @InjectView(value = R.id.header_txt_berries) TextView berriesText;
    @InjectView(value = R.id.unit_overview_img_unit) ImageView unitImage;

    /**
     * Resolved again in every onStart from the intent extras.
     */
    Unit				 unit;
    private Course		 course;
    ImageView			 treeImages[];

    /**
     * Starts true, so the first onResume never shows the share dialog. onPause then sets it to the
     * unit's completion state at that moment.
     */
    private boolean		 skipShareDialog	= true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.unit_overview);

        // Used in onActivityResult to forward results that are not the writing login.
        facebook = new Facebook(PelbezaApplication.getInstance().getGcmSenderId());
    }

    @Override
    public void onStart() {
        super.onStart();
        // data preparation
        // get parameters passed from last activity, to determine which course
        String uid = getIntent().getStringExtra("uid");
        // The extras must name an existing course and a unit within it, because both results are
        // dereferenced without checks.
        course = DataCenter.getCourse(getIntent().getStringExtra("cid"));
        // get current unit according to uid
        unit = course.getUnit(uid);

        // The dialog is loaded only when it is absent, after invalidating the course info.
        if (unit.dialog == null) {
            unit.course.courseInfo.invalidate();
            DataCenter.loadDialog(this,
                    PelbezaApplication.getInstance().getLearningLanguage(),
                    unit);
        }

        // The unit is registered as current before any exercise can be opened from this screen.
        DataCenter.setCurrentUnit(unit);

        // set listeners
        vocabularyButton.setOnClickListener(this);
        dialogueButton.setOnClickListener(this);
        reviewButton.setOnClickListener(this);
        writingButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // initialize components
        headerTitleText.setText(unit.topic);
        contentText.setText(unit.content);
        unitImage.setImageDrawable(CoursePaths.loadCatalogDrawable(this, unit, unit.image));

        // Stored here; the field is declared further down.
        courseIndex = DataCenter.indexOfCourse(course.cid);

        // initialize animations
        treeImages = new ImageView[treeImageIds.length];
        for (int i = 0; i < treeImageIds.length; i++) {
            treeImages[i] = (ImageView) findViewById(treeImageIds[i]);
            // Each tree starts half transparent: 128 of 255.
            treeImages[i].setAlpha(128);
        }
        // Schedules the first fade step, for tree index 0.
        scheduleTreeAnimation(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        ProgressManager progressHelper = ProgressManager.getInstance();
        boolean vocabularyCompleted = progressHelper.isUnitSubTypeCompleted(unit.uid,
                UnitSubType.Vocabulary);
        boolean dialogCompleted = progressHelper.isUnitSubTypeCompleted(unit.uid, UnitSubType.Dialogue);
        boolean reviewCompleted = progressHelper.isUnitSubTypeCompleted(unit.uid, UnitSubType.Review);
        boolean writingCompleted = progressHelper.isUnitSubTypeCompleted(unit.uid, UnitSubType.Writing);

        // Green marks a completed exercise type and red an open one.
        vocabularyButton.setBackgroundResource(vocabularyCompleted ? R.drawable.unitoverview_vocabulary_green_big
                : R.drawable.unitoverview_vocabulary_red_big);
        dialogueButton.setBackgroundResource(dialogCompleted ? R.drawable.unitoverview_dialogue_green_big
                : R.drawable.unitoverview_dialogue_red_big);
        reviewButton.setBackgroundResource(reviewCompleted ? R.drawable.unitoverview_review_green_big
                : R.drawable.unitoverview_review_red_big);

        // set berries number
        berriesText.setText("" + ProgressManager.getInstance().getBerries());

        // Every resume schedules another sequence from tree 0, in addition to the one started in
        // onStart.
        scheduleTreeAnimation(0);

        /*
         * Show writing activity only for courses where it exists and when the
         * unit is not a grammar unit
         */
        String learningLanguage = PelbezaApplication.getInstance().getLearningLanguage();
        String courseId = unit.course.cid;
        // For example, learning ja in course A1 gives true, while ja in A2 or de in A1 gives
        // false.
        boolean disableWriting = ("zh".equals(learningLanguage) || "ja".equals(learningLanguage))
                && "A1".equals(courseId);
        if (unit.isGrammarUnit || disableWriting) {
            writingButton.setVisibility(View.GONE);
        } else {
            writingButton.setVisibility(View.VISIBLE);
            writingButton.setBackgroundResource(writingCompleted ? R.drawable.unitoverview_writing_green_big
                    : R.drawable.unitoverview_writing_red_big);
        }

        /* display "share on Facebook" if all exercises are done */
        boolean allCompleted = vocabularyCompleted && dialogCompleted && reviewCompleted;

        // Writing counts toward completion only where its button is shown. A grammar unit is
        // complete after vocabulary, dialogue and review alone.
        if (!unit.isGrammarUnit && !disableWriting) {
            allCompleted &= writingCompleted;
        }

        // The dialog opens only for Facebook users and only when completion was false at the last
        // pause. The share button below stays visible for any completed unit.
        if (progressHelper.hasFbUser() && allCompleted && !skipShareDialog) {
            showDialog(3);
        }

        /* show shareButton if conditions met */
        shareButton.setVisibility((allCompleted && progressHelper.hasFbUser()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // check to see if the unit was completed. If already completed, don't
        // prompt the user to
        // complete again.
        ProgressManager progressHelper = ProgressManager.getInstance();
        // Saving the current state keeps onResume from offering the share dialog again for a unit
        // that was already complete.
        skipShareDialog = isUnitFullyCompleted(unit, progressHelper);
    }

    /**
     * Repeats onResume's completion rule. The course id comes from the unit field and the other
     * checks from the parameter; the only caller passes the field.
     */
    private boolean isUnitFullyCompleted(Unit unit, ProgressManager progressHelper) {
        String learningLanguage = PelbezaApplication.getInstance().getLearningLanguage();
        String courseId = this.unit.course.cid;
        boolean disableWriting = ("zh".equals(learningLanguage) || "ja".equals(learningLanguage))
                && "A1".equals(courseId);

        boolean vocabularyCompleted = progressHelper.isUnitSubTypeCompleted(
                unit.uid, UnitSubType.Vocabulary);
        boolean dialogCompleted = progressHelper.isUnitSubTypeCompleted(
                unit.uid, UnitSubType.Dialogue);
        boolean reviewCompleted = progressHelper.isUnitSubTypeCompleted(
                unit.uid, UnitSubType.Review);
        boolean writingCompleted = progressHelper.isUnitSubTypeCompleted(
                unit.uid, UnitSubType.Writing);

        boolean allCompleted = vocabularyCompleted
                && dialogCompleted
                && reviewCompleted;

        if (!unit.isGrammarUnit && !disableWriting) {
            allCompleted &= writingCompleted;
        }

        return allCompleted;
    }

    int	 courseIndex;

    /**
     * Schedules the tree animation step after a short delay, using java.util.Timer.
     */
    final void scheduleTreeAnimation(int treeIndex) {
        // Each call creates its own Timer. The task runs once, 500 ms later, on that Timer's
        // thread and carries treeIndex.
        Timer treeAnimationTimer = new Timer();
        UnitOverviewFadeTimerTask task = new UnitOverviewFadeTimerTask(this, treeIndex);
        treeAnimationTimer.schedule(task, 500);
    }

    /**
     * Created in onCreate.
     */
    Facebook  facebook;

    /**
     * Exercise selection
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            /* Vocabulary practice */
            case R.id.btnVocabulary: {
                /* go to vocabulary activity */
                intent = new Intent(UnitOverviewActivity.this, VocabularyActivity.class);
                intent.putExtra("cid", course.cid);
                intent.putExtra("uid", unit.uid);
                startActivity(intent);
                break;
            }
            /* Dialogue practice */
            case R.id.btnDialogue: {
                intent = new Intent(UnitOverviewActivity.this, DialogActivity.class);
                intent.putExtra("cid", course.cid);
                intent.putExtra("uid", unit.uid);
                startActivity(intent);
                break;
            }
            case R.id.btnWriting: {
                // Writing needs a network connection and stored credentials. Otherwise dialog 0
                // (no internet) or dialog 1 (register or log in) is shown.
                if (GeneralUtils.isNetworkConnected(this)) {
                    if (ProgressManager.getInstance().hasCredentials()) {
                        intent = new Intent(UnitOverviewActivity.this, ExerciseTypeWritingActivity.class);
                        intent.putExtra("cid", course.cid);
                        intent.putExtra("uid", unit.uid);
                        startActivity(intent);

                    } else {
                        showDialog(1);

                    }

                } else {
                    showDialog(0);

                }
                break;
            }
            case R.id.btnReview:
                // Review mode is switched off before the review overview opens.
                DataCenter.setReviewMode(false);
                /* show review overview */
                intent = new Intent(this, UnitReviewOverviewActivity.class);
                intent.putExtra("cid", course.cid);
                intent.putExtra("uid", unit.uid);
                startActivity(intent);
                break;
            case R.id.unit_overview_btn_share:
                /* show dialog for facebook posting */
                showDialog(3);
                break;
            default:
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids: 0 no internet, 1 start screen with register, login and remind buttons, 2 loading, 3
        // share, 4 Facebook re-authorization. Any other id returns null.
        Dialog dialog = null;
        switch (id) {
            case 0:
                dialog = GeneralUtils.createNoInternetDialog(this);
                break;
            case 1:
                dialog = GeneralUtils.createStartScreenDialog(this);

                /* assign button listeners */
                UnitOverviewStartScreenClickListener listener = new UnitOverviewStartScreenClickListener(this, dialog);
                // The listener receives the dialog so it can act on it when one of its buttons is
                // pressed.
                dialog.findViewById(R.id.startscreen_register).setOnClickListener(listener);
                dialog.findViewById(R.id.startscreen_login).setOnClickListener(listener);
                dialog.findViewById(R.id.startscreen_remind_button).setOnClickListener(listener);
                ((TextView) dialog.findViewById(R.id.startup_screen_txt_title))
                        .setText(R.string.online_feature_requires_internet);
                break;
            case 2:
                dialog = new ProgressDialog(this);
                ((ProgressDialog) dialog).setMessage(getString(R.string.Loading));
                break;
            case 3:
                // This is built once per id. onPrepareDialog attaches the share button listener
                // each time the dialog is shown.
                dialog = GeneralUtils.createShareDialog(this, unit);
                break;
            case 4:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.reauth_facebook);
                builder.setPositiveButton(android.R.string.ok, new UnitOverviewReauthClickListener(this));
                dialog = builder.create();
                break;
            default:
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 3:
                // set share button listener
                dialog.findViewById(R.id.dialog_share_btn_share)
                        .setOnClickListener(new UnitOverviewShareClickListener(this));
                break;
            default:
        }
    }

    /** Continues to the writing exercise after login; other results go to Facebook. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK under this request code is treated as the return from login. Every other
        // result is passed to Facebook.
        if ((resultCode == RESULT_OK) && (requestCode == 1234568789)) {
            GeneralUtils.logDebug("MainActivity::onActivityResult, " + resultCode);

            // Replaying the click sends the user through the writing branch again, which re-checks
            // the network before opening the exercise.
            if (ProgressManager.getInstance().hasCredentials()) {
                // simulate button clicked and start the activity
                onClick(writingButton);
            }
        } else {

            /* route activity results without defined request code to Facebook */
            if (facebook != null) {
                facebook.authorizeCallback(requestCode, resultCode, data);
            }

        }
    }

    @Override
    public String getScreenName() {
        // Name this screen reports for itself.
        return "/unitOverview";
    }
}
