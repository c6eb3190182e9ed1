/*
 * Handles the server reply to a Facebook-triggered progress sync. On success it parses the XML
 * reply into a ProgressResponse and applies it to the ProgressManager session. It then stamps the
 * sync time, saves, prunes invalid mistakes and reports success to the FacebookSyncTask. A null
 * parse or an exception runs onError instead. onError archives the active progress, clears the
 * credentials, marks the login activity logged out, reopens progress and reports failure.
 */
package com.pelbeza.android.activity;

import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.sync.ProgressResponse;
import com.pelbeza.android.net.ResponseCallback;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.PelbezaApplication;

class FacebookSyncListener implements ResponseCallback
{
  final FacebookSyncTask parent;

  FacebookSyncListener(FacebookSyncTask task)
  {
    parent = task;
  }

  @Override
  public void onSuccess(int id, Object result)
  {
    GeneralUtils.logWithTag("LoginActivity", "PelbezaConnector sync ok");
    // The result must be the raw XML string; this cast is outside the try, so another type throws
    // to the caller.
    String xmlData = (String) result;

    GeneralUtils.logWithTag("LoginActivity", xmlData);
    try
    {
      ProgressResponse progressResult = GeneralUtils.parseXml(ProgressResponse.class, xmlData);
      if (progressResult != null)
      {
        ProgressManager progress = ProgressManager.getInstance();
        
        String email;
        // Falls back to the session's stored email when the reply carries none.
        if (progressResult.getEmail() != null)
          email = progressResult.getEmail();
        else
          email = progress.getEmail();

        progress.setEmail(email);
        progress.applyLoginResponse(email, progressResult);

        progress.setSyncTimestamp(System.currentTimeMillis());

        progress.saveProgress();

        progress.removeInvalidMistakes(PelbezaApplication.getInstance().getApplicationContext());

        // Passes code 0 with success true; SyncResultRunnable looks at the code only when success
        // is false.
        parent.notifySyncResult(0, true, progress.getEmail());
        return;
      }
      else
      {
        onError(1, null, "Invalid login data");
      }
    }
    catch (Exception e)
    {
      GeneralUtils.logWithTag("LoginActivity", "Failed to perform FB sync");
      onError(1, null, "Invalid login data");
    }

    // Reached only on the failure paths, since the success branch returns early.
    ProgressManager session = ProgressManager.getInstance();
    session.archiveActiveUserProgress();
  }

  @Override
  public void onError(int id, Exception e, String reason)
  {
    GeneralUtils.logWithTag("LoginActivity", "PelbezaConnector sync failed");

    ProgressManager session = ProgressManager.getInstance();
    session.archiveActiveUserProgress();

    session.setUserName(null);
    session.setPassword(null);
    session.setEmail(null);
    parent.activity.animateVoucherPanel(false);

    parent.activity.loggedIn = false;
    session.openActiveUserProgress();

    // On the parse-failure paths id is 1, which SyncResultRunnable turns into dialog 1024.
    parent.notifySyncResult(id, false, null);
  }

}
