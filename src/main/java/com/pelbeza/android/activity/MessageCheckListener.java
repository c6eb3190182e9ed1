/*
 * Finishes a check for new messages. On success it records the check time in AppPreferences and,
 * if MessageManager reports an update, downloads messages with a MessageRefreshListener that
 * refreshes the main screen. Errors, byte counts and progress are ignored, so a failed check
 * leaves the last-check time unchanged.
 */
package com.pelbeza.android.activity;

import com.pelbeza.android.courseaccess.AppPreferences;
import com.pelbeza.android.courseaccess.MessageManager;
import com.pelbeza.android.net.DownloadCallback;
import com.pelbeza.android.util.GeneralUtils;

import java.util.Date;

class MessageCheckListener implements DownloadCallback
{
  final MainActivity activity;

  MessageCheckListener(MainActivity act) {
    activity = act;
  }

  @Override
  public void onError(int id, Exception e, String message)
  {
  }

  @Override
  public void onSuccess(int id, Object result)
  {
    AppPreferences.setLastMessageCheck(activity, new Date());
    if (MessageManager.getInstance().isUpdateAvailable())
    {
      GeneralUtils.logDebug("New messages are available");
      MessageManager.getInstance().downloadMessages(new MessageRefreshListener(this));
      return;
    }
    GeneralUtils.logDebug("No New messages are available");
  }

  @Override
  public void onBytes(long bytes)
  {
  }

  @Override
  public void onProgress(int progress)
  {
  }
}
