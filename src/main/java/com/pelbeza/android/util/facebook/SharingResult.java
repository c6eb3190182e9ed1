/*
 * Outcome of SharingUtil.postUnitProgress; OAUTH_ERROR keeps OAuth exceptions apart from other
 * failures.
 */
package com.pelbeza.android.util.facebook;

public enum SharingResult {
    SUCCESS,
    FAILED,
    OAUTH_ERROR;
}
