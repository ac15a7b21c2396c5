/*
 * Callback receiving the source and target positions of a reorder.
 */
package com.obvomex.ObvoMex.utils;

public interface OnReOrderListener {

    void onReOrder(int fromPosition, int toPosition);
}
