package com.obvomex.ObvoMex.ecourse.ui;

import com.amazonaws.ivs.player.PlayerView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The AWS IVS player view builds its player in native code, which has no JVM build: under
 * Robolectric the view stays an empty frame. Only the video screen's layout holds one, for
 * streams of player type 8, which these tests do not play.
 */
@Implements(PlayerView.class)
public class ShadowIvsPlayerView extends org.robolectric.shadows.ShadowViewGroup {

    @Implementation
    protected void initialize() {
    }
}
