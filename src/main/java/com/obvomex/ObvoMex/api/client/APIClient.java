/*
 * Turns a RequestType plus an APIRequest into a Volley request on one uncached queue, adding the
 * stored bearer token, the JSON body and, where allowed, the device location. Call.of may swap the
 * type for its cached twin; parse maps the answer back to the requested type and attaches the
 * request's metadata. Failures never surface as Volley errors: deliverError wraps them in a
 * Response with a RestError and sends it down the success path. Subscribed listeners and
 * requestSync callers therefore always receive a Response.
 */
package com.obvomex.ObvoMex.api.client;

import android.location.Location;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;
import com.obvomex.ObvoMex.utils.OptimizationHelper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends the app's calls to its server through Volley and hands each answer, parsed, to the listeners
 * subscribed to the call's tag (request) or back to the caller (requestSync, off the main thread).
 */
public class APIClient {

    /**
     * No disk cache and a plain HurlStack network; the queue runs from construction on, so calls
     * can be added at once.
     */
    private final RequestQueue queue;
    /**
     * Copy-on-write lets a listener register or unregister while a response is being dispatched,
     * because the loop in request iterates a snapshot.
     */
    private final List<SimpleClientAPIListaner> listeners = new CopyOnWriteArrayList<>();

    public APIClient() {
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
    }

    public void registerListener(SimpleClientAPIListaner listener) {
        listeners.add(listener);
    }

    public void unregisterListener(SimpleClientAPIListaner listener) {
        listeners.remove(listener);
    }

    /**
     * Each listener whose isSubscribed(tag) is true gets the response, and a tag no listener
     * subscribes to is dropped. With this queue's default delivery the answer arrives on the main
     * thread.
     */
    public void request(RequestType type, APIRequest request, String tag) {
        queue.add(Call.of(type, request, response -> {
            for (SimpleClientAPIListaner listener : listeners) {
                if (listener.isSubscribed(tag)) listener.onAPIResult(tag, response);
            }
        }));
    }

    /** Blocks until the answer comes; an error comes back as a response that is not a success. */
    public Response requestSync(RequestType type, APIRequest request, String tag) {
        // The future is the call's listener, and deliverError also ends in deliverResponse, so
        // get() returns failed answers as Responses too. Delivery goes through the main looper, so
        // a caller blocking the main thread here would never be answered.
        RequestFuture<Response> future = RequestFuture.newFuture();
        future.setRequest(queue.add(Call.of(type, request, future)));
        try {
            return future.get();
        } catch (Exception e) {
            Response response = new Response();
            response.setRequestType(type);
            response.setRestError(new RestError(0, e.getMessage()));
            return response;
        }
    }

    /** The request's own headers, with the stored sign-in. */
    public static Map<String, String> headersOf(APIRequest request) {
        // Copied so the request's own map stays unchanged. With a stored token "abc" the header is
        // "Authorization: Bearer abc"; without one, no Authorization header is sent.
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
        if (token != null) headers.put("Authorization", "Bearer " + token.getAccessToken());
        return headers;
    }

    private static class Call extends Request<Response> {

        private final RequestType requestType;
        private final APIRequest apiRequest;
        private final com.android.volley.Response.Listener<Response> listener;

        /** The call of the type's optimized twin where the community uses one. */
        static Call of(RequestType type, APIRequest request, com.android.volley.Response.Listener<Response> listener) {
            // The call carries the possibly swapped type, and parse reverts it, so listeners see
            // the type that was asked for.
            return new Call(OptimizationHelper.getRespectiveOptimizedRequestType(type, request), request, listener);
        }

        private Call(RequestType type, APIRequest request, com.android.volley.Response.Listener<Response> listener) {
            super(type.getMethod(), url(type, request), null);
            this.requestType = type;
            this.apiRequest = request;
            this.listener = listener;
            setShouldCache(false);
            // A 15-second timeout, zero retries and a backoff multiplier of 1 mean each call is
            // tried once.
            setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        }

        private static String url(RequestType type, APIRequest request) {
            Uri.Builder url = Uri.parse(Constants.API_HOST_URL + "/"
                    + String.format(type.getPath(), (Object[]) request.getPathIds())).buildUpon();
            for (Map.Entry<String, String> parameter : request.getQueryParameters().entrySet()) {
                url.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
            Location location = CustomGoogleAPIClient.getInstance().getLocation();
            if (location != null && OptimizationHelper.doAddLocationDetails(type)) {
                url.appendQueryParameter("lat", String.valueOf(location.getLatitude()))
                        .appendQueryParameter("lng", String.valueOf(location.getLongitude()));
            }
            return url.build().toString();
        }

        @Override
        public Map<String, String> getHeaders() {
            return headersOf(apiRequest);
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() {
            // A body object with no keys sends no body at all; otherwise the JSON goes out as
            // UTF-8.
            return apiRequest.getBody().length() == 0 ? null : apiRequest.getBody().toString().getBytes(StandardCharsets.UTF_8);
        }

        @Override
        protected com.android.volley.Response<Response> parseNetworkResponse(NetworkResponse networkResponse) {
            try {
                String body = new String(networkResponse.data, StandardCharsets.UTF_8).trim();
                // An empty or whitespace-only answer parses as {}, so contentless answers still
                // succeed. A body that is not a JSON object throws here and becomes an error with
                // status 0.
                return com.android.volley.Response.success(parse(body.isEmpty() ? new JSONObject() : new JSONObject(body), null), null);
            } catch (Exception e) {
                return com.android.volley.Response.error(new VolleyError(e));
            }
        }

        @Override
        public void deliverError(VolleyError error) {
            // With an HTTP answer the message is its body, or its "error" field when the body is
            // JSON: 401 with {"error":"expired"} gives RestError(401, "expired"). Without an
            // answer, such as a timeout, the status is 0 and Volley's message is kept.
            NetworkResponse answer = error.networkResponse;
            String message = error.getMessage();
            if (answer != null) {
                message = new String(answer.data, StandardCharsets.UTF_8);
                try {
                    message = new JSONObject(message).optString("error", message);
                } catch (Exception e) {
                    // not JSON: the body itself is the message
                }
            }
            deliverResponse(parse(null, new RestError(answer == null ? 0 : answer.statusCode, message)));
        }

        private Response parse(JSONObject json, RestError error) {
            // On the error path the parser gets null JSON, so it has to build the failed Response
            // from the RestError alone.
            Response response = requestType.getParser().parse(requestType, json, error);
            response.setRequestType(OptimizationHelper.revertingToPreviousRequestType(requestType));
            response.setRequstMetadata(apiRequest.getMetadata());
            return response;
        }

        @Override
        protected void deliverResponse(Response response) {
            listener.onResponse(response);
        }
    }

    /** Sends the request for its effect alone: no listener is told the answer. */
    public void request(RequestType type, APIRequest request) {
        // Errors are dropped too, since they arrive through the same empty listener.
        queue.add(Call.of(type, request, response -> { }));
    }
}
