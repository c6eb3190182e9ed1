/*
 * Simple XML maps this class to a voucher element with code, email and tag children; the empty
 * constructor lets the serializer create instances when reading.
 */
package com.pelbeza.android.data.sync;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A voucher claim; tag is md5(code + email + secret key). */
@Root(name = "voucher")
public class VoucherRequest {

    @Element
    protected String code;
    @Element
    protected String email;
    @Element
    protected String tag;

    public VoucherRequest() {
    }

    public VoucherRequest(String code, String email, String tag) {
        this.code = code;
        this.email = email;
        this.tag = tag;
    }
}
