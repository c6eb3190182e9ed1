/*
 * Runs the sign-up form. It reads the e-mail, username and password fields, validates them on each
 * field event, and asks the server whether the username is free before the register button can be
 * enabled. Listener and task objects built in onCreate receive this activity and share its
 * validity flags and the single RegistrationInfo that the form fills. When started with the
 * registerWithFacebook extra, the form switches to Facebook mode, where no valid password is
 * required, and Facebook authorization starts at once. saveRegistrationProfile stores the entered
 * profile in ProgressManager and logs in with it.
 */
package com.pelbeza.android.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbeza.android.core.InputValidator;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.RegistrationInfo;
import com.pelbeza.android.data.RegistrationInfo.RegistrationType;
import com.pelbeza.android.net.ValidationResult;
import com.pelbeza.android.tracking.Tracker;
import com.pelbeza.android.tracking.UserAction;
import com.pelbeza.android.util.FacebookPermissions;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.util.facebook.FacebookAuthorizer;
import com.pelbeza.android.app.PelbezaApplication;
import com.pelbeza.android.app.R;
import com.facebook.android.Facebook;

import java.util.regex.Pattern;

public class RegistrationActivity extends PelbezaActivity {
    /**
     * Shared by the authorization started in onCreate, the result forwarding in onActivityResult
     * and the token expiry read in saveRegistrationProfile.
     */
    Facebook			facebook;
    /**
     * Filled by readAndValidateInputs. Its registrationType decides whether a valid password is
     * required and which credentials saveRegistrationProfile stores.
     */
    RegistrationInfo	registrationInfo;

    /* widgets */
    private TextView	featureTitle1;
    private TextView	featureTitle2;
    private TextView	featureTitle3;
    private TextView	footerText;
    TextView			labelText;
    TextView			facebookNameText;
    EditText			emailInput;
    EditText			usernameInput;
    EditText			passwordInput;
    private ImageView	emailValidationImage;
    private ImageView	usernameValidationImage;
    private ImageView	passwordValidationImage;

    Button				registerButton;
    /** Set by RegistrationCompletionListener once the login after the profile save has answered. */
    boolean				profileSaved;

    /* input validation */
    boolean				  emailValid		   = false;
    /**
     * These flags are recomputed together on every readAndValidateInputs call, so they always
     * describe the text read last.
     */
    boolean				  usernameValid		   = false;
    boolean				  passwordValid		   = false;
    boolean				  formValid			   = false;
    /**
     * While this is null, formValid stays false, so the form cannot be submitted before a server
     * answer has been stored here.
     */
    ValidationResult	  usernameAvailability = null;
    /**
     * A new check starts only when this is null or finished, so at most one username check runs at
     * a time.
     */
    UsernameValidationTask usernameCheckTask	   = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GeneralUtils.logDebug("RegistrationActivity.onCreate");

        facebook = new Facebook(PelbezaApplication.getInstance().getGcmSenderId());

        // hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Window features are requested above this call because Android rejects
        // requestWindowFeature once content has been set.
        setContentView(R.layout.registration);

        registrationInfo = new RegistrationInfo();

        // Both languages are taken from the application settings and sent with the registration
        // data.
        registrationInfo.nativeLanguage   = PelbezaApplication.getInstance().getInterfaceLanguage();
        registrationInfo.learningLanguage = PelbezaApplication.getInstance().getLearningLanguage();

        /* find components */
        featureTitle1 = (TextView) findViewById(R.id.registration_feature_1).findViewById(R.id.registration_feature_title);
        featureTitle2 = (TextView) findViewById(R.id.registration_feature_2).findViewById(R.id.registration_feature_title);
        featureTitle3 = (TextView) findViewById(R.id.registration_feature_3).findViewById(R.id.registration_feature_title);

        footerText			= (TextView) findViewById(R.id.registration_footer);
        labelText			= (TextView) findViewById(R.id.registration_label);
        facebookNameText	= (TextView) findViewById(R.id.registration_facebook_name);
        emailInput			= (EditText) findViewById(R.id.email_textbox);
        usernameInput		= (EditText) findViewById(R.id.username_textbox);
        passwordInput		= (EditText) findViewById(R.id.password_textbox);
        emailValidationImage	= (ImageView) findViewById(R.id.email_validation_image);
        usernameValidationImage = (ImageView) findViewById(R.id.username_validation_image);
        passwordValidationImage = (ImageView) findViewById(R.id.password_validation_image);

        registerButton = (Button) findViewById(R.id.register_button);

        featureTitle1.setText(R.string.registration_feature_1);
        featureTitle2.setText(R.string.registration_feature_2);
        featureTitle3.setText(R.string.registration_feature_3);

