/*
 * Manages the per-language message list in the Products directory as one static instance created
 * by initialize. checkForUpdates downloads the server version file to a .remote path;
 * MessageVersionCallback compares it with the local one and then replaces the local file.
 * downloadMessages downloads the message file, which MessageDownloadCallback swaps in when it
 * parses to a non-empty list. getMessageList parses the local file lazily and may return null when
 * that fails.
 */
package com.pelbeza.android.courseaccess;

import android.content.Context;

import com.pelbeza.android.data.xml.MessageList;
import com.pelbeza.android.data.xml.parser.MessageParser;
import com.pelbeza.android.net.DownloadCallback;
import com.pelbeza.android.net.WebserviceClient;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.FileUtil;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.PelbezaApplication;

import java.io.File;

public class MessageManager
{
	/**
	 * Returns null until initialize has run.
	 */
	public static MessageManager		getInstance () { return instance; }
	private static MessageManager		instance;
	public static void					initialize (Context context, String language) { instance = new MessageManager(context, language); }

	MessageList							messageList;
	private Context						context;
	/**
	 * Set only by checkUpdateAvailable.
	 */
	private boolean						updateAvailable		= false;
	private WebserviceClient			downloader;
	private String						language;


	public MessageManager(Context context, String language)
	{
		this.context = context;
        this.language = language;
		downloader = new WebserviceClient();
	}

	public void checkForUpdates( DownloadCallback updateCallback )
	{
		GeneralUtils.logWithTag("MessageManager", "Checking for Updates");
		downloadVersionFile( updateCallback );
	}

	public void downloadMessages( DownloadCallback updateCallback )
	{
		GeneralUtils.logWithTag("MessageManager", "Downloading Messages");
		downloadMessageFile( updateCallback);
	}

	public boolean isUpdateAvailable()
	{
		return updateAvailable;
	}

	/**
	 * Caches the first non-null parse; a null result is retried on the next call.
	 */
	public MessageList getMessageList()
	{
		GeneralUtils.logWithTag( "MessageManager", "getMessageList()" );
		if( messageList == null )
		{
			messageList = MessageParser.instance().parse(getLocalMessageFilePath());
		}

		return messageList;
	}

	// Download messages to remote messages file in Products directory
	private void downloadMessageFile( DownloadCallback updateCallback )
	{
		final String serverPath = String.format("mobile/messages/messages.%s.xml",this.language);
		// The file lands at the .remote path, so the local messages stay readable until the
		// callback accepts the new list.
		final String remotePath = getRemoteMessageFilePath();
		downloader.downloadFile(serverPath, remotePath, new MessageDownloadCallback(this, remotePath, updateCallback));
	}

	// Download version file to remote version file in Products directory
	private void downloadVersionFile( DownloadCallback updateCallback )
	{
		final String serverPath = String.format( "mobile/messages/messages_version.%s.txt", this.language );
		final String remotePath = getRemoteVersionFilePath();
		downloader.downloadFile(serverPath, remotePath, new MessageVersionCallback(this, remotePath, updateCallback));
	}

	/**
	 * A missing or non-numeric version file counts as 0. For example, no local file and a server
	 * version of 3 give 0 < 3 and flag an update. Because MessageVersionCallback then overwrites
	 * the local file, the next check compares against 3.
	 */
	final void checkUpdateAvailable()
	{
		final String currentVersionFilePath = getLocalVersionFilePath();
		final String newVersionFilePath		= getRemoteVersionFilePath();

		long currentVersion;
		try
		{
			currentVersion = Long.parseLong( FileUtil.readFileToString( currentVersionFilePath ) );
		} catch( Exception e )
		{
			GeneralUtils.logWithTag( "MessageManager", "Could not read current version file" );
			currentVersion = 0;
		}

		long newVersion;
		try
		{
			newVersion = Long.parseLong( FileUtil.readFileToString( newVersionFilePath ) );
		} catch( Exception e )
		{
			GeneralUtils.logWithTag( "MessageManager", "Could not read new version file" );
			newVersion = 0;
		}

		GeneralUtils.logWithTag( "MessageManager", "Current Version: " + currentVersion + ", New Version: " + newVersion );

		updateAvailable = currentVersion < newVersion;
	}

	// The definitive file is saved to the Products directory
	final String getLocalMessageFilePath()
	{
		return CoursePaths.getProductsPath(PelbezaApplication.getInstance())
				+ File.separator + String.format( "messages.%s.xml", this.language );
	}

	final String getLocalVersionFilePath()
	{
		return CoursePaths.getProductsPath(PelbezaApplication.getInstance())
				+ File.separator + String.format( "messages_version.%s.txt", this.language);
	}

	/**
	 * The .remote paths are download targets only; the callbacks rename them onto the local paths
	 * above.
	 */
	private String getRemoteMessageFilePath()
	{
		return CoursePaths.getProductsPath(PelbezaApplication.getInstance())
				+ File.separator + String.format( "messages.%s.remote.xml", this.language );
	}

	private String getRemoteVersionFilePath()
	{
		return CoursePaths.getProductsPath(PelbezaApplication.getInstance())
				+ File.separator + String.format( "messages_version.%s.remote.txt", this.language);
	}
}
