/*
 * Fetches the number of messages for the signed-in user on a worker thread and shows it in the
 * main screen's counter, which is made visible.
 */
package com.pelbeza.android.activity;

import android.os.AsyncTask;
import android.view.View;

import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.net.WebserviceClient;
import com.pelbeza.android.util.GeneralUtils;

class MessageCountTask extends AsyncTask<String, Void, Integer>
{
  final MainActivity activity;

  MessageCountTask(MainActivity act) {
    activity = act;
  }

  protected Integer fetchMessageCount(String... data)
  {
    // Stays 0 when the session has no credentials, so the counter then shows 0.
    Integer result = 0;

    ProgressManager progress = ProgressManager.getInstance();

    if (progress.hasCredentials())
    {
      WebserviceClient client = new WebserviceClient();

      // Without a stored password the account is queried by Facebook id and token. Otherwise the
      // email is sent with the MD5 hex of the password concatenated with the CourseAccessManager
      // secret key.
      if (!progress.hasPassword())
      {
        result = client.fetchFacebookMessageCount(progress.getFbUserId(), progress.getFbToken());
      }
      else
      {
        String hashedPassword = GeneralUtils.md5Hex(progress.getPassword() + CourseAccessManager.getInstance().getSecretKey());
        result = client.fetchMessageCount(progress.getEmail(), hashedPassword);
      }
    }

    return result;
  }

  protected void showMessageCount(Integer count)
  {
    activity.correctionsCountTextView.setText(Integer.toString(count.intValue()));
    activity.correctionsCountTextView.setVisibility(View.VISIBLE);
  }

  @Override
  protected Integer doInBackground(String... data)
  {
    return fetchMessageCount(data);
  }

  @Override
  protected void onPostExecute(Integer result)
  {
    showMessageCount(result);
  }
}
