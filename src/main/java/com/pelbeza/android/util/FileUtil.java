package com.pelbeza.android.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

public class FileUtil {
   
    /**
     * Makes sure the parent directory of the given file path exists.
     * If the file itself already exists, it is deleted instead.
     */
    public static boolean createDirectory(String name){
    	
    	// For "/sdcard/app/p.xml" the parent checked or made is "/sdcard/app". It returns false
    	// when external storage is not mounted writable.
    	File dir = new File(name);
    	
    	if(!dir.exists()){

    		if(!isExternalStorageAvailable()){
    			GeneralUtils.logDebug("FileUtil: SD card not writeable");
    			return false;
    		}else{
    			GeneralUtils.logDebug("FileUtil: creating dir: " + name.substring(0,name.lastIndexOf(File.separator)));
    			
    			// get the dir name without the file name
    			String parentDir = name.substring(0,name.lastIndexOf(File.separator));
    			
    			File folder = new File(parentDir);
    			if(folder.exists() || makeDirectories(parentDir)){
    				return true;
    			}else{
    				GeneralUtils.logDebug("FileUtil: could not create dir");
    				return false;
    			}
    		}
    	}else{
    		// When the path already exists, only the delete result is returned and the parent is
    		// not checked.
    		return dir.delete();
    	}
    }
    
    public static boolean createFile(String path) {
    	
    	// Returns true both when the file already exists and when it is newly created.
    	boolean success = true;
    	File file = new File(path);
    	
    	if (!file.exists()) {
    		try {
				success = file.createNewFile();
			} 
    		catch (IOException e) {
				Log.e("pelbeza", "Can't create file: " + path + ", " + e.getMessage());
				success = false;
			}
    	}
    	
    	return success;
    }

    /**
     * Returns true if path is a directory
     */
    public static boolean isDirectory(String path){	
    	File f = new File(path);
    	return (f.exists() && f.isDirectory());
    }
    
    /**
     * Returns true if path is a file
     */
    public static boolean isFile(String path){	
    	File f = new File(path);
    	return (f.exists() && f.isFile());
    }
    
    /**
     * Returns true of false depending on info if external storage
     * is available to write on.
     */
    public static boolean isExternalStorageAvailable(){
    	   
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageAvailable = false;
        }
        
        return mExternalStorageAvailable;
    }

    public static boolean makeDirectories(String name){
    	return new File(name).mkdirs();
    }
    
    /**
     * Delete a directory, recursively if deleteRoot is set
     */
	public static boolean deleteRecursively( File folder, boolean deleteRoot ) 
	{    
	    if( folder.isDirectory() ) 
	    {
	        // With deleteRoot false, child directories are not descended into, so non-empty ones
	        // remain and the final delete of folder then fails.
	        for(  File child : folder.listFiles()  )
	        {
	            if( deleteRoot  &&  child.isDirectory() ) 
	            {
	            	FileUtil.deleteRecursively( child, true );
	            }
	            child.delete();
	        }
	        Thread.yield();
	    }
	    
	    // The folder itself is always tried last, whatever deleteRoot is; a missing folder returns
	    // false.
	    return folder.delete(); 
	}
	
	/**
	 * Gets the file name from a full file path, i.e. removes the path.
	 * Pass this function e.g. /sdcard/test.zip,
	 * it returns e.g. test.zip.
	 */
	public static String getFileName(String path) {
		
		String fileName = path;
		
		if (path.indexOf(File.separator) >= 0) { 
			fileName = path.substring(path.lastIndexOf(File.separator)+1);
		}
		
		return fileName;
	}
	
	/**
	 * Removes the extension from a filename, e.g. from example.txt it returns example.
	 */
	public static String removeExtension(String fileName) {
		String newName = fileName;
		
		if (fileName.indexOf('.') >= 0) {
			// Cuts at the last dot, so "a.b.txt" gives "a.b".
			newName = fileName.substring(0, fileName.lastIndexOf('.'));	
		}
		
		return newName;
	}
	
	/**
	 * Gets the parent folder of a file (i.e. path without filename),
	 * for example from /sdcard/test.txt it returns /sdcard.
	 */
	public static String getParentPath(String fileName) {
		String parentPath = fileName;
		
		if (fileName.indexOf(File.separator) >= 0) { 
			parentPath = fileName.substring(0,fileName.lastIndexOf(File.separator));
		}
		
		return parentPath;
	}
	
	/**
	 * Rename/move file to new name/path. If destination file already exists,
	 * overwrite the existing file.
	 */
	public static boolean renameFile(String source, String destination) {
		File sourceFile = new File(source);
		File destinationFile = new File(destination);
		
		if (destinationFile.exists()) {
			destinationFile.delete();
		}
		
		return sourceFile.renameTo(destinationFile);
	}
	
	/**
	 * Get the approximate free space in megabytes for path
	 */
	public static double getFreeSpaceMb(String path) {
		StatFs statfs = new StatFs(path);
		// Casting to double before multiplying avoids int overflow: 1,000,000 blocks of 4096 bytes
		// exceeds the int maximum. 1000 blocks of 4096 bytes gives 4,096,000 bytes, or 3.90625 MB.
		double bytesAvailable = (double)statfs.getAvailableBlocks() *(double)statfs.getBlockSize();
		GeneralUtils.logDebug("FreeSpace(" + path + "): " + bytesAvailable/((double)1024*(double)1024) + " MB");
		return bytesAvailable/((double)1024*(double)1024);
	}

	/**
	 * Reads a file to a string
	 * @param filepath file path
	 * @return the string with file content
	 * @throws FileNotFoundException
	 */
	public static String readFileToString(String filepath) throws FileNotFoundException {
		FileInputStream inputStream = new FileInputStream(filepath);
		// The \A delimiter matches only the start of input, so next() returns the whole file; an
		// empty file makes next() throw NoSuchElementException.
		Scanner s = new Scanner(inputStream).useDelimiter("\\A");
		try {
			return s.next();
		} finally {
			s.close();
		}
	}
	
	/**
	 * Read input stream, write to output stream
	 * @throws IOException
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		// Copies until end of stream in chunks of up to 1024 bytes. Neither stream is flushed or
		// closed here, so the caller still owns both.
		byte[] buff = new byte[1024];
		for (;;) {
			int read = is.read(buff);
			if (read == -1)
				break;
			os.write(buff, 0, read);
		}
	}
}
