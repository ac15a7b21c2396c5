package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvomex.ObvoMex.api.model.response.PageInfo;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.activity.ForumActivity;
import com.obvomex.ObvoMex.ui.widget.TagView;
import com.obvomex.ObvoMex.ui.widget.WebLinkUrlLayout;
import com.obvomex.ObvoMex.utils.AppUtils;


/**
 * A ListView adapter of forum posts and the feed cards mixed into them: it keeps the page reached,
 * hands taps on a row's views to one listener, and shows a feed card as its title.
 */
public abstract class FeedForumParentAdapter<T> extends BaseListAdapter<T> implements WebLinkUrlLayout.LinkPreviewListener {

    private OnSubItemClickListener<T> onSubItemClickListener;
    protected PageInfo mPageInfo = new PageInfo(null, null);

    /** A group's tag opens that group's forum. */
    protected final TagView.OnTagClickListener onTagClickListener = tag ->
            getContext().startActivity(new Intent(getContext(), ForumActivity.class).putExtra(ForumActivity.EXTRA_SELECTED_GROUP_ITEM, tag));

    public FeedForumParentAdapter(Context context) {
        super(context);
    }

    /** A tap on the "view more" of a long text. */
    public abstract void onSpannableClick(String text);

    public void setOnSubItemClickListener(OnSubItemClickListener<T> onSubItemClickListener) {
        this.onSubItemClickListener = onSubItemClickListener;
    }

    protected void redirectToSubItemClick(View view, T item, int position) {
        if (onSubItemClickListener != null) onSubItemClickListener.onClick(view, item, position);
    }

    /** A long press goes to the listener as a tap does; it is handled when there is one. */
    protected boolean redirectToSubItemLongClick(View view, T item, int position) {
        redirectToSubItemClick(view, item, position);
        return onSubItemClickListener != null;
    }

    public void setPageInfo(PageInfo pageInfo) {
        mPageInfo = pageInfo;
    }

    /** The next page is the one to load. */
    public void updatePageInfo() {
        mPageInfo.pid = mPageInfo.next;
    }

    public void stopNextHits() {
        mPageInfo.next = null;
    }

    public PageInfo getPageInfo() {
        return mPageInfo;
    }

    protected int getThemeColor() {
        return AppUtils.getObvomexPrimaryColorCms(getContext());
    }

    @Override
    public void onLinkPreviewLoaded(int position) {
        notifyDataSetChanged();
    }

    protected View getPhotoView(int position, View convertView, ViewGroup parent, boolean isAd) {
        return getCardView(position, convertView, parent);
    }

    protected View getGIFView(int position, View convertView, ViewGroup parent, boolean isAd) {
        return getCardView(position, convertView, parent);
    }

    protected View getVideoView(int position, View convertView, ViewGroup parent, boolean isAd) {
        return getCardView(position, convertView, parent);
    }

    protected View getNewsArticleView(int position, View convertView, ViewGroup parent, boolean isAd) {
        return getCardView(position, convertView, parent);
    }

    protected View getNativeAdView(int position, View convertView, ViewGroup parent) {
        return getCardView(position, convertView, parent);
    }

    /** A feed card among the posts: its title; a tap goes to the listener. */
    private View getCardView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        T item = getItem(position);
        view.setText(((NewsFeedItem) item).getDisplayTitle(getContext(), false));
        view.setOnClickListener(v -> redirectToSubItemClick(v, item, position));
        return view;
    }
}
