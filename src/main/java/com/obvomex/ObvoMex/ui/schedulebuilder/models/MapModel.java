/*
 * Holds one map's title and image URL, read from the server's JSON and passed between Android
 * components as a Parcelable. PARSER_OF_ARRAY turns a response into a ResponseList of maps. The
 * Parcel constructor must read the fields in the same order writeToParcel writes them (title, then
 * image_url), or the values come back swapped.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One map of a schedule: a titled image.
 */
public class MapModel implements Parcelable {
    String title;
    String image_url;

    /** The maps of a schedule ("maps"). */
    public static final APIParsingModule<ResponseList<MapModel>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<MapModel>>() {
        @Override
        public ResponseList<MapModel> parse(RequestType type, JSONObject jsonObject, RestError error) {
            ResponseList<MapModel> maps = new ResponseList<>();
            // The error is kept on the list even when the list is empty, so callers can tell a
            // failed request from a schedule with no maps.
            maps.setRestError(error);
            // Maps are read only when there is no error, there is a body and the body has a maps
            // array; otherwise the list stays empty.
            JSONArray array = error == null && jsonObject != null ? jsonObject.optJSONArray("maps") : null;
            for (int i = 0; array != null && i < array.length(); i++) {
                // Entries keep the array's order. An entry that is not a JSON object reaches
                // parseGson as null, and no error is passed per item.
                maps.add(Response.parseGson(array.optJSONObject(i), null, MapModel.class));
            }
            return maps;
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    MapModel(Parcel in) {
        title = in.readString();
        image_url = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return image_url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(image_url);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<MapModel> CREATOR = new Creator<MapModel>() {
        @Override
        public MapModel createFromParcel(Parcel in) {
            return new MapModel(in);
        }

        @Override
        public MapModel[] newArray(int size) {
            return new MapModel[size];
        }
    };
}
