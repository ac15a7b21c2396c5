package com.obvomex.ObvoMex.utils.video.extractor_vimeo;

/**
 * Hears how the lookup of a Vimeo video's streams ended; called on the lookup's own thread.
 */
public interface OnVimeoExtractionListener {
    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
