package com.obvomex.ObvoMex.ui.video;

import android.net.Uri;

import com.amazonaws.ivs.player.Player;
import com.amazonaws.ivs.player.PlayerView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * The AWS IVS player view builds its player in native code, which has no JVM build. Under
 * Robolectric its player only keeps the stream it was handed to load.
 */
@Implements(PlayerView.class)
public class ShadowIvsPlayer extends org.robolectric.shadows.ShadowViewGroup {

    Uri loaded;
    private final Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[]{Player.class},
            (proxy, method, args) -> {
                if (method.getName().equals("load")) loaded = (Uri) args[0];
                return method.getReturnType() == long.class ? 0L : null;
            });

    @Implementation
    protected void initialize() {
    }

    @Implementation
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Implementation
    protected Player getPlayer() {
        return player;
    }

    @Implementation
    protected void setControlsEnabled(boolean enabled) {
    }
}
