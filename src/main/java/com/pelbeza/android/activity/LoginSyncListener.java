/*
 * Bridges progress-sync callbacks to the login screen. Each callback posts a runnable to the UI
 * thread: SyncSuccessRunnable with the result object, or SyncFailureRunnable with the error id.
 * Both read the activity, session and finishOnSuccess flag held here.
 */
package com.pelbeza.android.activity;

import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.net.ResponseCallback;

class LoginSyncListener implements ResponseCallback
{
  final boolean                     finishOnSuccess;
  final LoginActivity       activity;
  final ProgressManager session;

  LoginSyncListener(LoginActivity activity, ProgressManager session, boolean finishOnSuccess)
  {
    this.activity = activity;
    this.session = session;
    this.finishOnSuccess = finishOnSuccess;
  }

  @Override
  public void onSuccess(int id, Object result)
  {
    activity.runOnUiThread(new SyncSuccessRunnable(this, result));
  }

  @Override
  public void onError(int id, Exception e, String message)
  {
    activity.runOnUiThread(new SyncFailureRunnable(this, id));
  }
}
