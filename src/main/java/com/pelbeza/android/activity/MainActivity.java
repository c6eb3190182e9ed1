/*
 * Runs the start screen: a list of touchable rows (register, course selection, continue course,
 * corrections, mistakes, news, about) that open other screens or dialogs. Each row gets two
 * listeners: onTouch only recolors the row while it is pressed, and onClick routes by view id.
 * onResume rebuilds the row texts from ProgressManager. It first calls updateProgressStatus, which
 * fills the shared fields currentCourse, statusText, courseCompleted and noCourseStarted that
 * onResume and openContinueCourse read. Dialogs are built in onCreateDialog by numeric id, and a
 * login started from dialog 2 is picked up again in onActivityResult.
 */
package com.pelbeza.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbeza.android.ads.AdManager;
import com.pelbeza.android.app.PelbezaApplication;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.AppPreferences;
import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.MessageManager;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.Course;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.data.xml.MessageList;
import com.pelbeza.android.util.GeneralUtils;
import com.facebook.android.Facebook;

import java.util.Date;
import java.util.List;

public class MainActivity extends PelbezaFacebookActivity implements View.OnClickListener, View.OnTouchListener {
	private static final String LOG_TAG = "MainActivity";
	
	/**
	 * True only when tryActivateCourse succeeded for the course holding the last completed unit.
	 * In that case the selection row shows statusText, and continuing opens course selection.
	 */
	private boolean courseCompleted;
	
