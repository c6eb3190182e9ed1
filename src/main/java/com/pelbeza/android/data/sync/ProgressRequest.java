/*
 * Builds the outgoing "progress" message from a Progress by copying email, berries and the unit
 * list, adding the learning language from PelbezaApplication, and signing it with an MD5 tag that
 * uses the secret key from CourseAccessManager. A Progress with a non-empty password sends the
 * password as MD5 of password plus secret key, and its tag covers email, language and berries.
 * Otherwise fbuid and fbtoken are copied and also added to the tag.
 */
package com.pelbeza.android.data.sync;

import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.PelbezaApplication;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "progress", strict = false)
public class ProgressRequest extends ProgressBase {

    public ProgressRequest() {
        super();
    }

    public ProgressRequest(Progress progress) {
        this();
        this.email = progress.email;
        this.berries = progress.berries;
        // Assigned by reference, so the request and its source Progress share one list.
        this.lus = progress.lus;

        String secretKey = CourseAccessManager.getInstance().getSecretKey();

        if (!GeneralUtils.isEmptyString(progress.password)) {
            this.password = GeneralUtils.md5Hex(progress.password + secretKey);
            // language is already set here, because its field initializer runs inside this()
            // before this body. For example, berries 5 is appended as "5", and a null email joins
            // as "null".
            this.tag = GeneralUtils.md5Hex(email + language + berries + secretKey);
        } else {
            this.fbuid = progress.fbUserId;
            this.fbtoken = progress.fbToken;
            this.tag = GeneralUtils.md5Hex(email + language + berries + fbuid + fbtoken + secretKey);
        }
    }

    /**
     * Read from the application on every construction, including when the XML framework builds an
     * instance.
     */
    @Element
    protected String language = PelbezaApplication.getInstance().getLearningLanguage();
    @Element
    protected String email;
    @Element
    protected String tag;
    @Element(name = "pw", required = false)
    protected String password;
    @Element(required = false)
    protected String fbuid;
    @Element(required = false)
    protected String fbtoken;

    @Override
    public String toString() {
        return email + " | " + password + " | " + language + " | " + tag + " | " + berries + " | " + lus.size();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


}
