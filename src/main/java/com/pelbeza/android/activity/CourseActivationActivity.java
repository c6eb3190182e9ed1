/*
 * Lists the courses and offers a purchase dialog for any course that is not yet activated. Row
 * taps go to a CourseItemClickListener bound to this activity. onCourseSelected stores the chosen
 * course, and onPrepareDialog reads it to fill the dialog's icon, title and description. A billing
 * service is created for this activity in onCreate, its observer is registered from onStart to
 * onStop, and the service is unbound and stopped in onDestroy.
 */
package com.pelbeza.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelbeza.android.adapter.CourseAdapter;
import com.pelbeza.android.billing.PurchaseObserverRegistry;
import com.pelbeza.android.billing.BillingService;
import com.pelbeza.android.billing.PurchaseObserver;
import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.data.xml.CourseInfo;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.R;

import roboguice.inject.InjectView;

public class CourseActivationActivity extends PelbezaActivity {
    @InjectView(R.id.header_txt_pagename)
    TextView titleText;
    @InjectView(R.id.course_activate_progressbar)
    ProgressBar progressBar;
    @InjectView(R.id.course_activate_listview)
    ListView courseList;

    CourseAdapter adapter;

    BillingService billingService;
    private PurchaseObserver billingObserver;
    private Handler billingHandler;
    private Handler purchaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GeneralUtils.logWithTag("CourseActivationActivity", "onCreate");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.course_activate);

        titleText.setText(R.string.ActivateContent);

        // Rows come from DataCenter's course info list, and each row also shows the course's unit
        // count.
        adapter = new CourseAdapter(this, R.layout.course_selection_row, DataCenter.getCourseInfos());
        adapter.setShowUnitCount(true);
        courseList.setAdapter(adapter);
        courseList.setOnItemClickListener(new CourseItemClickListener(this));

        // create handlers for billing service
        billingHandler = new Handler();
        // Both handlers are created on the main thread in onCreate. The observer receives a plain
        // Handler and a CourseActivationHandler that holds this activity.
        purchaseHandler = new CourseActivationHandler(this);
        billingObserver = new PurchaseObserver(this, billingHandler, purchaseHandler);

        // set up the billing service
        billingService = new BillingService();
        billingService.setContext(this);
    }

    /**
     * Set by onCourseSelected and read by onPrepareDialog for dialog 3, so it must be set before
     * that dialog is shown.
     */
    CourseInfo course;

    boolean purchaseFlag = false;

    final void onCourseSelected(CourseInfo course) {
        this.course = course;
        // An already activated course opens no dialog, but it is still stored in the course field.
        if (!CourseAccessManager.getInstance().isCourseActivated2(course.id)) {
            // dropped first, so it is built and prepared again for this course
            removeDialog(3);
            showDialog(3);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The observer registered below is unregistered again in onStop. The billing support check
        // runs on every start, so it repeats whenever the screen comes back.
        GeneralUtils.logWithTag("CourseActivationActivity", "onStart");
        // register observer for billing service
        PurchaseObserverRegistry.register(billingObserver);
        // check billing support
        billingService.checkBillingSupported();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GeneralUtils.logWithTag("CourseActivationActivity", "onStop");
        // unregister observer for billing service
        PurchaseObserverRegistry.unregister(billingObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop service
        billingService.unbind();
        // The field is cleared after the service is released, so any read of it after onDestroy
        // returns null.
        billingService.stopSelf();
        billingService = null;
        GeneralUtils.logWithTag("CourseActivationActivity", "Service destroyed");
    }

    /**
     * Dialog ids are 2 for billing not supported, 3 for purchase and 4 for no connection. The
     * framework builds each id once and then reuses it; the purchase dialog is removed before it
     * shows for a newly chosen course.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // An id other than 2, 3 or 4 falls through the switch and returns null.
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case 2: {
                builder.setTitle(R.string.billing_not_supported_title)
                        .setIcon(android.R.drawable.stat_sys_warning)
                        .setMessage(R.string.billing_not_supported_message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, null);
                dialog = builder.create();
            }
            break;
            case 3: {
                dialog = GeneralUtils.createCustomDialog(this, R.layout.dialog_purchase);
                View purchase = dialog.findViewById(R.id.dialog_purchase_btn_buy);
                // The click listener is attached here, and the course-specific content is filled
                // in onPrepareDialog.
                purchase.setOnClickListener(new PurchaseClickListener(this, dialog));
            }
            break;
            case 4: {
                builder.setTitle(R.string.PU_noconnection)
                        .setIcon(android.R.drawable.stat_sys_warning)
                        .setMessage(R.string.cannot_connect_message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, null);
                dialog = builder.create();
            }
            break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 3:
                // Any exception while filling the dialog is caught, so the dialog still opens with
                // whatever content was already set.
                try {
                    ImageView imgIcon = (ImageView) dialog.findViewById(R.id.dialog_purchase_img_icon);
                    // Filled on every show, so the one reused dialog always reflects the course
                    // most recently stored by onCourseSelected.
                    imgIcon.setImageResource(GeneralUtils.getCourseImageResource(this, course));
                    TextView txtTitle = (TextView) dialog.findViewById(R.id.dialog_purchase_txt_title);
                    String title = course.title;
                    // Null fields here and below become empty strings. For example, a teaser of
                    // "Learn basics." with a null intro gives "Learn basics." wrapped in HTML.
                    if (title == null) title = "";
                    txtTitle.setText(title);
                    WebView webPrice = (WebView) dialog.findViewById(R.id.dialog_purchase_webview_description);
                    String teaserStr = course.teaser;
                    if (teaserStr == null) teaserStr = "";
                    String introStr = course.intro;
                    if (introStr == null) introStr = "";
                    String teaser = GeneralUtils.wrapInHtml(teaserStr + introStr);
                    // Loaded as UTF-8 HTML with a pelbeza base URL and no history URL.
                    webPrice.loadDataWithBaseURL("pelbeza://pelbeza", teaser, "text/html", "utf-8", null);
                } catch (Exception ex) {
                    // ignore
                }
                break;
        }
    }
}
