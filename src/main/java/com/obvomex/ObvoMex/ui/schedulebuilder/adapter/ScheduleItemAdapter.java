/*
 * Feeds a RecyclerView with ScheduleItemModel rows. clearData empties the held list and addAll
 * appends to it, and each then redraws every row. setViewSchedule decides whether the added marker
 * may show, but it triggers no redraw, so it only affects rows bound after the call.
 * onBindViewHolder formats the event date and applies the session's schedule-builder theme colours
 * on every bind. A tap starts ItineraryInfoActivity with the item turned into a Bundle by
 * ConversionHelper.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.ScheduleBuilderTheme;
import com.obvomex.ObvoMex.ui.activity.ItineraryInfoActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The dated items of a schedule, in the theme's colours. In build mode an added item is marked; a tap
 * opens the item's event.
 */
public class ScheduleItemAdapter extends RecyclerView.Adapter<ScheduleItemAdapter.ViewHolder> {

    private final Context context;
    private final List<ScheduleItemModel> items = new ArrayList<>();
    /**
     * False by default (build mode), and then rows of added items show the marker; true hides the
     * marker on every row.
     */
    private boolean viewSchedule;

    public ScheduleItemAdapter(Context context) {
        this.context = context;
    }

    public void setViewSchedule(boolean viewSchedule) {
        this.viewSchedule = viewSchedule;
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<ScheduleItemModel> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_schedule_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ScheduleItemModel item = items.get(position);
        holder.tvName.setText(item.getTitle());
        holder.tvLocation.setText(item.getEvent_location());
        try {
            // Parses the server's date string with OBVOMEX_DATE_FORMAT_NEW_TIMEZONE and re-renders
            // it with EVENT_TIME_FORMAT. A null date raises NullPointerException and a date that
            // doesn't match the pattern raises ParseException; both are caught so the bind does
            // not fail.
            holder.tvDate.setText(DateUtils.EVENT_TIME_FORMAT.format(DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE.parse(item.getEvent_date())));
        } catch (ParseException | NullPointerException e) {
            // The field is cleared explicitly because holders are recycled; otherwise a previous
            // row's date would stay visible.
            holder.tvDate.setText(null);
        }
        // For example, viewSchedule false with scheduleAdded true gives VISIBLE; every other
        // combination gives GONE.
        holder.ivAdded.setVisibility(!viewSchedule && item.isScheduleAdded() ? View.VISIBLE : View.GONE);
        // The theme is read from the session on each bind, so rows pick up the current theme
        // whenever they rebind.
        ScheduleBuilderTheme theme = AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme();
        // An empty colour keeps the layout's colour. Any other value must be a string
        // Color.parseColor accepts, such as #RRGGBB, or it throws IllegalArgumentException.
        if (!TextUtils.isEmpty(theme.getHeaderColor())) holder.tvName.setTextColor(Color.parseColor(theme.getHeaderColor()));
        if (!TextUtils.isEmpty(theme.getTextColor())) {
            holder.tvDate.setTextColor(Color.parseColor(theme.getTextColor()));
            holder.tvLocation.setTextColor(Color.parseColor(theme.getTextColor()));
        }
        // The lambda captures the item itself, not its position, so a tap opens the event this row
        // was bound to.
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, ItineraryInfoActivity.class)
                .putExtras(ConversionHelper.bundleFromObject(item))));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvDate;
        final TextView tvName;
        final TextView tvLocation;
        final View ivAdded;

        ViewHolder(View view) {
            super(view);
            tvDate = view.findViewById(R.id.tvEventDate);
            tvName = view.findViewById(R.id.tvEventName);
            tvLocation = view.findViewById(R.id.tvEventLocation);
            ivAdded = view.findViewById(R.id.iv_added);
        }
    }
}
