/*
 * Binds each member to an item_friend_finder row, reusing convertView when the ListView supplies
 * one. The follow button's checked state and label both come from getIs_following, and its taps go
 * to the sub-item listener with the member and position.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.ui.custom.CheckableButton;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;

/**
 * Rows of members: avatar, name, level and a follow button that shows whether the user follows them.
 * The button is hidden on the user's own row and where nobody listens to it.
 */
public class FriendFinderAdapter extends BaseListAdapter<MainUser> {

    private OnSubItemClickListener<MainUser> onSubItemClickListener;

    public FriendFinderAdapter(Context context) {
        super(context);
    }

    public void setOnSubItemClickListener(OnSubItemClickListener<MainUser> onSubItemClickListener) {
        this.onSubItemClickListener = onSubItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is re-bound in full below, visibility and click listener included, so
        // nothing from its previous member stays.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_friend_finder, parent, false);
        MainUser user = getItem(position);
        ImageHelper.displayAvatarImage(user.getThumbImgUrl(), (ImageView) row.findViewById(R.id.user_imageview));
        ((TextView) row.findViewById(R.id.username)).setText(user.getDisplayName());
        TextView level = row.findViewById(R.id.tvLevel);
        level.setText(AppUtils.getSupporterLevelDisplay(user.getLevel(), user.getDisplayLevel()));
        // An empty level text collapses the line instead of leaving a blank gap under the name.
        level.setVisibility(level.length() == 0 ? View.GONE : View.VISIBLE);
        CheckableButton follow = row.findViewById(R.id.btnFollow);
        follow.setChecked(user.getIs_following());
        follow.setText(user.getIs_following() ? R.string.following_txt : R.string.follow_txt);
        MainUser me = AppSession.getInstance().getMainUser();
        // With no signed-in user (getMainUser null) no row counts as the user's own, so the button
        // shows on every row that has a listener.
        boolean self = me != null && user.getId().equals(me.getId());
        follow.setVisibility(self || onSubItemClickListener == null ? View.GONE : View.VISIBLE);
        follow.setOnClickListener(v -> onSubItemClickListener.onClick(v, user, position));
        return row;
    }
}
