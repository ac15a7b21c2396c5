package com.obvomex.ObvoMex.ui.fragment.dialog;

/**
 * Hears which button of a dialog was pressed.
 */
public interface IDialogListener {
    void onDialogAction(String dialogTag, String action);
}
