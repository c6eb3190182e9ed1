/*
 * Sends app events to both Flurry and Google Analytics through one lazily built shared instance.
 * The first getInstance call creates it and starts the analytics session with the app's key; later
 * calls return the same object and ignore the context. Each track method checks enabled, then
 * reports to both services under matching names; activity start and stop open and close sessions,
 * and device info sets custom variables before its event.
 */
package com.pelbeza.android.tracking;

import android.content.Context;

import com.pelbeza.android.activity.PelbezaActivity;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.PelbezaApplication;
import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.HashMap;

public class Tracker {
	
	/**
	 * Null until the first getInstance call.
	 */
	static private Tracker instance = null;
	/**
	 * Checked by getInstance and by each track method before any call out; true by default.
	 */
	static private boolean enabled = true;
		
	public static Tracker getInstance(Context context) {
		if (instance == null) {
			instance = new Tracker();
			if (enabled) {
				// 30 is passed as the dispatch period; the context is used only on this first
				// call.
				GoogleAnalyticsTracker.getInstance().startNewSession(PelbezaApplication.getInstance().getGoogleAnalyticsKey(), 30, context);
			}
		}
		
		return instance;
	}
	
	public void trackActivity(PelbezaActivity activity, ActivityEvent event) {
		if (enabled) {
			GeneralUtils.logWithTag("Tracker", "Tracker::trackActivity, " + event.toString());
						
			switch (event) {
			case ONSTART:
				// A Flurry session opens at each activity start and is closed by the matching
				// ONSTOP.
				FlurryAgent.onStartSession(activity, PelbezaApplication.getInstance().getFlurryKey());

				// Page views are sent only for activities that report a screen name.
				if (activity.getScreenName() != null) {
					GeneralUtils.logWithTag("Tracker", "Tracker::trackActivity, tracking ga pageview " + activity.getScreenName());
					GoogleAnalyticsTracker.getInstance().trackPageView(activity.getScreenName());
				}
				break;
			case ONSTOP:
				FlurryAgent.onEndSession(activity);
				// This also ends the analytics session begun in getInstance.
				GoogleAnalyticsTracker.getInstance().stopSession();
				break;
			default:
				break;
			}
		}
	}
	
	public void trackUserAction(UserAction action) {
		if (enabled) {
			GeneralUtils.logWithTag("Tracker", "Tracker::trackUserAction, " + action.toString());
						
			// Each action becomes a Flurry event of the same name and an analytics event in the
			// User category, with -1 as the value.
			switch (action) {
			case SYNC:
				FlurryAgent.logEvent("SYNC");
				GoogleAnalyticsTracker.getInstance().trackEvent("User", "Sync", null, -1);
				break;
			case LOGOUT:
				FlurryAgent.logEvent("LOGOUT");
				GoogleAnalyticsTracker.getInstance().trackEvent("User", "Logout", null, -1);
				break;
			case SIGNUP:
				FlurryAgent.logEvent("SIGNUP");
				GoogleAnalyticsTracker.getInstance().trackEvent("User", "SignUp", null, -1);
				break;
			default:
				break;
			}
		}
	}
	
	public void trackUserProgress(ProgressEvent event, String unitId) {
		if (enabled) {
			// The unit id goes to Flurry as a parameter and to analytics as the event label.
			HashMap<String, String> mapUnitId = new HashMap<String, String>();
			mapUnitId.put("unitId", unitId);
			
			switch (event) {
			case DIALOGUE_COMPLETED:
				FlurryAgent.logEvent("DIALOGUE_COMPLETED", mapUnitId);
				GoogleAnalyticsTracker.getInstance().trackEvent("UserProgress", "DialogCompleted", unitId, -1);
				break;
			case VOCABULARY_COMPLETED:
				FlurryAgent.logEvent("VOCABULARY_COMPLETED", mapUnitId);
				GoogleAnalyticsTracker.getInstance().trackEvent("UserProgress", "VocabularyCompleted", unitId, -1);
				break;
			case REVIEW_COMPLETED:
				FlurryAgent.logEvent("REVIEW_COMPLETED", mapUnitId);
				GoogleAnalyticsTracker.getInstance().trackEvent("UserProgress", "ReviewCompleted", unitId, -1);
				break;
			case WRITING_COMPLETED:
				FlurryAgent.logEvent("WRITING_COMPLETED", mapUnitId);
				GoogleAnalyticsTracker.getInstance().trackEvent("UserProgress", "WritingCompleted", unitId, -1);
				break;
			default:
				break;
			}
		}
	}
	
	public void trackProductPurchase(String productId) {
		if (enabled) {
			HashMap<String, String> mapProductId = new HashMap<String, String>();
			// The product id travels as a Flurry parameter and as the analytics label.
			mapProductId.put("productId", productId);
			FlurryAgent.logEvent("PRODUCT_PURCHASE", mapProductId);
			
			GoogleAnalyticsTracker.getInstance().trackEvent("ProductPurchase", "Payment", productId, -1);
		}
	}
	
	public void trackTmobilePromo() {
		if (enabled) {
			// Fixed promo activation event with no parameters, sent to both services.
			FlurryAgent.logEvent("TMOBILE_PROMO_ACTIVATED");
			
			GoogleAnalyticsTracker.getInstance().trackEvent("TMobilePromo", "Activated", null, -1);
		}
	}
	
	public void trackDeviceInfo(String appVersion, String osVersion, String model, String locale, String language) {
		if (enabled) {
			// Null inputs get defaults so neither service receives a null; locale falls back to en
			// and language to enc.
			if (appVersion == null) appVersion = "";
			if (osVersion == null) osVersion = "";
			if (model == null) model = "";
			if (locale == null) locale = "en";
			if (language == null) language = "enc";
			
			HashMap<String, String> deviceInfo = new HashMap<String, String>();
			deviceInfo.put("appVersion", appVersion);
			deviceInfo.put("osVersion", osVersion);
			deviceInfo.put("model", model);
			deviceInfo.put("locale", locale);
			deviceInfo.put("language", language);
			FlurryAgent.logEvent("DEVICE_INFO", deviceInfo);
			
			// (index, name, value, scope)

			GoogleAnalyticsTracker.getInstance().setCustomVar(1, "appVersion", appVersion, 1);
			GoogleAnalyticsTracker.getInstance().setCustomVar(2, "osVersion", osVersion, 1);
			GoogleAnalyticsTracker.getInstance().setCustomVar(3, "model", model, 1);
			GoogleAnalyticsTracker.getInstance().setCustomVar(4, "locale", locale, 1);
			GoogleAnalyticsTracker.getInstance().setCustomVar(5, "language", language, 1);

			// Sent after the five custom variables so this hit carries them.
			GoogleAnalyticsTracker.getInstance().trackEvent("DeviceInfo", "AppLaunched", null, -1);
		}
	}
}
