/*
 * Lists the maps passed in through the "maps" extra and opens a tapped map full screen. onCreate
 * sets up the themed header first, then reads the extras into the title and mapModelList, and then
 * fills the list's adapter with that list. Clicks reach the activity through
 * OnSubItemClickListener. Only clicks on the fl_root view open FullScreenImageActivity, with the
 * map's title and image URL.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.FullScreenImageActivity;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.schedulebuilder.adapter.MapContentAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.MapModel;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

public class MapsListActivity extends BaseActivity implements OnSubItemClickListener<MapModel> {

    private TextView tvTitle;
    private List<MapModel> mapModelList;
    private MapContentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_list);
        setActionBar();
        // Must run after setActionBar, which looks up tvTitle, and before setUpRecyclerView, which
        // reads mapModelList.
        getIntentData();
        setUpRecyclerView();
        // Applies the theme background only when a color is set; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getBgColor()))
            findViewById(com.obvomex.RealLifeRealCrime.R.id.ll_root).setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getBgColor()));
    }


    private void setActionBar() {
        FrameLayout flHeader = findViewById(R.id.fl_title_layout);
        ImageView ivBack = findViewById(com.obvomex.RealLifeRealCrime.R.id.iv_back);
        tvTitle = findViewById(com.obvomex.RealLifeRealCrime.R.id.tv_title);
        // Tints the back icon, title text and header background from the app's theme helpers.
        AppUtils.changeHeaderImageViewTintColor(this, ivBack);
        AppUtils.setTextColorOnToggle(this, tvTitle);
        AppUtils.changeHeaderBackgroundFromApi(this, flHeader);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getIntentData() {
        // The sender passes the list under "maps" as a parcelable ArrayList. Without that extra,
        // finish() only schedules the close, so the title and list setup below still run.
        if (getIntent().hasExtra("maps")) {
            mapModelList = getIntent().getParcelableArrayListExtra("maps");
        }else finish();

        tvTitle.setText(getIntent().getStringExtra("title"));
    }

    private void setUpRecyclerView() {
        RecyclerView recyclerView = findViewById(com.obvomex.RealLifeRealCrime.R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MapContentAdapter(this);
        adapter.setOnSubItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Fills the adapter with the list read in getIntentData; this is the only place the list
        // is loaded.
        adapter.addAll(mapModelList);
    }


    @Override
    public void onClick(View view, MapModel model, int position) {

        // Other clickable views inside an item report here too but are ignored.
        if (view.getId() == com.obvomex.RealLifeRealCrime.R.id.fl_root) {
            Intent intent = new Intent(this, FullScreenImageActivity.class);
            intent.putExtra("title", model.getTitle());
            intent.putExtra("image_link", model.getImageUrl());
            startActivity(intent);
        }
    }
}
