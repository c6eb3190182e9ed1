package com.pelbeza.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbeza.android.activity.ExerciseType1Activity;
import com.pelbeza.android.activity.ExerciseType2Activity;
import com.pelbeza.android.activity.ExerciseType3Activity;
import com.pelbeza.android.activity.UnitReviewResultActivity;
import com.pelbeza.android.courseaccess.AppPreferences;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ExerciseType;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.Entity;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.data.xml.CourseInfo;
import com.pelbeza.android.util.facebook.SharingUtil;
import com.pelbeza.android.app.PelbezaApplication;
import com.pelbeza.android.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Vector;

import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

public class GeneralUtils {
	
	/**
	 * Tree drawables, one per number of activated courses
	 */
	private static final int[] treeDrawables = new int[]{
		R.drawable.tree1, R.drawable.tree2, R.drawable.tree3, R.drawable.tree4
	};
	
	/**
	 * Returns whether str is null or empty
	 */
    public static boolean isEmptyString(String str){
        return str == null || str.length() <= 0;
    }
    
    /**
     * Only the four exercise types listed open a screen. 1A and 1B share ExerciseType1Activity,
     * and any other type leaves intent null so nothing starts.
     */
    public static void startExercise(Activity activity, ExerciseType type, Boolean isNext) {
    	Intent intent = null;

    	switch (type) {
    		case ExerciseType1A:
    			intent = new Intent(activity, ExerciseType1Activity.class);
    			break;
    		case ExerciseType1B:
    			intent = new Intent(activity, ExerciseType1Activity.class);
    			break;
    		case ExerciseType2:
    			intent = new Intent(activity, ExerciseType2Activity.class);
    			break;
    		case ExerciseType3:
    			intent = new Intent(activity, ExerciseType3Activity.class);
    			break;
    	}

    	if(intent != null) {
    		// A null isNext keeps the system's default transition, false slides in from the left
    		// (going back), and true slides in from the right (going forward).
    		if (isNext == null){ 
    			activity.startActivity(intent);			
    		} else if (isNext == false){ 
    			activity.startActivity(intent);
    			// overridePendingTransition only affects the transition if it is called right
    			// after startActivity.
    			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right); 	
    		} else if (isNext == true){ 
    			activity.startActivity(intent); 			
    			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); 
    		}	
    	}
    }
    
    /**
     * The position is advanced even after the last exercise, before the review result screen opens
     * instead of another exercise. The screen left finishes, so that Back leaves the review.
     */
    public static void startNextActivity(Activity activity) {
        if (DataCenter.isLastExercise()) {
        	DataCenter.nextExercise();
            Intent intent = new Intent(activity, UnitReviewResultActivity.class);
            activity.startActivity(intent);
        } else {
        	DataCenter.nextExercise();
        	ExerciseType type = DataCenter.getCurrentExerciseType();
            GeneralUtils.startExercise(activity, type, true); 
        }
        activity.finish();
    }
    
    /**
     * On the first exercise this does nothing; otherwise it steps back one exercise and opens it
     * with the backward slide, finishing the screen it leaves.
     */
    public static void startPreviousActivity(Activity activity){
        if (DataCenter.isFirstExercise())
            return;

        DataCenter.previousExercise();
        ExerciseType type = DataCenter.getCurrentExerciseType();
        GeneralUtils.startExercise(activity, type, false);    	
        activity.finish();
    }
    
    /**
     * The three ids are dimension resources, not pixel values. The input is scaled to the target
     * size without keeping its aspect ratio.
     */
    public static Bitmap createRoundedBitmapSized(Context context, int widthId, int heightId, int roundPxId, Bitmap inputBitmap){

    	int targetWidth = context.getResources().getDimensionPixelSize(widthId);
    	int targetHeight = context.getResources().getDimensionPixelSize(heightId);
        int roundPx = context.getResources().getDimensionPixelSize(roundPxId);
    	
        Bitmap output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = context.getResources().getColor(R.color.rounded_image_color);
        final Paint paint = new Paint();
        final Rect srcRect = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
        final Rect targetRect = new Rect(0, 0, targetWidth, targetHeight);
        final RectF rectF = new RectF(targetRect);

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so the corners outside the rounded rectangle
        // stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, (float)roundPx, (float)roundPx, paint);

        // SRC_IN keeps source pixels only where the rounded rectangle was already painted. The
        // mask's alpha counts, not its colour, so the picture takes the rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(inputBitmap, srcRect, targetRect, paint);

        return output;
    }
    
    /**
     * Gets the image tree, dependent on the number of activated courses.
     */
    public static Drawable getTreeDrawable(Context context) {
		
        Drawable imageTree;
		int numCourses = ProgressManager.getInstance().countActivatedCourses();
        
        // Zero activated courses shows the same tree as one course; n courses uses index n-1, so 3
        // courses gives tree3.
        if (numCourses < 1) {
            imageTree = context.getResources().getDrawable(treeDrawables[0]);
        } else {
        	imageTree = context.getResources().getDrawable(treeDrawables[numCourses - 1]);
        }
		
		return imageTree;
	}
    	
    /**
     * Converts density independent pixels to pixels
     */
    public static int dpToPx(Context context, int dp) {
    	// The float result is truncated, not rounded: 5dp at density 1.5 is 7.5 and returns 7,
    	// while 6dp at density 2.0 gives 12.
    	return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns a shuffled copy of a vector of entities
     */
    public static Vector<Entity> shuffleEntities(Vector<Entity> array){

        // The caller's vector keeps its order because a copy is shuffled. An empty input gives an
        // empty result.
        Vector<Entity> shuffledArray = new Vector<Entity>();

        for(Entity en : array){
            shuffledArray.add(en);
        }
        Collections.shuffle(shuffledArray);
        
        return shuffledArray;
    }
    
    /**
     * Gets the first start flag of the app and clears it
     */
    public static boolean checkAndClearFlag(Context context){
        
    	// Returns true at most once per stored flag, because a true read clears it immediately.
    	boolean flag = AppPreferences.isFirstAppLaunch(context);
    	if(flag){
    		AppPreferences.setFirstAppLaunch(context, false);
    	}
    	
        return flag;
    }
    

    /**
     * Returns null on any serialization failure, so callers must check for null.
     */
    public static String toXml(Object object){
    	
        String xml = null;
        
        try {
        	ByteArrayOutputStream serializationOutputStream = new ByteArrayOutputStream();
            Format format = new Format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            Persister serializer = new Persister(format);
            
            serializer.write(object, serializationOutputStream);
            xml = serializationOutputStream.toString();
            serializationOutputStream.close();
        } catch (Exception e) {
        	logDebug("convertToXml error: " + e.getMessage());
            e.printStackTrace();
            xml = null;
        }
        
        return xml;
    }
    
    /**
     * Writes the object as XML to a file
     */
    public static void saveXmlToFile(Object object, String outputPath){

        try {
        	
        	// outputFolder is used only in the log message below.
        	String outputFolder = FileUtil.getParentPath(outputPath);
        	
        	// createDirectory deletes an existing file at outputPath and returns whether that
        	// delete worked. A false result skips the write entirely.
        	if (!FileUtil.createDirectory(outputPath))
            {
                logDebug("Can't create directory for user progress: " + outputFolder);
                return;
            }
            // The false flag truncates rather than appends.
            FileOutputStream serializationOutputStream = new FileOutputStream(new File(outputPath),false);
            try {
                Format format = new Format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                Persister serializer = new Persister(format);
                serializer.write(object, serializationOutputStream);
            } finally {
                serializationOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null when parsing fails; the exception is only printed.
     */
    public static <T> T parseXml(Class<T> clazz, String xml) {
    	T parsedObject = null;
    	
        try{
            Format format = new Format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            Persister serializer = new Persister(format);
            
            parsedObject = serializer.read(clazz, xml);
        	
        } catch (Exception e){
            e.printStackTrace();
        }
    	
    	return parsedObject;
    }

    /**
     * Returns object of type clazz, parsed from XML file
     */
    public static <T> T readXmlFile(Class<T> clazz, String filePath){

        // Stays null on any failure, including a missing file, and nothing is logged.
        T returnVal = null;

        try{
            FileInputStream inputStream = new FileInputStream(filePath);
            try {
                Format format = new Format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                Persister serializer = new Persister(format);
            
                returnVal = serializer.read(clazz, inputStream);
            } finally {
                inputStream.close();
            }

        }catch (Exception e){
        	
        }

        return returnVal;
    }
    
    /**
     * Returns an empty string if MD5 is unavailable. getBytes uses the platform default charset,
     * so non-ASCII input hashes by that encoding.
     */
    public static String md5Hex (String message) 
    { 
    	String digestStr = ""; 
    	
        try { 
            MessageDigest md = MessageDigest.getInstance("MD5");
                   
            md.update(message.getBytes());
            byte[] digest = md.digest();

            StringBuffer sb = new StringBuffer();
            
            for (int i=0;i<digest.length;i++)
            {
                // Masking with 0xff turns the signed byte into 0..255 before formatting: byte -1
                // becomes 255, giving "ff", and byte 10 gives "0a". The 16 digest bytes make 32
                // hex characters.
                int value = digest[i] & 0xff;
                sb.append(String.format("%02x", value));
            }

            digestStr = sb.toString();
        } 
        catch (NoSuchAlgorithmException error) 
        { 
        	error.printStackTrace();
        } 
        return digestStr; 
    }

    public static boolean isNetworkConnected(Context context){
    	boolean isConnected = false;

    	try {
    		// getActiveNetworkInfo returns null when there is no default network. The exception
    		// that follows is caught and reported as not connected.
    		ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    		if (cmgr != null) {
    			isConnected = cmgr.getActiveNetworkInfo().isConnected();
    		} 
    	} catch (Exception e) {
    		return isConnected;
    	}

    	return isConnected;
    } 
    
	/**
     * Gets the filename from the course's full content bundle path
     */
    public static String getCourseFileName(CourseInfo course){
    	
    	String fileName = course.contentBundle;
    	
    	// Splits on "/" only, so "courses/en/a1.zip" gives "a1.zip" and a value with no slash is
    	// returned unchanged.
    	int lastSlash = fileName.lastIndexOf("/");
    	
    	if(lastSlash != -1){
    		fileName = fileName.substring(lastSlash + 1);
    	}
    	
    	logDebug("Course file name: " + fileName);
    	
    	return fileName;
    
    }

    /**
     * PelbezaApplication specific log functions
     */
    public static void logWithTag(String tag, String message){

        Log.d(tag, message);
    
    }
    
    /**
     * PelbezaApplication specific log functions
     */
    public static void logDebug(String message){

        Log.d("PelbezaUtils", message);
    
    }
    
    /**
     * Retrieves the resource id of the respective flag graphic
     * to be used in e.g. buttons etc.
     */
    public static int getFlagResource(String languageCode) {
        // Any code not listed here falls back to the enc_flag_button drawable.
        return (languageCode.equals("de")) ? R.drawable.de_flag_button :
        	   (languageCode.equals("es")) ? R.drawable.es_flag_button :
        	   (languageCode.equals("fr")) ? R.drawable.fr_flag_button :
        	   (languageCode.equals("it")) ? R.drawable.it_flag_button :
        	   (languageCode.equals("pl")) ? R.drawable.pl_flag_button :
        	   (languageCode.equals("pt")) ? R.drawable.pt_flag_button :
        	   (languageCode.equals("ru")) ? R.drawable.ru_flag_button :
        	   (languageCode.equals("tr")) ? R.drawable.tr_flag_button :
        	   (languageCode.equals("ja")) ? R.drawable.ja_flag_button :
        	   (languageCode.equals("zh")) ? R.drawable.zh_flag_button :
        		                             R.drawable.enc_flag_button;
    }
    
    /**
     * Retrieves the resource id of the respective course image
     * to be used to create a thumbnail in the course selection box.
     */
    public static int getCourseImageResource(Context context, CourseInfo course) {   	
    
    	// Get the image name without extension and prefix it with "course_".
    	String resName = course.image.substring(0, course.image.indexOf("."));
    	// getIdentifier returns 0 when no drawable has that name, which is what the fallback below
    	// checks. For example, image "b2.png" looks up "course_b2".
    	int courseImageResource = context.getResources().getIdentifier("course_" + resName, "drawable", context.getPackageName());

    	// if resource does not exist, use this drawable instead (default image)
    	if(courseImageResource == 0)
    		courseImageResource = R.drawable.course_a1;
    	
    	return courseImageResource;
    }
    
    /**
     * Converts a bitmap into a rounded version of the same image.
     * Does not set the original image to any specific size.
     */
    public static Bitmap createRoundedBitmap(Context context, Bitmap inputBitmap){

    	int targetWidth = inputBitmap.getWidth();
    	int targetHeight = inputBitmap.getHeight();
    	
        Bitmap output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = context.getResources().getColor(R.color.rounded_image_color);
        final Paint paint = new Paint();
        final Rect srcRect = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
        final Rect targetRect = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
        final RectF rectF = new RectF(targetRect);
        // The corner radius is a fixed 6dp, converted to pixels for the current screen.
        final float roundPx = GeneralUtils.dpToPx(context, 6);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(inputBitmap, srcRect, targetRect, paint);

        return output;
    }
    
    /**
     * Creates the share dialog for given unit which will be displayed.
     * 
     * @param activity		 	Associated activity
     * @param unit			 	The course unit
     */
    public static Dialog createShareDialog(final Activity activity, final Unit unit) {

    	// Only the cancel button is wired here; any other button in the layout needs a listener
    	// from the caller.
    	final Dialog dialog = createCustomDialog(activity, R.layout.dialog_share);
    	
		// Set the message.
    	String message = SharingUtil.buildShareMessage(activity, unit, true);
    	
    	((TextView)dialog.findViewById(R.id.dialog_share_txt_message)).setText(message);
    	
    	((ImageView)dialog.findViewById(R.id.dialog_share_img_icon)).setImageDrawable(CoursePaths.loadCatalogDrawable(activity, unit, unit.image));
    	
    	// When user clicks on the cancel button, close the dialog. Do nothing else.
    	dialog.findViewById(R.id.dialog_share_btn_cancel).setOnClickListener(new DismissOnClickListener(dialog));
    	
    	return dialog;
    }
    
    /**
     * Instantiate a dialog for choosing registration y or n
     */
    public static Dialog createStartScreenDialog(final Activity activity) {

    	final Dialog dialog = createCustomDialog(activity, R.layout.dialog_startscreen);
    	
    	// Set layout information for feature boxes here
    	
    	// signup with fb
    	((TextView)dialog.findViewById(R.id.startscreen_register_facebook).findViewById(R.id.startscreen_feature_title)).setText(activity.getText(R.string.signup_with_facebook));
    	((TextView)dialog.findViewById(R.id.startscreen_register_facebook).findViewById(R.id.startscreen_feature_desc)).setText(activity.getText(R.string.registration_title));
    	((ImageView)dialog.findViewById(R.id.startscreen_register_facebook).findViewById(R.id.startscreen_feature_icon)).setImageResource(R.drawable.starticon_facebook);
    	
    	// register
    	((TextView)dialog.findViewById(R.id.startscreen_register).findViewById(R.id.startscreen_feature_title)).setText(activity.getText(R.string.startup_screen_register));
    	((TextView)dialog.findViewById(R.id.startscreen_register).findViewById(R.id.startscreen_feature_desc)).setText(activity.getText(R.string.registration_title));
    	((ImageView)dialog.findViewById(R.id.startscreen_register).findViewById(R.id.startscreen_feature_icon)).setImageResource(R.drawable.starticon_about);
    	
    	// already registered
    	((TextView)dialog.findViewById(R.id.startscreen_login).findViewById(R.id.startscreen_feature_title)).setText(activity.getText(R.string.startup_screen_already_registered));
    	((TextView)dialog.findViewById(R.id.startscreen_login).findViewById(R.id.startscreen_feature_desc)).setText(activity.getText(R.string.startup_screen_already_registered_description));
    	((ImageView)dialog.findViewById(R.id.startscreen_login).findViewById(R.id.startscreen_feature_icon)).setImageResource(R.drawable.starticon_login);
    	
    	// Set on touch listeners to highlight selected cells.
    	HighlightOnTouchListener highlightListener = new HighlightOnTouchListener();
    	// One listener instance serves all three rows because it keeps no state of its own.
    	dialog.findViewById(R.id.startscreen_register).setOnTouchListener(highlightListener);
    	dialog.findViewById(R.id.startscreen_login).setOnTouchListener(highlightListener);
    	dialog.findViewById(R.id.startscreen_register_facebook).setOnTouchListener(highlightListener);
    	
    	return dialog;
    }  
    
    /**
     * Creates a dialog telling that the feature requires an internet connection
     */
    public static Dialog createNoInternetDialog(final Context context) {
    	AlertDialog.Builder b = new AlertDialog.Builder(context); 
    	// The dialog is created but not shown; the caller decides when to show it.
    	return b.setMessage(R.string.feature_requires_internet).create();
    }
   
    /**
     * Changes the text on the phonetics button, according to which language
     * is currently selected.
     * This currently only affects Japanese and Chinese.
     */
    public static void updatePhoneticsLabel(View header) {
    	
    	// if this is set, try to load a specific title string for the toggle button
    	if((header != null) && (header instanceof Button)) {
    		// Only Japanese and Chinese change the label; other languages keep the button's
    		// existing text. A null or non-Button header does nothing.
    		Button phonetics = (Button)header;
    		
    		String targetLanguage = PelbezaApplication.getInstance().getLearningLanguage();
    		
        	if("ja".equals(targetLanguage))
        		phonetics.setText(R.string.toggle_phonetics_ja);
        	
        	else if("zh".equals(targetLanguage))
        		phonetics.setText(R.string.toggle_phonetics_zh);
    		
    	}
    	
    }
    
    /**
     * Wraps a given string as HTML and returns the wrapped string.
     */
    public static String wrapInHtml(String html) {
    	final StringBuilder sb = new StringBuilder();
    	
    	sb.append("<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />");
    	sb.append("<style>BODY { margin:0; padding: 0; }</style>");
    	sb.append("</head>");
    	// The argument is inserted as markup without escaping. The style above removes the default
    	// body margin and padding.
    	sb.append("<body>").append(html).append("</body>");
    	sb.append("</html>");
    	
    	return sb.toString();
    }
  
  /**
   * Initializes a custom dialog.
   * 
   * @param activity		The activity to use when creating the dialog.
   * @param layoutId		The custom layout id.
   */
  public static Dialog createCustomDialog(Activity activity, int layoutId) {

      DisplayMetrics metrics = new DisplayMetrics();				
      activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      
      final Dialog dialog = new Dialog(activity);
      final Window window = dialog.getWindow();
      // FLAG_FULLSCREEN hides the status bar while the dialog is up.
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // requestWindowFeature must come before setContentView, or the framework throws.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(layoutId);
      
      // Retrieve current layout parameters from window
      LayoutParams lp = window.getAttributes();

      // If device is small or normal, set the width and height to full screen. If device is 
      // large or xlarge we use a fixed size.
      // 0x0f selects lowest 4 bits (one of 4 screen sizes available)
      int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
      // Anything above NORMAL means LARGE or XLARGE screens, which get the fixed dialog size.
      if(screenSize > Configuration.SCREENLAYOUT_SIZE_NORMAL){
      	lp.width = activity.getResources().getDimensionPixelSize(R.dimen.custom_dialog_width);
      	lp.height = activity.getResources().getDimensionPixelSize(R.dimen.custom_dialog_height); 
      }else{
      	lp.width = LayoutParams.FILL_PARENT;
      	lp.height = LayoutParams.FILL_PARENT; 
      }
      window.setAttributes(lp);
      // A transparent window background leaves only the layout's own background visible around the
      // content.
      window.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
      window.setGravity(Gravity.CENTER_VERTICAL);

      return dialog;		
  }
}
