package com.obvomex.ObvoMex.enums;

/**
 * How a live card is broadcast.
 */
public enum BroadcastTypeEnum {
}
