/*
 * Represents a merchandise response read from JSON: the static PARSER logs the raw JSON when there
 * is any and hands it to parseGson, which builds the instance from the annotated fields. Each
 * field takes its value from the JSON key named in its SerializedName annotation, and the getters
 * and setters read or replace those values afterwards.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class MerchandiseItem extends Response {
    /**
     * Shared, stateless parser instance; the request type argument plays no part in how the JSON
     * is parsed.
     */
    public static final APIParsingModule<MerchandiseItem> PARSER =  new APIParsingModule<MerchandiseItem>() {
        @Override
        public final MerchandiseItem parse(final RequestType type, final JSONObject jsonRoot, final RestError error) {
            // The null check keeps toString from being called on a missing root; parsing still
            // goes ahead either way.
            if (jsonRoot != null) {
                AppUtils.printLongMessage("ProductDetailWithVariant  =", jsonRoot.toString());
            }
            return parseGson(jsonRoot, error, MerchandiseItem.class);
        }
    };

    @Expose
    @SerializedName("merchandise_item")
    private ProductDetailWithVariant productDetailWithVariant;

    @SerializedName("product_id")
    private int productId;

    @SerializedName("reward_coin_on_purchase")
    private double rewardCoinOnPurchase;

    @SerializedName("hide_reward_coin_on_purchase")
    private boolean hideRewardCoinOnPurchase;

    /**
     * The JSON key custom_data_enabled feeds the shout-out flag; it stays false when the key is
     * absent.
     */
    @SerializedName("custom_data_enabled")
    private boolean merchandiseShoutOutEnabled;

    @SerializedName("custom_data_heading")
    private String merchandiseShoutOutHeading;

    /**
     * Gson leaves this null when form_custom_fields is missing, so callers of the getter must
     * allow for null.
     */
    @SerializedName("form_custom_fields")
    private ArrayList<MerchandiseFormFields> shoutOutFormFields;

    public boolean isHideRewardCoinOnPurchase() {
        return hideRewardCoinOnPurchase;
    }

    public double getRewardCoinOnPurchase() {
        return rewardCoinOnPurchase;
    }

    public boolean isMerchandiseShoutOutEnabled() {
        return merchandiseShoutOutEnabled;
    }

    public void setMerchandiseShoutOutEnabled(boolean merchandiseShoutOutEnabled) {
        this.merchandiseShoutOutEnabled = merchandiseShoutOutEnabled;
    }

    public String getMerchandiseShoutOutHeading() {
        return merchandiseShoutOutHeading;
    }

    public void setMerchandiseShoutOutHeading(String merchandiseShoutOutHeading) {
        this.merchandiseShoutOutHeading = merchandiseShoutOutHeading;
    }

    public ArrayList<MerchandiseFormFields> getShoutOutFormFields() {
        return shoutOutFormFields;
    }

    public void setShoutOutFormFields(ArrayList<MerchandiseFormFields> shoutOutFormFields) {
        this.shoutOutFormFields = shoutOutFormFields;
    }

    public ProductDetailWithVariant getProductDetailWithVariant() {
        return productDetailWithVariant;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
