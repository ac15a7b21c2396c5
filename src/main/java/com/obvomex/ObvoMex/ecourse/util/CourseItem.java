/*
 * Decides whether a course is locked for the session's current user and, if so, which numeric lock
 * code applies. The code depends on the course's access flags, its digital purchase product IDs,
 * and what the user has unlocked or subscribes to. getUnlockTypeForECourse drives the decision and
 * relies on isPurchased, the product-ID getters, isContentLockedWithAccessLevel and
 * getDigital_purchase_data. The getters turn empty IDs into null and a missing purchase record
 * into a blank one. The user is read from the session on every call, and the lock check can change
 * the course itself: it may attach an empty access object and clear its coin-access flag.
 */
package com.obvomex.ObvoMex.ecourse.util;

import android.text.TextUtils;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.model.response.DigitalPurchase;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemAccess;
import com.obvomex.ObvoMex.api.model.response.obvomex.VipLevels;
import com.obvomex.ObvoMex.ecourse.model.Available_Courses;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseItem {

    /**
     * When true, isPurchased reports the course as bought for any signed-in user, whatever they
     * have unlocked.
     */
    private boolean isPurchased;

    // Returns a lock type code for the course; 0 means it is unlocked.
    public int getUnlockTypeForECourse(Available_Courses.Result.Course item) {
        // Returns 0 when the course is purchased or no rule below matches, which includes a null
        // user. Returns 3 for a guest on a bronze-access course. Every other code (1, 2, 4, 6, 7,
        // 8, 10, 11 or 3) comes from the access-flag branches further down.
        MainUser user = AppSession.getInstance().getMainUser();
        // The purchase check runs before the guest check, so a bought course stays open even to a
        // guest.
        if (isPurchased(item)) {
            return 0;
        } else if (user != null && user.isGuest() && item.getAccess() != null && item.getAccess().isBronzeAccess()) {
            return 3;
        } else {


            // A missing access object is replaced by an empty one stored on the course itself,
            // before the chained getAccess() calls below.
            if (item.getAccess() == null) {
                item.setAccess(new NewsFeedItemAccess());
            }
            if (user != null) {
                // Only a user whose level is not in the course's access list reaches the lock
                // rules; everyone else ends at the final return 0.
                if (item.getAccess() != null && !item.getAccess().contains(user.getLevel())) {

                    // An Android product ID switches coin access off. Example: coin on, VIP off,
                    // Android ID present and not purchased; the coin flag is cleared, the purchase
                    // branch further down is taken, and the result is 6 if the product is sold on
                    // Android, else 11.
                    if (!StringUtils.isBlank(getProductId(item))) {
                        item.getAccess().setCoin_access(false);
                    }

                    // With both coin and VIP access, the result is 0 if the feed ID is unlocked or
                    // the user passes the VIP check (given the course's trial-lock flag) and the
                    // shared VIP levels do not lock the course; otherwise 4.
                    if (item.getAccess().isCoinAccess() && item.getAccess().isVipAccess()) {
                        if ((user.hasUnlockedContent(String.valueOf(item.getFeed_id())) || (user.isObvoMexVip(item.getAccess().isLockedForTrialUser()))) && !isContentLockedWithAccessLevel(user, item)) {
                            return 0;
                        } else {
                            return 4;
                        }
                    } else if (item.getAccess().isCoinAccess()) {

                        if (user.hasUnlockedContent(String.valueOf(item.getFeed_id()))) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else if (item.getAccess().isVipAccess()) {
                        // The course has a buyable product and the user is either not VIP with an
                        // Android ID, or locked by VIP level with an Android or web ID. The result
                        // is 7 if the product is sold on Android, else 10.
                        if ((!user.isObvoMexVip(item.getAccess().isLockedForTrialUser()) && !isPurchased(item) && !TextUtils.isEmpty(getProductId(item)))
                                || (isContentLockedWithAccessLevel(user, item) && !isPurchased(item) && !TextUtils.isEmpty(getProductId(item)))
                                || (isContentLockedWithAccessLevel(user, item) && !isPurchased(item) && !TextUtils.isEmpty(getWebProductId(item)))) {
                            return getDigital_purchase_data(item).isAvailable_in_android() ? 7 : 10;
                        } else if (((!user.isObvoMexVip(item.getAccess().isLockedForTrialUser()) && item.getAccess().getAccessLevels().size() > 1) || isContentLockedWithAccessLevel(user, item)) && item.getAccess().getAccessLevels().size() > 1) {
                            return 8;
                        } else if (!user.isObvoMexVip(item.getAccess().isLockedForTrialUser()) || isContentLockedWithAccessLevel(user, item)) {
                            return 2;
                        } else if (user.isObvoMexVip(item.getAccess().isLockedForTrialUser())) {
                            AppSession.getInstance().getObvoMexClient().getSubscription_controls();
                        }

                    } else if ((!isPurchased(item) && getProductId(item) != null && !getProductId(item).equals("")) || (!isPurchased(item) && getDigital_purchase_data(item).isAvailable_in_web() && !TextUtils.isEmpty(getWebProductId(item)))) {
                        if (getDigital_purchase_data(item).isAvailable_in_android()) {
                            return 6;
                        } else {
                            return 11;
                        }
                    } else if (item.getAccess().getAccessLevels().size() > 0) {
                        return 3;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * The direct item.getDigital_purchase_data() calls run only after an ID getter returned
     * non-null, which requires the purchase record to exist. The feed ID is compared as a string.
     */
    public boolean isPurchased(Available_Courses.Result.Course item) {

        MainUser mainUser = AppSession.getInstance().getMainUser();
        if (mainUser != null) {
            return (isPurchased ||
                    (getProductId(item) != null && mainUser.hasUnlockedContent(getProductId(item))) ||
                    (getIosProductId(item) != null && mainUser.hasUnlockedContent(getIosProductId(item))) ||
                    mainUser.hasUnlockedContent(String.valueOf(item.getFeed_id())) ||
                    (getIosProductId(item) != null && item.getDigital_purchase_data().isAvailable_in_ios() && mainUser.hasUnlockedContent(getIosProductId(item))) ||
                    (getWebProductId(item) != null && item.getDigital_purchase_data().isAvailable_in_web() && mainUser.hasUnlockedContent(getWebProductId(item))));
        } else {
            return false;
        }
    }

    /**
     * Both a missing purchase record and an empty ID come back as null; the iOS and web getters
     * below follow the same rule.
     */
    public String getProductId(Available_Courses.Result.Course item) {
        String productId = null;
        if (item.getDigital_purchase_data() != null) {
            productId = (TextUtils.isEmpty(item.getDigital_purchase_data().getAndroid_product_id())) ? null : item.getDigital_purchase_data().getAndroid_product_id();
        }
        return productId;

    }

    public String getIosProductId(Available_Courses.Result.Course item) {
        String productId = null;
        if (item.getDigital_purchase_data() != null) {
            productId = (TextUtils.isEmpty(item.getDigital_purchase_data().getIos_product_id())) ? null : item.getDigital_purchase_data().getIos_product_id();
        }
        return productId;
    }

    public String getWebProductId(Available_Courses.Result.Course item) {
        String productId = null;
        if (item.getDigital_purchase_data() != null) {
            productId = (TextUtils.isEmpty(item.getDigital_purchase_data().getWeb_product_id())) ? null : item.getDigital_purchase_data().getWeb_product_id();
        }
        return productId;
    }

    /**
     * Returns false unless both the user and the course list at least one VIP level, and true when
     * they share none. When they do share levels, it returns true only for a user in trial whose
     * shared levels include one marked lock-for-trial. Example: user [A, B] and course [B, C]
     * share [B]; a user not in trial gets false, while a user in trial with B locked for trial
     * gets true.
     */
    private boolean isContentLockedWithAccessLevel(MainUser user, Available_Courses.Result.Course item) {
        if (user != null && user.getUserVip_levels() != null && user.getUserVip_levels().size() > 0 && item.getAccess() != null && item.getAccess().getVip_levels() != null && item.getAccess().getVip_levels().size() > 0) {
            List<VipLevels> data = intersection(user.getUserVip_levels(), item.getAccess().getVip_levels());
            if (data.size() > 0) {
                if (user.isUserInTrial()) {
                    for (VipLevels vipLevels : data) {
                        if (vipLevels.isLock_for_trial()) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Keeps list1's order and duplicates and matches with equals. Each check scans list2, so the
     * cost grows with the product of the two sizes.
     */
    public <T> List<T> intersection(List<T> list1, List<T> list2) {
        List<T> list = new ArrayList<T>();
        for (T t : list1) {
            if (list2.contains(t)) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * Never returns null: a course without a purchase record gets a new DigitalPurchase that is
     * not stored on it, so its availability flags come from that blank object.
     */
    public DigitalPurchase getDigital_purchase_data(Available_Courses.Result.Course item) {
        if (item.getDigital_purchase_data() == null) {
            return new DigitalPurchase();
        } else {
            return item.getDigital_purchase_data();
        }
    }

}
