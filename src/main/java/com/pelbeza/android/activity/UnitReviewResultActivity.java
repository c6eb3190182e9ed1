/*
 * Shows how the review went and records a first pass. It takes the entity order and exercises that
 * the overview screen stored in DataCenter and frames each of the ten images red or green. More
 * than eight correct answers show a good-job message and, outside review mode, mark the unit's
 * review completed and award berries the first time. A timer then starts a fade task, and onStart
 * saves the progress that onCreate may have changed. Any click returns to the previous activity.
 */
package com.pelbeza.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.Entity;
import com.pelbeza.android.data.Exercise;
import com.pelbeza.android.data.Exercise.State;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.data.Unit.UnitSubType;
import com.pelbeza.android.util.BerryToast;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.R;

import java.util.Timer;
import java.util.Vector;

public class UnitReviewResultActivity extends PelbezaActivity implements View.OnClickListener {

	private Unit unit;
	/**
	 * The number of the ten exercises whose state is not Failed.
	 */
	int correctCount;
	ImageView[] treeImages;
	/**
	 * One timer per screen instance, so cancelling it in onDestroy stops every task scheduled
	 * here.
	 */
	private final Timer timer = new Timer();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    setContentView(R.layout.unit_review_result);
	    
	    unit = DataCenter.getCurrentUnit();
	    
	    TextView pagename = (TextView) findViewById(R.id.header_review_txt_pagename);
	    pagename.setText(getResources().getString(R.string.ReviewResults));
	    
	    
	    this.findViewById(R.id.unit_review_result_btn_result).setOnClickListener(this);
	    
	    treeImages = new ImageView[10];
	    treeImages[0] = (ImageView) this.findViewById(R.id.unit_review_result_img_tree1);
	    treeImages[1] = (ImageView) this.findViewById(R.id.unit_review_result_img_tree2);
	    treeImages[2] = (ImageView) this.findViewById(R.id.unit_review_result_img_tree3);
	    treeImages[3] = (ImageView) this.findViewById(R.id.unit_review_result_img_tree4);
	    treeImages[4] = (ImageView) this.findViewById(R.id.unit_review_result_img_tree5);
	    treeImages[5] = (ImageView) this.findViewById(R.id.unit_review_result_img_tree6);
	    treeImages[6] = (ImageView) this.findViewById(R.id.unit_review_result_img_tree7);
	    treeImages[7] = (ImageView) this.findViewById(R.id.unit_review_result_img_tree8);
	    treeImages[8] = (ImageView) this.findViewById(R.id.unit_review_result_img_tree9);
	    treeImages[9] = (ImageView) this.findViewById(R.id.unit_review_result_img_tree10);
	    
	    // Every tree image starts half transparent, at alpha 128 of 255.
	    for (int i = 0; i < treeImages.length; i++)
	    	treeImages[i].setAlpha(128);
	    
	    LinearLayout line1 = (LinearLayout) this.findViewById(R.id.unit_review_result_ll_img_section_line1);
		LinearLayout line2 = (LinearLayout) this.findViewById(R.id.unit_review_result_ll_img_section_line2);
	    
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GeneralUtils.dpToPx(this, 70), GeneralUtils.dpToPx(this, 50));
		params.rightMargin = GeneralUtils.dpToPx(this, 10);
		
		correctCount = 0;
		
		// Stored in the same order as the exercises, so entity i and exercise i belong together.
		Vector<Entity> entSection = DataCenter.getEntities();
		
		int imageWidth = getResources().getDimensionPixelSize(R.dimen.unit_review_image_width);
		int imageHeight = getResources().getDimensionPixelSize(R.dimen.unit_review_image_height);
	    
		
		for(int i = 0; i < 10 ; i++) {
			Entity entity = entSection.get(i);
			Exercise exercise = DataCenter.getExercise(i);
			
			ImageView image = (ImageView) this.getLayoutInflater().inflate(R.layout.rounded_image_with_border, null);
			params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
			params.rightMargin = GeneralUtils.dpToPx(this, 10);
			if(i == 4 || i == 9) // set last (row) image without margin
				params.rightMargin = 0;
			Bitmap pngBitmap = GeneralUtils.createRoundedBitmapSized(this, R.dimen.unit_review_image_width, R.dimen.unit_review_image_height, R.dimen.image_corner_radius_big, CoursePaths.decodeUnitBitmap(this, entity.unit, entity.image));
			
			image.setImageBitmap(pngBitmap);
			image.setLayoutParams(params);
			// Only State.Failed counts as wrong; any other state adds to correctCount.
			if(exercise.state == State.Failed)
				image.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rectangle_red));
			else {
				correctCount++;
				image.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rectangle_green));
			}
			
			if(i >= 5)
				line2.addView(image);
			else
				line1.addView(image);
		}
		
		// More than eight means nine or ten of ten: 9 correct shows the message, 8 does not.
		if(correctCount>8) {
			TextView resultText = ((TextView) this.findViewById(R.id.unit_review_txt_result));
			resultText.setText(getResources().getString(R.string.goodjob));
			
			if(!DataCenter.isReviewMode()) {
		    	if(unit!=null) {
					// test if it was completed before
					if(!ProgressManager.getInstance().isUnitSubTypeCompleted(unit.uid, UnitSubType.Review)) {
						ProgressManager.getInstance().addCompletedExercise(unit.uid, UnitSubType.Review);
						BerryToast.showBerriesToast(this, 5);
						ProgressManager.getInstance().addBerries(5);
					}
				}
		    }
		}
		
		// With no correct answer no task is scheduled; otherwise the task starts at a tree count
		// of 1.
		if(correctCount>0) {
			this.scheduleAnimation(1);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// onStart runs after onCreate, so this save includes any completion and berries just
		// added, and it runs again on every return to the screen.
		ProgressManager.getInstance().saveProgress();
	}

	final void scheduleAnimation(int treeCount)
	{
		// java.util.Timer runs the task on its own background thread, not the UI thread, after a
		// 500 ms delay. The one timer of this screen is cancelled in onDestroy.
		// schedule the task
		timer.schedule(new ReviewResultFadeTimerTask(this, treeCount), 500);
		
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling drops a task still waiting on its delay, so none runs after the activity is
		// gone.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the result button has this listener, so every click goes back.
		GeneralUtils.startPreviousActivity(this);
	}
}
