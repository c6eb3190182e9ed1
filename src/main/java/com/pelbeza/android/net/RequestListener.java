/*
 * Adds nothing to ResponseCallback; postVoucher takes this type.
 */
package com.pelbeza.android.net;

public interface RequestListener extends ResponseCallback {
}
