package com.obvomex.ObvoMex.api.model.response;

import java.util.ArrayList;
import java.util.List;

/**
 * An answer that is a list of models.
 */
public class ResponseList<T> extends Response {

    private final List<T> items = new ArrayList<>();

    public void add(T item) {
        items.add(item);
    }
}
