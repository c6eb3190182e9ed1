/*
 * Turns matched link text on the registration screen into a URL. Text equal to the
 * terms-and-conditions string maps to the terms link resource, and every other match maps to the
 * privacy policy link. The url argument is ignored.
 */
package com.pelbeza.android.activity;

import android.text.util.Linkify;

import com.pelbeza.android.app.R;

import java.util.regex.Matcher;

class TermsLinkTransform implements Linkify.TransformFilter
{

  final RegistrationActivity activity;

  TermsLinkTransform(RegistrationActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final String transformUrl(Matcher match, String url)
  {
    if (match.group().equals(activity.getString(R.string.registration_terms_and_conditions)))
    {
      return new String(activity.getString(R.string.registration_terms_and_conditions_link));
    }
    else
    {
      return new String(activity.getString(R.string.registration_privacy_policy_link));
    }
  }
}
