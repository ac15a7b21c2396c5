/*
 * Gathers the lock and purchase details of one piece of content into a single Parcelable bean, so
 * callers deal with one shape whatever the source item. The static from overloads copy ids, title,
 * unlock type, product data and the tier flags from a news feed item, course, featured feed,
 * topic, genre or schedule model. Sources without an access block leave every tier flag false and
 * the coin cost zero. The bean then passes between Android components through writeToParcel and
 * the Parcel constructor, which write and read the same fields in the same fixed order.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.DigitalPurchase;
import com.obvomex.ObvoMex.api.model.response.FeedTopic;
import com.obvomex.ObvoMex.billing.CustomSku;
import com.obvomex.ObvoMex.data.LockedContentCard;
import com.obvomex.ObvoMex.ecourse.model.Available_Courses;
import com.obvomex.ObvoMex.ecourse.util.CourseItem;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleLandingPageModel;

import java.util.ArrayList;

/**
 * This Bean is common for most of model to make Access Controlled
 */
public class AccessControlBean implements Parcelable {
    /**
     * Identifier of the source item. For courses, featured feeds, topics and genres the factories
     * give it the same value as content_id, while the schedule factories set only this id.
     */
    private String itemId;
    /**
     * Content id as text. The news feed factory fills it from the discussion id rather than the
     * item id, so there the two ids can differ.
     */
    private String content_id;

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public DigitalPurchase getDigitalPurchase() {
        return digitalPurchase;
    }

    public void setDigitalPurchase(DigitalPurchase digitalPurchase) {
        this.digitalPurchase = digitalPurchase;
    }

    /**
     * Display title. Featured feeds supply getIDWithName here, and topics and genres supply their
     * name.
     */
    private String title;
    private CustomSku productSku;
    private DigitalPurchase digitalPurchase;
    private String androidProductId;
    /**
     * Stays null until a source with an access block sets it. Read it through
     * getLockedPackagePlan, which replaces null with an empty list.
     */
    private ArrayList<LockedContentCard> lockedPackagePlan;

    /**
     * Unlike lockedPackagePlan this has no null guard, so getVipLevels returns null for schedule
     * models and for sources without an access block.
     */
    private ArrayList<VipLevels> vipLevels;
    private String type;
    /**
     * Numeric unlock mode copied from the source. Both schedule factories set the fixed value 11
     * instead of reading one.
     */
    private int unlockType;
    /**
     * Coin price copied from the access block; it stays 0.0 when the source has none.
     */
    private double coinCost;
    /**
     * Tier flags. Each stays false unless the source's access block sets it, and each travels as
     * one byte in the parcel.
     */
    private boolean vip_access;
    private boolean bronzeAccess;
    private boolean silverAccess;
    private boolean goldAccess;
    private boolean platinumAccess;
    private boolean coinAccess;
    private boolean lockedForTrialUser;
    /**
     * Both player flags default to false and are set only through their setters, never by the
     * factories.
     */
    private boolean isFromAvpPlayer = false;
    private boolean isFromAapPlayer = false;
    /**
     * Defaults to true; only the ScheduleItemModel factory turns it off.
     */
    private boolean showOrderConfirmation = true;

    /**
     * Thank-you popup texts. Only the ScheduleLandingPageModel factory fills them, and it falls
     * back to string resources when the model's text is null or zero-length.
     */
    private String thankYouPopupText;
    private String thankYouPopupMessage;


    /**
     * Empty bean for the factories and setters: flags false except showOrderConfirmation, which is
     * true, and cost zero.
     */
    public AccessControlBean() {
    }


