/*
 * Reads a "voucher_check" reply into the inherited Voucher fields, plus an optional message and
 * tag. isTagValid lets a caller check the status, feature and unlockTo values against the tag the
 * reply carried.
 */
package com.pelbeza.android.data.sync;

import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.util.GeneralUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "voucher_check", strict = false)
public class VoucherResponse extends Voucher {

    @Element(name = "response_message", required = false)
    private String responseMessage;
    @Element(required = false)
    private String tag;

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns false unless tag, status and feature are all present. For example, status "valid",
     * feature "full" and no unlockTo hash "validfull" followed by the secret key, while unlockTo
     * 500 gives "validfull500". The comparison ignores letter case.
     */
    public boolean isTagValid() {
        if (this.tag == null || this.status == null || this.feature == null) {
            return false;
        }

        String str = this.status + this.feature;

        if (this.unlockTo != null) {
            str += this.unlockTo;
        }

        str += CourseAccessManager.getInstance().getSecretKey();
        String local = GeneralUtils.md5Hex(str);
        GeneralUtils.logDebug("localtag=" + local + ", tag=" + this.tag);

        return this.tag.equalsIgnoreCase(local);
    }
}
