/*
 * Runs on the UI thread after a failed voucher request. It closes the dialog with id 128 and shows
 * the one with id 256 unless the activity is finishing.
 */
package com.pelbeza.android.activity;

class LoginVoucherErrorRunnable implements Runnable {
    
    final LoginVoucherCallback parent;
    
    LoginVoucherErrorRunnable(LoginVoucherCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        parent.activity.dismissDialog(128);
        if (!parent.activity.isFinishing()) {
            parent.activity.showDialog(256);
        }
    }
}
