package com.obvomex.ObvoMex.utils;

/**
 * Hands back the result of a call.
 */
public interface OnResultListener<T> {
    void onResult(T result);
}
