package com.obvomex.ObvoMex.data.converters;

import com.obvomex.ObvoMex.api.model.response.GuestUser;

/**
 * Turns a server model M into the app's model D, as seen by the current user.
 */
public interface EntityConverter<D, M> {
    D convert(M model, GuestUser currentUser);
}
