package com.obvomex.ObvoMex.api.model.response;

/**
 * The sizes of one image.
 */
public class Images {
}
