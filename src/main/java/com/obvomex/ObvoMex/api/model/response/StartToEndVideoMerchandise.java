package com.obvomex.ObvoMex.api.model.response;

/**
 * Merchandise shown for the whole of a video.
 */
public class StartToEndVideoMerchandise {
}
