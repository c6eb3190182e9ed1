/*
 * Unlinks the stored Facebook account from the server account on a worker thread and updates the
 * login screen with the outcome. onPreExecute shows dialog 2. doInBackground sends the Facebook
 * user id and token held by the ProgressManager singleton. onPostExecute then closes that dialog
 * and either swaps the connect buttons or shows dialog 32.
 */
package com.pelbeza.android.activity;

import android.os.AsyncTask;
import android.widget.Button;

import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.WebserviceResponse;
import com.pelbeza.android.data.WebserviceResponse.ResultType;
import com.pelbeza.android.net.WebserviceClient;
import com.pelbeza.android.util.GeneralUtils;

class DisconnectTask extends AsyncTask<Boolean, Void, WebserviceResponse>
{
  final LoginActivity activity;

  DisconnectTask(LoginActivity act) {
    activity = act;
  }

  /**
   * Runs on the worker thread and ignores params; the web service response goes unchanged to
   * onPostExecute.
   */
  protected WebserviceResponse disconnectFromServer(Boolean... params)
  {
    WebserviceClient client = new WebserviceClient();
    ProgressManager session = ProgressManager.getInstance();
    return client.disconnectFacebook(session.getFbUserId(), session.getFbToken());
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    activity.showDialog(2);
  }

  @Override
  protected WebserviceResponse doInBackground(Boolean... params)
  {
    return disconnectFromServer(params);
  }

  protected void showDisconnectResult(WebserviceResponse result)
  {
    super.onPostExecute(result);

    activity.dismissDialog(2);

    // A null response and every non-success type both take the failure branch.
    if (result != null && result.type == ResultType.SUCCESS)
    {

      // Showing connect and hiding disconnect lets the user link an account again.
      activity.facebookConnectButton.setVisibility(Button.VISIBLE);
      activity.facebookDisconnectButton.setVisibility(Button.GONE);

      GeneralUtils.logWithTag("LoginActivity", "Disconnect successful");
    }
    else
    {
      GeneralUtils.logWithTag("LoginActivity", "Disconnect failed");
      activity.showDialog(32);
    }
  }

  @Override
  protected void onPostExecute(WebserviceResponse result)
  {
    showDisconnectResult(result);
  }
}