    /**
     * Rebuilds a bean from a parcel by reading fields in exactly the order writeToParcel wrote
     * them. Adding, removing or reordering a field on one side without the other shifts every
     * later read and corrupts the bean.
     */
    protected AccessControlBean(Parcel in) {
        itemId = in.readString();
        content_id = in.readString();
        title = in.readString();
        // The class loaders let the parcel find the CustomSku and DigitalPurchase classes when the
        // bean is read in another component.
        productSku = in.readParcelable(CustomSku.class.getClassLoader());
        digitalPurchase = in.readParcelable(DigitalPurchase.class.getClassLoader());
        androidProductId = in.readString();
        // The lists were written as Serializable, so their element types must be Serializable too.
        // The casts are unchecked and rely on the parcel having come from writeToParcel.
        lockedPackagePlan = (ArrayList<LockedContentCard>) in.readSerializable();
        vipLevels = (ArrayList<VipLevels>) in.readSerializable();
        unlockType = in.readInt();
        coinCost = in.readDouble();
        // Each boolean comes back from a single byte: a 1 written for true reads as true, and a 0
        // reads as false.
        vip_access = in.readByte() != 0;
        bronzeAccess = in.readByte() != 0;
        silverAccess = in.readByte() != 0;
        goldAccess = in.readByte() != 0;
        platinumAccess = in.readByte() != 0;
        coinAccess = in.readByte() != 0;
        lockedForTrialUser = in.readByte() != 0;
        isFromAvpPlayer = in.readByte() != 0;
        isFromAapPlayer = in.readByte() != 0;
        showOrderConfirmation = in.readByte() != 0;

        // The popup texts sit last in the parcel, after the ten flag bytes.
        thankYouPopupText = in.readString();
        thankYouPopupMessage = in.readString();
    }

    public boolean isFromAvpPlayer() {
        return isFromAvpPlayer;
    }

    public void setFromAvpPlayer(boolean fromAvpPlayer) {
        isFromAvpPlayer = fromAvpPlayer;
    }

    public boolean isFromAapPlayer() {
        return isFromAapPlayer;
    }

