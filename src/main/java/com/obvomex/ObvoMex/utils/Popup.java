package com.obvomex.ObvoMex.utils;

/**
 * A card's menu popup (share and the like). Its listener hears which item was picked.
 */
public class Popup {

    /** Hears the picked item: its index in the menu and the value it stands for (may be null). */
    public interface DefaultPopupClickListener {
        void onDefaultPopupClick(int index, Object value);
    }
}
