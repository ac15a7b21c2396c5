/*
 * Searches the items of one schedule on the server and lists the matches. onCreate reads the
 * schedule and the view-only flag from the intent, colours the page from the client's
 * schedule-builder theme, and runs a search when the keyboard's search action fires. Each search
 * shows a progress dialog, sends the schedule id with the trimmed query, and replaces the
 * adapter's contents with the reply. In view mode it keeps only the items already added to the
 * schedule, and the message line shows only when nothing is left.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.ScheduleBuilderTheme;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.adapter.ScheduleItemAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleModel;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the items of the schedule in "schedule_model" by name, date or place; with "is_view_schedile",
 * only among the items the user added.
 */
public class ScheduleSearchActivity extends BaseActivity {

    private ScheduleModel scheduleModel;
    private boolean isViewSchedule;
    private ScheduleItemAdapter adapter;
    private TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_search);
        // The schedule arrives as JSON in the intent; its id is what every search sends.
        scheduleModel = ConversionHelper.objectFromJson(getIntent().getStringExtra("schedule_model"), ScheduleModel.class);
        isViewSchedule = getIntent().getBooleanExtra("is_view_schedile", false);

        ImageView ivBack = findViewById(R.id.iv_back);
        AppUtils.changeHeaderBackgroundFromApi(this, findViewById(R.id.toolbar));
        AppUtils.changeHeaderImageViewTintColor(this, ivBack);
        ivBack.setOnClickListener(v -> finish());
        tvMessage = findViewById(R.id.tv_grid_message);

        RecyclerView recyclerView = findViewById(R.id.rv_schedules);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ScheduleItemAdapter(this);
        adapter.setViewSchedule(isViewSchedule);
        recyclerView.setAdapter(adapter);

        // The session must have a client here, and the client must have a schedule-builder theme.
        ScheduleBuilderTheme theme = AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme();
        // Only non-empty colours are applied; Color.parseColor throws IllegalArgumentException for
        // strings it cannot parse.
        if (!TextUtils.isEmpty(theme.getBgColor())) findViewById(R.id.ll_root).setBackgroundColor(Color.parseColor(theme.getBgColor()));
        if (!TextUtils.isEmpty(theme.getHeaderColor())) tvMessage.setTextColor(Color.parseColor(theme.getHeaderColor()));

        EditText etSearch = findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false, so their default handling still runs.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            // The text is trimmed, so " jazz " is sent as "jazz"; an empty query is sent as it is.
            search(v.getText().toString().trim());
            return true;
        });
    }

    private void search(String query) {
        showProgressDialog(R.string.dialog_progress_title);
        RestContext.getNameDateScheduleDetailsAsync(scheduleModel.getId(), query, response -> {
            // The dialog is closed before the result is checked, so it goes away on failure too.
            dismissProgressDialog();
            if (!response.isSuccess()) {
                showResponseError(response);
                return;
            }
            List<ScheduleItemModel> found = new ArrayList<>();
            // A successful reply is treated as the list of matching items.
            for (ScheduleItemModel item : (List<ScheduleItemModel>) response) {
                // In view mode, a reply of 5 items of which 2 are added shows those 2; otherwise
                // all 5 are shown.
                if (!isViewSchedule || item.isScheduleAdded()) found.add(item);
            }
            // Clearing first means each search replaces the previous results instead of adding to
            // them.
            adapter.clearData();
            adapter.addAll(found);
            tvMessage.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }
}
