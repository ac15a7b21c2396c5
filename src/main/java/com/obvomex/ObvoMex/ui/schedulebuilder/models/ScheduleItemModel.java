package com.obvomex.ObvoMex.ui.schedulebuilder.models;

import com.obvomex.ObvoMex.api.model.response.DigitalPurchase;

/**
 * One item of a schedule.
 */
public class ScheduleItemModel {
    int id;
    String title;
    DigitalPurchase digital_purchase_data;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public DigitalPurchase getDigitalPurchaseData() {
        return digital_purchase_data;
    }
}
