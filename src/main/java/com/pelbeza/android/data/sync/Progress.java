/*
 * Holds a user's synced progress as the "progress" XML root: the inherited berries and unit list,
 * plus account fields, a capped mistake list, premium state and a voucher. Premium and voucher
 * state each carry an MD5 tag built from their values, the email, a udid and the server key from
 * CourseAccessManager. The update methods set a value and recompute its tag, and the validity
 * checks recompute the tag and compare it with the stored one. So changing premium, premiumEnd,
 * voucher or email without the matching update call makes the checks fail for that udid.
 */
package com.pelbeza.android.data.sync;

import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.data.Entity;
import com.pelbeza.android.data.Mistake;
import com.pelbeza.android.util.FileUtil;
import com.pelbeza.android.util.GeneralUtils;

import java.util.List;
import java.util.Vector;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "progress", strict = false)
public class Progress extends ProgressBase {

    /**
     * These are the defaults: sync timestamp 0, last unit "none", an empty mistake list and
     * premium 0; addMistake and removeMistake depend on the list being non-null.
     */
    public Progress() {
        super();
        setSyncTimestamp(0);
        setLastCompletedUnit("none");
        this.mistakes = new Vector<Mistake>();
        this.premium = 0;
    }

    public Progress(String language) {
        this();
    }

    @Element(required = false)
    protected String email;
    @Element(name = "uname", required = false)
    protected String userName;
    @Element(name = "pw", required = false)
    protected String password;
    /**
     * isPremium compares this with System.currentTimeMillis() / 1000, so it holds a Unix time in
     * seconds.
     */
    @Element(name = "premium_end", required = false)
    protected Long premiumEnd;
    /**
     * Holds the result of computeTagPremium; isTagPremiumValid recomputes that value and compares
     * it with this one.
     */
    @Element(name = "tag2", required = false)
    protected String tagPremium;
    /**
     * Holds the result of computeTagVoucher, checked the same way by isTagVoucherValid.
     */
    @Element(name = "tag1", required = false)
    protected String tagVoucher;
    @ElementList(required = false)
    private List<Mistake> mistakes;
    @Element(required = false)
    protected String lastCompletedUnit;
    /**
     * isPremium accepts only 1, but computeTagPremium builds a tag for any non-zero value.
     */
    @Element(required = false)
    protected int premium;
    @Element(name = "fbtoken", required = false)
    protected String fbToken;
    @Element(name = "fbuid", required = false)
    protected String fbUserId;
    @Element(name = "fbExpire", required = false)
    protected Long fbExpire;
    /**
     * A primitive long, so a missing element keeps the constructor's 0.
     */
    @Element(required = false)
    protected long syncTimestamp;
    @Element(required = false)
    protected Voucher voucher;

    public void setBerries(int berries, String udid) {
        this.setBerries(berries);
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

    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;

    }

    public void setLastCompletedUnit(String lastCompletedUnit) {
        this.lastCompletedUnit = lastCompletedUnit;
    }

    public String getLastCompletedUnit() {
        return lastCompletedUnit;
    }

    public void setSyncTimestamp(long timestamp) {
        this.syncTimestamp = timestamp;
    }

    public long getSyncTimestamp() {
        return this.syncTimestamp;
    }

    /**
     * Wraps the entity and appends it only if no equal Mistake is present and fewer than 30 are
     * stored; when 30 are stored, a new mistake is dropped without notice.
     */
    public void addMistake(Entity entity) {
        Mistake m = new Mistake(entity);
        if (!mistakes.contains(m) && mistakes.size() < 30) {
            mistakes.add(m);
        }
    }

    /**
     * Compares the entity's image name, minus its extension, with entityImageName and removes only
     * the first match. The break right after remove stops the for-each loop before its iterator
     * advances over the changed list, which could otherwise throw ConcurrentModificationException.
     */
    public void removeMistake(Entity entity) {

        for (Mistake m : mistakes) {
            if (m.entityImageName.equals(FileUtil.removeExtension(entity.image))) {
                mistakes.remove(m);
                break;
            }
        }
    }

    public List<Mistake> getMistakes() {
        return mistakes;
    }

    public int getPremium() {
        return premium;
    }

    public void setPremium(int premium) {
        this.premium = premium;
    }

    /**
     * Unlike the one-argument setter, this also refreshes tagPremium; after a plain setPremium,
     * isPremium fails until updateTagPremium runs.
     */
    public void setPremium(int premium, String udid) {
        this.setPremium(premium);
        this.updateTagPremium(udid);
    }

