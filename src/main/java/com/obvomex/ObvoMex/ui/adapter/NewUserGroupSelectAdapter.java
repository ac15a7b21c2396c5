/*
 * Keeps the group list and lets each row's checkbox write straight into its GroupItem's
 * locallySelected flag, so the ticks live on the items and getSelectedGroupIds reads them back.
 * The info icon passes the group and its current position to the sub-item listener; addAll appends
 * to any groups already held.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GroupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups a new user may join, each with a tick and an info icon (its description).
 */
public class NewUserGroupSelectAdapter extends RecyclerView.Adapter<NewUserGroupSelectAdapter.ViewHolder> {

    private final Context context;
    private final List<GroupItem> items = new ArrayList<>();
    private OnSubItemClickListener<GroupItem> onSubItemClickListener;

    public NewUserGroupSelectAdapter(Context context) {
        this.context = context;
    }

    public void setOnSubItemClickListener(OnSubItemClickListener<GroupItem> onSubItemClickListener) {
        this.onSubItemClickListener = onSubItemClickListener;
    }

    public void addAll(List<GroupItem> groups) {
        items.addAll(groups);
        notifyDataSetChanged();
    }

    /** The ids of the ticked groups, in list order. */
    public ArrayList<Long> getSelectedGroupIds() {
        ArrayList<Long> ids = new ArrayList<>();
        // An unticked group is left out; with none ticked the result is an empty list, not null.
        for (GroupItem item : items) if (item.isLocallySelected()) ids.add(item.get_id());
        return ids;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_new_user_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupItem item = items.get(position);
        holder.group.setText(item.getTitle());
        // setChecked does not fire the click listener, and only a tap writes back, so binding a
        // recycled row changes no item.
        holder.group.setChecked(item.isLocallySelected());
        // A CheckBox toggles itself before its click listener runs, so isChecked already holds the
        // new state.
        holder.group.setOnClickListener(v -> item.setLocallySelected(holder.group.isChecked()));
        holder.info.setOnClickListener(v -> {
            if (onSubItemClickListener != null) onSubItemClickListener.onClick(v, item, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox group;
        final View info;

        ViewHolder(View view) {
            super(view);
            group = view.findViewById(R.id.cb_group);
            info = view.findViewById(com.obvomex.RealLifeRealCrime.R.id.iv_info);
        }
    }
}
