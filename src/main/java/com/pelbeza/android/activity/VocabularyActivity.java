/*
 * Shows a unit's vocabulary entities one at a time. Five image views form a strip with the current
 * entity in the large center view and neighbours on each side, while text views show the entity's
 * phrase, its native translation and a position counter. entityIndex drives everything: nextEntity
 * and previousEntity change it, play the new phrase audio and start prebuilt slide animations, and
 * onAnimationStart, reached through the one animation that carries the listener, shifts bitmaps
 * between the views. The text button flips to the keyphrase side, locking side images and touch
 * input until the phrase side returns. Moving past the last entity awards berries once and closes
 * the screen.
 */
package com.pelbeza.android.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.courseaccess.SoundPlayer;
import com.pelbeza.android.data.Course;
import com.pelbeza.android.data.Entity;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.data.Unit.UnitSubType;
import com.pelbeza.android.util.BerryToast;
import com.pelbeza.android.util.PelbezaImageView;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.util.VocabularyGestureListener;

public class VocabularyActivity extends PelbezaActivity implements View.OnClickListener,
		Animation.AnimationListener {

	/**
	 * These are the strip's five views from left to right. Far left, left, center, right and far
	 * right stand for entities entityIndex-2 through entityIndex+2, the offsets that
	 * getFarLeftBitmap and getFarRightBitmap use.
	 */
	private PelbezaImageView farLeftImage;
	private PelbezaImageView centerImage;
	private PelbezaImageView leftImage;
	private PelbezaImageView rightImage;
	private PelbezaImageView farRightImage;

	private TextView entityText;
	private TextView entityDetailText;
	private TextView titleText;

	private ImageView textButton;
	private ImageView audioButton;

	private View langSwitchButton;

	/**
	 * True while the keyphrase side of the current entity is shown. While it is set, side images
	 * and touch listeners stay disabled.
	 */
	private boolean showingKeyphrase = false;

	GestureDetector gestureDetector;

	/**
	 * The direction of the slide in progress. nextEntity or previousEntity sets it before starting
	 * the animations, and onAnimationStart reads it to decide which way the bitmaps shift.
	 */
	private boolean movingBackward = false;

	/**
	 * Guards the opening phrase audio in onCreate and is cleared as soon as that audio has played.
	 */
	private boolean firstAudioPending = true;

	/**
	 * Flip animations loaded from resources and reused on the left and right images when switching
	 * between phrase and keyphrase. onAnimationStart tells them apart from slides with equals.
	 */
	private Animation keyphraseFlipAnimation;
	private Animation phraseFlipAnimation;

	private View.OnTouchListener touchListener;
	private View rootLayout;

	/**
	 * Duration in milliseconds of every slide animation and of each animation inside the slide
	 * sets.
	 */
	private static final int mDuration = 750;

	private Unit unit;
	private Course course;

	/**
	 * Position in unit.entities of the entity shown in the center view, from 0 to size-1.
	 */
	private int entityIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android only accepts window features before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.vocabulary_screen);

		String uid = getIntent().getStringExtra("uid");

		// The course and unit come from the cid and uid extras of the starting intent.
		course = DataCenter.getCourse(getIntent().getStringExtra("cid"));

		unit = course.getUnit(uid);

		// bindViews must run first, because it finds the views and builds the animations that
		// setupImages and showEntity use.
		bindViews();
		setupImages();

		// entityIndex is 0 here because setupImages has just reset it, so the first entity's
		// phrase audio plays.
		if (firstAudioPending) {
			SoundPlayer.play(this, unit, unit.entities.get(entityIndex).phraseAudio);
			firstAudioPending = false;
		}

		// The detector gets a VocabularyGestureListener bound to this activity. Clicks on the root
		// view come to onClick, and its touches go to touchListener, which is kept in a field so
		// setTouchListeners can reattach the same instance.
		gestureDetector = new GestureDetector(new VocabularyGestureListener(this));
		touchListener = new VocabularyTouchListener(this);

		rootLayout = findViewById(R.id.vocabulary_ll_root);
		rootLayout.setOnClickListener(this);
		rootLayout.setOnTouchListener(touchListener);
		langSwitchButton.setOnClickListener(this);
	}

	/**
	 * Sets up the images
	 */
	private void setupImages() {
		// The center view is sized 200 by 150 dp, larger than the 68 by 52 dp that loadImageView
		// sets on the side views.
		centerImage.getLayoutParams().height = GeneralUtils.dpToPx(this, 150);
		centerImage.getLayoutParams().width = GeneralUtils.dpToPx(this, 200);

		// Entities 1 and 2 are loaded unconditionally, so the unit needs at least three entities
		// or get throws IndexOutOfBoundsException. The far-left view is not given a bitmap at
		// start.
		leftImage.setNextImage(loadEntityBitmap(0));
		centerImage.setImageBitmap(loadEntityBitmap(0));
		centerImage.setNextImage(loadEntityBitmap(0));
		rightImage.setImageBitmap(loadEntityBitmap(1));
		rightImage.setNextImage(loadEntityBitmap(1));
		farRightImage.setImageBitmap(loadEntityBitmap(2));
		farRightImage.setNextImage(loadEntityBitmap(2));

		// Reset before showEntity so the title counter reads 1 and the phrase side is shown.
		entityIndex = 0;
		showingKeyphrase = false;
		showEntity(unit.entities.get(entityIndex), showingKeyphrase);

	}

	/**
	 * Binds the views.
	 */
	private void bindViews() {
		textButton = (ImageView) findViewById(R.id.ivTextButton);
		textButton.setOnClickListener(this);
		audioButton = (ImageView) findViewById(R.id.ivAudioButton);
		audioButton.setOnClickListener(this);

		entityText = (TextView) findViewById(R.id.tvEntityText);
		entityDetailText = (TextView) findViewById(R.id.tvEntityDetailText);

		titleText = (TextView) findViewById(R.id.vocabulary_screen_txt_title);

		farLeftImage = loadImageView(R.id.imageView0);
		leftImage = loadImageView(R.id.imageView1);

		centerImage = (PelbezaImageView) findViewById(R.id.imageView2);

		rightImage = loadImageView(R.id.imageView3);
		farRightImage = loadImageView(R.id.imageView4);

		leftImage.setClickable(false);
		centerImage.setClickable(true);

		centerImage.setOnClickListener(this);
		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);

		langSwitchButton = (View) findViewById(R.id.header_review_btn_lang_rep_switch);

		GeneralUtils.updatePhoneticsLabel(langSwitchButton);

		// initAnimations reads the display width, so the slide distances match the current screen.
		initAnimations();
		keyphraseFlipAnimation = AnimationUtils.loadAnimation(this, R.anim.animationset5);
		phraseFlipAnimation = AnimationUtils.loadAnimation(this, R.anim.animationset6);
	}

	/**
	 * Initializes the slide animations from the screen width.
	 */
	private void initAnimations() {

		// These values are x positions in px. For a 1080 px wide screen with dpToPx scaling by 3,
		// oldCenterX is 540, oldLeftX 60, newCenterX 438, oldRightX 816 and oldFarRightX 1296.
		int oldCenterX = getResources().getDisplayMetrics().widthPixels / 2;
		int oldLeftX = GeneralUtils.dpToPx(this, 20);
		int newCenterX = oldCenterX - GeneralUtils.dpToPx(this, 34);
		int oldRightX = getResources().getDisplayMetrics().widthPixels - GeneralUtils.dpToPx(this,
				88);
		int oldFarRightX = getResources().getDisplayMetrics().widthPixels
				+ GeneralUtils.dpToPx(this, 72);

		Animation animation1;
		Animation animation2;
		AnimationSet animationSet;

		// next slide: left image
		animation1 = new TranslateAnimation(0.0f, GeneralUtils.dpToPx(this, -160), 0.0f, 0.0f);
		animation1.setInterpolator(new LinearInterpolator());
		animation1.setDuration(mDuration);
		// With fillAfter false, every view snaps back to its layout position when its animation
		// ends. The strip appears to advance because onAnimationStart has already reassigned the
		// bitmaps.
		animation1.setFillAfter(false);
		nextSlideLeft = animation1;

		// next slide: center image
		animationSet = new AnimationSet(true);
		// AnimationSet(true) makes the child animations share the set's linear interpolator.
		animationSet.setInterpolator(new LinearInterpolator());
		animationSet.setDuration(mDuration);
		animationSet.setFillAfter(false);

		// The center view shrinks to 0.35 about its own middle while moving to the left slot. With
		// the sample numbers it travels 60 - 438 = -378 px.
		animation1 = new ScaleAnimation(1.0f, 0.35f, 1.0f, 0.35f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation1.setDuration(mDuration);
		animation1.setFillAfter(false);

		animationSet.addAnimation(animation1);

		animation2 = new TranslateAnimation(0.0f, oldLeftX - newCenterX, 0.0f, 0.0f);
		animation2.setDuration(mDuration);
		animation2.setFillAfter(false);

		animationSet.addAnimation(animation2);

		nextSlideCenter = animationSet;

		// next slide: right image
		animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new LinearInterpolator());
		animationSet.setDuration(mDuration);
		animationSet.setFillAfter(false);

		// The right view grows by 2.8, roughly the inverse of 0.35, while moving into the center.
		// With the sample numbers it travels 438 - 816 = -378 px.
		animation1 = new ScaleAnimation(1.0f, 2.8f, 1.0f, 2.8f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation1.setDuration(mDuration);
		animation1.setFillAfter(false);

		animationSet.addAnimation(animation1);

		animation2 = new TranslateAnimation(0.0f, newCenterX - oldRightX, 0.0f, 0.0f);
		animation2.setDuration(mDuration);
		animation2.setFillAfter(false);

		animationSet.addAnimation(animation2);

		nextSlideRight = animationSet;

		// next slide: far right image
		animation1 = new TranslateAnimation(0.0f, oldRightX - oldFarRightX, 0.0f, 0.0f);
		animation1.setInterpolator(new LinearInterpolator());
		animation1.setDuration(mDuration);
		animation1.setFillAfter(false);
		// The far-right view moves into the right slot; with the sample numbers that is 816 - 1296
		// = -480 px.
		nextSlideFarRight = animation1;

		// previous slide: far left image
		animation1 = new TranslateAnimation(0.0f, GeneralUtils.dpToPx(this, 160), 0.0f, 0.0f);
		animation1.setInterpolator(new LinearInterpolator());
		animation1.setDuration(mDuration);
		animation1.setFillAfter(false);
		prevSlideFarLeft = animation1;

		// previous slide: left image
		animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new LinearInterpolator());
		animationSet.setDuration(mDuration);
		animationSet.setFillAfter(false);

		// This mirrors the forward sets: left grows by 2.8 into the center (+378 px with the
		// sample numbers), and the center shrinks into the right slot.
		animation1 = new ScaleAnimation(1.0f, 2.8f, 1.0f, 2.8f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation1.setDuration(mDuration);
		animation1.setFillAfter(false);

		animationSet.addAnimation(animation1);

		animation2 = new TranslateAnimation(0.0f, newCenterX - oldLeftX, 0.0f, 0.0f);
		animation2.setDuration(mDuration);
		animation2.setFillAfter(false);

		animationSet.addAnimation(animation2);

		prevSlideLeft = animationSet;

		// previous slide: center image
		animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new LinearInterpolator());
		animationSet.setDuration(mDuration);
		animationSet.setFillAfter(false);

		animation1 = new ScaleAnimation(1.0f, 0.35f, 1.0f, 0.35f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation1.setDuration(mDuration);
		animation1.setFillAfter(false);

		animationSet.addAnimation(animation1);

		animation2 = new TranslateAnimation(0.0f, oldRightX - newCenterX, 0.0f, 0.0f);
		animation2.setDuration(mDuration);
		animation2.setFillAfter(false);

		animationSet.addAnimation(animation2);

		prevSlideCenter = animationSet;

		// previous slide: right image
		animation1 = new TranslateAnimation(0.0f, oldFarRightX - oldRightX, 0.0f, 0.0f);
		animation1.setInterpolator(new LinearInterpolator());
		animation1.setDuration(mDuration);
		animation1.setFillAfter(false);
		// The right view slides out to the far-right position, +480 px with the sample numbers.
		prevSlideRight = animation1;
	}

	/**
	 * Finds a side image view and sets its size.
	 * 
	 * @param id
	 *            the id of the view
	 * @return the view
	 */
	private PelbezaImageView loadImageView(int id) {
		// Casts the found view to PelbezaImageView and resizes its existing layout params in
		// place.
		PelbezaImageView iv = (PelbezaImageView) findViewById(id);

		iv.getLayoutParams().height = GeneralUtils.dpToPx(this, 52);
		iv.getLayoutParams().width = GeneralUtils.dpToPx(this, 68);
		return iv;
	}

	private Bitmap loadEntityBitmap(int pos) {
		// Decodes the image of entity pos from the unit and passes it through
		// GeneralUtils.createRoundedBitmap. pos must be a valid index into unit.entities.
		Bitmap bitmap = CoursePaths.decodeUnitBitmap(this, unit, unit.entities.get(pos).image);
		bitmap = GeneralUtils.createRoundedBitmap(this, bitmap);
		return bitmap;
	}

	/**
	 * Sets the activity clickable or not.
	 * 
	 * @param clickable
	 *            true if it is clickable, false otherwise
	 */
	private void setClickableState(boolean clickable) {
		// Turns the buttons, side images and touch listeners on or off together. The center
		// image's click listener is left attached.
		setButtonsClickable(clickable);
		setImagesClickable(clickable);
		setTouchListeners(clickable);
	}

	/**
	 * Sets the image clickable or not.
	 * 
	 * @param clickable
	 *            the clickable status
	 */
	private void setImagesClickable(boolean clickable) {
		// centerImage is not included, so it stays clickable and remains the way back from the
		// keyphrase side through showPhrase.
		farLeftImage.setClickable(clickable);
		leftImage.setClickable(clickable);
		rightImage.setClickable(clickable);
		farRightImage.setClickable(clickable);
	}

	/**
	 * Sets the buttons clickable or not.
	 * 
	 * @param clickable
	 *            the clickable status
	 */
	private void setButtonsClickable(boolean clickable) {
		textButton.setClickable(clickable);
		audioButton.setClickable(clickable);
	}

	private Bitmap getFarRightBitmap() {
		// Far right shows entity entityIndex+2. When that index is past the end, a door drawable
		// is used instead; for example, with 5 entities and entityIndex 3, the check 5 > 5 fails
		// and the door appears.
		if (unit.entities.size() > entityIndex + 2) {
			Bitmap b = CoursePaths.decodeUnitBitmap(this, unit, unit.entities.get(entityIndex + 2).image);
			b = GeneralUtils.createRoundedBitmap(this, b);
			return b;
		} else {
			return BitmapFactory.decodeResource(getResources(), R.drawable.unitoverview_door_green_big);
		}
	}

	private Bitmap getFarLeftBitmap() {
		// Far left shows entity entityIndex-2, which exists only from index 2 on. For index 0 or 1
		// this method returns null.
		if (entityIndex > 1) {
			Bitmap b = CoursePaths.decodeUnitBitmap(this, unit, unit.entities.get(entityIndex - 2).image);
			b = GeneralUtils.createRoundedBitmap(this, b);
			return b;
		} else {
			return null;
		}
	}

	private Bitmap getBitmapOf(PelbezaImageView imageView) {
		// Reads back the bitmap a view currently shows so it can be moved to a neighbour. The cast
		// assumes a BitmapDrawable, and null comes back for a missing view or drawable.
		if (imageView != null && imageView.getDrawable() != null) {
			return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		} else {
			return null;
		}
	}

	/**
	 * Shows the entity with the current state.
	 * 
	 * @param e
	 *            Entity object
	 * @param keyphrase
	 *            current state
	 */
	private void showEntity(Entity e, boolean keyphrase) {
		// On each side, the phonetic text replaces the normal text only when the debug flag is on
		// and a phonetic form exists. The switch button is hidden when there is no phonetic form
		// to switch to.
		if (keyphrase) {
			langSwitchButton.setVisibility(GeneralUtils.isEmptyString(e.keyphrasePhonetic) ? View.GONE
					: View.VISIBLE);
			entityText.setText(DataCenter.isDebugEnabled()
					&& !GeneralUtils.isEmptyString(e.keyphrasePhonetic) ? e.keyphrasePhonetic
					: e.keyphrase);
			entityDetailText.setText(e.keyphraseNative);
		} else {
			langSwitchButton.setVisibility(GeneralUtils.isEmptyString(e.phrasePhonetic) ? View.GONE
					: View.VISIBLE);
			entityText.setText(DataCenter.isDebugEnabled()
					&& !GeneralUtils.isEmptyString(e.phrasePhonetic) ? e.phrasePhonetic : e.phrase);
			entityDetailText.setText(e.phraseNative);
		}

		// An entity without a keyphrase gets a disabled text button at alpha 128 of 255, since
		// there is nothing to flip to.
		if (e.keyphrase != null) {
			textButton.setAlpha(255);
		} else {
			textButton.setAlpha(128);
		}
		textButton.setEnabled(e.keyphrase != null);
		// The counter is one-based; for example, entityIndex 2 in a unit of 10 entities shows
		// (3/10).
		titleText.setText(getString(R.string.Vocabulary) + " (" + (entityIndex + 1) + "/"
				+ unit.entities.size() + ")");
	}

	@Override
	public void onClick(View v) {
		// The root layout also sends its clicks here. Its id is not matched, so those clicks fall
		// through to default.
		switch (v.getId()) {
		// The current side is redrawn after the toggle so the phonetic or normal text updates at
		// once.
		case R.id.header_review_btn_lang_rep_switch:
			DataCenter.toggleDebug();
			showEntity(unit.entities.get(entityIndex), showingKeyphrase);
			break;
		// imageView1 is leftImage, imageView2 is centerImage and imageView3 is rightImage, as
		// bound in bindViews.
		case R.id.imageView1:
			previousEntity();
			break;
		case R.id.imageView2:
			showPhrase();
			break;
		case R.id.imageView3:
			nextEntity();
			break;
		case R.id.ivAudioButton:
			// Replays the audio of whichever side is currently showing.
			if (showingKeyphrase) {
				SoundPlayer.play(this, unit, unit.entities.get(entityIndex).keyphraseAudio);
			} else {
				SoundPlayer.play(this, unit, unit.entities.get(entityIndex).phraseAudio);
			}
			break;
		case R.id.ivTextButton:
			if (showingKeyphrase) {
				showPhrase();
			} else {
				// This flips to the keyphrase side. The listener is set before starting so
				// onAnimationStart and onAnimationEnd run for the flip. The left image is not
				// flipped on the first entity. Images and touch stay locked until showPhrase
				// undoes them.
				SoundPlayer.play(this, unit, unit.entities.get(entityIndex).keyphraseAudio);
				keyphraseFlipAnimation.setAnimationListener(this);
				if (entityIndex != 0) {
					leftImage.startAnimation(keyphraseFlipAnimation);
				}
				rightImage.startAnimation(keyphraseFlipAnimation);
				setImagesClickable(false);
				setTouchListeners(false);
				textButton.setImageDrawable(getResources().getDrawable(
						R.drawable.vocabulary_img_button));
				// The flag flips before showEntity so the keyphrase text is drawn.
				showingKeyphrase = !showingKeyphrase;
				showEntity(unit.entities.get(entityIndex), showingKeyphrase);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the phrase.
	 */
	private void showPhrase() {
		// This only acts on the keyphrase side, so a center tap on the phrase side does nothing.
		// It mirrors the flip in onClick and unlocks images and touch.
		if (showingKeyphrase) {
			SoundPlayer.play(this, unit, unit.entities.get(entityIndex).phraseAudio);
			phraseFlipAnimation.setAnimationListener(this);
			if (entityIndex != 0) {
				leftImage.startAnimation(phraseFlipAnimation);
			}
			rightImage.startAnimation(phraseFlipAnimation);
			setImagesClickable(true);
			setTouchListeners(true);
			textButton.setImageDrawable(getResources().getDrawable(
					R.drawable.vocabulary_text_button));
			showingKeyphrase = !showingKeyphrase;
			showEntity(unit.entities.get(entityIndex), showingKeyphrase);
		}
	}

	private void setTouchListeners(boolean enabled) {
		// Only the root layout's listeners and the center image's touch listener change here. The
		// center image's click listener stays attached.
		if (enabled) {
			rootLayout.setOnClickListener(this);
			rootLayout.setOnTouchListener(touchListener);
			centerImage.setOnTouchListener(touchListener);
		} else {
			rootLayout.setOnClickListener(null);
			rootLayout.setOnTouchListener(null);
			centerImage.setOnTouchListener(null);
		}
	}

	/**
	 * Forward slide animations, built once in initAnimations and restarted on each forward move.
	 */
	private Animation nextSlideLeft;
	private AnimationSet nextSlideCenter;
	private AnimationSet nextSlideRight;
	private Animation nextSlideFarRight;

	public void nextEntity() {
		// The index is incremented before the animations start, so onAnimationStart and showEntity
		// already see the new entity.
		if (entityIndex < unit.entities.size() - 1) {
			entityIndex++;
			SoundPlayer.play(this, unit, unit.entities.get(entityIndex).phraseAudio);

			movingBackward = false;
			leftImage.startAnimation(nextSlideLeft);
			centerImage.startAnimation(nextSlideCenter);
			rightImage.startAnimation(nextSlideRight);
			farRightImage.startAnimation(nextSlideFarRight);
			// Only nextSlideFarRight carries the listener, so the callbacks fire once per slide.
			// Setting the listener after startAnimation still works, because a started animation
			// only begins on the next frame.
			nextSlideFarRight.setAnimationListener(this);

		} else {
			// On the last entity, a forward move completes the unit. The vocabulary subtype is
			// marked done and 5 berries are shown and added only the first time; the screen closes
			// either way.
			if (!ProgressManager.getInstance().isUnitSubTypeCompleted(unit.uid,
					UnitSubType.Vocabulary)) {
				ProgressManager.getInstance().addCompletedExercise(unit.uid,
						UnitSubType.Vocabulary);
				final int berries = 5;
				BerryToast.showBerriesToast(this, berries);
				ProgressManager.getInstance().addBerries(berries);
			}
			finish();
		}
	}

	/**
	 * Backward slide animations. The listener is attached to prevSlideRight.
	 */
	private Animation prevSlideFarLeft;
	private AnimationSet prevSlideLeft;
	private AnimationSet prevSlideCenter;
	private Animation prevSlideRight;

	public void previousEntity() {
		// Nothing happens on the first entity. After the decrement, the far-left view slides in
		// only while the new entityIndex is above 0.
		if (entityIndex > 0) {
			entityIndex--;
			SoundPlayer.play(this, unit, unit.entities.get(entityIndex).phraseAudio);

			movingBackward = true;
			if (entityIndex > 0) {
				farLeftImage.startAnimation(prevSlideFarLeft);
			}
			leftImage.startAnimation(prevSlideLeft);
			centerImage.startAnimation(prevSlideCenter);
			rightImage.startAnimation(prevSlideRight);
			prevSlideRight.setAnimationListener(this);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

		// All input is locked for the duration of any slide or flip, and onAnimationEnd releases
		// it.
		setClickableState(false);
		// Flips only change the text and need no bitmap shift. Slides always land on the phrase
		// side, so showEntity is called with false.
		if (!(animation.equals(keyphraseFlipAnimation) || animation.equals(phraseFlipAnimation))) {

			showEntity(unit.entities.get(entityIndex), false);

			Bitmap nextFarLeft = null;
			Bitmap nextLeft = null;
			Bitmap nextCenter = null;
			Bitmap nextRight = null;
			Bitmap nextFarRight = null;

			// Backward: each bitmap moves one view to the right, and far left gets entity
			// entityIndex-2 or null. Far right does not animate when moving backward, so it takes
			// the right view's bitmap at once through setImageBitmap.
			if (movingBackward) {
				nextFarRight = getBitmapOf(rightImage);
				nextRight = getBitmapOf(centerImage);
				nextCenter = getBitmapOf(leftImage);
				nextLeft = getBitmapOf(farLeftImage);
				nextFarLeft = getFarLeftBitmap();

				farRightImage.setImageBitmap(nextFarRight);
				rightImage.setNextImage(nextRight);
				centerImage.setNextImage(nextCenter);
				leftImage.setNextImage(nextLeft);
				farLeftImage.setNextImage(nextFarLeft);
			} else {

				// Forward: each bitmap moves one view to the left. When entityIndex goes from 2 to
				// 3, left gets entity 2 from center, center gets entity 3 from right, right gets
				// entity 4 from far right, and far right loads entity 5 or the door. Far left is
				// not animated forward, so it is set directly.
				nextFarLeft = getBitmapOf(leftImage);
				nextLeft = getBitmapOf(centerImage);
				nextCenter = getBitmapOf(rightImage);
				nextRight = getBitmapOf(farRightImage);
				nextFarRight = getFarRightBitmap();

				farRightImage.setNextImage(nextFarRight);
				rightImage.setNextImage(nextRight);
				centerImage.setNextImage(nextCenter);
				leftImage.setNextImage(nextLeft);
				farLeftImage.setImageBitmap(nextFarLeft);
			}

		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// On the keyphrase side only the buttons come back, so images and touch stay locked.
		// Otherwise everything is re-enabled.
		if (showingKeyphrase) {
			setButtonsClickable(true);
		} else {
			setClickableState(true);
		}

	}

	@Override
	public String getScreenName() {
		// Screen name reported by this activity.
		return "/vocabulary";
	}
}
