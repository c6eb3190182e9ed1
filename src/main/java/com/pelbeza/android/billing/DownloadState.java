package com.pelbeza.android.billing;

/**
 * Where a purchased course's content stands on this device.
 */
public enum DownloadState {
    NOT_DOWNLOADED, DOWNLOADED, UNZIPPED
}
