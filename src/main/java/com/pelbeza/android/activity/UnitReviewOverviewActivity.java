/*
 * Builds a ten-item review from the current unit and shows its images before the first exercise
 * starts. On each start it either shuffles the unit's entities afresh or reuses the list
 * DataCenter already holds. It draws the first ten images in two rows of five, then shuffles those
 * ten again. It builds one exercise per configured exercise type, each around the entity at the
 * same position. The exercises and the entity order go back into DataCenter, which the exercise
 * screens and the result screen read from.
 */
package com.pelbeza.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ExerciseType;
import com.pelbeza.android.data.Entity;
import com.pelbeza.android.data.Exercise;
import com.pelbeza.android.data.Exercise1;
import com.pelbeza.android.data.Exercise2;
import com.pelbeza.android.data.Exercise3;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.R;

import java.util.Collections;
import java.util.Random;
import java.util.Vector;

public class UnitReviewOverviewActivity extends PelbezaActivity implements View.OnClickListener{
	/**
	 * Read again from DataCenter on every onStart, and may be null there.
	 */
	private Unit unit; 
	private Button startButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    setContentView(R.layout.unit_review_overview);
		
		TextView pagename = (TextView) findViewById(R.id.header_review_txt_pagename);
		pagename.setText(getResources().getString(R.string.UnitReview));
	    
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		unit = DataCenter.getCurrentUnit();
		if(unit != null) {
			((TextView) findViewById(R.id.unit_review_overview_txt_welcome)).setText(getResources().getString(R.string.unitname, unit.topic));
		}
		String mistakes = getResources().getString(R.string.mistakes);
		// In review mode the welcome line shows the mistakes string in place of the unit topic set
		// just above.
		if(DataCenter.isReviewMode()) {
			((TextView) findViewById(R.id.unit_review_overview_txt_welcome)).setText(getResources().getString(R.string.unitname, mistakes));
		}
		
		
		
		startButton = (Button) findViewById(R.id.unit_review_overview_btn_start);
		
		startButton.setOnClickListener(this);
		
