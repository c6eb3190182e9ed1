/*
 * When a slide animation ends, this listener moves the login screen's voucher layout to its final
 * position by setting its left margin.
 */
package com.pelbeza.android.activity;

import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.pelbeza.android.util.GeneralUtils;

class LoginSlideAnimationListener implements Animation.AnimationListener {
    
    final LoginActivity loginActivity;
    
    final boolean visible;
    
    LoginSlideAnimationListener(LoginActivity activity, boolean visible) {
        this.loginActivity = activity;
        this.visible = visible;
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)loginActivity.voucherLayout
                        .getLayoutParams();
        // When visible, the layout sits at left margin 0. Otherwise it is shifted 200 dp to the
        // left; for example, -600 px if dpToPx scales by 3.
        if (visible) {
            params.leftMargin = 0;
        } else {
            params.leftMargin = GeneralUtils.dpToPx(loginActivity, -200);
        }
        loginActivity.voucherLayout.setMargins(params);
    }
}
