/*
 * Holds the group rows and a running count of selected items; toggle is the only path from a tap
 * to a change, flipping a row's locallySelected flag, updating the count and redrawing the whole
 * list. The starting count comes from the constructor or setTotalSelectedItems, and the caller
 * reads the ticks back through getItems.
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
import com.obvomex.ObvoMex.utils.SharedPref;

import java.util.ArrayList;
import java.util.List;

/**
 * The group filter's rows, each with a tick. With doAddAll the first row is "select all": it ticks or
 * clears every row, and shows ticked once every group is. The count of selected items is the ticked
 * groups plus one for that first row, as GroupNavigationFragment counts them.
 */
public class GroupNavigationAdapter extends RecyclerView.Adapter<GroupNavigationAdapter.ViewHolder> {

    private final Context context;
    private final List<GroupItem> items = new ArrayList<>();
    /**
     * Kept in step only by toggle and resetGroupFilter, so a count passed in must already match
     * the ticks on the items.
     */
    private int totalSelected;
    private boolean doAddAll;

    public GroupNavigationAdapter(Context context, SharedPref prefs, boolean showOnlyForumEnabled, int totalSelected, boolean doAddAll) {
        this.context = context;
        this.totalSelected = totalSelected;
        this.doAddAll = doAddAll;
    }

    public void addAll(List<GroupItem> groups) {
        items.addAll(groups);
        notifyDataSetChanged();
    }

    public List<GroupItem> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
    }

    public void setDoAddAll(boolean doAddAll) {
        this.doAddAll = doAddAll;
    }

    public void setTotalSelectedItems(int totalSelected) {
        this.totalSelected = totalSelected;
    }

    /** Clears every tick. */
    public void resetGroupFilter() {
        for (GroupItem item : items) item.setLocallySelected(false);
        // After a reset the count is 1 with doAddAll (the select-all row's share) and 0 without;
        // this method does not notify the list.
        totalSelected = doAddAll ? 1 : 0;
    }

    private void toggle(int position) {
        boolean selected = !items.get(position).isLocallySelected();
        if (doAddAll && position == 0) {
            for (GroupItem item : items) item.setLocallySelected(selected);
            // Ticking select-all ticks every row, so with six rows (select-all plus five groups)
            // the count becomes 6; clearing it leaves 1.
            totalSelected = selected ? items.size() : 1;
        } else {
            items.get(position).setLocallySelected(selected);
            totalSelected += selected ? 1 : -1;
            // With six rows all ticked (6), unticking one group gives 5 and clears select-all;
            // ticking it back reaches 6 and ticks select-all again.
            if (doAddAll) items.get(0).setLocallySelected(totalSelected == items.size());
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_navigation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.group.setText(items.get(position).getTitle());
        holder.group.setChecked(items.get(position).isLocallySelected());
        // The position is read at tap time, not bind time, so a tap after rows moved toggles the
        // row now shown.
        holder.group.setOnClickListener(v -> toggle(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox group;

        ViewHolder(View view) {
            super(view);
            group = view.findViewById(R.id.cb_group);
        }
    }
}
