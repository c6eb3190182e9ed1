package com.pelbeza.android.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.app.PelbezaApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class to provided unified storage path access to exercise resources
 * This uses a falling back scheme, trying:
 * 
 * 1: External storage file
 * 2: Asset data bundle
 * 
 */
public class CoursePaths {

  /** The full path of the external storage path. */
  public static String getExternalStoragePath() {
    return Environment.getExternalStorageDirectory().getAbsolutePath();
  }

  /** The full root path of the learning course. */
  public static String getCourseRootPath() {
		// Depends on the current learning language, so this path changes when the language
		// changes, e.g. <external>/acme/data/Courses/<lang>.
		return getExternalStoragePath() + "/acme/data/Courses/" + PelbezaApplication.getInstance().getLearningLanguage();
  }

  /** The full root PATH of the products. */
  public static String getProductsPath(Context ctx) {
		// App-private internal storage, unlike the course paths on external storage.
		return ctx.getFilesDir().getAbsolutePath() + File.separator + "Products";
  }

  /**
	 * The partial production root path of a free course - the unit is added to
	 * this.
	 */
	public static String getRelativeCoursePath(String cid) {
		StringBuilder sb = new StringBuilder();
		// Relative to the assets root, e.g. "Courses/<lang>/<cid>"; no leading separator.
		sb.append("Courses").append(File.separator).append(PelbezaApplication.getInstance().getLearningLanguage()).append(File.separator).append(cid);
		return sb.toString();
	}

	/**
	 * The root path of a paid course. The unit is added to
	 * this.
	 */
	public static String getPaidCoursePath(String cid) {
		StringBuilder sb = new StringBuilder();
		// The directory is named by the hashed key of cid, not the cid itself; the zip file uses
		// the same hash.
		sb.append(getCourseRootPath()).append(File.separator).append(CourseAccessManager.getHashedKey(cid));
		String path = sb.toString();
		// Logs on every call, including each SVG and unit path lookup.
		GeneralUtils.logDebug("getCoursePathForPaidUnitRessources: " + path);
		return path;
	}

	/** The path to an SVG element. */
	public static String getSvgPath(String cid, String imageName) {
		StringBuilder sb = new StringBuilder();
		// Always under the paid course path, even for free units.
		sb.append(getPaidCoursePath(cid)).append(File.separator).append("SVG").append(File.separator).append(imageName);
		return sb.toString();
	}

  /** The path to the given unit, including the language. */
  private static String getUnitPath(Unit u) {
	  StringBuilder sb = new StringBuilder();
    // Free units resolve relative to assets, paid units under external storage; both end in
    // "<uid>_<lang>".
    if (u.free) {
      sb.append(getRelativeCoursePath(u.course.cid)).append(File.separator).append(u.uid)
        .append("_").append(PelbezaApplication.getInstance().getLearningLanguage());
    }
    else {      
      sb.append(getPaidCoursePath(u.course.cid)).append(File.separator).append(u.uid)
        .append("_").append(PelbezaApplication.getInstance().getLearningLanguage());
    }
    return sb.toString();
  }

  /**
   * open a stream for the given unit
   * @param file the file name inside the unit folder
   */
	private static InputStream openUnitStream(Context ctx, Unit u, String file) {
    InputStream is = null;
    try {
    	if (u.course.courseInfo.isFullCourseContentAvailable(ctx)) {
	    	// paid content directory
	    	StringBuilder sb = new StringBuilder();
	    	sb.append(getPaidCoursePath(u.course.cid)).append(File.separator).append(u.uid)
  				.append("_").append(PelbezaApplication.getInstance().getLearningLanguage()).append(File.separator).append(file);
	    	String extFileName = sb.toString();
	    	if (FileUtil.isFile(extFileName)) {   		
	    			is = new FileInputStream(extFileName);
	    	}
	    	else {
	    		// try and load from assets
		    	StringBuilder sb2 = new StringBuilder();
		    	// Same asset layout as free units, used when the downloaded file is absent.
		    	sb2.append("Courses").append(File.separator).append(PelbezaApplication.getInstance().getLearningLanguage()).append(File.separator).append(u.course.cid)
	  				.append(File.separator).append(u.uid)
	  				.append("_").append(PelbezaApplication.getInstance().getLearningLanguage()).append(File.separator).append(file);
		    	String assetFileName = sb2.toString();
		    	is = ctx.getAssets().open(assetFileName);
	    	}
    	}
    	else {
	    	if (u.free) {
		    	StringBuilder sb2 = new StringBuilder();
		    	sb2.append("Courses").append(File.separator).append(PelbezaApplication.getInstance().getLearningLanguage()).append(File.separator).append(u.course.cid)
	  				.append(File.separator).append(u.uid)
	  				.append("_").append(PelbezaApplication.getInstance().getLearningLanguage()).append(File.separator).append(file);
		    	String assetFileName = sb2.toString();
		    	is = ctx.getAssets().open(assetFileName);
	    	}
	    	else {
	    		// attempt to load a catalog image request
	    		StringBuilder sb = new StringBuilder();
	    		// Locked paid units can only reach catalog images; the unit is not part of this
	    		// path.
	    		String assetFileName = sb.append("Images").append(File.separator).
	    				append("CourseCatalog").
	    				append(File.separator).append(file).toString(); 
	    		is = ctx.getAssets().open(assetFileName);
	    	}
    	}
    	
    } catch (IOException e) {
      // A missing file yields null rather than an exception.
      e.printStackTrace();
    }
    return is;
	}

