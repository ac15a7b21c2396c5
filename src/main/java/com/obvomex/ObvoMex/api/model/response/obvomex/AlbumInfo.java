package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * The album a song card belongs to.
 */
public class AlbumInfo {
}
