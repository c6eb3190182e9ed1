package com.pelbeza.android.data.sync;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Voucher {

    public enum Feature {
        None,
        Partial8, // the first two learning units
        Partial12, // the first three learning units
        Partial16, // the first four learning units
        Partial20, // the first five learning units
        Full  // get all l-u
    }

    public enum VoucherStatus {

        Valid,
        Invalid
    }

    @Element
    protected String status;
    @Element(required = false)
    protected String feature;
    @Element(name = "unlock_to", required = false)
    protected Long unlockTo;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFeature() {
        return this.feature;
    }

    public Feature getFeatureEnum() {
        if (this.feature != null) {
            if ("full".equalsIgnoreCase(this.feature)) {
                return Feature.Full;
            } else if ("partial8".equalsIgnoreCase(this.feature)) {
                return Feature.Partial8;
            } else if ("partial12".equalsIgnoreCase(this.feature)) {
                return Feature.Partial12;
            } else if ("partial16".equalsIgnoreCase(this.feature)) {
                return Feature.Partial16;
            } else if ("partial20".equalsIgnoreCase(this.feature)) {
                return Feature.Partial20;
            }
        }
        return Feature.None;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public Long getUnlockTo() {
        return unlockTo;
    }

    public void setUnlockTo(Long unlockTo) {
        this.unlockTo = unlockTo;
    }

    /**
     * Return true if the voucher status is valid
     *
     * @return true if the voucher status is valid
     */
    public boolean isStatusValid() {
        return this.status != null && "valid".equalsIgnoreCase(this.status);
    }

    /**
     * Return true if the voucher is not expired
     *
     * @return true if the voucher is not expired
     */
    public boolean isNotExpired() {
        return this.unlockTo != null && System.currentTimeMillis() / 1000 <= this.unlockTo;
    }

    /**
     * Get the number of units unlocked by the voucher's feature
     *
     * @return either 0 (no known feature) or the number of unlocked units
     */
    public int getNumberOfUnlockedUnits() {
        int numberVouchedUnits = 0;

        Feature feature = this.getFeatureEnum();

        switch (feature) {
            case Partial8:
                numberVouchedUnits = 2;
                break;
            case Partial12:
                numberVouchedUnits = 3;
                break;
            case Partial16:
                numberVouchedUnits = 4;
                break;
            case Partial20:
                numberVouchedUnits = 5;
                break;
            case Full:
                numberVouchedUnits = 35; // full
                break;
            default:
                numberVouchedUnits = 0;
        }

        return numberVouchedUnits;
    }

}
