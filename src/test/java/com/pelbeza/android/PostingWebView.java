package com.pelbeza.android;

import android.webkit.WebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView shadow, which also records postUrl (a WebView loads nothing under Robolectric). */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {
    String url;
    byte[] form;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        this.url = url;
        this.form = postData;
    }

    static PostingWebView of(WebView view) {
        return Shadow.extract(view);
    }

    /** What a WebView does with a form: POSTs it and follows redirects; returns the final URL and the page. */
    static String[] post(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        String page = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new String[] {connection.getURL().toString(), page};
    }

    /** The posted form as a string. */
    String form() {
        return new String(form, StandardCharsets.UTF_8);
    }
}
