package com.obvomex.ObvoMex.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;

/**
 * The prompts that unlock content bought in the store or with coins. This build has no store and
 * no coin wallet, so each prompt tells the user and leaves the content locked.
 */
public class ContentAccessUtil {

    public static void openVipPopUpForInAppPurchase(Activity activity, AccessControlBean bean) {
        show(activity, activity.getString(R.string.purchase_popup, bean.getTitle()));
    }

    public static void unlockCoinCard(Activity activity, AccessControlBean bean) {
        show(activity, activity.getString(R.string.coin_popup, bean.getTitle()));
    }

    private static void show(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.button_ok, null).show();
    }
}
