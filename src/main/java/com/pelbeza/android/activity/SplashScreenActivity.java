package com.pelbeza.android.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.PelbezaApplication;
import com.pelbeza.android.app.R;

/**
 * This class presents a splash screen and initializes the app.
 */

public class SplashScreenActivity extends PelbezaActivity {
    public TextView				titleText;
    /** Animation of the splash screen */
    private AnimationDrawable	splashAnimation;

    boolean						navigationStarted	= false;
    Handler						splashHandler		= new SplashScreenHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GeneralUtils.logWithTag("SplashScreen", "SplashScreen::onCreate");

        // hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Get the Imageview and set its background to the animation
        setContentView(R.layout.splash);
        ImageView splashAnimationView = (ImageView) findViewById(R.id.splash_animation);
        splashAnimationView.setBackgroundResource(R.anim.splash_screen_animation);
        splashAnimation = (AnimationDrawable) splashAnimationView.getBackground();

        com.zemariamm.appirater.a.b(this);

        titleText = (TextView) findViewById(R.id.splash_txt_text);

        // initialize the application, report failure to the handler
        PelbezaApplication application = (PelbezaApplication) getApplication();
        if (!application.init(new SplashSyncListener(this), splashHandler)) {
            splashHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Starts the splash animation once the window has focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Start the animation
            splashAnimation.start();

        }
    }
}
