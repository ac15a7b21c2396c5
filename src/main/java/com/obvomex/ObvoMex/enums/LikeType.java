package com.obvomex.ObvoMex.enums;

/**
 * The kinds of like.
 */
public enum LikeType {
    LIKE
}
