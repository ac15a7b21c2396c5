/*
 * Binds each LikeUser to an item_like_user row in a BaseRecyclerViewAdapter, whose getItem and
 * redirectToSubItemClick supply the data and the tap routing. Both taps hand their own view to the
 * listener, which is what tells a row tap from a follow tap.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.LikeUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;
import com.obvomex.ObvoMex.ui.custom.CheckableButton;
import com.obvomex.ObvoMex.utils.ImageHelper;

/**
 * The members who liked a post: picture, name, the kind of like, and a follow button. A tap on the
 * row (rl_root) or the button (btnFollow) goes to the sub-item listener.
 */
public class LikeUserAdapter extends BaseRecyclerViewAdapter<LikeUser, LikeUserAdapter.Holder> {

    /**
     * Set once at construction; when false, every row hides its like-type icon.
     */
    private final boolean shouldShowEmojiIcons;

    public LikeUserAdapter(Context context, boolean shouldShowEmojiIcons) {
        super(context);
        this.shouldShowEmojiIcons = shouldShowEmojiIcons;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(getContext()).inflate(R.layout.item_like_user, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LikeUser user = getItem(position);
        holder.name.setText(user.getDisplayName());
        ImageHelper.displayAvatarImage(user.getThumbImgUrl(), holder.picture);
        holder.likeIcon.setVisibility(shouldShowEmojiIcons ? View.VISIBLE : View.GONE);
        // Checked state and label both follow isFollowed, so a rebind after the item changes
        // updates them together.
        holder.follow.setChecked(user.isFollowed());
        holder.follow.setText(user.isFollowed() ? R.string.following_txt : R.string.follow_txt);
        MainUser me = AppSession.getInstance().getMainUser();
        // The button hides only on the signed-in user's own row; with no signed-in user it shows
        // on every row.
        holder.follow.setVisibility(me != null && user.getId().equals(me.getId()) ? View.GONE : View.VISIBLE);
        holder.root.setOnClickListener(v -> redirectToSubItemClick(v, user, position));
        holder.follow.setOnClickListener(v -> redirectToSubItemClick(v, user, position));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View root;
        final ImageView picture;
        final ImageView likeIcon;
        final TextView name;
        final CheckableButton follow;

        /**
         * The views are looked up once per holder and reused on every bind.
         */
        Holder(View view) {
            super(view);
            root = view.findViewById(R.id.rl_root);
            picture = view.findViewById(R.id.user_imageview);
            likeIcon = view.findViewById(R.id.iv_like_type);
            name = view.findViewById(R.id.username);
            follow = view.findViewById(R.id.btnFollow);
        }
    }
}