		LinearLayout line1 = (LinearLayout) this.findViewById(R.id.unit_review_overview_ll_img_section_line1);
		LinearLayout line2 = (LinearLayout) this.findViewById(R.id.unit_review_overview_ll_img_section_line2);
		// onStart runs again when the user comes back, so the images of the last run are removed.
		line1.removeAllViews();
		line2.removeAllViews();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GeneralUtils.dpToPx(this, 70), GeneralUtils.dpToPx(this, 50));
		params.rightMargin = GeneralUtils.dpToPx(this, 10);
		
		Vector<Entity> entities;
		// The extra defaults to true, so an intent without it regenerates the list; false reuses
		// the entities stored by an earlier run.
		if(this.getIntent().getBooleanExtra("generateExercises", true)) {
			entities = GeneralUtils.shuffleEntities(unit.entities);
			DataCenter.setEntities(entities);
		} else
			entities = DataCenter.getEntities();
		
		
		int imageWidth = getResources().getDimensionPixelSize(R.dimen.unit_review_image_width);
		int imageHeight = getResources().getDimensionPixelSize(R.dimen.unit_review_image_height);
		
		
		// Exactly ten images are drawn: indexes 0-4 go to line1 and 5-9 to line2, so the list
		// needs at least ten entities.
		for(int i = 0; i < 10 ; i++) {
			Entity entity = entities.get(i);
			ImageView image = (ImageView) this.getLayoutInflater().inflate(R.layout.rounded_image_with_border, null);
			Bitmap pngBitmap = GeneralUtils.createRoundedBitmapSized(this, R.dimen.unit_review_image_width, R.dimen.unit_review_image_height, R.dimen.image_corner_radius_big, CoursePaths.decodeUnitBitmap(this, entity.unit, entity.image));
			
			image.setImageBitmap(pngBitmap);
			
			if(i == 9 || i == 4) { // set last (row) image without margin
				params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
				params.rightMargin = 0;
			}
			else {
				params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
				params.rightMargin = GeneralUtils.dpToPx(this, 10);
			}
		
			image.setLayoutParams(params);
			
			if(i >= 5)
				line2.addView(image);
			else
				line1.addView(image);
		}
		
		// the first ten entities are shuffled, the rest keep their order
		Vector<Entity> entSection = new Vector<Entity>();
		// addAll copies the subList views, so reshuffling entSection leaves the entities vector
		// itself in its old order.
		entSection.addAll(entities.subList(0, 10));
		Collections.shuffle(entSection);
		entSection.addAll(entities.subList(10, entities.size()));
		
	    // Exercise i is built around entSection index i, which is why entSection, not entities, is
	    // stored below.
	    loadExercises(entSection);
		// The result screen pairs exercise i with stored entity i, so the exercises' order is stored.
		DataCenter.setEntities(entSection);
		DataCenter.resetExerciseIndex();
	    
		
		
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.unit_review_overview_btn_start:
			// Every click starts the exercise whose type DataCenter reports as current.
			GeneralUtils.startExercise(this, DataCenter.getCurrentExerciseType(), false);
			break;
		default:
			
		}
	}
	
	/**
	 * Makes one exercise per entry of getExerciseTypes, and exercise i uses entity i, so there
	 * must be no more types than entities. For types [1A, 2, 3], exercises[0] asks about entity 0,
	 * exercises[1] about entity 1, and so on.
	 */
	private void loadExercises(Vector<Entity> entities) {
		ExerciseType[] exerciseTypes = DataCenter.getExerciseTypes();
		
		Exercise[] exercises = new Exercise[exerciseTypes.length];
		for(int i = 0; i < exerciseTypes.length; i++) {			
			switch(exerciseTypes[i]) {
			case ExerciseType1A:
				// 1A and 1B differ only in the isReadingExercise flag passed on: false for 1A,
				// true for 1B.
				exercises[i] = this.createTypeOneExercise(false, entities, i);
				break;
			case ExerciseType1B:
				exercises[i] = this.createTypeOneExercise(true, entities, i);
				break;
			case ExerciseType2:
				exercises[i] = this.createTypeTwoExercise(entities, i);
				break;
			case ExerciseType3:
				exercises[i] = this.createTypeThreeExercise(entities, i);
			default:
				break;
			}
		}
				
		DataCenter.setExercises(exercises);
	}
	
	/**
	 * Draws two other positions, both different from i and from each other. With sz 10 and i 2,
	 * index1 is redrawn until it is not 2, and index2 until it is neither 2 nor index1. This needs
	 * at least three entities, or the second loop never ends.
	 */
	private Exercise createTypeOneExercise(boolean isReadingExercise, Vector<Entity> entities, int i) {
		// select current entity, and two others (unique)
		// add current and shuffle
		Entity cur = entities.elementAt(i);
		
		Vector<Entity> selection = new Vector<Entity>();
		
		int sz = entities.size();
		
		Random r = new Random(System.currentTimeMillis());
		int index1 = 0;
		int index2 = 0;
		do {
			index1 = r.nextInt(sz);
		} while(index1 == i);
		
		do {
			index2 = r.nextInt(sz);
		} while(index2 == i || index2 == index1);
		
		selection.add(entities.get(i));
		selection.add(entities.get(index1));
		selection.add(entities.get(index2));
		
		// The shuffle varies where the right answer sits; cur is passed separately so the exercise
		// still knows which one it is.
		Collections.shuffle(selection);
		
		Exercise1 exercise = new Exercise1(selection, cur, isReadingExercise);
		
		return exercise;
	}
	
	/**
	 * Counts words by splitting keyphrase, or phrase when keyphrase is null, on single spaces, so
	 * "good morning" gives length 2 and keeps entity i.
	 */
	private Exercise createTypeTwoExercise(Vector<Entity> entities, int i) {
		Vector<Entity> selection = new Vector<Entity>();
		
		Entity ent = entities.get(i);
		
		String[] words = null;
		if(ent.keyphrase!=null)
			words = ent.keyphrase.split(" ");
		else
			words = ent.phrase.split(" ");
		int length = words.length;
		
		// a single-word phrase is replaced by the first entity with more than one word
		int l = 0;
		// The scan starts at index 0, not at i. If no entity has more than one word, get throws
		// once l reaches the vector size.
		if(length == 1)
			while(length == 1) {
				ent = entities.get(l);
				if(ent.keyphrase!=null)
					words = ent.keyphrase.split(" ");
				else
					words = ent.phrase.split(" ");
				length = words.length;
				l++;
			}
		
		selection.add(ent);

		
		Exercise2 exercise = new Exercise2(selection);
		
		return exercise;
	}
	
	/**
	 * Adds entity i and then three more, redrawing while contains (which uses equals) finds a
	 * match. This yields four distinct entities and needs at least four, or the loop never ends.
	 */
	private Exercise createTypeThreeExercise(Vector<Entity> entities, int i) {
		Vector<Entity> selection = new Vector<Entity>();
		selection.add(entities.get(i));
		
		Random r = new Random(System.currentTimeMillis());
		int sz = entities.size();
		int index1 = 0;
		for(int c=0; c < 3; c++) {
			Entity ent = null;
			do {
				index1 = r.nextInt(sz);
				ent = entities.elementAt(index1);
			} while(selection.contains(ent));
			selection.add(ent);
		}
		
		Exercise3 exercise = new Exercise3(selection);
		
		return exercise;
	}

	@Override
	   public String getScreenName() {
	   return "/review";
	}

}
