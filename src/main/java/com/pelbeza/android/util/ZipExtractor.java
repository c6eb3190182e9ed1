/*
 * Extracts a password-protected course zip on a background thread and reports the outcome through
 * a DownloadCallback. unzipFile checks the request, derives the folder paths, clears the target
 * folder, stores everything in the static fields and starts UnzipThread. doUnzip reads those
 * fields, extracts next to the zip, renames the extracted folder to the target name and clears
 * isUnzipping before calling back. A request arriving while isUnzipping is set gets an error
 * instead.
 */
package com.pelbeza.android.util;

import java.io.File;

import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.net.DownloadCallback;

import net.lingala.zip4j.core.ZipFile;

public class ZipExtractor {
	
	private static String zipPath = null;
	private static String folderPath = null;
	private static String targetPath = null;
	private static String extractedPath = null;
	private static boolean isUnzipping = false;
	private static DownloadCallback callback = null;
	private static boolean silent = false;
	
	/**
	 * Start unzipping file. 
	 * Creates output directory.
	 * Sends download callback after job is done.
	 */
	public static void unzipFile(String zipPath, String extractedFolder, String newDirectory, String targetFolder, DownloadCallback callback, boolean silent) {
		
		GeneralUtils.logDebug("Unzip::unzipFile: " + zipPath);
		
		// With a null callback the request is dropped entirely, without any error report.
		if(callback != null){
			if(zipPath == null){
				callback.onError(1, null, "no zip file specified");
				return;
			}
			if(isUnzipping){
				callback.onError(1, null, "currently unzipping");
				return;
			}
			
			// E.g. zipPath /sdcard/c/x.zip gives folderPath /sdcard/c/ for an empty newDirectory,
			// or /sdcard/c/n/ for newDirectory n.
			if(newDirectory == null || newDirectory.equals("")){
				folderPath = zipPath.substring(0, zipPath.lastIndexOf(File.separator)) + File.separator;
			}else{
				folderPath = zipPath.substring(0, zipPath.lastIndexOf(File.separator)) + File.separator + newDirectory + File.separator;
			}
			
			GeneralUtils.logDebug("Zipfile: " + zipPath + " Folder: " + folderPath);
			
			targetPath = folderPath + targetFolder;
			extractedPath = folderPath + extractedFolder;
			
			// delete all contents of the dir before unzipping
			FileUtil.deleteRecursively(new File(targetPath), true);
			
			// first, create parent directory and .nomedia file
			FileUtil.makeDirectories(folderPath); 
			FileUtil.createFile(folderPath + ".nomedia");
			
			// set the state for the unzipping thread
			ZipExtractor.zipPath = zipPath;
			// Set before the thread starts, so further requests are refused until doUnzip clears
			// it.
			isUnzipping = true;
			ZipExtractor.callback = callback;
			ZipExtractor.silent = silent;
			
			new UnzipThread().start();
		}
	}

	static void doUnzip(){
		try{
    		
    		GeneralUtils.logDebug("Starting unzip(): " + zipPath);
    		
    		ZipFile zipFile = new ZipFile(zipPath);
    		// The archive password is the user key from CourseAccessManager.
    		zipFile.setPassword(CourseAccessManager.getInstance().getUserKey());
    		zipFile.extractAll(folderPath);
    		
    		GeneralUtils.logDebug("Unzip done: " + folderPath + ", now renaming " + extractedPath + " to " + targetPath);
    		
    		// rename course folder to reflect actual course content id
    		FileUtil.renameFile(extractedPath, targetPath);
    		
    		// Cleared before the callback runs, so the callback can start another extraction.
    		isUnzipping = false;
    		
    		// send download callback
    		callback.onSuccess(1, "successfully unzipped");

    	}catch(Exception e){
    		isUnzipping = false;
    		callback.onError(1, e, "exception in unzip");
    	}
	}
}
