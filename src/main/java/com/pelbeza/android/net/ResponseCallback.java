package com.pelbeza.android.net;

/**
 * Answer of a webservice request, called on a worker thread. On success the result is the
 * response body; code 0 on error means no connection.
 */
public interface ResponseCallback {

    void onSuccess(int code, Object result);

    void onError(int code, Exception exception, String message);
}
