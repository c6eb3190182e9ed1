/*
 * Static helpers over the restfb Graph API client: build the unit-finished message, post it to the
 * user's feed with the stored token, test a token, and fetch the current user. Each network call
 * blocks the calling thread until the request ends, and each catches its exceptions instead of
 * throwing.
 */
package com.pelbeza.android.util.facebook;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.PelbezaApplication;
import com.pelbeza.android.app.R;
import com.facebook.android.Facebook;
import com.restfb.DefaultFacebookClient;
import com.restfb.FacebookClient;
import com.restfb.Parameter;
import com.restfb.exception.FacebookOAuthException;
import com.restfb.types.FacebookType;
import com.restfb.types.User;

public class SharingUtil {

    public static String buildShareMessage(Context context, Unit unit, boolean flag) {
        // Looks up a string resource named after the learning language; getIdentifier gives 0 when
        // none exists, and the "enc" string is used instead.
        int identifier = context.getResources().getIdentifier(PelbezaApplication.getInstance().getLearningLanguage(), "string", context.getPackageName());
        if (identifier == 0) {
            identifier = R.string.enc;
        }
        // The format gets the unit topic first and the language name second.
        return String.format(context.getString(R.string.facebook_just_finished_unit_message), unit.topic, context.getString(identifier));
    }

    public static SharingResult postUnitProgress(Activity activity, ProgressManager progressManager, Unit unit) {
        SharingResult result;
        // Without a Facebook user nothing is sent and the result is FAILED.
        if (progressManager.hasFbUser()) {
            FacebookClient defaultFacebookClient = new DefaultFacebookClient(progressManager.getFbToken());
            String message = buildShareMessage(activity, unit, false);
            // The %s is filled with the learning language code.
            String pictureUrl = String.format("http://static.learnapp.example/files/icons/%s_button.jpg", PelbezaApplication.getInstance().getLearningLanguage());
            try {
                Log.d("SharingUtil", "FB Response: " + defaultFacebookClient.publish("me/feed", FacebookType.class, Parameter.with("type", "status"), Parameter.with("caption", "LearnApp"), Parameter.with("link", "http://www.learnapp.example"), Parameter.with("message", message), Parameter.with("picture", pictureUrl)).toString());
                result = SharingResult.SUCCESS;
            } catch (FacebookOAuthException e) {
                GeneralUtils.logWithTag("SharingUtil", "Posting Unit Progress Failed: " + e.getMessage());
                result = SharingResult.OAUTH_ERROR;
            } catch (Exception e) {
                GeneralUtils.logWithTag("SharingUtil", "Failed to postUnitProgress: " + e.getMessage());
                result = SharingResult.FAILED;
            }
        } else {
            result = SharingResult.FAILED;
        }
        return result;
    }

    /**
     * Only an OAuth exception makes the token invalid; any other exception, such as a network
     * error, still returns true.
     */
    public static boolean isTokenValid(String token) {
        boolean valid = true;
        try {
            new DefaultFacebookClient(token).fetchObject("me", User.class);
        } catch (FacebookOAuthException e) {
            valid = false;
        } catch (Exception e) {
        }
        return valid;
    }

    /**
     * Returns null if the request throws any exception.
     */
    public static User fetchUser(Facebook facebook) {
        User user = null;
        try {
            user = new DefaultFacebookClient(facebook.getAccessToken()).fetchObject("me", User.class);
        } catch (FacebookOAuthException e) {
        } catch (Exception e) {
        }
        return user;
    }
}
