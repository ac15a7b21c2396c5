/*
 * Shows one schedule passed in as JSON, with two tabs: all of its items ("build") and only the
 * items the user added ("view my schedule"). onCreate parses the model, sets up the views, list
 * and theme, then loads data in a chain. getMapsData shows a progress dialog and fetches the maps,
 * then always calls getScheduleData. That call dismisses the dialog, stores the items and opens
 * the starting tab. A broadcast receiver, active from onCreate until onDestroy, updates an item's
 * added flag when another screen adds or removes it.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.ScheduleBuilderTheme;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.adapter.ScheduleItemAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.MapModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleModel;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class NameScheduleDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBuildSchedule;
    private TextView tvViewMySchedule;
    private TextView tvCity;
    private TextView tvTitle;
    private TextView tvSearch;
    private TextView tvMessage;
    private TextView tvViewMaps;
    /**
     * Kept as an ArrayList so it can be passed directly as the "maps" parcelable extra; it stays
     * null until the maps request succeeds.
     */
    private ArrayList<MapModel> mapList;
    private ScheduleItemAdapter adapter;
    private ScheduleModel scheduleModel;
    /**
     * Starts as an empty list, so the tab methods and onScheduleStateChanged can run before the
     * items arrive or after the request fails.
     */
    private List<ScheduleItemModel> scheduleList = new ArrayList<>();
    /**
     * True while the "view my schedule" tab is selected; it is also passed to the search screen.
     */
    private boolean isViewSchedule;
    private ImageView ivShare;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_schedule_detail);

        // Must come first, because initViews reads the title and location from scheduleModel.
        getIntentData();
        initViews();
        setUpRecyclerView();
        setTheme();
        // Runs last because its callbacks use the adapter and the views set up above.
        getMapsData();

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "schedule_added":
                        // A missing "itemID" reads as 0 and is matched against item ids like any
                        // other value.
                        int id = intent.getIntExtra("itemID", 0);
                        onScheduleStateChanged(id, true);

                        break;
                    case "schedule_removed":
                        id = intent.getIntExtra("itemID", 0);
                        onScheduleStateChanged(id, false);
                        break;
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("schedule_added");
        intentFilter.addAction("schedule_removed");

        // Registered here and unregistered in onDestroy; the two calls must stay paired. Only the app's
        // own screens send these, so the receiver is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(broadcastReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        else registerReceiver(broadcastReceiver, intentFilter);
    }

    private void getIntentData() {
        // The caller must supply the schedule as a JSON string under "schedule_model"; it is
        // converted back with ConversionHelper.
        String objJson = getIntent().getExtras().getString("schedule_model");
        scheduleModel = ConversionHelper.objectFromJson(objJson, ScheduleModel.class);
    }

    private void initViews() {
        tvBuildSchedule = findViewById(R.id.tv_build_schedule);
        tvViewMySchedule = findViewById(com.obvomex.RealLifeRealCrime.R.id.tv_view_schedule);
        tvTitle = findViewById(com.obvomex.RealLifeRealCrime.R.id.tv_title);
        tvViewMaps = findViewById(R.id.tv_view_maps);
        tvCity = findViewById(R.id.tv_city);
        tvSearch = findViewById(R.id.tv_search);
        tvMessage = findViewById(R.id.tv_grid_message);

        LinearLayout toolbar = findViewById(R.id.toolbar);
        ImageView ivBack = findViewById(com.obvomex.RealLifeRealCrime.R.id.iv_back);
        ivShare = findViewById(com.obvomex.RealLifeRealCrime.R.id.iv_share);
        AppUtils.changeHeaderBackgroundFromApi(this, toolbar);
        AppUtils.changeHeaderImageViewTintColor(this, ivBack);
        AppUtils.changeHeaderImageViewTintColor(this, ivShare);

        tvTitle.setText(scheduleModel.getTitle());
        // The city line is hidden when the schedule has no location.
        if (!TextUtils.isEmpty(scheduleModel.getLocation())) {
            tvCity.setVisibility(View.VISIBLE);
            tvCity.setText(scheduleModel.getLocation());
        } else tvCity.setVisibility(View.GONE);


        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        findViewById(R.id.tv_view_maps).setOnClickListener(this);
        tvBuildSchedule.setOnClickListener(this);
        tvViewMySchedule.setOnClickListener(this);
        tvViewMaps.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
    }


    private void setUpRecyclerView() {

        RecyclerView recyclerView = findViewById(R.id.rv_schedules);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ScheduleItemAdapter(this);
        adapter.setViewSchedule(false);
        recyclerView.setAdapter(adapter);
    }

    private void setTheme() {
        ScheduleBuilderTheme scheduleBuilderTheme = AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme();


        // Recolors the selected-tab drawable with the theme's selection color when one is set.
        if (!TextUtils.isEmpty(scheduleBuilderTheme.getSelectionColor())) {
            Drawable background = ContextCompat.getDrawable(this, R.drawable.shape_schedule_selected_header);
            AppUtils.changeDrawableColor(background, Color.parseColor(scheduleBuilderTheme.getSelectionColor()));
        }

        // The build tab starts out selected.
        tvBuildSchedule.setBackgroundResource(R.drawable.shape_schedule_selected_header);
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getBgColor()))
            findViewById(com.obvomex.RealLifeRealCrime.R.id.ll_root).setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getBgColor()));

        // The header color goes to the title, city, maps link (text and icon), the selected build
        // tab and the empty message. The text color below goes to the unselected view tab.
        if (!TextUtils.isEmpty(scheduleBuilderTheme.getHeaderColor())) {
            int headerColor = Color.parseColor(scheduleBuilderTheme.getHeaderColor());
            tvTitle.setTextColor(headerColor);
            tvCity.setTextColor(headerColor);
            tvViewMaps.setTextColor(headerColor);
            tvBuildSchedule.setTextColor(headerColor);
            tvMessage.setTextColor(headerColor);
            AppUtils.setTextViewDrawableColor(tvViewMaps, headerColor);
        }

        if (!TextUtils.isEmpty(scheduleBuilderTheme.getTextColor())) {
            int textColor = Color.parseColor(scheduleBuilderTheme.getTextColor());
            tvViewMySchedule.setTextColor(textColor);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case com.obvomex.RealLifeRealCrime.R.id.iv_back:
                finish();
                break;
            case com.obvomex.RealLifeRealCrime.R.id.iv_share:
                onShareClicked(v);
                break;
            case R.id.tv_build_schedule:
                onBuildScheduleClicked();
                break;
            case com.obvomex.RealLifeRealCrime.R.id.tv_view_schedule:
                // Opens the view tab only when checkGuestUserWithWarning returns true.
                if (checkGuestUserWithWarning()) {
                    onViewScheduleClicked();
                }
                break;
            case R.id.tv_search:
                openSearchActivity();
                break;
            case R.id.tv_view_maps:
                Intent intent = new Intent(this, MapsListActivity.class);
                intent.putExtra("title", scheduleModel.getTitle());
                // mapList is null until getMapsData succeeds; MapsListActivity reads this extra
                // with getParcelableArrayListExtra.
                intent.putExtra("maps", mapList);
                startActivity(intent);
                break;
        }
    }

    private void onShareClicked(View view) {
        // Builds the share link as <community base>/schedule_builders/<schedule id>?assignor=<user
        // id>. For schedule 42 and user 7 the path ends in /schedule_builders/42?assignor=7.
        Uri shareUri = Uri.parse(AppSession.getInstance().getObvoMexClient().getCommunity_base_url()).buildUpon()
                .appendPath("schedule_builders")
                .appendPath(String.valueOf(scheduleModel.getId()))
                .appendQueryParameter("assignor", AppSession.getInstance().getMainUser().getId())
                .build();

        showCardMenu(shareUri.toString(), null, view);
    }

    private void openSearchActivity() {

        Intent intent = new Intent(this, ScheduleSearchActivity.class);
        intent.putExtra("schedule_model", ConversionHelper.objectToJson(scheduleModel));
        // The key is spelled "is_view_schedile" and carries the currently selected tab.
        intent.putExtra("is_view_schedile", isViewSchedule);
        startActivity(intent);
    }

    private void onBuildScheduleClicked() {
        tvMessage.setVisibility(View.GONE);
        // INVISIBLE keeps the share icon's space in the toolbar while hiding it; sharing is
        // offered only on the view tab.
        ivShare.setVisibility(View.INVISIBLE);
        isViewSchedule = false;
        tvBuildSchedule.setBackgroundResource(R.drawable.shape_schedule_selected_header);
        // Resource 0 clears the other tab's selected background.
        tvViewMySchedule.setBackgroundResource(0);

        tvBuildSchedule.setTypeface(FontManager.getTypeFace(this, "Roboto-Medium.ttf"));
        tvViewMySchedule.setTypeface(FontManager.getTypeFace(this, "Roboto-Regular.ttf"));

        ScheduleBuilderTheme scheduleBuilderTheme = AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme();
        if (!TextUtils.isEmpty(scheduleBuilderTheme.getHeaderColor()))
            tvBuildSchedule.setTextColor(Color.parseColor(scheduleBuilderTheme.getHeaderColor()));

        if (!TextUtils.isEmpty(scheduleBuilderTheme.getTextColor()))
            tvViewMySchedule.setTextColor(Color.parseColor(scheduleBuilderTheme.getTextColor()));

        // Shows every loaded item, whatever its added flag.
        adapter.clearData();
        adapter.setViewSchedule(isViewSchedule);
        adapter.addAll(scheduleList);
    }

    private void onViewScheduleClicked() {
        tvMessage.setVisibility(View.GONE);
        ivShare.setVisibility(View.VISIBLE);
        isViewSchedule = true;
        tvViewMySchedule.setBackgroundResource(R.drawable.shape_schedule_selected_header);
        tvBuildSchedule.setBackgroundResource(0);
        tvBuildSchedule.setTypeface(FontManager.getTypeFace(this, "Roboto-Regular.ttf"));
        tvViewMySchedule.setTypeface(FontManager.getTypeFace(this, "Roboto-Medium.ttf"));
        ScheduleBuilderTheme scheduleBuilderTheme = AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme();
        if (!TextUtils.isEmpty(scheduleBuilderTheme.getHeaderColor()))
            tvViewMySchedule.setTextColor(Color.parseColor(scheduleBuilderTheme.getHeaderColor()));

        if (!TextUtils.isEmpty(scheduleBuilderTheme.getTextColor()))
            tvBuildSchedule.setTextColor(Color.parseColor(scheduleBuilderTheme.getTextColor()));

        // Collects only items whose added flag is set. If none are set, the list stays empty and
        // the message is shown.
        List<ScheduleItemModel> scheduleItemModels = new ArrayList<>();
        // Uses scheduleList, which is filled only once getScheduleData succeeds.
        for (ScheduleItemModel sc : scheduleList) {
            if (sc.isScheduleAdded()) scheduleItemModels.add(sc);
        }

        adapter.setViewSchedule(isViewSchedule);
        adapter.clearData();
        if (!scheduleItemModels.isEmpty()) adapter.addAll(scheduleItemModels);
        else tvMessage.setVisibility(View.VISIBLE);
    }

    private void getMapsData() {
        // This dialog is dismissed in getScheduleData's callback, so the two requests must stay
        // chained.
        showProgressDialog(R.string.dialog_progress_title);
        RestContext.getScheduleMapsAsyn(scheduleModel.getId(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (response.isSuccess()) {
                    // A successful reply is a ResponseList of maps, copied into an ArrayList for
                    // the intent extra. The maps link is shown only if the copy has entries.
                    ResponseList<MapModel> list = (ResponseList<MapModel>) response;
                    mapList = new ArrayList<>(list);
                    if (mapList != null && !mapList.isEmpty()) tvViewMaps.setVisibility(View.VISIBLE);
                    else tvViewMaps.setVisibility(View.GONE);
                }
                // Called whether or not the maps request succeeded, so the item list always loads.
                getScheduleData();
            }
        });
    }

    private void onScheduleStateChanged(int id, boolean isScheduleAdded) {
        // Linear search by id that stops at the first match; an id with no match changes nothing.
        // The whole adapter is then refreshed so the item's added state is redrawn.
        for (ScheduleItemModel schedule : scheduleList) {
            if (schedule.getId() == id) {
                schedule.setScheduleAdded(isScheduleAdded);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void getScheduleData() {

        RestContext.getNameDateScheduleDetailsAsync(scheduleModel.getId(), null, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    // A successful reply is itself the item list and replaces the previous
                    // scheduleList.
                    scheduleList = (List<ScheduleItemModel>) response;
                    adapter.clearData();
                    if (!scheduleList.isEmpty()) {
                        adapter.addAll(scheduleList);
                    } else {
                        tvMessage.setVisibility(View.VISIBLE);
                    }

                    // The "show_view_schedule" extra picks the opening tab, with the build tab as
                    // the default. Either tab method clears the adapter and fills it again from
                    // scheduleList.
                    if (getIntent().getBooleanExtra("show_view_schedule", false)) {
                        onViewScheduleClicked();
                    } else {
                        onBuildScheduleClicked();
                    }

                } else showResponseError(response);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}
