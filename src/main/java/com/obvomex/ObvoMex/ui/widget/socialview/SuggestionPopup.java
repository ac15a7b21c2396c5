/*
 * Shows mention suggestions in a full-width popup list that pages in more results as the user
 * scrolls. The constructor inflates the layout and wires a RecyclerView to an adapter that shares
 * the same selection listener. setSuggestionList may first filter entries by gender using the
 * AppSession flags. With status 1 it replaces the rows and resets paging; any other status appends
 * to them. Its scroll listener asks the listener for the next page. Call setSuggestionList before
 * showAsDropDown, because the popup height is taken from the adapter's item count.
 */
package com.obvomex.ObvoMex.ui.widget.socialview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MentionSuggestionResponse;
import com.obvomex.ObvoMex.ui.adapter.UserNameSuggestionAdapter;
import com.obvomex.ObvoMex.ui.widget.RecyclerViewEndlessScrollListener;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SuggestionPopup extends PopupWindow {
    private UserNameSuggestionAdapter adapter;
    private RecyclerView rvSuggestion;
    private OnMentionNameSelectedListener onMentionNameSelectedListener;
    private RecyclerViewEndlessScrollListener endlessScrollListener = null;
    private ProgressBar footer_loader;
    private Context context;


    public SuggestionPopup(Context context, OnMentionNameSelectedListener onMentionNameSelectedListener) {
        super(context);
        this.context = context;
        this.onMentionNameSelectedListener = onMentionNameSelectedListener;
        init(context);
    }

    private void init(Context context) {
        int version = Build.VERSION.SDK_INT;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_list_layout, null, false);

        // The context must be an Activity, or this cast throws; the popup is as wide as the whole
        // display.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Lets the popup sit beside the soft keyboard while the user is still typing in the anchor
        // field.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setWidth(width);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        rvSuggestion = (RecyclerView) view.findViewById(com.obvomex.RealLifeRealCrime.R.id.recycler_view);
        adapter = new UserNameSuggestionAdapter(context, onMentionNameSelectedListener);
        footer_loader = (ProgressBar) view.findViewById(R.id.footer_loader_suggestion);
        AppUtils.setProgressColor(context, view, R.id.footer_loader_suggestion);
        rvSuggestion.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSuggestion.setAdapter(adapter);
        setContentView(view);
    }

    public void setSuggestionList(List<MentionSuggestionResponse> suggestionList, int status) {
        List<MentionSuggestionResponse> sendData = new ArrayList<>();
        if (AppSession.getInstance().getFromCommunityGroup()) {
            // Inside a community group, entries with a null or empty gender are dropped, and so
            // are genders other than male, female or other. Each kept entry also needs its
            // matching AppSession flag to be true.
            if (suggestionList.size() != 0) {
                for (int i = 0; i < suggestionList.size(); i++) {
                    String gender = suggestionList.get(i).getGender();
                    boolean show = false;
                    if (!TextUtils.isEmpty(gender)) {
                        if (gender.equalsIgnoreCase("male"))
                            show = AppSession.getInstance().getForMale();
                        else if (gender.equalsIgnoreCase("female"))
                            show = AppSession.getInstance().getForFemale();
                        else if (gender.equalsIgnoreCase("other") || gender.isEmpty())
                            show = AppSession.getInstance().getForOther();

                        if (show) sendData.add(suggestionList.get(i));
                    }
                }
            }
            suggestionList = sendData;
        }


        // Status 1 starts a new list. It swaps in a fresh scroll listener and resets its item
        // count to 0, so paging counts from the new rows rather than the old ones.
        if (status == 1) {
            rvSuggestion.removeOnScrollListener(endlessScrollListener);
            rvSuggestion.addOnScrollListener(endlessScrollListener = new RecyclerViewEndlessScrollListener(
                    rvSuggestion.getLayoutManager()) {
                @Override
                public void onScroll(int dy) {

                }

                @Override
                public void onScrolledRecyclerView() {

                }

                @Override
                public void onLoadMore(int current_page, int lastVisibleItem) {
                    // Shows the footer loader while the next page is fetched. The loader is hidden
                    // again when the next setSuggestionList call finishes.
                    if (footer_loader != null) footer_loader.setVisibility(View.VISIBLE);
                    onMentionNameSelectedListener.onMentionNextPageCalled(current_page);
                }

                @Override
                public void onLoadFromTop() {

                }
            });
            endlessScrollListener.setPreviousTotalItemCount(0);
            adapter.addItems(suggestionList);
            rvSuggestion.scrollToPosition(0);
        } else {
            adapter.appendList(suggestionList);
        }
        footer_loader.setVisibility(View.GONE);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Caps the height at five rows. For example, with 8 items and dpToPx returning 120, the
        // height is 5 × 120 + 40 = 640. With no items the height is 40.
        int count = adapter.getItemCount();
        if (count > 5) {
            count = 5;
        }
        int height = AppUtils.dpToPx(context, 60) * count + 40;
        setHeight(height);
        // A negative y offset of the popup height plus the anchor height moves the popup up from
        // below the anchor, so its bottom edge lines up with the anchor's top.
        super.showAsDropDown(anchor, 0, -height - anchor.getHeight(), 0);
    }
}
