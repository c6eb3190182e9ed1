/*
 * Runs on the UI thread after a voucher response. It closes the dialog with id 128, then passes
 * the response XML to the login activity's handleVoucherResponse.
 */
package com.pelbeza.android.activity;

class LoginVoucherResponseRunnable implements Runnable {
    
    final LoginVoucherCallback parent;
    
    final String xml;
    
    LoginVoucherResponseRunnable(LoginVoucherCallback parent, String xml) {
        this.parent = parent;
        this.xml = xml;
    }
    
    @Override
    public void run() {
        parent.activity.dismissDialog(128);
        parent.activity.handleVoucherResponse(xml);
    }
}
