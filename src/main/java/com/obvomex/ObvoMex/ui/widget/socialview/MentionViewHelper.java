package com.obvomex.ObvoMex.ui.widget.socialview;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import com.obvomex.ObvoMex.api.model.response.MentionSuggestionResponse;
import com.obvomex.ObvoMex.data.RestContext;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The mentions of a post's text field: once mentioning is enabled, each @name typed shows in the
 * link colour, and the letters typed after an @ show the members they match in a SuggestionPopup
 * above the anchor view; choosing one puts "@username " in place of those letters. The text sent is
 * the field's own text (getRealText), mentions included as @name.
 */
public class MentionViewHelper implements OnMentionNameSelectedListener {

    private static final Pattern MENTION = Pattern.compile("@([\\w.]+)");
    /** An @ and the letters typed right before the cursor. */
    private static final Pattern TYPING = Pattern.compile("@([\\w.]+)$");

    private final Context context;
    private final EditText editText;
    private View anchorView;
    private int hyperLinkColor;
    private SuggestionPopup popup;
    /** The letters typed after the @ being written, and where that @ stands; null when none is. */
    private String query;
    private int mentionStart;

    public MentionViewHelper(Context context, EditText editText) {
        this.context = context;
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
        popup = new SuggestionPopup(context, this);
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
                suggest(s);
            }
        });
    }

    /** Asks for the members matching the @name before the cursor, or closes the suggestions when none is typed. */
    private void suggest(Editable s) {
        Matcher typing = TYPING.matcher(s.subSequence(0, Math.max(editText.getSelectionEnd(), 0)));
        if (!typing.find()) {
            query = null;
            popup.dismiss();
            return;
        }
        mentionStart = typing.start();
        query = typing.group(1);
        onMentionNextPageCalled(1);
    }

    @Override
    public void onMentionNextPageCalled(int page) {
        final String asked = query;
        RestContext.getMentionSuggestionsAsync(asked, page, response -> {
            // An answer for letters since changed is dropped.
            if (!asked.equals(query) || !response.isSuccess()) return;
            List<MentionSuggestionResponse> users = (List<MentionSuggestionResponse>) response;
            popup.setSuggestionList(users, page);
            if (page != 1) return;
            popup.dismiss();
            if (!users.isEmpty()) popup.showAsDropDown(anchorView);
        });
    }

    @Override
    public void onMentionNameSelected(MentionSuggestionResponse user) {
        String mention = "@" + user.getUsername() + " ";
        int end = editText.getSelectionEnd();
        int start = mentionStart;
        editText.getText().replace(start, end, mention);
        editText.setSelection(start + mention.length());
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public CharSequence getRealText() {
        return editText.getText();
    }
}
