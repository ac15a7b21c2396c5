/*
 * Posts a builder's request for a presigned upload URL through Volley and hands just that URL to
 * the listener. The endpoint is fixed in the constructor: the cached path only when the builder
 * was flagged and the app allows the CDN, else the plain one. Headers and the JSON body are read
 * from the builder whenever Volley asks for them. parseNetworkResponse pulls out the reply's
 * "url", and deliverResponse passes it on.
 */
package com.obvomex.ObvoMex.api.model.request.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.api.client.APIClient;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Asks the server for a presigned URL that a file can be PUT to; the answer is that URL.
 */
public class S3KeyRequest extends Request<String> {

    private final RequestBuilder.S3KeyBuilder builder;
    private final Response.Listener<String> listener;

    private S3KeyRequest(RequestBuilder.S3KeyBuilder builder, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, Constants.API_HOST_URL + (builder.isCloudFlare() && AppDelegate.getInstance().doUseCloudFlare()
                ? "/v1/cached/s3_keys" : "/v1/s3_keys"), errorListener);
        this.builder = builder;
        this.listener = listener;
        // No cache, and a 30 s timeout with 0 retries, so a failure reaches the error listener
        // after a single attempt.
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
    }

    public static S3KeyRequest createS3KeyRequest(RequestBuilder.S3KeyBuilder builder, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        return new S3KeyRequest(builder, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return APIClient.headersOf(builder.build());
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // Encoded as UTF-8 to match the charset named in getBodyContentType.
        return builder.build().getBody().toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Data that isn't JSON, or has no "url" key, throws here and is turned into a
            // VolleyError for the error listener.
            String url = new JSONObject(new String(response.data, StandardCharsets.UTF_8)).getString("url");
            return Response.success(url, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(String url) {
        listener.onResponse(url);
    }
}
