/*
 * Backs a live video chat list with one ordered list of messages, which the ListView renders
 * through getView. Server batches arrive through addOrUpdateItems and are inserted at the top.
 * Messages the user sends are appended at the bottom with a temporary local id by addLocalMessage,
 * and updateItemId later swaps in the server id. All insertions go through alreadyContains, which
 * rejects repeated object ids. Every refresh is also forwarded to the owning fragment, and an
 * animation flag decides whether newly reached rows slide in.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.data.loader.RefreshableListAdapter;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.LiveVideoCommentListFragmet;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveVideoChatAdapter extends BaseAdapter implements RefreshableListAdapter<DiscussionMessage> {

    private Context mContext;
    private List<DiscussionMessage> mObjects = new ArrayList<>();
    private ItemClickListener itemClickListener;
    /**
     * Counter for temporary ids; it is only ever incremented, so each local id is unique for the
     * adapter's lifetime.
     */
    private int cachedCount;
    private UserDiscussionGroup to;
    /**
     * Highest row position rendered so far; it starts at 0, so row 0 never animates.
     */
    private int lastPosition;
    private boolean doShowAnimation;
    /**
     * Holds the object id and vote score of the first message of the latest non-empty server
     * batch.
     */
    private DiscussionMessageAdapter.LastSyncMessageDetail lastSyncMessageDetail = new DiscussionMessageAdapter.LastSyncMessageDetail();
    /**
     * Guards the list changes made in addOrUpdateItems, addItem and updateItemId.
     */
    private final Object mLock = new Object();
    /**
     * Scratch list reused by addOrUpdateItems to collect a batch's new messages before they are
     * inserted.
     */
    private ArrayList<DiscussionMessage> localMsgs = new ArrayList<>();
    private LiveVideoCommentListFragmet fragment;

    public interface ItemClickListener {
        public void onItenClick(View view, DiscussionMessage message, int position);
    }

    public LiveVideoChatAdapter(Context context, UserDiscussionGroup to, LiveVideoCommentListFragmet fragment) {
        this.mContext = context;
        this.to = to;
        this.fragment =fragment;
    }


    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        if (mObjects == null)
            return 0;
        return mObjects.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public DiscussionMessage getItem(int position) {
        return mObjects.get(position);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // Inflates and caches child views only for new rows; recycled rows reuse the holder stored
        // in the tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_live_video_chat_msg, null);
            holder = new ViewHolder();
            holder.authorImage = (ImageView) convertView.findViewById(R.id.user_avatar);
            holder.messageText = (TextView) convertView.findViewById(R.id.message_text);
            holder.username = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.tvVerified = (TextView) convertView.findViewById(R.id.tvVerified);

            holder.ivVerfied = (ImageView) convertView.findViewById(R.id.ivVerified);
            holder.tvTimeStamp = (TextView) convertView.findViewById(R.id.tv_timestamp);
            // The timestamp is made visible once at inflation, since nothing later hides it.
            holder.tvTimeStamp.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DiscussionMessage message = getItem(position);
        ImageHelper.displayAvatarImage(message.getCreatedByUser().getPhotoThumbUrl(), holder.authorImage);
        holder.username.setText(message.getCreatedByUsername());
        final ViewHolder itemHolder = holder;
        // Listeners are rebound on every call so that a recycled row reports its current message
        // and position.
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(itemHolder.username, message, position);
            }
        });

        holder.authorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(itemHolder.authorImage, message, position);
            }
        });

        if (MakeMojiProxy.isEnabled()) {
            MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(message.getText()), holder.messageText);
        } else {
            holder.messageText.setText(message.getText());
        }

        // Lets links inside the message text respond to taps.
        holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageText.setTextColor(Color.BLACK);
        holder.tvTimeStamp.setText(DateUtils.timeDiffBetweenNow(message.getCreatedDate(), getContext()));

        // Badges are reset first so that a recycled row does not keep the previous message's
        // badges; INVISIBLE keeps their layout space.
        holder.ivVerfied.setVisibility(View.INVISIBLE);
        holder.tvVerified.setVisibility(View.INVISIBLE);

        // A verified author gets both the label and the icon, while an author who is only
        // validated gets the icon alone.
        if (message.isUserVerified() || message.isValidatedUser()) {

            if (message.isUserVerified()) {
                holder.tvVerified.setText(message.getVerified_user_label(getContext()));
                holder.tvVerified.setVisibility(View.VISIBLE);
                holder.tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            }

            AppUtils.setVerifiedDrawable(getContext(), message.getVerified_user_icon(), holder.ivVerfied);

            holder.ivVerfied.setVisibility(View.VISIBLE);
            holder.ivVerfied.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }

        // Animates only rows beyond the furthest position shown so far, so scrolling back up does
        // not replay the slide.
        if (lastPosition < position) {
            lastPosition = position;
            if (doShowAnimation)
                convertView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_to_bottom));

        }
        return convertView;
    }

    protected final void redirectToSubItemClick(View view, DiscussionMessage user, int position) {
        if (itemClickListener != null)
            itemClickListener.onItenClick(view, user, position);

    }

    private static class ViewHolder {
        private ImageView authorImage;
        private TextView messageText;
        private TextView username;
        private ImageView ivVerfied;
        private TextView tvVerified;
        private TextView tvTimeStamp;

    }



    /**
     * Returns the same object on each call, and it is updated in place by later batches.
     */
    public DiscussionMessageAdapter.LastSyncMessageDetail getLastSyncedId() {

        return lastSyncMessageDetail;
    }


    @Override
    public void addOrUpdateItems(List<DiscussionMessage> newItems) {
        // An empty or null batch leaves both the list and the sync detail unchanged.
        if (newItems == null || newItems.size() == 0)
            return;

        // Recorded before deduplication, so a batch made entirely of known messages still moves
        // the sync point.
        lastSyncMessageDetail.setData(newItems.get(0).getObjectId(), newItems.get(0).getCached_votes_score());
        localMsgs.clear();
        // Each message is checked only against the current list, not against the rest of its own
        // batch.
        for (int i = 0; i < newItems.size(); i++) {
            if (!(alreadyContains(newItems.get(i)))) {
                localMsgs.add(newItems.get(i));
            }
        }
        synchronized (mLock) {
            // Inserting at index 0 keeps the batch order above older rows: for a list [C] and a
            // batch [A, B], the result is [A, B, C].
            mObjects.addAll(0, localMsgs);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addItems(List<DiscussionMessage> newItems) {

    }

    public String addLocalMessage(String text, Bitmap image, boolean isVerified, boolean isValidateUser) {
        return addLocalMessage(text, image, isVerified, isValidateUser, null);
    }

    /**
     * Requires a local user, whose id and username become the author fields.
     */
    public String addLocalMessage(String text, Bitmap image, boolean isVerified, boolean isValidateUser, List<DiscussionMessage> list) {
        User me = AppDelegate.getInstance().getDataContext().getLocalUser();

        DiscussionMessage chatMessage = new DiscussionMessage();

        // The third local message of an adapter, for example, gets the id "local_2".
        String objectId = String.format("local_%d", cachedCount++);
        chatMessage.setObjectId(objectId);
        chatMessage.setCreatedById(me.getObjectId());
        chatMessage.setCreatedByUsername(me.getUsername());
        chatMessage.setGroupId(to.getObjectId());
        chatMessage.setHasRead(true);
        chatMessage.setCreatedDate(ConversionHelper.formatAffinityDate(new Date()));

        chatMessage.setText(text);
        // The flags are stored as the strings "true" or "false".
        chatMessage.setIsVerified(isVerified ? "true" : "false");
        chatMessage.setIs_validated(isValidateUser ? "true" : "false");
        chatMessage.setTagged(me.getTagged());

        if (image != null) {
            // Stores an immutable copy of the image, so the caller's bitmap is not shared with the
            // message.
            chatMessage.setBitmap(image.copy(image.getConfig(), false));
        }

        // When there is no main user, the message has no avatar URLs.
        MainUser mainUser = AppDelegate.getInstance().getMainUser();
        if (mainUser != null) {
            chatMessage.setUserImage(mainUser.getImgUrl());
            chatMessage.setUserImageThumb(mainUser.getThumbImgUrl());
        }

        // Appended at the bottom, unlike server batches, which go at the top.
        addItem(chatMessage);
        return objectId;
    }

    public void addItem(DiscussionMessage newItem) {
        synchronized (mLock) {
            if (!(alreadyContains(newItem)))
                mObjects.add(newItem);
        }

        notifyDataSetChanged();

    }

    // End-of-chat marker messages are treated as already present so they never get shown
    public boolean alreadyContains(DiscussionMessage newItem) {

        // This separate check is needed because the loop below does not run on an empty list.
        if (mObjects.size() == 0 && newItem.getText().equals("kMessage#End$#Chat$=Key"))
            return true;
        for (int i = 0; i < mObjects.size(); i++) {

            // On a non-empty list the marker text matches on the first pass, whatever the ids are.
            if (mObjects.get(i).getObjectId().equals(newItem.getObjectId()) || newItem.getText().equalsIgnoreCase("kMessage#End$#Chat$=Key")) {
                return true;
            }

        }
        return false;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if(fragment!=null){
            fragment.notifyDataSetChanged();
        }
    }

    public void addItemWithAnimation(DiscussionMessage newItem) {
        // The flag stays set until stopAnimation is called, so later rows that go past
        // lastPosition also animate.
        doShowAnimation = true;
        addItem(newItem);
    }


    public void remove(DiscussionMessage item) {
        mObjects.remove(item);
        notifyDataSetChanged();
    }

    public void stopAnimation() {
        doShowAnimation = false;
    }

    /**
     * Replaces a temporary local id with the server id; if a message with the server id is already
     * present, the local copy is removed instead. For example, "local_0" becomes "abc" unless
     * "abc" is already listed.
     */
    public void updateItemId(String fakeId, DiscussionMessage newItem) {
        synchronized (mLock) {
            // getCount is read again on each pass, so a removal shortens the loop.
            for (int i = 0; i < getCount(); i++) {
                DiscussionMessage item = getItem(i);

                if (item.getObjectId().equals(fakeId)) {

                    if (alreadyContains(newItem)) {
                        remove(item);
                    } else {
                        item.setObjectId(newItem.getObjectId());
                    }

                }
            }
        }
    }

}
