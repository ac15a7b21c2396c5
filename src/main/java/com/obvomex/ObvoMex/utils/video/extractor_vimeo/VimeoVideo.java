package com.obvomex.ObvoMex.utils.video.extractor_vimeo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Vimeo video's playable streams, by quality ("1080p", "720p", ...).
 */
public class VimeoVideo {

    private final Map<String, String> streams = new LinkedHashMap<>();

    void addStream(String quality, String url) {
        streams.put(quality, url);
    }

    /** The URL of the stream with the most lines, or null when the video has none. */
    public String getBestStream() {
        String best = null;
        int bestLines = -1;
        for (Map.Entry<String, String> stream : streams.entrySet()) {
            int lines = Integer.parseInt("0" + stream.getKey().replaceAll("\\D", ""));
            if (lines > bestLines) {
                bestLines = lines;
                best = stream.getValue();
            }
        }
        return best;
    }
}
