/*
 * Applies a Facebook sync result on the UI thread. It dismisses dialog 64 and, on success,
 * refreshes the login view. On failure, code 1 shows dialog 1024, code 0 shows 256, and other
 * codes show nothing.
 */
package com.pelbeza.android.activity;

class SyncResultRunnable implements Runnable
{

  final boolean success;
  final FacebookSyncTask parent;
  final int resultCode;

  SyncResultRunnable(FacebookSyncTask base, boolean syncOk, int errorCode)
  {
    this.parent = base;
    success = syncOk;
    resultCode = errorCode;
  }

  @Override
  public void run()
  {
    parent.activity.dismissDialog(64);
    
    if (success)
    {
      parent.activity.updateView();
    }
    else
    {
      if (resultCode == 1)
      {
        parent.activity.showDialog(1024);
      }
      else if (resultCode == 0)
      {
        parent.activity.showDialog(256);
      }
    }
  }

}
