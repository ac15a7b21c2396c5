/*
 * Copies an array into a new ArrayList, so the returned list can grow or shrink.
 */
package com.obvomex.ObvoMex.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Array helpers.
 */
public class ArrayUtils {

    public static <T> List<T> from(T[] items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
