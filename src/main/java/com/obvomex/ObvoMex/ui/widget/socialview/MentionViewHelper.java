package com.obvomex.ObvoMex.ui.widget.socialview;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The mentions of a post's text field: once mentioning is enabled, each @name typed shows in the
 * link colour. The text sent is the field's own text (getRealText), mentions included as @name.
 */
public class MentionViewHelper {

    private static final Pattern MENTION = Pattern.compile("@([\\w.]+)");

    private final EditText editText;
    private View anchorView;
    private int hyperLinkColor;

    public MentionViewHelper(Context context, EditText editText) {
        this.editText = editText;
        this.anchorView = editText;
    }

    public void setPopupAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setHyperLinkColor(int color) {
        this.hyperLinkColor = color;
    }

    public void setMentioningEnabled() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
                    s.removeSpan(span);
                }
                Matcher matcher = MENTION.matcher(s);
                while (matcher.find()) {
                    s.setSpan(new ForegroundColorSpan(hyperLinkColor), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        });
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public CharSequence getRealText() {
        return editText.getText();
    }
}
