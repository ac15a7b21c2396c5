/*
 * Callbacks from an IVS player, reporting a new duration and a new player state.
 */
package com.obvomex.ObvoMex.ecourse.ui.listener;

import com.amazonaws.ivs.player.Player;

public interface IVSPlayerEventListener {

    void onDurationChanged(Long time);

    void onStateChanged(Player.State state);
}
