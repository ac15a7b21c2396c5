package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

/**
 * The groups a post is in, one tag each; a tap on a tag tells the listener its group.
 */
public class TagView extends LinearLayout {

    public interface OnTagClickListener {
        void onTagClick(GroupItem tag);
    }

    private OnTagClickListener listener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows these tags in place of the ones shown. */
    public void addTags(List<GroupItem> tags) {
        removeAllViews();
        int padding = AppUtils.dpToPx(getContext(), 4);
        for (GroupItem tag : tags) {
            TextView view = new TextView(getContext());
            view.setText("#" + tag.getTitle());
            view.setPadding(padding, padding, padding, padding);
            view.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            view.setOnClickListener(v -> {
                if (listener != null) listener.onTagClick(tag);
            });
            addView(view);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }
}
