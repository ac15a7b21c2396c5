/*
 * Shows a drawer list of groups that the user can tick to filter content, and saves the choices in
 * SharedPref as ids. It runs in forum mode when hosted by ForumActivity, using forum groups and
 * get_id, and otherwise in feed mode, using feed groups and getCms_id. getGroupList builds the
 * rows from all groups, marks the stored ones and adds a "select all" row when there is more than
 * one group. Apply writes every row's state back and Remove clears the stored list. Both buttons
 * then notify the GroupApplyCallback and close the drawer given through setDrawer, so setDrawer
 * must be called before either button is used.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.DividerItemDecoration;
import com.obvomex.ObvoMex.ui.activity.ForumActivity;
import com.obvomex.ObvoMex.ui.adapter.GroupNavigationAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupNavigationFragment extends BaseFragment {

    /**
     * Chooses both the group list and the id field that every read and write of the stored list
     * uses.
     */
    private boolean showOnlyForumEnabled;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GroupNavigationAdapter groupNavigationAdapter;
    private TextView tvHeader;
    private TextView tvNoContent;
    private DrawerLayout mDrawerLayout;
    private GroupApplyCallback groupApplyCallback;
    private SharedPref prefs;
    /**
     * True when getGroupList put a select-all row at the top; the adapter is told so that it can
     * handle that row.
     */
    private boolean doAddAll;
    /**
     * Counts the stored groups that are selected, plus one whenever the select-all row is added.
     * getGroupList adds to it, and refreshGroupFilter sets it back to zero before counting again.
     */
    private int totalSelectedItem;
    private FloatingActionButton fab_settings;
    private LinearLayout buttonContainer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.navigation_fragment, container, false);
        // The mode is decided once, by the type of the host activity.
        showOnlyForumEnabled = getActivity() instanceof ForumActivity;

        prefs = SharedPref.getInstance(getActivity());
        recyclerView = view.findViewById(R.id.recyclerView);
        tvHeader = view.findViewById(R.id.tvHeader);
        tvNoContent = view.findViewById(R.id.tvNoContent);
        buttonContainer = view.findViewById(R.id.ll_button_container);
        fab_settings = view.findViewById(R.id.fab_settings);

        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        // Must run before the adapter is created, because it sets totalSelectedItem and doAddAll,
        // which the constructor receives.
        List<GroupItem> groupItems = getGroupList();

        groupNavigationAdapter = new GroupNavigationAdapter(getContext(), prefs, showOnlyForumEnabled, totalSelectedItem, doAddAll);
        groupNavigationAdapter.addAll(groupItems);

        recyclerView.setAdapter(groupNavigationAdapter);

        Button button_apply = view.findViewById(R.id.button_apply);
        button_apply.setVisibility(View.VISIBLE);
        button_apply.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));
        button_apply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Every item's state is saved: a selected id is added to the stored list and an
                // unselected one removed from it.
                List<GroupItem> items = groupNavigationAdapter.getItems();
                for (GroupItem item : items) {
                    saveItemState(item);
                }

                if (groupApplyCallback != null) {
                    groupApplyCallback.onApplyGroupFilter();
                }

                // mDrawerLayout comes only from setDrawer.
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });

        Button button_remove = view.findViewById(R.id.button_remove);
        button_remove.setVisibility(View.VISIBLE);
        button_remove.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));
        button_remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Clears both the stored list and the adapter's selection, so nothing is saved
                // from the rows.
                resetGroupFilter(showOnlyForumEnabled);

                if (groupApplyCallback != null) {
                    groupApplyCallback.onApplyGroupFilter();
                }

                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });

        fab_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group screen opens only when checkGuestUserWithWarning returns true.
                if(getBaseActivity().checkGuestUserWithWarning()){
                    new ApplicationPager().openGroupActivity(getActivity());
                }
            }
        });

        fab_settings.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getActivity()));

        return view;
    }

    /**
     * The id is saved as text (concatenated with ""), matching the string ids read back in
     * getGroupList and getGroupIds.
     */
    private void saveItemState(GroupItem item) {
        if (item.isLocallySelected()) {
            prefs.addGroup((showOnlyForumEnabled ? item.get_id() : item.getCms_id()) + "", showOnlyForumEnabled);
        } else {
            prefs.removeItemIfExist((showOnlyForumEnabled ? item.get_id() : item.getCms_id()) + "", showOnlyForumEnabled);
        }
    }


    /**
     * Example: stored "_3_7_" with groups 3, 5 and 7 marks 3 and 7, giving a count of 2. There are
     * three rows, so an unselected select-all row is prepended (2 ≠ 3) and totalSelectedItem ends
     * at 3.
     */
    private List<GroupItem> getGroupList() {

        final String groups = prefs.getGroupList(showOnlyForumEnabled);

        List<GroupItem> results = new ArrayList<>();
        ArrayList<GroupItem> groupItems = showOnlyForumEnabled ? AppUtils.getAllForumGroupList() : AppUtils.getAllFeedGroupList();
        int totalNumberOfItemSelected = 0;

        for (int i = 0; i < groupItems.size(); i++) {
            GroupItem groupItem = groupItems.get(i);
            results.add(groupItem);

            // Matching with an underscore on each side keeps id 1 from matching inside "_11_".
            if (groups.contains("_" + (showOnlyForumEnabled ? groupItem.get_id() : groupItem.getCms_id()) + "_")) {
                groupItem.setLocallySelected(true);
                totalNumberOfItemSelected++;
                totalSelectedItem++;
            } else {
                groupItem.setLocallySelected(false);
            }

        }

        // With one group or none, no select-all row is added.
        if (results.size() > 1) {
            results.add(0, getAllGoupItem(groupItems.size() == totalNumberOfItemSelected));
            totalSelectedItem++;
            doAddAll = true;
        } else {
            doAddAll = false;
        }

        // The list is empty only when there are no groups at all; the buttons are then hidden and
        // the empty message shown.
        if (results.size() == 0) {
            tvNoContent.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.GONE);
        } else {
            tvNoContent.setVisibility(View.GONE);
            buttonContainer.setVisibility(View.VISIBLE);
        }

        tvHeader.setText(getGroupHeader());
        tvHeader.setVisibility(View.VISIBLE);

        return results;
    }

    private String getGroupHeader() {
        if (!showOnlyForumEnabled) {
            return String.format(getActivity().getString(R.string.filter_forum), AppSession.getInstance().getObvoMexClient().getFeed_name());
        }
        return String.format(getActivity().getString(R.string.filter_forum), AppSession.getInstance().getObvoMexClient().getForum_name());
    }

    /**
     * The select-all row has only a title and a selection state; no group id is set on it.
     */
    private GroupItem getAllGoupItem(boolean isTotallySelected) {
        GroupItem groupItem = new GroupItem();
        groupItem.setTitle(getActivity().getString(R.string.select_all_groups));
        groupItem.setLocallySelected(isTotallySelected);
        return groupItem;
    }

    public void resetGroupFilter(boolean showOnlyForumEnabled) {
        prefs.clearGroupList(showOnlyForumEnabled);
        groupNavigationAdapter.resetGroupFilter();
        groupNavigationAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the rows from the stored list. setDoAddAll comes before addAll, and the fresh count
     * is passed to the adapter after the rows are added.
     */
    public void refreshGroupFilter() {
        totalSelectedItem = 0;
        List<GroupItem> groupItems = getGroupList();
        groupNavigationAdapter.clear();
        groupNavigationAdapter.setDoAddAll(doAddAll);
        groupNavigationAdapter.addAll(groupItems);
        groupNavigationAdapter.setTotalSelectedItems(totalSelectedItem);
        groupNavigationAdapter.notifyDataSetChanged();
    }

    public void setDrawer(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

    public void setGroupApplyCallback(GroupApplyCallback groupApplyCallback) {
        this.groupApplyCallback = groupApplyCallback;
    }

    public interface GroupApplyCallback {
        void onApplyGroupFilter();
    }

    /**
     * Re-marks the existing rows from the stored ids without adding or removing rows or changing
     * the counts.
     */
    public void refreshGroupList() {

        List<GroupItem> groupItems = groupNavigationAdapter.getItems();

        ArrayList<String> groupIds = getGroupIds();
        for (GroupItem groupItem : groupItems) {
            if (showOnlyForumEnabled) {
                if (groupIds != null) {
                    if (groupIds.contains(String.valueOf(groupItem.get_id()))) {
                        groupItem.setLocallySelected(true);
                    } else {
                        groupItem.setLocallySelected(false);
                    }
                }
            } else {
                if (groupIds != null) {
                    if (groupIds.contains(String.valueOf(groupItem.getCms_id()))) {
                        groupItem.setLocallySelected(true);
                    } else {
                        groupItem.setLocallySelected(false);
                    }
                }
            }
        }

        if (groupNavigationAdapter != null) {
            groupNavigationAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Example: "_3_7_".split("_") gives "", "3", "7". The blank entry is skipped, so the result is
     * ["3", "7"]. Entries equal to "0" are left out as well.
     */
    private ArrayList<String> getGroupIds() {

        String[] groupList = SharedPref.getInstance(getActivity().getApplicationContext()).getGroupList(showOnlyForumEnabled).split("_");

        if (groupList == null) {
            return null;
        }

        ArrayList<String> overlaysIdsList = new ArrayList<>();
        for (int i = 0; i < groupList.length; i++) {
            if (!StringUtils.isBlank(groupList[i]) && !groupList[i].equals("0")) {
                overlaysIdsList.add(groupList[i]);
            }
        }

        return overlaysIdsList;
    }
}