        /* setup footer with links */
        setupFooterLinks();

        // set listeners
        RegistrationFocusListener focusListener = new RegistrationFocusListener(this);
        // All three fields share one focus listener instance, and onFieldChanged tells them apart
        // by view id.
        emailInput.setOnFocusChangeListener(focusListener);
        usernameInput.setOnFocusChangeListener(focusListener);
        passwordInput.setOnFocusChangeListener(focusListener);

        // process key inputs
        RegistrationKeyListener keyListener = new RegistrationKeyListener(this);
        RegistrationTextWatcher textWatcher = new RegistrationTextWatcher(this);
        emailInput.setOnKeyListener(keyListener);
        usernameInput.setOnKeyListener(keyListener);
        // Only the username field gets a text watcher in addition to the key listener.
        usernameInput.addTextChangedListener(textWatcher);
        passwordInput.setOnKeyListener(keyListener);

        registerButton.setOnClickListener(new RegistrationClickListener(this));

        // check network connection
        if (!GeneralUtils.isNetworkConnected(this)) {
            // Dialog id 0 is the no-internet dialog from onCreateDialog. On this path
            // registrationType is not assigned and no Facebook login starts.
            showDialog(0);

        } else {
            /* start facebook activity if this is fb signup */
            boolean startWithFacebook = false;
            // Extras are null when the activity is launched without any. The false default then
            // keeps normal sign-up.
            if (getIntent().getExtras() != null) {
                startWithFacebook = (getIntent().getExtras().getBoolean("registerWithFacebook",
                        false));
            }

            registrationInfo.registrationType = startWithFacebook ? RegistrationType.FACEBOOK
                    : RegistrationType.NORMAL;

            // trigger facebook authorization if started from Facebook button
            if (startWithFacebook) {
                FacebookAuthorizer authorizer = new FacebookAuthorizer(facebook);
                // The Facebook result comes back through onActivityResult, which passes it to the
                // same Facebook object.
                authorizer.authorize(this, FacebookPermissions.PERMISSIONS, new FacebookAuthCallback(this));
            }
        }
    }

    // override this function only to re-route to Facebook callback
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (facebook != null) {
            facebook.authorizeCallback(requestCode, resultCode, data);
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 builds the no-internet dialog and id 1 a loading dialog. Any other id returns null.
        Dialog dialog = null;
        switch (id) {
            case 0:
                dialog = GeneralUtils.createNoInternetDialog(this);
                break;
            case 1:
                dialog = new ProgressDialog(this);
                ((ProgressDialog) dialog).setMessage(getString(R.string.Loading));
                break;
            default:
        }
        return dialog;
    }

    /** Called when the registration form fields changed. */
    final boolean onFieldChanged(View view) {

        // validate input fields
        readAndValidateInputs();
        // Passing false only refreshes the changed field's icon and never moves focus.
        updateFieldState(view.getId(), false);
        registerButton.setEnabled(formValid);

        if (view.getId() == R.id.username_textbox) {
            GeneralUtils.logDebug("RegistrationActivity::onKey username changed");

            // reset text color to default
            labelText.setText(R.string.registration_title);
            // Each username edit restores the default title and black color on the label.
            labelText.setTextColor(getResources().getColor(R.color.black));

            // The server is asked only about usernames that already pass the local rules.
            if (usernameValid) {
                // check username on server (when got valid username)
                if ((usernameCheckTask == null) || (usernameCheckTask.getStatus() == AsyncTask.Status.FINISHED)) {
                    GeneralUtils.logDebug("RegistrationActivity::onKey checking username on server");
                    usernameCheckTask = new UsernameValidationTask(this);
                    // Sends the username that readAndValidateInputs has just copied into
                    // registrationInfo.
                    usernameCheckTask.execute(registrationInfo.username);
                }
            }
        }

        // A key listener returning this value leaves the event unconsumed, so the field still
        // handles the key itself.
        return false; // let event spread
    }

    /**
     * link to Terms and Conditions and Privacy Policy
     */
    private void setupFooterLinks() {
        // Each pattern is compiled from the same localized string that appears in the footer, so
        // it matches that link text.
        Pattern termsPattern = Pattern.compile(getString(R.string.registration_terms_and_conditions));
        Pattern privacyPattern = Pattern.compile(getString(R.string.registration_privacy_policy));
        TermsLinkTransform linkTransform = new TermsLinkTransform(this);

        // With an empty scheme, the link target is whatever TermsLinkTransform returns for the
        // matched text.
        Linkify.addLinks(footerText, termsPattern, "", null, linkTransform);
        Linkify.addLinks(footerText, privacyPattern, "", null, linkTransform);
        footerText.setLinkTextColor(getResources().getColor(R.color.linkColor));
    }

    /**
     * Reads the text fields and validates the inputs.
     */
    final void readAndValidateInputs() {
        // Values are copied on every call, so validation and submission always use the current
        // field contents.
        registrationInfo.email	  = emailInput.getText().toString();
        registrationInfo.username = usernameInput.getText().toString();
        registrationInfo.password = passwordInput.getText().toString();

        // Only e-mail and username are logged.
        GeneralUtils.logDebug(String.format("Input: %s %s", registrationInfo.email,
                registrationInfo.username));

        /* validate user input */
        emailValid	   = InputValidator.getInstance().isEmailValid(registrationInfo.email);
        usernameValid = InputValidator.getInstance().isUsernameValid(registrationInfo.username);
        passwordValid = InputValidator.getInstance().isPasswordValid(registrationInfo.password);

        // For example, a Facebook sign-up with an empty password passes the password term through
        // its registration type. It is still invalid until usernameAvailability holds a valid
        // server answer.
        formValid = (emailValid
                && usernameValid
                && (passwordValid || (registrationInfo.registrationType == RegistrationType.FACEBOOK))
                && (usernameAvailability != null) && usernameAvailability.valid);
    }

    /* show the validation image of a field and optionally focus it */
    final void updateFieldState(int id, boolean requestFocusIfInvalid) {
        // For any other id, only the button state is refreshed.
        switch (id) {
            case R.id.username_textbox:
                // The tick appears only when the local rules and the server answer both pass. A
                // well-formed username whose check has not returned keeps it hidden.
                usernameValidationImage.setVisibility(
                        usernameValid && (usernameAvailability != null) && usernameAvailability.valid ? View.VISIBLE
                                : View.INVISIBLE);
                // Focus is moved whenever the flag is true; this method does not check validity
                // before doing so.
                if (requestFocusIfInvalid) {
                    // put focus back to username
                    usernameInput.requestFocus();
                }
                break;
            case R.id.email_textbox:
                emailValidationImage.setVisibility(emailValid ? View.VISIBLE : View.INVISIBLE);

                if (requestFocusIfInvalid) {
                    // put focus back to email
                    emailInput.requestFocus();
                }
                break;
            case R.id.password_textbox:
                passwordValidationImage.setVisibility(passwordValid ? View.VISIBLE : View.INVISIBLE);

                if (requestFocusIfInvalid) {
                    // put focus back to password
                    passwordInput.requestFocus();
                }
                break;
        }

        registerButton.setEnabled(formValid);
    }

    /** Called when the user presses the Registration button. */
    final void submitRegistration() {
        // The three updateFieldState calls below set the button back to formValid.
        registerButton.setEnabled(false);
        // Re-reading here covers text that changed without triggering any field event.
        readAndValidateInputs();
        updateFieldState(R.id.email_textbox, false);
        updateFieldState(R.id.username_textbox, false);
        updateFieldState(R.id.password_textbox, false);

        // When the form is invalid, nothing is sent and only the validity icons change.
        if (formValid) {
            // The sign-up is tracked before the registration request starts.
            Tracker.getInstance(this).trackUserAction(UserAction.SIGNUP);
            new RegistrationTask(this, this).execute(registrationInfo);
        }
    }

    /** Stores the registered profile and logs the user in. */
    final void saveRegistrationProfile() {
        ProgressManager progressHandler = ProgressManager.getInstance();
        progressHandler.setUserName(registrationInfo.username);
        progressHandler.setEmail(registrationInfo.email);

        // Facebook users keep their token, user id and expiry, and no password is stored. Other
        // users keep the MD5 hex of their password.
        if (registrationInfo.registrationType == RegistrationType.FACEBOOK) {
            progressHandler.setFbToken(registrationInfo.fbToken);
            progressHandler.setFbUserId(registrationInfo.fbUid);
            progressHandler.setFbExpire(facebook.getAccessExpires());
        } else {
            progressHandler.setPassword(GeneralUtils.md5Hex(registrationInfo.password));
        }
        // The profile is persisted before the login request is made.
        progressHandler.saveProgress();
        // The password passed here is read back from ProgressManager, so normal sign-ups log in
        // with the stored hash.
        progressHandler.login(registrationInfo.email, progressHandler.getPassword(),
                new RegistrationCompletionListener(this));
    }

    @Override
    public String getScreenName() {
        // Name this screen reports for itself.
        return "/signup";
    }
}
