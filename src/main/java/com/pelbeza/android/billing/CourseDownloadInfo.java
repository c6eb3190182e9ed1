package com.pelbeza.android.billing;

/**
 * What BillingManager keeps for one product.
 */
public class CourseDownloadInfo {
    public DownloadState downloadState;

    CourseDownloadInfo(DownloadState downloadState) {
        this.downloadState = downloadState;
    }
}
