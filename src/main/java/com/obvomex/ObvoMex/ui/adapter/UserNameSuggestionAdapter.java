/*
 * Holds the suggestion rows that a mention search supplies: addItems replaces the whole list and
 * redraws everything, while appendList adds a page at the end and announces only the new range.
 * The listener is fixed at construction and receives the suggestion captured when the row was
 * bound.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MentionSuggestionResponse;
import com.obvomex.ObvoMex.ui.widget.socialview.OnMentionNameSelectedListener;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the mention suggestions: each member's picture, name and username; a tap hands the
 * member to the listener.
 */
public class UserNameSuggestionAdapter extends RecyclerView.Adapter<UserNameSuggestionAdapter.Holder> {

    private final Context context;
    private final OnMentionNameSelectedListener listener;
    private final List<MentionSuggestionResponse> items = new ArrayList<>();

    public UserNameSuggestionAdapter(Context context, OnMentionNameSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Shows this list in place of the one shown. */
    public void addItems(List<MentionSuggestionResponse> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /** Adds a further page below the rows shown. */
    public void appendList(List<MentionSuggestionResponse> list) {
        // The start is read before adding, e.g. with 10 rows and a page of 5 the insert is
        // reported at 10 for 5 rows, positions 10 to 14.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_user_name_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MentionSuggestionResponse user = items.get(position);
        // Display name and username join with two spaces and an @ in between.
        holder.name.setText(user.getDisplayName() + "  @" + user.getUsername());
        AppUtils.loadThumbnailImage(holder.picture, user.getThumbImgUrl(), user.getImgUrl(), true, false);
        holder.itemView.setOnClickListener(v -> listener.onMentionNameSelected(user));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;

        Holder(View view) {
            super(view);
            picture = view.findViewById(R.id.ivUserPicture);
            name = view.findViewById(R.id.tvUserName);
        }
    }
}
