/*
 * Holds a schedule landing page's id, title, purchase data and the text and description of its
 * thank-you popup, exposed through getters only. The fields are package-visible and have no
 * setters, so only code in this package or a reflection-based parser can fill them.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.models;

import com.obvomex.ObvoMex.api.model.response.DigitalPurchase;

/**
 * The landing page of a schedule.
 */
public class ScheduleLandingPageModel {
    int id;
    String title;
    DigitalPurchase digital_purchase_data;
    String thank_you_popup_text;
    String thank_you_popup_description;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public DigitalPurchase getDigitalPurchaseData() {
        return digital_purchase_data;
    }

    public String getThankYouPopupText() {
        return thank_you_popup_text;
    }

    public String getThankYouPopupDescription() {
        return thank_you_popup_description;
    }
}
