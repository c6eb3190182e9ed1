/*
 * The server's progress reply: the inherited berries and units plus premium status, end time,
 * email, user name and a required tag. isTagValid recomputes MD5 over premium, premiumEnd and the
 * secret key, then compares the result case-insensitively with the received tag.
 */
package com.pelbeza.android.data.sync;

import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.util.GeneralUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "progress", strict = false)
public class ProgressResponse extends ProgressBase {

    @Element
    protected int premium; // 1 = premium
    @Element(name = "premium_end", required = false)
    protected Long premiumEnd;
    @Element(name = "email", required = false)
    protected String email;
    @Element(name = "uname", required = false)
    protected String userName;
    @Element
    protected String tag;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPremium() {
        return premium;
    }

    public void setPremium(int premium) {
        this.premium = premium;
    }

    public Long getPremiumEnd() {
        return this.premiumEnd;
    }

    public void setPremiumEnd(Long premiumEnd) {
        this.premiumEnd = premiumEnd;
    }

    /**
     * Returns false when there is no tag. It expects premiumEnd to be present whenever a tag is,
     * because premiumEnd.toString() is called directly. For example, premium 1 and premiumEnd 500
     * hash "1500" followed by the secret key; unlike the Progress tags, this one includes no email
     * or udid.
     */
    public boolean isTagValid() {
        if (tag == null) {
            return false;
        }

        String local = GeneralUtils.md5Hex(String.valueOf(premium) + premiumEnd.toString() + CourseAccessManager.getInstance().getSecretKey());
        GeneralUtils.logDebug("localtag=" + local + ", tag=" + tag);

        return tag.equalsIgnoreCase(local);
    }
}