    public Long getPremiumEnd() {
        return premiumEnd;
    }

    /**
     * Private, so outside code changes premiumEnd only through updatePremiumEnd, which keeps the
     * tag in step.
     */
    private void setPremiumEnd(Long premiumEnd) {
        this.premiumEnd = premiumEnd;
    }

    public void updatePremiumEnd(Long premiumEnd, String udid) {
        this.setPremiumEnd(premiumEnd);
        this.updateTagPremium(udid);
    }

    /**
     * Every condition must hold. For example, premiumEnd 1000 with the clock at 1000500 ms gives
     * 1000 s and still counts, while 999 fails.
     */
    public boolean isPremium(String udid) {
        // check if premium && premium up-to-date
        return this.premium == 1 && this.isTagPremiumValid(udid) && this.premiumEnd != null && this.premiumEnd >= System.currentTimeMillis() / 1000;
    }

    public Voucher getVoucher() {
        return this.voucher;
    }

    public String getFbToken() {
        return fbToken;
    }

    /**
     * Maps null to 0, so callers can unbox the result safely.
     */
    public Long getFbExpire() {
        return fbExpire == null ? 0 : fbExpire;
    }

    public String getFbUserId() {
        return fbUserId;
    }

    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }

    public void updateVoucher(Voucher voucher, String udid) {
        this.setVoucher(voucher);
        this.updateTagVoucher(udid);
    }

    public void setFbToken(String token) {
        this.fbToken = token;
    }

    public void setFbExpire(Long seconds) {
        this.fbExpire = seconds;
    }

    public void setFbUserId(String id) {
        this.fbUserId = id;
    }

    public String getTagVoucher() {
        return tagVoucher;
    }

    public void setTagVoucher(String tagVoucher) {
        this.tagVoucher = tagVoucher;
    }

    public String getTagPremium() {
        return tagPremium;
    }

    public void setTagPremium(String tagPremium) {
        this.tagPremium = tagPremium;
    }

    /**
     * Returns an empty string without a voucher. Otherwise it hashes feature, unlockTo when set,
     * email, udid and server key in that order; a null feature or email joins as the text "null".
     * Changing the order would make every stored tag stop matching.
     */
    public String computeTagVoucher(String udid) {
        if (this.voucher == null) {
            return "";
        }

        String str = voucher.feature;

        if (voucher.unlockTo != null) {
            str += voucher.unlockTo;
        }

        str += this.email;
        str += udid;
        str += CourseAccessManager.getInstance().getServerKey();

        return GeneralUtils.md5Hex(str);
    }

    public void updateTagVoucher(String udid) {
        GeneralUtils.logDebug("Progress::updateTagVoucher: udid=" + udid);
        this.setTagVoucher(this.computeTagVoucher(udid));
    }

    /**
     * A null tag never validates; equalsIgnoreCase accepts hex in either letter case.
     */
    public boolean isTagVoucherValid(String udid) {
        if (this.tagVoucher == null) {
            return false;
        }

        String local = this.computeTagVoucher(udid);
        GeneralUtils.logDebug("Progress::voucher::localtag=" + local
                + ", tag=" + this.tagVoucher);

        return this.tagVoucher.equalsIgnoreCase(local);
    }

    /**
     * Returns an empty string when premium is 0. Otherwise, for example, premium 1 and premiumEnd
     * 500 start the string as "1500", before email, udid and server key are appended and hashed.
     */
    public String computeTagPremium(String udid) {
        GeneralUtils.logDebug("Progress::computeTagPremium: " + this.premium
                + "|" + this.premiumEnd + "|" + this.email + "|" + udid);

        if (this.premium == 0) {
            return "";
        }

        String str = String.valueOf(premium);

        if (premiumEnd != null) {
            str += premiumEnd;
        }

        str += this.email;
        str += udid;
        str += CourseAccessManager.getInstance().getServerKey();

        return GeneralUtils.md5Hex(str);
    }

    public void updateTagPremium(String udid) {
        GeneralUtils.logDebug("Progress::updateTagPremium: udid=" + udid);
        this.setTagPremium(this.computeTagPremium(udid));
    }

    public boolean isTagPremiumValid(String udid) {
        if (this.tagPremium == null) {
            return false;
        }

        String local = this.computeTagPremium(udid);
        GeneralUtils.logDebug("Progress::premium::localtag=" + local
                + ", tag=" + this.tagPremium);

        return this.tagPremium.equalsIgnoreCase(local);
    }
}
