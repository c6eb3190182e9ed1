package com.pelbeza.android.net;

/**
 * Reports a download or an unzip: bytes so far and percent while it runs, then success (with the
 * local path) or error. Called on a worker thread.
 */
public interface DownloadCallback {

    void onSuccess(int code, Object result);

    void onError(int code, Exception exception, String message);

    void onProgress(int percent);

    void onBytes(long bytes);
}
