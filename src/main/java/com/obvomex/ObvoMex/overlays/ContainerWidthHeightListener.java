package com.obvomex.ObvoMex.overlays;

import android.widget.FrameLayout;

/**
 * Told the size a StickerImageView takes once it shows its bitmap.
 */
public interface ContainerWidthHeightListener {
    void onWidthHeightChanged(FrameLayout.LayoutParams params);
}
