package com.obvomex.ObvoMex.data.converters;

import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.Message;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.utils.ConversionHelper;

/**
 * Turns a server answer into the app's model of that class: a discussion message through
 * DiscussionMessageConverter, any other from the answer's JSON; null when the answer holds none.
 */
public class DaoConverter {

    public static <T> T convert(Class<T> type, Response response, GuestUser currentUser) {
        if (type == DiscussionMessage.class && response instanceof Message) {
            return type.cast(new DiscussionMessageConverter().convert((Message) response, currentUser));
        }
        return response.getResponse() == null ? null : ConversionHelper.objectFromJson(response.getResponse().toString(), type);
    }
}
