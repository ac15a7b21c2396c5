package com.obvomex.ObvoMex.utils;

import android.text.TextUtils;

import com.obvomex.ObvoMex.Constants;

/**
 * Addresses of users' pictures: the stored address, or the user's picture in the community's bucket.
 */
public class TammAftyS3Util {

    public static String getUserOriginalImage(String url, String objectId) {
        return !TextUtils.isEmpty(url) || TextUtils.isEmpty(objectId) ? url : Constants.API_HOST_URL + "/s3" + "/users/" + objectId + "/original.jpg";
    }

    public static String getUserThumbImage(String url, String objectId) {
        return !TextUtils.isEmpty(url) || TextUtils.isEmpty(objectId) ? url : Constants.API_HOST_URL + "/s3" + "/users/" + objectId + "/thumb.jpg";
    }
}