    public void setFromAapPlayer(boolean fromAapPlayer) {
        isFromAapPlayer = fromAapPlayer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(content_id);
        dest.writeString(title);
        // A null sku or purchase is written as null and reads back as null.
        dest.writeParcelable(productSku, flags);
        dest.writeParcelable(digitalPurchase, flags);
        dest.writeString(androidProductId);
        dest.writeSerializable(lockedPackagePlan);
        dest.writeSerializable(vipLevels);
        dest.writeInt(unlockType);
        dest.writeDouble(coinCost);
        // Each boolean becomes one byte, 1 for true and 0 for false, which matches the != 0 test
        // on the read side.
        dest.writeByte((byte) (vip_access ? 1 : 0));
        dest.writeByte((byte) (bronzeAccess ? 1 : 0));
        dest.writeByte((byte) (silverAccess ? 1 : 0));
        dest.writeByte((byte) (goldAccess ? 1 : 0));
        dest.writeByte((byte) (platinumAccess ? 1 : 0));
        dest.writeByte((byte) (coinAccess ? 1 : 0));
        dest.writeByte((byte) (lockedForTrialUser ? 1 : 0));
        dest.writeByte((byte) (isFromAvpPlayer ? 1 : 0));
        dest.writeByte((byte) (isFromAapPlayer ? 1 : 0));
        dest.writeByte((byte) (showOrderConfirmation ? 1 : 0));

        dest.writeString(thankYouPopupText);
        dest.writeString(thankYouPopupMessage);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to turn a parcel back into a bean and to allocate arrays of beans.
     */
    public static final Creator<AccessControlBean> CREATOR = new Creator<AccessControlBean>() {
        @Override
        public AccessControlBean createFromParcel(Parcel in) {
            return new AccessControlBean(in);
        }

        @Override
        public AccessControlBean[] newArray(int size) {
            return new AccessControlBean[size];
        }
    };

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public CustomSku getProductSku() {
        return productSku;
    }

    public void setProductSku(CustomSku productSku) {
        this.productSku = productSku;
    }

    public String getAndroidProductId() {
        return androidProductId;
    }

    public void setAndroidProductId(String androidProductId) {
        this.androidProductId = androidProductId;
    }

    /**
     * Replaces a null list with an empty one and keeps it, so callers can iterate without a null
     * check and later additions stay in the bean.
     */
    public ArrayList<LockedContentCard> getLockedPackagePlan() {
        if (lockedPackagePlan == null) {
            lockedPackagePlan = new ArrayList<>();
        }
        return lockedPackagePlan;
    }

    public void setLockedPackagePlan(ArrayList<LockedContentCard> lockedPackagePlan) {
        this.lockedPackagePlan = lockedPackagePlan;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
    }

    public double getCoinCost() {
        return coinCost;
    }

    public void setCoinCost(double coinCost) {
        this.coinCost = coinCost;
    }

    public boolean isVip_access() {
        return vip_access;
    }

    public void setVip_access(boolean vip_access) {
        this.vip_access = vip_access;
    }

    public boolean isPlatinumAccess() {
        return platinumAccess;
    }

    public void setPlatinumAccess(boolean platinumAccess) {
        this.platinumAccess = platinumAccess;
    }

    public boolean isGoldAccess() {
        return goldAccess;
    }

    public void setGoldAccess(boolean goldAccess) {
        this.goldAccess = goldAccess;
    }

    public boolean isSilverAccess() {
        return silverAccess;
    }

    public void setSilverAccess(boolean silverAccess) {
        this.silverAccess = silverAccess;
    }

    public boolean isCoinAccess() {
        return coinAccess;
    }

    public void setCoinAccess(boolean coinAccess) {
        this.coinAccess = coinAccess;
    }

    public boolean isBronzeAccess() {
        return bronzeAccess;
    }

    public void setBronzeAccess(boolean bronzeAccess) {
        this.bronzeAccess = bronzeAccess;
    }

    public boolean isLockedForTrialUser() {
        return lockedForTrialUser;
    }

    public void setLockedForTrialUser(boolean lockedForTrialUser) {
        this.lockedForTrialUser = lockedForTrialUser;
    }

    public String getThankYouPopupText() {
        return thankYouPopupText;
    }

    public void setThankYouPopupText(String thankYouPopupText) {
        this.thankYouPopupText = thankYouPopupText;
    }

    public String getThankYouPopupMessage() {
        return thankYouPopupMessage;
    }

    public void setThankYouPopupMessage(String thankYouPopupMessage) {
        this.thankYouPopupMessage = thankYouPopupMessage;
    }

    public boolean isShowOrderConfirmation() {
        return showOrderConfirmation;
    }

    public void setShowOrderConfirmation(boolean showOrderConfirmation) {
        this.showOrderConfirmation = showOrderConfirmation;
    }

    /**
     * Builds a bean from a news feed item. Ids, unlock type and title come straight across, while
     * sku, product id and purchase data are copied only when present. The access block supplies
     * the plans, levels, coin cost and tier flags, and a null content leaves the title null.
     */
    public static AccessControlBean from(NewsFeedItem newsFeedItem) {
        AccessControlBean accessControlBean = new AccessControlBean();
        accessControlBean.setItemId(newsFeedItem.getId());
        accessControlBean.setContent_id(String.valueOf(newsFeedItem.getAftyDiscussionId()));
        if (newsFeedItem.getSku() != null)
            accessControlBean.setProductSku(newsFeedItem.getSku());
        accessControlBean.setUnlockType(newsFeedItem.getUnlockType());
        if (newsFeedItem.getContent() != null)
            accessControlBean.setTitle(newsFeedItem.getContent().getTitle());
        if (newsFeedItem.getProductId() != null)
            accessControlBean.setAndroidProductId(newsFeedItem.getProductId());
        if (newsFeedItem.getDigital_purchase_data() != null)
            accessControlBean.setDigitalPurchase(newsFeedItem.getDigital_purchase_data());
        // Without an access block the bean keeps its defaults: no plans, null levels, cost 0.0 and
        // all tier flags false.
        if (newsFeedItem.getAccess() != null) {
            accessControlBean.setLockedPackagePlan(newsFeedItem.getAccess().getLocked_package_plans());
            accessControlBean.setVipLevels(newsFeedItem.getAccess().getVip_levels());
            accessControlBean.setCoinCost(newsFeedItem.getAccess().getCoinAccessCost());
            accessControlBean.setVip_access(newsFeedItem.getAccess().isVipAccess());
            accessControlBean.setBronzeAccess(newsFeedItem.getAccess().isBronzeAccess());
            accessControlBean.setSilverAccess(newsFeedItem.getAccess().isSilverAccess());
            accessControlBean.setGoldAccess(newsFeedItem.getAccess().isGoldAccess());
            accessControlBean.setPlatinumAccess(newsFeedItem.getAccess().isPlatinumAccess());
            accessControlBean.setLockedForTrialUser(newsFeedItem.getAccess().isLockedForTrialUser());
        }

        return accessControlBean;

    }


    /**
     * Builds a bean from a course and uses its feed id for both ids. The unlock type, product id
     * and purchase data come from CourseItem helpers, each called on a fresh CourseItem. A null
     * product id or purchase result leaves that field unset.
     */
    public static AccessControlBean from(Available_Courses.Result.Course newsFeedItem) {
        AccessControlBean accessControlBean = new AccessControlBean();
        accessControlBean.setItemId(String.valueOf(newsFeedItem.getFeed_id()));
        accessControlBean.setContent_id(String.valueOf(newsFeedItem.getFeed_id()));
        accessControlBean.setUnlockType(new CourseItem().getUnlockTypeForECourse(newsFeedItem));
        accessControlBean.setTitle(newsFeedItem.getTitle());
        if (new CourseItem().getProductId(newsFeedItem) != null)
            accessControlBean.setAndroidProductId(new CourseItem().getProductId(newsFeedItem));
        if (new CourseItem().getDigital_purchase_data(newsFeedItem) != null)
            accessControlBean.setDigitalPurchase(new CourseItem().getDigital_purchase_data(newsFeedItem));
        // Copies access the same way as the news feed factory, so a course without access keeps
        // all tier flags false.
        if (newsFeedItem.getAccess() != null) {
            accessControlBean.setLockedPackagePlan(newsFeedItem.getAccess().getLocked_package_plans());
            accessControlBean.setVipLevels(newsFeedItem.getAccess().getVip_levels());
            accessControlBean.setCoinCost(newsFeedItem.getAccess().getCoinAccessCost());
            accessControlBean.setVip_access(newsFeedItem.getAccess().isVipAccess());
            accessControlBean.setBronzeAccess(newsFeedItem.getAccess().isBronzeAccess());
            accessControlBean.setSilverAccess(newsFeedItem.getAccess().isSilverAccess());
            accessControlBean.setGoldAccess(newsFeedItem.getAccess().isGoldAccess());
            accessControlBean.setPlatinumAccess(newsFeedItem.getAccess().isPlatinumAccess());
            accessControlBean.setLockedForTrialUser(newsFeedItem.getAccess().isLockedForTrialUser());

        }
        return accessControlBean;
    }


    /**
     * Builds a bean from a featured feed. Only the ids, unlock type, title and access data are
     * copied, so the sku, product id and digital purchase stay null.
     */
    public static AccessControlBean from(FeaturedFeeds featuredFeeds) {
        AccessControlBean accessControlBean = new AccessControlBean();
        accessControlBean.setItemId(String.valueOf(featuredFeeds.get_id()));
        accessControlBean.setContent_id(String.valueOf(featuredFeeds.get_id()));
        accessControlBean.setUnlockType(featuredFeeds.getUnlockType());
        accessControlBean.setTitle(featuredFeeds.getIDWithName());
        if (featuredFeeds.getAccess() != null) {
            accessControlBean.setCoinCost(featuredFeeds.getAccess().getCoinAccessCost());
            accessControlBean.setVip_access(featuredFeeds.getAccess().isVipAccess());
            accessControlBean.setBronzeAccess(featuredFeeds.getAccess().isBronzeAccess());
            accessControlBean.setSilverAccess(featuredFeeds.getAccess().isSilverAccess());
            accessControlBean.setGoldAccess(featuredFeeds.getAccess().isGoldAccess());
            accessControlBean.setPlatinumAccess(featuredFeeds.getAccess().isPlatinumAccess());
            accessControlBean.setLockedForTrialUser(featuredFeeds.getAccess().isLockedForTrialUser());
            accessControlBean.setLockedPackagePlan(featuredFeeds.getAccess().getLocked_package_plans());
            accessControlBean.setVipLevels(featuredFeeds.getAccess().getVip_levels());
        }
        return accessControlBean;
    }


    /**
     * Copies the same fields as the featured feed factory, with the topic name as the title; there
     * is no sku, product id or purchase data.
     */
    public static AccessControlBean from(FeedTopic feedTopic) {
        AccessControlBean accessControlBean = new AccessControlBean();
        accessControlBean.setItemId(String.valueOf(feedTopic.getId()));
        accessControlBean.setContent_id(String.valueOf(feedTopic.getId()));
        accessControlBean.setUnlockType(feedTopic.getUnlockType());
        accessControlBean.setTitle(feedTopic.getName());
        if (feedTopic.getAccess() != null) {
            accessControlBean.setCoinCost(feedTopic.getAccess().getCoinAccessCost());
            accessControlBean.setVip_access(feedTopic.getAccess().isVipAccess());
            accessControlBean.setBronzeAccess(feedTopic.getAccess().isBronzeAccess());
            accessControlBean.setSilverAccess(feedTopic.getAccess().isSilverAccess());
            accessControlBean.setGoldAccess(feedTopic.getAccess().isGoldAccess());
            accessControlBean.setPlatinumAccess(feedTopic.getAccess().isPlatinumAccess());
            accessControlBean.setLockedForTrialUser(feedTopic.getAccess().isLockedForTrialUser());
            accessControlBean.setLockedPackagePlan(feedTopic.getAccess().getLocked_package_plans());
            accessControlBean.setVipLevels(feedTopic.getAccess().getVip_levels());
        }
        return accessControlBean;
    }


    /**
     * Builds a bean from a genre item. The sku and product id are copied only when present, but
     * the digital purchase is copied without a check, so a null there stays null.
     */
    public static AccessControlBean from(GenreItem genreItem) {
        AccessControlBean accessControlBean = new AccessControlBean();
        accessControlBean.setItemId(String.valueOf(genreItem.getId()));
        if (genreItem.getSku() != null)
            accessControlBean.setProductSku(genreItem.getSku());
        accessControlBean.setContent_id(String.valueOf(genreItem.getId()));
        accessControlBean.setUnlockType(genreItem.getUnlockType());
        accessControlBean.setDigitalPurchase(genreItem.getDigitalPurchase());
        accessControlBean.setTitle(genreItem.getName());
        if (genreItem.getProductId() != null)
            accessControlBean.setAndroidProductId(genreItem.getProductId());
        if (genreItem.getAccess() != null) {
            accessControlBean.setCoinCost(genreItem.getAccess().getCoinAccessCost());
            accessControlBean.setVip_access(genreItem.getAccess().isVipAccess());
            accessControlBean.setBronzeAccess(genreItem.getAccess().isBronzeAccess());
            accessControlBean.setSilverAccess(genreItem.getAccess().isSilverAccess());
            accessControlBean.setGoldAccess(genreItem.getAccess().isGoldAccess());
            accessControlBean.setPlatinumAccess(genreItem.getAccess().isPlatinumAccess());
            accessControlBean.setLockedForTrialUser(genreItem.getAccess().isLockedForTrialUser());
            accessControlBean.setLockedPackagePlan(genreItem.getAccess().getLocked_package_plans());
            accessControlBean.setVipLevels(genreItem.getAccess().getVip_levels());
        }
        return accessControlBean;
    }


    /**
     * Builds a purchase-only bean for a schedule item. The unlock type is fixed at 11, there is no
     * content id or access data, and showOrderConfirmation is turned off.
     */
    public static AccessControlBean from(ScheduleItemModel genreItem) {
        AccessControlBean accessControlBean = new AccessControlBean();
        accessControlBean.setItemId(String.valueOf(genreItem.getId()));
        accessControlBean.setUnlockType(11);
        accessControlBean.setDigitalPurchase(genreItem.getDigitalPurchaseData());
        accessControlBean.setTitle(genreItem.getTitle());
        accessControlBean.setShowOrderConfirmation(false);
        return accessControlBean;
    }


    /**
     * Builds a bean for a schedule landing page with the fixed unlock type 11 and the page's
     * purchase data, and showOrderConfirmation keeps its default of true. The context is used only
     * to read the fallback popup strings.
     */
    public static AccessControlBean from(Context context, ScheduleLandingPageModel genreItem) {
        AccessControlBean accessControlBean = new AccessControlBean();
        accessControlBean.setItemId(String.valueOf(genreItem.getId()));
        accessControlBean.setUnlockType(11);
        accessControlBean.setDigitalPurchase(genreItem.getDigitalPurchaseData());
        accessControlBean.setTitle(genreItem.getTitle());

        // TextUtils.isEmpty treats null and zero-length text alike, so a missing or blank page
        // text falls back to the txt_thank_you resource.
        if (!TextUtils.isEmpty(genreItem.getThankYouPopupText())) {
            accessControlBean.setThankYouPopupText(genreItem.getThankYouPopupText());
        } else {
            accessControlBean.setThankYouPopupText(context.getString(R.string.txt_thank_you));
        }


        // Applies the same fallback to the description, using txt_thank_you_description.
        if (!TextUtils.isEmpty(genreItem.getThankYouPopupDescription())) {
            accessControlBean.setThankYouPopupMessage(genreItem.getThankYouPopupDescription());
        } else {
            accessControlBean.setThankYouPopupMessage(context.getString(R.string.txt_thank_you_description));
        }

        return accessControlBean;
    }


    /**
     * May return null; see the vipLevels field.
     */
    public ArrayList<VipLevels> getVipLevels() {
        return vipLevels;
    }

    public void setVipLevels(ArrayList<VipLevels> vipLevels) {
        this.vipLevels = vipLevels;
    }


}
