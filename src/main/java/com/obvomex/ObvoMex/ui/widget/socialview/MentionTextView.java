/*
 * Turns a text view's plain text into tappable links when text is set. setText wraps the text in a
 * SpannableString and runs link once for each enabled kind: web addresses first, then mentions,
 * then hashtags. Each link's click reports the matched value to the listener. The enable flags and
 * the listener are plain fields, set beforehand and read when text is set or a link is tapped.
 */
package com.obvomex.ObvoMex.ui.widget.socialview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text whose @mentions, #hashtags and web addresses, each where enabled, are links that tell the
 * listener which one was tapped.
 */
public class MentionTextView extends AppCompatTextView {

    private static final Pattern MENTION = Pattern.compile("@([\\w.]+)");
    private static final Pattern HASH_TAG = Pattern.compile("#(\\w+)");

    private boolean hashTagEnabled;
    private boolean mentionTagEnabled;
    private boolean webUrlEnabled;
    private ClickableSpanListener listener;

    public MentionTextView(Context context) {
        super(context);
    }

    public MentionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flags only shape the next setText; text already shown keeps its spans until it is set
     * again.
     */
    public void setHashTagEnabled(boolean hashTagEnabled) {
        this.hashTagEnabled = hashTagEnabled;
    }

    public void setMentionTagEnabled(boolean mentionTagEnabled) {
        this.mentionTagEnabled = mentionTagEnabled;
    }

    public void setWebUrlEnabled(boolean webUrlEnabled) {
        this.webUrlEnabled = webUrlEnabled;
    }

    public void setOnMentionNameClickListener(ClickableSpanListener listener) {
        this.listener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null || text.length() == 0 || !(hashTagEnabled || mentionTagEnabled || webUrlEnabled)) {
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        // Group 0 gives an address whole, while group 1 gives a mention or tag without its sign,
        // so "@ann.lee" reports "ann.lee".
        if (webUrlEnabled) link(spannable, Patterns.WEB_URL, 0, 2);
        if (mentionTagEnabled) link(spannable, MENTION, 1, 0);
        if (hashTagEnabled) link(spannable, HASH_TAG, 1, 1);
        super.setText(spannable, BufferType.SPANNABLE);
    }

    /** Makes each match a link; kind 0 tells a mention (its group), 1 a hashtag (its group), 2 an address. */
    private void link(SpannableString text, Pattern pattern, int group, int kind) {
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // A match that overlaps a link made earlier is skipped, so an @ or # inside a linked
            // address stays part of that address.
            if (text.getSpans(matcher.start(), matcher.end(), ClickableSpan.class).length > 0) continue;
            final String value = matcher.group(group);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener is read at tap time, so one set after the text still hears
                    // taps.
                    if (listener == null) return;
                    if (kind == 0) listener.onMentionNameClicked(value);
                    else if (kind == 1) listener.onHashTagClicked(value);
                    else listener.onWebUrlClicked(value);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
