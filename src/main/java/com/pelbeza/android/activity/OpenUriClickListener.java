/*
 * Dialog button handler that opens the stored Uri with an ACTION_VIEW intent and lets the system
 * pick an app for it; the catalog activity is not finished.
 */
package com.pelbeza.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUriClickListener implements DialogInterface.OnClickListener {
    final CourseCatalogActivity activity;
    final Uri uri;

    OpenUriClickListener(CourseCatalogActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
