/*
 * Shows the units of one course, chosen by the cid extra, and guides each step of getting that
 * course ready. onCreate asks CourseAccessManager for an action, and performAction then shows the
 * unit list, opens the purchase screen, starts a download, starts an unzip or reports low disk
 * space. Downloads and unzips show a progress dialog and pass the work to CourseDownloadHandler or
 * CourseUnzipHandler through a delayed message. refreshCourse reloads the course and reopens the
 * selected unit. The list has one header row, so each list position is one ahead of its unit index
 * in the adapter.
 */
package com.pelbeza.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbeza.android.adapter.CourseCatalogAdapter;
import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.courseaccess.CourseListManager;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.courseaccess.UnitAccessAction;
import com.pelbeza.android.data.Course;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.data.xml.CourseInfo;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.FileUtil;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.R;

import java.io.File;
import java.util.Locale;

import roboguice.inject.InjectView;

public class CourseCatalogActivity extends PelbezaActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.header_txt_pagename)
    TextView titleText;
    @InjectView(R.id.course_catalog_list)
    ListView courseList;

    CourseInfo courseInfo;
    private CourseCatalogAdapter unitAdapter;
    private Unit selectedUnit;
    private View headerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.course_catalog);

        String courseId = getIntent().getStringExtra("cid");
        initialLoad = false;

        GeneralUtils.logDebug("CourseCatalog checking course");
        // If no course info matches the id, the title and list stay empty and no action runs.
        courseInfo = CourseListManager.getInstance().findCourseInfo(courseId);

        if (courseInfo != null) {
            titleText.setText(courseInfo.title);
            performAction(CourseAccessManager.getInstance().getCourseCatalogAction(courseInfo, this));
        }
    }

    private void addCourseHeader(Course course) {
        // The header is inflated and added only once, so later calls such as the one from
        // refreshCourse keep the first header unchanged.
        if (headerView == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            headerView = inflater.inflate(R.layout.course_catalog_row_info, null);
            ImageView img = (ImageView) headerView.findViewById(R.id.course_catalog_row_info_img_icon);
            img.setImageResource(GeneralUtils.getCourseImageResource(this, course.courseInfo));
            TextView title = (TextView) headerView.findViewById(R.id.course_catalog_txt_section_title);
            // A course with a non-empty section list gets the survival guide title; otherwise it
            // gets the learning units title.
            if (course.sectionList != null  && course.sectionList.size() > 0) {
                title.setText(R.string.survival_guide_title);
            } else {
                title.setText(R.string.learning_units);
            }
            courseList.addHeaderView(headerView);
        }
    }

    private void showCourse(Course course) {
        DataCenter.setCurrentCourse(course);
        unitAdapter = new CourseCatalogAdapter(this, R.layout.course_catalog_row, course.unitList);
        // The header is added before the adapter is set, which older ListView versions require.
        addCourseHeader(course);
        courseList.setAdapter(unitAdapter);
        courseList.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        GeneralUtils.logDebug("CourseCatalogActivity.onResume");
        // Redraws the rows on return, so status changed on another screen shows without rebuilding
        // the adapter.
        if (unitAdapter != null) unitAdapter.notifyDataSetChanged();

        View btn = findViewById(R.id.header_txt_berries);
        if (btn != null)
            ((TextView) btn).setText("" + ProgressManager.getInstance().getBerries());

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        GeneralUtils.logDebug("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        // update adapter
        if (unitAdapter != null) {
            // Invalidating first makes the list drop its current rows, and the change notice then
            // rebuilds them for the new configuration.
            unitAdapter.notifyDataSetInvalidated();
            unitAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row added by addCourseHeader.
        if (position == 0) {
            // click on header
            showDialog(8);
        } else {
            // Example: list position 3 maps to adapter unit 2. The unit becomes selectedUnit,
            // which openUnitOverview and refreshCourse read, and the list position is passed on to
            // the access check.
            Unit unit = unitAdapter.getUnit(position - 1);
            if (unit != null) {
                selectedUnit = unit;
                performAction(CourseAccessManager.getInstance().getUnitAction(this, unit, position));
            } else if (unitAdapter.getSurvivalGuide() != null) {
                openSurvivalGuide();
            }
        }
    }

    private void performAction(UnitAccessAction action) {
        GeneralUtils.logDebug("performCourseCatalogAction " + action.toString());
        switch (action) {
            case SHOW_UNIT_OVERVIEW:
                GeneralUtils.logDebug("SHOW_UNIT_OVERVIEW");
                openUnitOverview();
                break;
            case SHOW_COURSE_CATALOG:
                Course course = DataCenter.getCourse(courseInfo.id);
                // If the course is not loaded yet, nothing is shown.
                if (course != null) {
                    // course loaded
                    showCourse(course);
                }
                break;
            case SHOW_PURCHASE_SCREEN: {
                Intent purchase = new Intent(CourseCatalogActivity.this, CourseActivationActivity.class);
                purchase.putExtra("courseId", courseInfo.id);
                startActivity(purchase);
                // This screen finishes, so backing out of the purchase screen does not return
                // here.
                finish();
            }
            break;
            case DOWNLOAD_COURSE_CONTENT:
                GeneralUtils.logDebug("DOWNLOAD_COURSE_CONTENT");
                downloadCourse(courseInfo.id);
                break;
            case UNZIP_COURSE_CONTENT:
                GeneralUtils.logDebug("UNZIP_COURSE_CONTENT");
                unzipCourse(courseInfo.id);
                break;
            case INSUFFICIENT_DISK_SPACE:
                GeneralUtils.logDebug("INSUFFICIENT_DISK_SPACE");
                showDialog(2);
                break;
        }
    }

    private void unzipCourse(String courseId) {
        String zipFilename = CoursePaths.getCourseZipPath(courseId);
        // A null path is only logged; no dialog appears and the screen stays as it is.
        if (zipFilename != null) {
            cacheCourse(courseInfo.id, zipFilename);
        } else {
            GeneralUtils.logDebug("Can't unzip course content for course #" + courseId + ": zipFilename=null");
        }
    }

    private void openSurvivalGuide() {
        Intent survivalGuide = new Intent(CourseCatalogActivity.this, SurvivalGuideOverviewActivity.class);
        survivalGuide.putExtra("cid", courseInfo.id);
        startActivity(survivalGuide);
    }

    private void openUnitOverview() {
        Intent unitOverview = new Intent(CourseCatalogActivity.this, UnitOverviewActivity.class);
        unitOverview.putExtra("cid", courseInfo.id);
        // Reads selectedUnit, which onItemClick sets before it runs the unit action.
        unitOverview.putExtra("uid", selectedUnit.uid);
        startActivity(unitOverview);
    }

    final void refreshCourse() {
        courseInfo.invalidate();
        // The list is rebuilt only after a successful reload. The selected unit's overview reopens
        // only if the reloaded course still has a unit with the same uid.
        if (DataCenter.reloadCourse(this, courseInfo)) {
            Course course = DataCenter.getCourse(courseInfo.id);
            showCourse(course);
            if (selectedUnit != null && course.getUnit(selectedUnit.uid) != null)
                openUnitOverview();
        }
    }

    ProgressDialog progressDialog;
    boolean initialLoad = true;
    /** Shows the thank-you dialog after the first unzip in this screen. */
    boolean showEnjoyDialog = true;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 8: {
                // The dialog is built once per activity, so the intro text is the one loaded the
                // first time it is shown.
                dialog = GeneralUtils.createCustomDialog(this, R.layout.dialog_course_info);
                WebView webPrice = (WebView) dialog.findViewById(R.id.dialog_course_info_webview_description);
                Button btnContinue = (Button) dialog.findViewById(R.id.dialog_course_info_btn_continue);
                webPrice.loadDataWithBaseURL("pelbeza://pelbeza", GeneralUtils.wrapInHtml(courseInfo.intro), "text/html", "utf-8", null);
                btnContinue.setOnClickListener(new CatalogDialogDismissListener(this, dialog));
            }
            break;
            case 2:
                // The number 60 is the format argument for the insufficient disk space message.
                dialog = createMessageDialog(0, getString(R.string.insufficient_disk_space, 60), false);
                break;
            case 4:
                dialog = createMessageDialog(0, getString(R.string.PU_DownloadError), false);
                break;
        }
        return dialog;
    }

    /**
     * A title of 0 or less adds no title, and OK runs CatalogFinishDialogListener. isAutomatic
     * adds a learn-more button that opens the localized help URL, but both callers here pass
     * false.
     */
    private Dialog createMessageDialog(int title, String message, boolean isAutomatic) {
        GeneralUtils.logDebug("Creating dialog " + message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title > 0) builder.setTitle(title);
        builder.setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new CatalogFinishDialogListener(this));
        if (isAutomatic) {
            Uri uri = Uri.parse(localizeUrl(getString(R.string.help_url)));
            builder.setNegativeButton(R.string.learn_more, new OpenUriClickListener(this, uri));

        }
        return builder.create();
    }

    private String localizeUrl(String theUrl) {
        if (theUrl.contains("%lang%") || theUrl.contains("%region%")) {
            // localize url to current language/region
            Locale current = Locale.getDefault();
            theUrl = theUrl.replace("%lang%", current.getLanguage().toLowerCase());
            theUrl = theUrl.replace("%region%", current.getCountry().toLowerCase());
        }
        return theUrl;
    }

    final void downloadCourse(String courseId) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The bar runs from 0 to 100 and starts at 0, and the message is formatted with 0.
        progressDialog.setMessage(getString(R.string.Downloadinfo, 0));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The message's obj carries the course id to CourseDownloadHandler after a 400 ms delay.
        Message msg = new Message();
        msg.obj = courseId;

        // send message delayed, for giving the dialog time to launch:
        downloadHandler.sendMessageDelayed(msg, 400);
    }

    /**
     * Created as field initializers holding this activity, so downloadCourse and cacheCourse can
     * post to them from their first call.
     */
    Handler downloadHandler = new CourseDownloadHandler(this);

    final void cacheCourse(String courseId, String zipFilename) {
        // Runs before every unzip.
        CoursePaths.createNoMediaFile();

        // A dialog still on screen, such as the download bar, is dismissed before the spinner
        // replaces it, so one progress dialog stays on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.caching, courseId));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Message msg = new Message();
        // Joins the course file name, after FileUtil.removeExtension, with the platform separator
        // and the course id.
        String filename = FileUtil.removeExtension(GeneralUtils.getCourseFileName(courseInfo)) + File.separator + courseId;
        // The array order is course id, zip path, then target name, as CourseUnzipHandler receives
        // it 200 ms later.
        msg.obj = new String[]{courseId, zipFilename, filename};
        // send message delayed, for giving the dialog time to launch:
        cacheHandler.sendMessageDelayed(msg, 200);
    }

    Handler cacheHandler = new CourseUnzipHandler(this);
}
