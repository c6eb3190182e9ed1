/*
 * After messages download, reloads the latest message and opens the news view on the main activity
 * reached through the parent listener. Download errors, byte counts and progress updates are
 * ignored.
 */
package com.pelbeza.android.activity;

import com.pelbeza.android.net.DownloadCallback;

class MessageRefreshListener implements DownloadCallback
{
  final MessageCheckListener parent;

  MessageRefreshListener(MessageCheckListener listener)
  {
    parent = listener;
  }

  @Override
  public void onError(int id, Exception e, String message)
  {
  }

  @Override
  public void onSuccess(int id, Object result)
  {
    parent.activity.loadLatestMessage();
    parent.activity.openNews();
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