	private TextView registerTextView;
	private TextView registerStateTextView;
	/**
	 * Computed by updateProgressStatus and shown by onResume on both the course selection row and
	 * the continue row.
	 */
	private String statusText;
	/**
	 * Must be set before showDialog(0), because onCreateDialog reads it when it builds dialog 0.
	 */
	private String freeCourseDescription;
	/**
	 * Set by updateProgressStatus only when a matching course is found and never reset to null, so
	 * it can keep a course from an earlier refresh.
	 */
	private Course currentCourse;
	private boolean noCourseStarted;	
	/**
	 * Starting at 0 means the first onResume with credentials and a connection always fetches the
	 * count.
	 */
	private long lastCorrectionCheck = 0; //timestamp of last time corrections were checked
	/**
	 * Reset when dialog 1 or 2 is built and set to true only for dialog 2. onActivityResult reads
	 * it.
	 */
	private boolean awaitingLoginResult = false; //used to determine if login activity should be answered
	private TextView newsDetailTextView;
	/**
	 * Hidden in onResume whenever the user has no credentials or no connection.
	 */
	TextView correctionsCountTextView;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GeneralUtils.logWithTag(LOG_TAG, "MainActivity::onCreate");


		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.main);	
		
		registerTextView = (TextView) findViewById(R.id.main_txt_register);
		registerStateTextView = (TextView) findViewById(R.id.main_txt_register_state);
		
		correctionsCountTextView = (TextView) findViewById(R.id.main_txt_corrections_count);
		
		// onTouch returns false, so after the touch listener handles the highlight the same tap
		// still reaches onClick for navigation.
		findViewById(R.id.main_rowRegister).setOnTouchListener(this);
		findViewById(R.id.main_rowCurseSelection).setOnTouchListener(this);
		findViewById(R.id.main_rowAbout).setOnTouchListener(this);
		findViewById(R.id.main_rowMistakes).setOnTouchListener(this);
		findViewById(R.id.main_rowContinueCourse).setOnTouchListener(this);
		findViewById(R.id.main_rowNews).setOnTouchListener(this);
		findViewById(R.id.main_rowCorrections).setOnTouchListener(this);
		
		findViewById(R.id.main_rowRegister).setOnClickListener(this);
		findViewById(R.id.main_rowCurseSelection).setOnClickListener(this);
		findViewById(R.id.main_rowAbout).setOnClickListener(this);
		findViewById(R.id.main_rowMistakes).setOnClickListener(this);
		findViewById(R.id.main_rowContinueCourse).setOnClickListener(this);	
		findViewById(R.id.main_rowNews).setOnClickListener(this);	
		findViewById(R.id.main_rowCorrections).setOnClickListener(this);
		
        newsDetailTextView = (TextView) findViewById(R.id.main_txt_newsdetail);
		
		PelbezaApplication app = PelbezaApplication.getInstance();
		if (app.isCoursesUpdating()) {
			com.zemariamm.appirater.a.c(this);
		}
		
		// show dialog about free course
		showFreeProviderDialog();
		
		// Fills the news row from the message list MessageManager already holds; no network fetch
		// happens here.
		loadLatestMessage();	
		
		AdManager.recreate(this);
		new SessionCheckTask(this).execute(true);
	}

	@Override
	public void onStart() {
	    GeneralUtils.logWithTag(LOG_TAG, "MainActivity::onStart");

		super.onStart();
		// Called on every start, but checkForNewMessages itself limits fetches to one per day.
		checkForNewMessages();		
	}	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		GeneralUtils.logWithTag(LOG_TAG, "MainActivity::onStop");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GeneralUtils.logWithTag(LOG_TAG, "MainActivity::onDestroy");
		
		AdManager.getInstance(this).onDestroy();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume()	{		
		super.onResume();	

		// Runs every time the screen comes back to the front, so progress made in other screens
		// shows up in the row texts.
		ProgressManager pm = ProgressManager.getInstance();
		
		// berries
		((TextView) findViewById(R.id.main_txt_berries)).setText("" + pm.getBerries());
		
		pm.getActiveUserProgressPath();
		
		// The localized pattern is filled with the stored user name; without credentials the intro
		// text is shown instead.
		if (pm.hasCredentials()) {
			registerStateTextView.setText(
				String.format(
					(getText(R.string.startup_screen_logged_in_as).toString()), 
					pm.getUserName()
				)
			);
		} else {
			registerStateTextView.setText(getString(R.string.intro));
		}		
		
		TextView courseSelectionTxtState = (TextView) findViewById(R.id.main_txt_selection_state);							
		TextView continueCourseTxtState = (TextView) findViewById(R.id.main_txt_coursestate);	
		
		// selection state
		updateProgressStatus();		
		
		// Relies on updateProgressStatus having just run. Precedence: a completed course shows
		// statusText, then the not-started text, then the started text with the course title. A
		// null currentCourse also falls back to not-started.
		if (!pm.areAllCoursesActivated()) {
			if (courseCompleted) {
				courseSelectionTxtState.setText(statusText);
			}
			else if (noCourseStarted) {
				courseSelectionTxtState.setText(R.string.sel_notstarted);
			}			
			else if (currentCourse != null){		
				courseSelectionTxtState.setText(getString(R.string.sel_started, currentCourse.title));
			} else {
				courseSelectionTxtState.setText(R.string.sel_notstarted);
			}
			
			
			
		} else {
			courseSelectionTxtState.setText(R.string.sel_allfinished);
		}
		
		// Unless every course is activated, the continue row shows the same statusText that
		// updateProgressStatus built.
		if (!pm.areAllCoursesActivated()) {
			continueCourseTxtState.setText(statusText);
		} else {
			continueCourseTxtState.setText(R.string.sel_allfinished);
		}
		
		
		TextView txtMistakesState =  (TextView) findViewById(R.id.main_txt_mistakesstate);
		// A count of 0 shows the not-started text. onClick also ignores this row in that case.
		if (ProgressManager.getInstance().getMistakeCount() > 0) {
			txtMistakesState.setText(getString(R.string.mis_started, pm.getMistakeCount()));
		} else 	{
			txtMistakesState.setText(getString(R.string.mis_notstarted));
		}		
		
		// The Facebook token refresh and the correction count both need stored credentials and a
		// connection; otherwise the count view is hidden.
		if (pm.hasCredentials() && GeneralUtils.isNetworkConnected(this)) { //make sure there is internet connection
			if (pm.hasFbUser()) {
				//refresh fb token
				Facebook facebook = new Facebook(PelbezaApplication.getInstance().getGcmSenderId());
				facebook.setAccessToken(pm.getFbToken());
				facebook.setAccessExpires(pm.getFbExpire());					
				facebook.extendAccessTokenIfNeeded(this, null);
			}	
			
			long currentTimeStamp = System.currentTimeMillis();
			// 900000 ms is 15 minutes. With the last check at time t, a resume at t+10 min skips
			// the fetch, and one at t+16 min fetches. The timestamp is stored before the task
			// starts, so the next fetch waits the full interval whatever the task's outcome.
			if (lastCorrectionCheck + 900000L < currentTimeStamp) {
				//wait 15 minutes before getting correction stats
		    	GeneralUtils.logDebug("MainActivity::onResume, user is logged in, retrieving correction count");

				lastCorrectionCheck = currentTimeStamp;
				new MessageCountTask(this).execute();	
			} else {	    	
		    	GeneralUtils.logDebug("MainActivity::onResume, not checking correction count");
			}
		} else {
	    	GeneralUtils.logDebug("MainActivity::onResume, user is not logged in");

			correctionsCountTextView.setVisibility(View.GONE);
		} 		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
    	GeneralUtils.logDebug("MainActivity::onPause");
		super.onPause();
	}
	
	/**
	 * Finds the course holding the last completed unit and derives the shared status fields from
	 * it. Both flags are reset first. Outcomes: an unfinished unit gives sel_started with the unit
	 * topic. A finished unit whose course cannot be activated gives con_started with the topic. A
	 * successful activation gives con_finished with the course title and sets courseCompleted. An
	 * id found in no course gives con_notstarted while leaving noCourseStarted false.
	 */
	private void updateProgressStatus() {
		Unit lastUnit = null; 
		noCourseStarted = false;
		courseCompleted = false;
		
		ProgressManager pm = ProgressManager.getInstance();
		
		String lastUnitId = pm.getLastCompletedUnit()	;	
		
		GeneralUtils.logDebug("Last completed unit = " + lastUnitId);
		
		// "none" means that no unit has been completed yet
		if (!"none".equals(lastUnitId)) {
			Unit unit = null;			
			
			List<Course> courseList = DataCenter.getCourses();
			// The first course that contains the unit id wins; null entries in the list are
			// skipped.
			for (Course course : courseList) {
				if (course == null) {
					continue;
				}	
				
				unit = course.getUnit(lastUnitId);
				if (unit != null) {
					currentCourse = course;						
					break;
				}	
			}		
			
			GeneralUtils.logDebug("Update Status: unit " + (unit == null ? "not" : "") +
					" ok, course: " + (currentCourse == null ? "" : " ok"));

			// The unit check decides whether this lookup matched, since currentCourse may still
			// hold a course from an earlier call.
			if (unit != null && currentCourse != null) {
				lastUnit = unit;
				statusText = lastUnit.topic;	
				GeneralUtils.logDebug("Last unit topic = " + statusText);
				
				// Only a fully completed unit leads to the course activation attempt. A partly
				// done unit keeps the unit topic in the started text.
				if (pm.isUnitFullyCompleted(lastUnit)) {
					GeneralUtils.logDebug("Last unit is completed");	
				
					// last unit was completed
					if(!pm.tryActivateCourse(currentCourse.cid)) {
						GeneralUtils.logDebug("Course is in progress...");
						statusText = getString(R.string.con_started, statusText);
					} else {
						GeneralUtils.logDebug("Course is completed");
						statusText = getString(R.string.con_finished, currentCourse.title);
						courseCompleted = true;
					}
				} else {
					// last unit was not completed					
					GeneralUtils.logDebug("Unit is in progress...");
					statusText = getString(R.string.sel_started, statusText);
				}
									
			} else {
				statusText = getString(R.string.con_notstarted);
			}					
		}	else	{
			// The "none" sentinel is the only path that sets noCourseStarted; openContinueCourse
			// then goes to course selection.
			noCourseStarted = true;
			statusText = getString(R.string.con_notstarted);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// While the finger is down the row is highlighted; any other action restores the normal
		// colors. setRowHighlight needs both text views non-null, and the seven ids below provide
		// them for the only rows that register this listener.
		TextView text = null;
		TextView detail = null;
		boolean highlight = motionEvent.getAction() == MotionEvent.ACTION_DOWN;
		
		switch(view.getId()) {
		case R.id.main_rowRegister:
			text = registerTextView;
			detail = registerStateTextView;
			break;
		case R.id.main_rowCurseSelection:
			text = (TextView) findViewById(R.id.main_txt_courseselection);
			detail = (TextView) findViewById(R.id.main_txt_selection_state);
			break;
		case R.id.main_rowContinueCourse:
			text = (TextView) findViewById(R.id.main_txt_continuecourse);
			detail = (TextView) findViewById(R.id.main_txt_coursestate);
			break;
		case R.id.main_rowCorrections:
			text = (TextView) findViewById(R.id.main_txt_corrections);
			detail = (TextView) findViewById(R.id.main_txt_corrections_desc);
			break;
		case R.id.main_rowMistakes:
			text = (TextView) findViewById(R.id.main_txt_mistakes);
			detail = (TextView) findViewById(R.id.main_txt_mistakesstate);
			break;
		case R.id.main_rowNews:
			text = (TextView) findViewById(R.id.main_txt_news);
			detail = (TextView) findViewById(R.id.main_txt_newsdetail);
			break;
		case R.id.main_rowAbout:
			text = (TextView) findViewById(R.id.main_txt_about);
			detail = (TextView) findViewById(R.id.main_txt_aboutdetail);
			break;
		}
		
		setRowHighlight(highlight, view, text, detail);			
		
		// Returning false leaves the event unconsumed so the click listener still fires.
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_rowRegister:
			ProgressManager pm = ProgressManager.getInstance();
			// A logged-in user goes to the login screen. Otherwise dialog 1, the start screen with
			// register and login choices, is shown.
			if (pm.hasCredentials()) {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));	
			} else {
				showDialog(1);
			}		
			break;
		case R.id.main_rowCurseSelection:
			startActivity(new Intent(MainActivity.this, CourseSelectionActivity.class));			
			break;
		case R.id.main_rowContinueCourse:
			openContinueCourse();
			break;
		case R.id.main_rowCorrections:			
			openCorrections();	
			break;			
		case R.id.main_rowMistakes:
			// The mistakes screen opens only when at least one mistake is stored.
			if (ProgressManager.getInstance().getMistakeCount() > 0) {
				startActivity(new Intent(MainActivity.this, MistakesActivity.class));
			}
			break;
		case R.id.main_rowNews:
			openNews();
			break;
		case R.id.main_rowAbout:
			openAbout();
			break;
		}		
	}

	/**
	 * Checks in order: the connection first (dialog 4 when offline), then credentials (dialog 2,
	 * the start screen with the internet-feature title). After a successful login from dialog 2,
	 * onActivityResult calls this again.
	 */
	private void openCorrections() {
		if (GeneralUtils.isNetworkConnected(this)) {
			if (ProgressManager.getInstance().hasCredentials()) {
				startActivity(new Intent(MainActivity.this, CorrectionActivity.class));
			} else {
				showDialog(2);
			}						
		} else {
			showDialog(4);
		}
	}	
	
	/**
	 * Pressed rows get the gradient drawable and text in the background color. Released rows get
	 * the plain background color, a black title and a detail in header_start. The row must be a
	 * LinearLayout for the cast.
	 */
	public void setRowHighlight(boolean selected, View row, TextView text, TextView detail)
	{
		if (selected)
		{		
			((LinearLayout)row).setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_gradient));
			text.setTextColor(getResources().getColor(R.color.background_color));
			detail.setTextColor(getResources().getColor(R.color.background_color));
		}
		else
		{
			((LinearLayout)row).setBackgroundColor(getResources().getColor(R.color.background_color));
			
			text.setTextColor(getResources().getColor(R.color.black));
			detail.setTextColor(getResources().getColor(R.color.header_start));
		}
	}



	/**
	 * Left empty; this screen rebuilds its texts in onResume.
	 */
	@Override
	void reloadContent() {
		// do nothing
	}
	
	
	/**
	 * The superclass gets the first chance. Only when it returns null are ids 0 (free course), 1
	 * and 2 (start screen) and 4 (no internet) built here. Android keeps a managed dialog per id,
	 * so each branch normally runs once and must find its inputs already set.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = super.onCreateDialog(id);		
		
		if (dialog == null) {
			switch (id) {
			case 0:
				// free course
				dialog = GeneralUtils.createCustomDialog(this, R.layout.free_course);				
				((TextView) dialog.findViewById(R.id.free_course_txt_description)).setText(freeCourseDescription);
				dialog.findViewById(R.id.free_course_button_ok).setOnClickListener(new DismissDialogListener(this, dialog));
				break;
			// Case 1 falls through to case 2. Both build the same start screen, and only id 2
			// changes the title and sets awaitingLoginResult.
			case 1:
				//register screen
			case 2:
				awaitingLoginResult = false;
				
				dialog = GeneralUtils.createStartScreenDialog(this);
							
				StartScreenClickListener listener = new StartScreenClickListener(this, dialog);			
				
				dialog.findViewById(R.id.startscreen_register_facebook).setOnClickListener(listener);
				dialog.findViewById(R.id.startscreen_register).setOnClickListener(listener);
				dialog.findViewById(R.id.startscreen_login).setOnClickListener(listener);
				dialog.findViewById(R.id.startscreen_remind_button).setOnClickListener(listener);			
				
				if (id == 2) {
					//we set the message on the start screen
					awaitingLoginResult = true;
					((TextView) dialog.findViewById(R.id.startup_screen_txt_title)).setText(
							R.string.online_feature_requires_internet
						);
				}
				break;
			case 4:
				// no internet connection
				dialog = GeneralUtils.createNoInternetDialog(this);
				break;
		
			}
		}
		
		
		return dialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not examined. Corrections reopen only when the login came through
		// dialog 2, returned RESULT_OK and left credentials stored. openCorrections then rechecks
		// the connection.
		super.onActivityResult(requestCode, resultCode, data);
    	GeneralUtils.logDebug("MainActivity::onActivityResult, " + resultCode);
		
		if (awaitingLoginResult && resultCode == Activity.RESULT_OK && ProgressManager.getInstance().hasCredentials()) {
			//open correction view
			openCorrections();				
		}
	
	}	
	
	/**
	 * Uses the fields updateProgressStatus set. With a started, unfinished course: no next unit
	 * leads to course selection, and a locked next unit leads to the course catalog. An unlocked
	 * unit that is free or has full content available opens the unit overview with cid and uid;
	 * otherwise the catalog opens. Every other state opens course selection. The course is stored
	 * in DataCenter before the catalog or the overview opens.
	 */
	private void openContinueCourse()
	{
		Intent intent = null;
		Course course = currentCourse;
		ProgressManager pm = ProgressManager.getInstance();
		
		if (course != null && !courseCompleted && !noCourseStarted && !pm.areAllCoursesActivated())
		{				
			String lastUnitId = pm.getLastCompletedUnit();			
			Unit nextUnit = pm.findAvailableUnit(course, lastUnitId);
				
			if(nextUnit == null)
			{
				GeneralUtils.logDebug("onClickContinueCourse: nextUnit = null");
				intent = new Intent(MainActivity.this, CourseSelectionActivity.class);
			}
			else
			{
				CourseAccessManager accessManager = CourseAccessManager.getInstance();
				boolean force = accessManager.isUnitLocked(nextUnit);
				if(force)
				{
					// next unit is locked, open the course catalog
					GeneralUtils.logDebug("onClickContinueCourse: activation/download required");
					DataCenter.setCurrentCourse(course);
					intent = new Intent(MainActivity.this, CourseCatalogActivity.class);
					intent.putExtra("cid", course.cid);
				}
				else
				{								
					// unit is unlocked, continue the course if its content is available
					if (nextUnit.free || nextUnit.course.courseInfo.isFullCourseContentAvailable(this)) {
						DataCenter.setCurrentCourse(course);									
						intent = new Intent(MainActivity.this, UnitOverviewActivity.class);				
						intent.putExtra("cid", course.cid);
						intent.putExtra("uid", nextUnit.uid);
					} else {
						GeneralUtils.logDebug("onClickContinueCourse: activation/download required");	
						DataCenter.setCurrentCourse(course);
						intent = new Intent(MainActivity.this, CourseCatalogActivity.class);				
						intent.putExtra("cid", course.cid);
					}
		    	}
			}
		}
		else // nothing to continue, open the course selection
		{										
			intent = new Intent(MainActivity.this, CourseSelectionActivity.class);
		}		
		if (intent != null) {
			startActivity(intent);
		}
	}	
	
	private void showFreeProviderDialog() {
		// A null code means no free provider applies, and no dialog is shown.
		String freeProviderCode = CourseAccessManager.getInstance().checkFreeCourse(this);
		if (freeProviderCode != null) {
			int resId = R.string.free_provider_content_desc;
			try {
				// Builds the resource name from the provider code, e.g. code xy looks up
				// free_provider_content_desc_xy. getIdentifier returns 0 when no such string
				// exists, and the generic description is then kept.
				resId = getResources().getIdentifier("free_provider_content_desc_" + freeProviderCode, "string", this.getPackageName());
				if (resId == 0) {
					resId = R.string.free_provider_content_desc;
				}
			}
			catch (Exception e)	{
				//lets ignore it :-)
			}

			// Stored before showDialog(0) because dialog 0 reads this field when it is built.
			freeCourseDescription = getString(resId);
			showDialog(0);			
		}
	}
	
	/**
	 * Any exception, including a null list, is only logged, and an empty list leaves the news row
	 * text unchanged.
	 */
	final void loadLatestMessage() {
		try {
			MessageList ml = MessageManager.getInstance().getMessageList();
			
			if (ml.messages.size() > 0) {
				newsDetailTextView.setText(ml.messages.get(0).title);
			}
		} catch (Exception ex) {
			GeneralUtils.logDebug("MainActivity.setLatestMessage failed: " + ex.getMessage());
		}
	}
	
	private void checkForNewMessages() {
		Date lastCheck = AppPreferences.getLastMessageCheck(this);
		// check at most once a day
		Date nextCheck = new Date (lastCheck.getTime() + 86400000L);
		if (new Date().after(nextCheck)) {
			if (GeneralUtils.isNetworkConnected(this)) {
				GeneralUtils.logDebug("Checking for new messages");
				MessageManager.getInstance().checkForUpdates(new MessageCheckListener(this));				
			} else {
				GeneralUtils.logDebug("No internet connectivity, skipping");
			}
		} else {
			GeneralUtils.logDebug("Not checking for new messages, next check: " + nextCheck.toGMTString());
		}
	}
	
	final void openNews() {
		// News opens only when the list holds at least one message.
		if (MessageManager.getInstance().getMessageList().messages.size() > 0) {
			startActivity(new Intent(MainActivity.this, NewsActivity.class));
		}		
	}	
	
	/**
	 * Passes a language-specific remote page, a bundled asset page named about_ plus the language,
	 * and the title as a string resource id, which is an int extra.
	 */
	private void openAbout() {
		Intent intent = new Intent(MainActivity.this, AboutActivity.class);
		String language = PelbezaApplication.getInstance().getInterfaceLanguage();
		String localUrl = String.format("file:///android_asset/About/about_%s.html", language);
		intent.putExtra("url", String.format("http://www.lingoapp.example/%s/mobile/about", language));
		intent.putExtra("localUrl", localUrl);
		intent.putExtra("title", R.string.about);
		startActivity(intent);		
	}
	
}
