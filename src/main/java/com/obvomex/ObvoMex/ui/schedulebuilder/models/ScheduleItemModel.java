/*
 * Adds a schedule item's id, title, purchase data and added flag to the fields of ItineraryEvents.
 * PARSER_OF_ARRAY builds the list that ScheduleItemAdapter shows. setScheduleAdded changes the
 * added flag on this object only, and the adapter reads that flag through isScheduleAdded when it
 * draws its marker on the next bind.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.models;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.DigitalPurchase;
import com.obvomex.ObvoMex.api.model.response.ItineraryEvents;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One item of a schedule: a dated event of its itinerary, which the user may have added to their own schedule.
 */
public class ScheduleItemModel extends ItineraryEvents {
    int id;
    String title;
    DigitalPurchase digital_purchase_data;
    boolean is_schedule_added;

    /** The items of a schedule, in the server's order ("schedule_items"). */
    public static final APIParsingModule<ResponseList<ScheduleItemModel>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<ScheduleItemModel>>() {
        @Override
        public ResponseList<ScheduleItemModel> parse(RequestType type, JSONObject jsonObject, RestError error) {
            ResponseList<ScheduleItemModel> items = new ResponseList<>();
            // The error is kept on the list so an empty result from a failed call can be told
            // apart from an empty schedule.
            items.setRestError(error);
            // Items are read only when the error is null, the body is present and it has a
            // schedule_items array; otherwise the list stays empty.
            JSONArray array = error == null && jsonObject != null ? jsonObject.optJSONArray("schedule_items") : null;
            for (int i = 0; array != null && i < array.length(); i++) {
                items.add(Response.parseGson(array.optJSONObject(i), null, ScheduleItemModel.class));
            }
            return items;
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public DigitalPurchase getDigitalPurchaseData() {
        return digital_purchase_data;
    }

    public boolean isScheduleAdded() {
        return is_schedule_added;
    }

    public void setScheduleAdded(boolean scheduleAdded) {
        // Changes only this object and sends nothing to the server; rows already on screen show
        // the change only after they rebind.
        is_schedule_added = scheduleAdded;
    }
}
