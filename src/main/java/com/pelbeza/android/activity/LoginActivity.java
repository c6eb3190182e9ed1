/*
 * Lets the user log in with email and password or through Facebook, sync progress, log out, link
 * or unlink a Facebook account, and claim a voucher. updateView reads ProgressManager on every
 * resume and switches buttons and inputs between the logged-in and logged-out layouts. It also
 * caches loggedIn and facebookLinked for onClick. Clicks start work whose results come back
 * through listener and callback classes that are handed this activity, such as LoginSyncListener
 * and LoginVoucherCallback. Dialogs are keyed by numeric ids in onCreateDialog, and voucherVisible
 * tracks whether the sliding voucher panel is out.
 */
package com.pelbeza.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbeza.android.app.PelbezaApplication;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.AppPreferences;
import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.sync.VoucherRequest;
import com.pelbeza.android.data.sync.VoucherResponse;
import com.pelbeza.android.net.WebserviceClient;
import com.pelbeza.android.tracking.Tracker;
import com.pelbeza.android.tracking.UserAction;
import com.pelbeza.android.util.PelbezaRelativeLayout;
import com.pelbeza.android.util.FacebookPermissions;
import com.pelbeza.android.util.FileUtil;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.util.facebook.FacebookAuthorizer;
import com.facebook.android.Facebook;

import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.InjectView;

public class LoginActivity extends PelbezaActivity implements View.OnClickListener {

    /**
     * Session created in onCreate; onActivityResult forwards results to it so authorize flows
     * started here can finish.
     */
    Facebook facebook;
    private boolean facebookLinked;
    /**
     * Set by updateView; decides whether the shared login/logout click logs out or logs in.
     */
    boolean loggedIn;
    /**
     * Base name of the active progress file, filled in by login just before it is compared against
     * the preferences name.
     */
    private String activeProgressName;
    /**
     * Whether the voucher panel is out. animateVoucherPanel animates only when the requested state
     * differs from it, and updateView resets it to false.
     */
    private boolean voucherVisible;

