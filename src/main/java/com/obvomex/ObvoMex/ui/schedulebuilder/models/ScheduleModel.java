/*
 * Holds a schedule's id, title and location. It extends Response, so a request's error travels
 * with the object itself. PARSER hands the whole body, together with any error, to the inherited
 * parseGson.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.models;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONObject;

/**
 * A named schedule (a schedule builder): its title and the city it takes place in.
 */
public class ScheduleModel extends Response {

    public static final APIParsingModule<ScheduleModel> PARSER = new APIParsingModule<ScheduleModel>() {
        @Override
        public ScheduleModel parse(RequestType type, JSONObject jsonObject, RestError error) {
            // Unlike the list parsers, the error goes into the parsed object itself, not onto a
            // wrapping list.
            return parseGson(jsonObject, error, ScheduleModel.class);
        }
    };

    int id;
    String title;
    String location;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }
}
