package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A multi-line input field whose keyboard shows an action key ("Done" unless the xml names another
 * imeOptions action) instead of Enter. Android drops the action key of a multi-line field; this
 * one keeps it, so the text wraps over several lines and the key ends the editing (or calls the
 * field's OnEditorActionListener).
 */
public class MultilineDoneEditText extends AppCompatEditText {

    public MultilineDoneEditText(Context context) {
        super(context);
    }

    public MultilineDoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultilineDoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if ((outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_UNSPECIFIED) {
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }
}
