package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * Merchandise shown at a time of a video.
 */
public class CustomTimeVideoMerchandise {
}
