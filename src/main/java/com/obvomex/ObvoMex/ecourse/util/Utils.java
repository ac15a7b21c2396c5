/*
 * Turns a TextView's text into a collapsible block: after layout it cuts the text and appends a
 * clickable label, and tapping the label toggles between the cut and the full text.
 * makeTextViewResizable stores the full text in the view's tag and waits for the next layout so
 * line positions are known. addClickablePartTextViewResizable then makes the label tappable. A tap
 * restores the tagged text and calls makeTextViewResizable again in the opposite mode.
 */
package com.obvomex.ObvoMex.ecourse.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class Utils {

    public Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        // The tag is written only once, so it keeps the full text after later calls shorten what
        // the view shows.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                // Removed immediately so the cut runs once per call, not on every later layout.
                obs.removeOnGlobalLayoutListener(this);
                String text;
                int lineEndIndex;
                if (maxLine == 0) {
                    lineEndIndex = tv.getLayout().getLineEnd(0);
                    // Example: the first line ends at 40 and the label is "Show More" (9 chars),
                    // so characters 0 to 31 are kept, followed by " Show More".
                    text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1) - 15;
                    text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() + 1)) + " " + expandText;
                } else {
                    // Taken when expanding (maxLine -1) or when the text has fewer than maxLine
                    // lines; all laid-out text is kept.
                    lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                }
                tv.setText(text);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setText(
                        addClickablePartTextViewResizable(new SpannableString(tv.getText().toString()), tv, lineEndIndex, expandText,
                                viewMore), TextView.BufferType.SPANNABLE);
            }
        });

    }

    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                     final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(spanableText)) {


            ssb.setSpan(new MySpannable(false, context) {
                @Override
                public void onClick(View widget) {
                    tv.setLayoutParams(tv.getLayoutParams());
                    tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                    tv.invalidate();
                    // A tap from the collapsed form expands to the full text with "Show Less", and
                    // a tap from the expanded form collapses back to two lines with "Show More".
                    if (viewMore) {
                        makeTextViewResizable(tv, -1, "Show Less", false);
                    } else {
                        makeTextViewResizable(tv, 2, "Show More", true);
                    }

                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }
        return ssb;

    }

}
