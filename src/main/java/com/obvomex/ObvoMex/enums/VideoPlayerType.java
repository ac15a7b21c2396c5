/*
 * Enumerates four video player types as plain constants carrying no data.
 */
package com.obvomex.ObvoMex.enums;

public enum VideoPlayerType {
    OOYALA,
    AVP,
    BRIGHTCOVE,
    IVS,
}