  /** Is an external unit available */
  public static boolean isUnitAvailable(Unit u) {
  	// Free units count as available because their content is read from the app assets.
  	if (u.free) {
  		return true;
  	}
  	else {
  	  return FileUtil.isDirectory(getUnitPath(u));
  	}
  }

  /** The path to the zip file for this course. */
  public static String getCourseZipPath(String cid) {
    StringBuilder sb = new StringBuilder();
    // E.g. "<hash>.zip" directly under the course root.
    sb.append(CourseAccessManager.getHashedKey(cid)).append(".zip");
    return getCourseRootPath() + File.separator + sb.toString();
  }

  /** Is the zip file for the given course cid cached */
  public static boolean isCourseZipPresent(String cid) {
    return FileUtil.isFile(getCourseZipPath(cid));
  }

  /**
   * get an InputStream containing the full learn data for the given unit
   * file data_learn.xml
   */
  public static InputStream openLearnDataStream(Context ctx, Unit u) {
    return openUnitStream(ctx, u, "data_learn.xml");
  }

  /**
   * Load a course catalog drawable.
   * 
   * @param file the file to retrieve
   */
  public static Drawable loadCatalogDrawable(Context ctx, Unit u, String file) {
  	Drawable d = null;
    try {
    	StringBuilder sb = new StringBuilder();
    	sb.append("Images").append(File.separator).
    			append("CourseCatalog").
    			append(File.separator).append(file);
    	String assetFileName = sb.toString();
      InputStream is = ctx.getAssets().open(assetFileName);
  	  d = Drawable.createFromStream(is, null);
  	  is.close();
    } catch (Exception e) {
    	// Fall back to the file in the downloaded unit folder.
    	StringBuilder sb = new StringBuilder();
    	// This fallback always uses the paid path, even for a free unit.
    	sb.append(getPaidCoursePath(u.course.cid)).append(File.separator).append(u.uid)
				.append("_").append(PelbezaApplication.getInstance().getLearningLanguage()).append(File.separator).append(file);
    	final String extFileName = sb.toString();
    	if (FileUtil.isFile(extFileName)) {   		
    		try {
    			InputStream is = new FileInputStream(extFileName);
    			d = Drawable.createFromStream(is, null);
    			is.close();
    		}
    		catch (Exception e2) {
    			d = null;
    		}
    	}
    }
    return d;
  }

  /** open a drawable for the given unit */
	public static Drawable openUnitDrawable(Context ctx, Unit u, String file) {
    InputStream is = openUnitStream(ctx, u, file);
    if (is != null) {
      // The stream is closed once the drawable is made.
      Drawable d = Drawable.createFromStream(is, null);
      try {
        is.close();
      } catch (IOException e) {
      }
      return d;
    }
    else {
      return null;
    }
	}

	/** open a bitmap for the given unit */
  public static Bitmap decodeUnitBitmap(Context ctx, Unit u, String file) {
    InputStream is = openUnitStream(ctx, u, file);
    // A null stream from a failed open yields a null bitmap.
    Bitmap bitmap = BitmapFactory.decodeStream(is);
    try {
      if (is != null) is.close();
    } catch (IOException e) {
    }
    return bitmap;
  }

  /** open the asset fd for the given unit with the filepath */
	public static AssetFileDescriptor openUnitAssetFd(Context ctx, Unit u, String path) {
    AssetFileDescriptor afd = null;
    try {
    	// Reuses the unit path, so free and paid units resolve differently; an IOException yields
    	// null.
    	path = getUnitFilePath(u, path);
		  afd = ctx.getAssets().openFd(path);
    } catch (IOException e) {
    }
    return afd;
	}

  /** gets the file path for the given unit with the filepath */
	public static String getUnitFilePath(Unit u, String path) {
	  StringBuilder sb = new StringBuilder();
		sb.append(getUnitPath(u)).append(File.separator).append(path);
		return sb.toString();
	}

	/** do I have enough room for a download */
	public static boolean hasEnoughStorage() {
		boolean enough = false;
		try {
			if (FileUtil.isExternalStorageAvailable()) {
				// Needs at least 60 MB free; unavailable storage or any exception reports false.
				enough =(FileUtil.getFreeSpaceMb(getExternalStoragePath()) >= 60.0);
			}
		}
		catch (Exception e) {
		}
		return enough;
	}
	
	public static void createNoMediaFile() {
		try{
			String courseRootPath = getCourseRootPath();
			// ".nomedia" keeps Android's media scanner out of the course folder; it is only
			// created once the root exists, and errors are ignored.
			if(FileUtil.isDirectory(courseRootPath))
				FileUtil.createFile(courseRootPath+File.separator+".nomedia");
		}
		catch(Exception e){
		}		
	}
}
