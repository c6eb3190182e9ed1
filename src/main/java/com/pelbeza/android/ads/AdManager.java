/*
 * Drives a fallback chain of banner providers: the constructor builds a Smart Ad Server banner and
 * then a MoPub view, makes itself their listener and starts a one-minute timer. onResume attaches
 * the views to the activity's container, and onPause replaces them with a snapshot image. Provider
 * results arrive in onAdLoaded: a failure has AdLoadRunnable refresh the next ad not marked
 * failed, and a success has AdVisibilityRunnable show only the first loaded ad. The runnables
 * share ads, activity, paused and firstAdAvailable with this class, and all UI work is posted
 * through the current activity.
 */
package com.pelbeza.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelbeza.android.ads.provider.MoPubAdView;
import com.pelbeza.android.ads.provider.SmartAdBanner;
import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.app.PelbezaApplication;
import com.pelbeza.android.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import static com.pelbeza.android.util.GeneralUtils.logWithTag;

public class AdManager implements AdListener {
    /**
     * The runnables scan this front to back, so the banner added first is tried and shown first.
     */
    List<AdView> ads;
    /**
     * Set only by onResume; until then no UI work is posted.
     */
    Activity activity;
    private String adUnitId;
    private boolean adsEnabled = true;
    private static AdManager instance;
    private Timer timer;

    /**
     * Starts true so timer ticks are skipped until the first onResume.
     */
    boolean paused = true;
    /**
     * Written by AdLoadRunnable; false means no ad was a candidate at the last load, and onResume
     * then hides the container.
     */
    boolean firstAdAvailable = true;

    public AdManager(Activity activity) {

        PelbezaApplication app = PelbezaApplication.getInstance();
        ads = new ArrayList<AdView>();

        ApplicationInfo ai;
        String packageName = activity.getApplicationInfo().packageName;
        try {
            ai = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.ad_width), activity.getResources().getDimensionPixelSize(R.dimen.ad_height));
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.ad_width), activity.getResources().getDimensionPixelSize(R.dimen.ad_height));
            lp.gravity = Gravity.CENTER_HORIZONTAL;

            SmartAdBanner smartBanner = new SmartAdBanner();
            smartBanner.setListener(this);
            smartBanner.init(activity, app);
            smartBanner.getView().setLayoutParams(lp);
            ads.add(smartBanner);

            // Needs a mopubAdUnitId metadata entry; if any step here throws, ads are disabled and
            // the list keeps only the views added before the throw.
            adUnitId = ai.metaData.getString("mopubAdUnitId");
            MoPubAdView adView = new MoPubAdView(adUnitId);
            adView.setListener(this);
            adView.init(activity, app);
            adView.getView().setLayoutParams(lp);
            ads.add(adView);
            logWithTag("AdManager", "AdManager::AdManager, created ads");
        } catch (Exception e) {
            adsEnabled = false;
        }
        // First tick after 100 ms, then every 60000 ms on the Timer's own thread.
        this.timer = new Timer();
        this.timer.scheduleAtFixedRate(new AdUpdateTimerTask(this), 100, 60000);
    }

    /**
     * Builds the instance on the first call only; later calls ignore the activity argument.
     */
    public static AdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdManager(activity);
        }
        return instance;
    }

    /**
     * Cancels the old timer and destroys the old views before building a new instance.
     */
    public static void recreate(Activity activity) {
        if (instance != null) {
            instance.onDestroy();
        }
        instance = null;
        instance = new AdManager(activity);
    }

    // called when the parent activity is resumed
    public void onResume(Activity activity, View adContainer) {
        this.activity = activity;
        boolean purchases = CourseAccessManager.getInstance().hasPurchasedCourses();
        // Ads show only for users who are neither premium nor have purchased courses.
        adsEnabled = (!ProgressManager.getInstance().isPremium()) && (!purchases);

        // Cleared before the container check, so ticks resume even when no container is passed.
        this.paused = false;

        logWithTag("AdManager", "AdManager::onResume, ads enabled: " + this.adsEnabled);
        logWithTag("AdManager", "AdManager::onResume, premium user: " + ProgressManager.getInstance().isPremium());
        logWithTag("AdManager", "AdManager::onResume, has purchases: " + purchases);

        if ((adContainer == null) || (!(adContainer instanceof RelativeLayout))) {
            return;
        }

        final RelativeLayout ll = (RelativeLayout) adContainer;
        if (this.adsEnabled) {
            logWithTag("AdManager", "AdManager::setupView enabling ads");

            adContainer.setVisibility(View.VISIBLE);
            View placeholder = ll.findViewById(R.id.ads_placeholder);
            placeholder.setVisibility(View.GONE);

            // The views must have been detached by the previous onPause, since a view can have
            // only one parent and addView throws otherwise.
            for (AdView ad : ads) {
                View adView = ad.getView();
                ll.addView(adView);
            }

            if (!firstAdAvailable){
                adContainer.setVisibility(View.GONE);
            }

        } else {
            logWithTag("AdManager", "AdManager::setupView disabling ads");
            adContainer.setVisibility(View.GONE);
            stopAllAds();
        }
    }

    // called when the parent activity is suspended
    public void onPause(Context ctx, View adContainer) {

        logWithTag("AdManager", "AdManager::onPause");
        this.paused = true;
        if ((adContainer == null) || (!(adContainer instanceof RelativeLayout))) {
            return;
        }

        final RelativeLayout ll = (RelativeLayout) adContainer;

        try {
            // Snapshots the container so the placeholder keeps showing the last ad while the live
            // views are removed; a failure here is only logged, and removal still runs.
            ll.setDrawingCacheEnabled(true);
            Bitmap cache = Bitmap.createBitmap(ll.getDrawingCache());
            ll.setDrawingCacheEnabled(false);

            ImageView iv = (ImageView) ll.findViewById(R.id.ads_placeholder);
            iv.setImageBitmap(cache);
            iv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            logWithTag("AdManager", "AdManager::onPause, failed to set cache image. " + e.getMessage());
        }

        for (AdView ad : this.ads) {
            View adView = ad.getView();

            ll.removeView(adView);
            logWithTag("AdManager", "AdManager::onPause, removed " + ad.toString());
        }
    }

    @Override
    public void onAdLoaded(boolean success) {
        logWithTag("AdManager", "AdManager::OnAdLoaded " + success);
        if (!success) {
            loadAds(true);
        } else {
            updateAdVisibility();
        }
    }

    private void stopAllAds() {
        if ((this.activity != null) && (!this.activity.isFinishing())) {
            this.activity.runOnUiThread(new AdStopRunnable(this));
        }
    }

    /**
     * Like stopAllAds and updateAdVisibility, does nothing before the first onResume or while the
     * activity is finishing.
     */
    void loadAds(boolean refresh) {
        if ((this.activity != null) && (!this.activity.isFinishing())) {
            this.activity.runOnUiThread(new AdLoadRunnable(this, refresh));
        }
    }

    private void updateAdVisibility() {
        if ((this.activity != null) && (!this.activity.isFinishing())) {
            this.activity.runOnUiThread(new AdVisibilityRunnable(this));
        }
    }

    /**
     * Cancels the timer first so no later tick reaches destroyed views; exceptions are logged, not
     * rethrown.
     */
    public void onDestroy() {
        try {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
            for (AdView ad : this.ads) {
                ad.destroy();
            }
        } catch (Exception e) {
            logWithTag("AdManager", "AdManager::onDestroy failed: " + e.getMessage());
        }

    }

}
