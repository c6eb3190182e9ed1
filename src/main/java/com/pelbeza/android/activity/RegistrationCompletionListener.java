/*
 * Ends a wait on the registration activity once profile saving finishes. Both callbacks set
 * profileSaved and notify under the activity's monitor, so a waiter must test that flag while
 * synchronized on the same activity.
 */
package com.pelbeza.android.activity;

import com.pelbeza.android.net.ResponseCallback;

class RegistrationCompletionListener implements ResponseCallback
{
  final RegistrationActivity activity;

  RegistrationCompletionListener(RegistrationActivity act)
  {
    activity = act;
  }

  // Wakes the thread waiting on the activity, whatever the outcome.
  @Override
  public void onSuccess(int id, Object result)
  {
    synchronized (activity)
    {
      activity.profileSaved = true;
      activity.notify();
    }
  }

  @Override
  public void onError(int id, Exception e, String reason)
  {
    synchronized (activity)
    {
      activity.profileSaved = true;
      activity.notify();
    }
  }
}
