/*
 * Feeds a RecyclerView with MapModel rows. addAll appends to the held list and redraws every row.
 * onBindViewHolder fills each recycled row's title and has Glide load its image by URL, and a tap
 * goes to whichever listener setOnSubItemClickListener last set. Nothing in this class removes or
 * replaces entries, so calling addAll twice with the same maps shows them twice.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.MapModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The maps of a schedule: each its image under its title. A tap on a row goes to the listener with the row's root.
 */
public class MapContentAdapter extends RecyclerView.Adapter<MapContentAdapter.ViewHolder> {

    private final Context context;
    private final List<MapModel> maps = new ArrayList<>();
    /**
     * Null until set; a tap before then is ignored.
     */
    private OnSubItemClickListener<MapModel> listener;

    public MapContentAdapter(Context context) {
        this.context = context;
    }

    public void setOnSubItemClickListener(OnSubItemClickListener<MapModel> listener) {
        this.listener = listener;
    }

    public void addAll(List<MapModel> list) {
        maps.addAll(list);
        // Redraws the whole list because the appended range is not reported.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_map, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MapModel map = maps.get(position);
        holder.tvTitle.setText(map.getTitle());
        // Glide replaces any earlier request on the same ImageView, so a recycled row does not
        // keep the previous map's image.
        Glide.with(context).load(map.getImageUrl()).into(holder.ivMap);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not when the row was bound, so it stays correct
            // after earlier rows move; it is NO_POSITION (-1) while the row is being removed.
            if (listener != null) listener.onClick(v, map, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return maps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final ImageView ivMap;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_map_title);
            ivMap = view.findViewById(R.id.iv_map);
        }
    }
}
