package com.obvomex.ObvoMex.data.loader;

import java.util.List;

/**
 * A list adapter that takes the items a refresh brings (updating those it holds) or a further page.
 */
public interface RefreshableListAdapter<T> {
    void addOrUpdateItems(List<T> newItems);

    void addItems(List<T> newItems);
}