    @InjectView(R.id.login_btn_login)
    Button loginButton;
    @InjectView(R.id.login_btn_logout)
    Button logoutButton;
    @InjectView(R.id.login_btn_sync)
    Button syncButton;
    @InjectView(R.id.login_btn_forgot)
    Button forgotButton;
    @InjectView(R.id.login_btn_claim_voucher)
    Button claimVoucherButton;
    @InjectView(R.id.login_txt_nickname)
    TextView nicknameText;
    @InjectView(R.id.loging_txt_intro)
    TextView introText;
    @InjectView(R.id.login_txt_premium)
    TextView premiumText;
    @InjectView(R.id.login_etxt_voucher)
    EditText voucherInput;
    @InjectView(R.id.login_etxt_password)
    EditText passwordInput;
    @InjectView(R.id.login_etxt_email)
    EditText emailInput;
    @InjectView(R.id.login_ll_voucher)
    PelbezaRelativeLayout voucherLayout;
    @InjectView(R.id.login_img_tree)
    ImageView treeImage;
    @InjectView(R.id.login_btn_fb_connect)
    Button facebookConnectButton;
    @InjectView(R.id.login_btn_fb_disconnect)
    Button facebookDisconnectButton;
    @InjectView(R.id.login_btn_fb_login)
    Button facebookLoginButton;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login);
        loginButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        facebookLoginButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        forgotButton.setOnClickListener(this);
        claimVoucherButton.setOnClickListener(this);
        facebookConnectButton.setOnClickListener(this);
        facebookDisconnectButton.setOnClickListener(this);
        treeImage.setImageDrawable(GeneralUtils.getTreeDrawable(this));
        this.facebook = new Facebook(PelbezaApplication.getInstance().getGcmSenderId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from login, logout or sync always shows the current
        // progress state.
        this.updateView();
        this.animateVoucherPanel(false);
    }

    final void updateView() {
        final ProgressManager progress = ProgressManager.getInstance();
        loggedIn = progress.hasCredentials();
        facebookLinked = progress.hasFbUser();
        // The premium label follows isPremium in both layouts.
        premiumText.setVisibility(progress.isPremium() ? View.VISIBLE : View.GONE);
        // Default pattern and locale; used only to format the last sync time.
        final SimpleDateFormat sdf = new SimpleDateFormat();
        if (loggedIn) {
            nicknameText.setText(getString(R.string.loggedin, progress.getUserName()));
            loginButton.setVisibility(View.GONE);
            logoutButton.setVisibility(View.VISIBLE);
            syncButton.setVisibility(View.VISIBLE);
            // Email and password inputs are locked while logged in; logout enables them again.
            passwordInput.setEnabled(false);
            emailInput.setEnabled(false);
            if (facebookLinked) {
                facebookConnectButton.setVisibility(View.GONE);
                // Disconnect is offered only when the account also has a password. A linked
                // account without one sees neither the connect nor the disconnect button.
                if (progress.hasPassword()) {
                    facebookDisconnectButton.setVisibility(View.VISIBLE);
                } else {
                    facebookDisconnectButton.setVisibility(View.GONE);
                }
            } else {
                facebookConnectButton.setVisibility(View.VISIBLE);
                facebookDisconnectButton.setVisibility(View.GONE);
            }
            facebookLoginButton.setVisibility(View.GONE);
            // Fully opaque and enabled when logged in. Logged out, alpha 128 of 255 dims it to
            // about half and it is disabled, since claimVoucher relies on the stored email.
            claimVoucherButton.getBackground().setAlpha(255);
            claimVoucherButton.setEnabled(true);
            forgotButton.setVisibility(View.GONE);
        }
        else {
            nicknameText.setText(R.string.login_register);
            loginButton.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.GONE);
            claimVoucherButton.getBackground().setAlpha(128);
            claimVoucherButton.setEnabled(false);
            facebookConnectButton.setVisibility(View.GONE);
            facebookDisconnectButton.setVisibility(View.GONE);
            syncButton.setVisibility(View.GONE);
            facebookLoginButton.setVisibility(View.VISIBLE);
            forgotButton.setVisibility(View.VISIBLE);
        }
        // A positive timestamp, in milliseconds for Date, shows the last sync text with the user
        // name. Zero or less shows the intro text instead.
        if (progress.getSyncTimestamp() > 0L) {
            introText.setText(getString(R.string.lastsync, progress.getUserName(), sdf.format(new Date(progress.getSyncTimestamp()))));
        }
        else {
            introText.setText(R.string.intro);
        }
        if (progress.getEmail() != null) {
            emailInput.setText(progress.getEmail());
        }
        if (progress.getPassword() != null) {
            // The stored password itself is never put in the field; a fixed placeholder only shows
            // that one exists.
            passwordInput.setText("com.busuuu.hashedPwd");
        }
        voucherVisible = false;
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // Ids with no case return null. For 64, 128 and 512 the later setCancelable(true)
        // overrides the earlier false, so those dialogs can be cancelled. 0 and 2 stay
        // non-cancelable.
        AlertDialog dialog = null;
        AlertDialog.Builder builder;
        switch (id) {
            case 64:
                final ProgressDialog loginDialog = new ProgressDialog(this);
                loginDialog.setCancelable(false);
                loginDialog.setMessage(this.getString(R.string.PU_syncaction));
                loginDialog.setCancelable(true);
                dialog = loginDialog;
                break;
            case 128:
                final ProgressDialog voucherDialog = new ProgressDialog(this);
                voucherDialog.setCancelable(false);
                voucherDialog.setMessage(this.getString(R.string.verify_voucher));
                voucherDialog.setCancelable(true);
                dialog = voucherDialog;
                break;
            case 256:
                dialog = new AlertDialog.Builder(this).setMessage(R.string.PU_noconnection).setPositiveButton(android.R.string.ok, null).create();
                break;
            case 2048:
                builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.reauth_facebook);
                // The OK button of the Facebook reauth prompt is handled by
                // LoginFacebookClickListener.
                builder.setPositiveButton(android.R.string.ok, new LoginFacebookClickListener(this));
                dialog = builder.create();
                break;
            case 1024:
                dialog = new AlertDialog.Builder(this).setMessage(R.string.PU_inputerror).setPositiveButton(android.R.string.ok, null).create();
                break;
            case 2:
                final ProgressDialog disconnectDialog = new ProgressDialog(this);
                disconnectDialog.setCancelable(false);
                disconnectDialog.setMessage(this.getString(R.string.disconnecting_facebook_account));
                dialog = disconnectDialog;
                break;
            case 0:
                final ProgressDialog connectDialog = new ProgressDialog(this);
                connectDialog.setCancelable(false);
                connectDialog.setMessage(this.getString(R.string.connecting_facebook_account));
                dialog = connectDialog;
                break;
            case 4:
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.connect_to_facebook);
                builder.setMessage(R.string.facebook_account_connected);
                builder.setPositiveButton(R.string.Continue, null);
                dialog = builder.create();
                break;
            case 8:
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.connect_to_facebook);
                builder.setMessage(R.string.facebook_account_connect_failed);
                builder.setPositiveButton(R.string.Continue, null);
                dialog = builder.create();
                break;
            case 32:
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.disconnect_from_facebook);
                builder.setMessage(R.string.facebook_disconnect_failed);
                builder.setPositiveButton(R.string.Continue, null);
                dialog = builder.create();
                break;
            case 512:
                final ProgressDialog loadingDialog = new ProgressDialog(this);
                loadingDialog.setCancelable(false);
                loadingDialog.setMessage(this.getString(R.string.Loading));
                loadingDialog.setCancelable(true);
                dialog = loadingDialog;
                break;
        }
        return dialog;
    }

    void animateVoucherPanel(final boolean show) {
        Animation anim = null;
        // Only a change of state animates; repeated show or hide calls do nothing. The flag flips
        // at once, before the animation ends, and the listener is told the direction.
        if (show && !voucherVisible) {
            anim = AnimationUtils.loadAnimation(this, R.anim.animationset_login);
            voucherVisible = true;
        }
        else if (!show && voucherVisible) {
            anim = AnimationUtils.loadAnimation(this, R.anim.animationset_login_reverse);
            voucherVisible = false;
        }
        if (anim != null) {
            anim.setAnimationListener(new LoginSlideAnimationListener(this, show));
            voucherLayout.startAnimation(anim);
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.login_btn_login:
            case R.id.login_btn_logout:
                // Login and logout are one shared branch, and the cached loggedIn picks the
                // action.
                if (loggedIn) {
                    logout();
                }
                else {
                    // The email is stored before the login call. The typed password is MD5-hashed
                    // here, so login receives a hash.
                    final String user = ((TextView)findViewById(R.id.login_etxt_email)).getText().toString();
                    final String password = ((TextView)findViewById(R.id.login_etxt_password)).getText().toString();
                    ProgressManager.getInstance().setEmail(user);
                    login(user, GeneralUtils.md5Hex(password), true);
                }
                break;
            case R.id.login_btn_sync:{
                final ProgressManager prog = ProgressManager.getInstance();
                // Sync passes the stored email and password as they are, without hashing again.
                // Passing false keeps the activity open on success.
                this.login(prog.getEmail(), prog.getPassword(), false);
                break;
            }
            case R.id.login_btn_claim_voucher:
                // The first click slides the panel in; a click while it is visible submits the
                // voucher.
                if (!voucherVisible) {
                    animateVoucherPanel(true);
                }
                else {
                    claimVoucher();
                }
                break;
            case R.id.login_btn_fb_login:
                loginWithFacebook();
                break;
            case R.id.login_btn_fb_connect:
                connectFacebook();
                break;
            case R.id.login_btn_fb_disconnect:
                disconnectFacebook();
                break;
            case R.id.login_btn_forgot: {
                // Forgot-password opens AboutActivity with a url extra and a title resource id
                // extra.
                final Intent intent = new Intent(this, AboutActivity.class);
                intent.putExtra("url", "http://www.langlearn.example/user/password");
                intent.putExtra("title", R.string.ForgotPasswd);
                this.startActivity(intent);
                break;
            }
        }
    }

    private void disconnectFacebook() {
        // Runs DisconnectTask with a single true argument.
        new DisconnectTask(this).execute(new Boolean[] { true });
    }

    private void connectFacebook() {
        // Loading dialog 512 is shown, then authorization runs with the shared permission set. Its
        // result goes to LoginFacebookRequestCallback, while loginWithFacebook uses
        // LoginFacebookTaskCallback.
        showDialog(512);
        new FacebookAuthorizer(this.facebook).authorize(this, FacebookPermissions.PERMISSIONS, new LoginFacebookRequestCallback(this));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (facebook != null) {
            // The Facebook SDK's authorize may start another activity, and its result must be
            // forwarded here for the authorize callback to fire.
            facebook.authorizeCallback(requestCode, resultCode, data);
        }
    }

    private void claimVoucher() {
        showDialog(128);
        // The voucher is upper-cased before hashing, so "ab12" and "AB12" give the same auth. auth
        // is the MD5 of voucher, email and secret key joined in that order.
        final String voucher = voucherInput.getText().toString().toUpperCase();
        final String email = ProgressManager.getInstance().getEmail();
        final String auth = GeneralUtils.md5Hex(voucher + email + CourseAccessManager.getInstance().getSecretKey());
        final String xmlQuery = GeneralUtils.toXml(new VoucherRequest(voucher, email, auth));
        GeneralUtils.logDebug("Voucher Request Xml built");
        new WebserviceClient().postVoucher(xmlQuery, new LoginVoucherCallback(this));
    }

    void handleVoucherResponse(final String response) {
        String title = null;
        String msg = getString(R.string.voucher_error);
        // The generic error message stays unless parsing succeeds with a valid tag. A valid status
        // clears the input, applies the voucher and takes its title and message from
        // buildVoucherMessages. An invalid status shows voucher_invalid. A null parse or a bad tag
        // keeps the error with no title.
        final VoucherResponse responseData = GeneralUtils.parseXml(VoucherResponse.class, response);
        if (responseData != null && responseData.isTagValid()) {
            if (responseData.isStatusValid()) {
                voucherInput.setText("");
                saveVoucher(responseData);
                final String[] strings = buildVoucherMessages(responseData);
                title = strings[0];
                msg = strings[1];
            }
            else {
                msg = getString(R.string.voucher_invalid);
            }
        }
        // No alert is shown once the activity is finishing, because a dialog cannot be attached to
        // a window that is going away.
        if (!this.isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    private String[] buildVoucherMessages(final VoucherResponse responseData) {
        // Returns {title, message}: the voucher_valid title with the server's message for a valid
        // status, or no title with voucher_invalid otherwise.
        return !responseData.isStatusValid() ?
            new String[] { null, this.getString(R.string.voucher_invalid) } :
            new String[] { this.getString(R.string.voucher_valid), responseData.getResponseMessage() };
    }

    private void saveVoucher(final VoucherResponse voucher) {
        ProgressManager.getInstance().applyVoucher(voucher);
    }

    private void logout() {
        // Progress is saved and archived while the credentials are still set. The credentials are
        // then cleared before openActiveUserProgress runs, and purchases are restored and the free
        // course rechecked before the activity finishes.
        Tracker.getInstance(this).trackUserAction(UserAction.LOGOUT);
        final ProgressManager progress = ProgressManager.getInstance();
        progress.saveProgress();
        progress.archiveActiveUserProgress();
        this.passwordInput.setText("");
        progress.setUserName(null);
        progress.setPassword(null);
        progress.setEmail(null);
        this.animateVoucherPanel(false);
        this.loggedIn = false;
        progress.openActiveUserProgress();
        this.premiumText.setVisibility(View.INVISIBLE);
        this.nicknameText.setText(R.string.login_register);
        this.passwordInput.setEnabled(true);
        this.emailInput.setEnabled(true);
        CourseAccessManager.getInstance().restorePurchases(this);
        CourseAccessManager.getInstance().checkFreeCourse(this);
        this.finish();
    }

    private void loginWithFacebook() {
        showDialog(512);
        new FacebookAuthorizer(facebook).authorize(this, FacebookPermissions.PERMISSIONS, new LoginFacebookTaskCallback(this));
    }

    private void login(final String user, final String password, final boolean finishIfSuccessful) {
        showDialog(64);
        final ProgressManager progress = ProgressManager.getInstance();
        // The active progress path is reduced to its file name without extension, for example a
        // path ending in "name.xml" gives "name".
        activeProgressName = FileUtil.removeExtension(FileUtil.getFileName(progress.getActiveUserProgressPath()));
        // move the active progress over to the user's progress file if one exists
        if (!this.activeProgressName.equals(AppPreferences.preferencesName) && progress.progressFileExists(user)) {
            progress.renameActiveUserProgress(user);
        }
        // LoginSyncListener receives finishIfSuccessful: true from the login button, false from
        // the sync button.
        progress.login(user, password, new LoginSyncListener(this, progress, finishIfSuccessful));
    }

    @Override
    public String getScreenName() {
        return "/login";
    }
}
