/*
 * Links the signed-in account to a Facebook user on a worker thread. It asks the Graph "me"
 * endpoint for the user id and sends it, with the session's email, password and access token, to
 * the web service. On success it stores the token, id and expiry in the ProgressManager session
 * and saves it. While it runs dialog 0 is shown; afterwards the connect buttons flip and dialog 4
 * appears, or dialog 8 appears.
 */
package com.pelbeza.android.activity;

import android.os.AsyncTask;
import android.widget.Button;

import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.FacebookConnectResponse;
import com.pelbeza.android.data.WebserviceResponse.ResultType;
import com.pelbeza.android.net.WebserviceClient;
import com.pelbeza.android.util.GeneralUtils;
import com.facebook.android.Facebook;

import org.json.JSONObject;

class FacebookConnectTask extends AsyncTask<Facebook, Void, FacebookConnectResponse>
{
  final LoginActivity activity;

  FacebookConnectTask(LoginActivity act)
  {
    activity = act;
  }

  protected FacebookConnectResponse connectWithFacebook(Facebook... params)
  {
    FacebookConnectResponse result = null;
    // Only the first Facebook instance is used; this read sits outside the try block, so an empty
    // array throws instead of yielding null.
    Facebook fb = params[0];

    try
    {
      String response = fb.request("me");
      JSONObject user = new JSONObject(response);

      String userId = user.getString("id");

      GeneralUtils.logWithTag("LoginActivity", "User Id:" + userId);

      // An empty id skips the server call, so result stays null and the UI treats it as a failure.
      if (!GeneralUtils.isEmptyString(userId))
      {
        ProgressManager session = ProgressManager.getInstance();
        result = new WebserviceClient().connectFacebook(session.getEmail(), session.getPassword(), userId, fb.getAccessToken());

        GeneralUtils.logWithTag("LoginActivity", "Pelbeza FB connect result: " + result);

        // The session is changed and saved only on SUCCESS, so a refused link leaves the stored
        // Facebook fields untouched.
        if (result.type == ResultType.SUCCESS)
        {
          session.setFbToken(fb.getAccessToken());
          session.setFbUserId(userId);
          session.setFbExpire(Long.valueOf(fb.getAccessExpires()));
          session.saveProgress();
        }
      }

    }
    catch (Exception e)
    {
      GeneralUtils.logWithTag("LoginActivity", "Failed to retrieve user id: " + e.getMessage());
      // A failed request, unparsable JSON, a missing "id" key (getString throws) or a server-call
      // error all end here with null.
      result = null;
    }

    return result;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    activity.showDialog(0);
  }

  @Override
  protected FacebookConnectResponse doInBackground(Facebook... params)
  {
    return connectWithFacebook(params);
  }

  protected void showFacebookConnectResult(FacebookConnectResponse result)
  {
    super.onPostExecute(result);

    activity.dismissDialog(0);
    // Unlike DisconnectTask, any type other than ERROR counts as connected here.
    if (result != null && result.type != ResultType.ERROR)
    {
      activity.facebookConnectButton.setVisibility(Button.GONE);
      activity.facebookDisconnectButton.setVisibility(Button.VISIBLE);
      activity.showDialog(4);
    }
    else
    {
      activity.showDialog(8);
    }
  }

  @Override
  protected void onPostExecute(FacebookConnectResponse result)
  {
    showFacebookConnectResult(result);
  }
}
