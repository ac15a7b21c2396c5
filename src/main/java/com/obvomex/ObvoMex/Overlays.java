package com.obvomex.ObvoMex;

import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.overlays.OverlayOrBgBean;

import java.util.ArrayList;

/**
 * The overlays and backgrounds of the community's settings, as the overlay lists show them: the
 * first entry is the "None" row, followed by the choices. A list without choices is empty.
 */
public class Overlays {

    /** Overlays and backgrounds, for a photo. */
    public static ArrayList<OverlayOrBgBean> getOverlaysAndBgForImage() {
        return list(false);
    }

    /** Overlays only: a video can't be put on a background. */
    public static ArrayList<OverlayOrBgBean> getOverlaysForVideo() {
        return list(true);
    }

    private static ArrayList<OverlayOrBgBean> list(boolean overlaysOnly) {
        ArrayList<OverlayOrBgBean> list = new ArrayList<>();
        ObvoMexClient client = AppSession.getInstance().getObvoMexClient();
        if (client == null || client.getOverlays() == null) return list;
        for (OverlayOrBgBean item : client.getOverlays()) {
            if (!overlaysOnly || item.isOverlay()) list.add(item);
        }
        if (!list.isEmpty()) list.add(0, new OverlayOrBgBean());
        return list;
    }
}
