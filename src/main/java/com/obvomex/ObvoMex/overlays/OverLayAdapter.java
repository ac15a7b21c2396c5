/*
 * Shows overlay and background choices in a RecyclerView with a fixed "None" row at position 0, so
 * row p shows list item p - 1. The adapter keeps two separate markers. selectedItems holds the
 * last tapped row and drives each row's selected state, while selectedPosition, changed only
 * through setSelectedItem, paints its row red and the rest black. A tap updates selectedItems,
 * rebinds every row and reports the adapter position to the listener. Thumbnails load through
 * Universal Image Loader, and the image view's tag holds the bound item so that late callbacks for
 * a recycled row are dropped.
 */
package com.obvomex.ObvoMex.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;

public class OverLayAdapter extends RecyclerView.Adapter<OverLayAdapter.ViewHolder> {


    private Context mContext;
    /**
     * Excludes the None row, which getItemCount adds on top.
     */
    private ArrayList<OverlayOrBgBean> mThumbPaths;
    private OnItemClickListener onItemClickListener;
    /**
     * Holds at most one true entry, since every tap clears it before marking the tapped row.
     */
    private SparseBooleanArray selectedItems;
    /**
     * Starts at 0, so the None row is red until setSelectedItem is called.
     */
    private int selectedPosition;

    public OverLayAdapter(Context mContext, ArrayList<OverlayOrBgBean> galleryVOList, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        this.mContext = mContext;
        this.mThumbPaths = galleryVOList;
        selectedItems = new SparseBooleanArray();
        // The None row starts selected only when the list has items; with an empty list it is
        // shown but not selected.
        if (galleryVOList != null && galleryVOList.size() > 0) {
            selectedItems.put(0, true);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater viewInflater = LayoutInflater.from(mContext);
        View view = viewInflater.inflate(R.layout.icon_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.llGalleryItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; notifyDataSetChanged rebinds every row,
                // which gives each handler a fresh position.
                selectedItems.clear();
                selectedItems.put(position, true);
                holder.llGalleryItem.setSelected(true);
                notifyDataSetChanged();
                // The listener gets the adapter position: 0 for None, and p for list item p - 1.
                onItemClickListener.onRecyclerViewItemClick(v, position);
            }
        });

        holder.progressBar.setVisibility(View.INVISIBLE);
        // Cleared so that a pending load callback from this row's earlier item no longer matches
        // the tag.
        holder.ivTemplateThumbnail.setTag(null);
        if (selectedPosition == position) {
            holder.llGalleryItem.setBackgroundColor(Color.RED);
        } else {
            holder.llGalleryItem.setBackgroundColor(Color.BLACK);
        }

        if (position == 0) {
            holder.txtIconName.setText(mContext.getString(R.string.txtNone));
            holder.ivTemplateThumbnail.setImageResource(R.drawable.none_icon);
            holder.ivTemplateThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.llGalleryItem.setSelected(selectedItems.get(position, false));
        } else {
            // Offset by one for the None row: position 1 shows list index 0.
            final OverlayOrBgBean holderItem = mThumbPaths.get(position - 1);
            holder.ivTemplateThumbnail.setTag(holderItem);
            // The old image is cleared so a recycled row shows nothing while its new image loads.
            holder.ivTemplateThumbnail.setImageResource(0);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.ivTemplateThumbnail.setImageBitmap(null);
            AppUtils.changeIndeterminateProgressColor(mContext, holder.progressBar);
            if (holderItem.isOverlay()) {
                ImageLoader.getInstance().displayImage(holderItem.getThumbUrl(), holder.ivTemplateThumbnail, DisplayOptions.getInstance().getThumbDisplayOptions(), new ImageLoadCallBackListener(holder.progressBar));
            } else {
                // Non-overlay items load the large image first, and show the thumbnail only once
                // that completes. If the large load fails, the thumbnail is shown anyway.
                ImageLoader.getInstance().loadImage(holderItem.getLargeUrl(), DisplayOptions.getInstance().getLargeDisplayOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri,
                                                  View view, Bitmap loadedImage) {
                        // The tag is compared by reference, so a result arriving after the row was
                        // bound to another item is dropped.
                        if (holder.ivTemplateThumbnail.getTag() != holderItem) {
                            return;
                        }
                        ImageLoader.getInstance().displayImage(holderItem.getThumbUrl(), holder.ivTemplateThumbnail, DisplayOptions.getInstance().getThumbDisplayOptions(), new ImageLoadCallBackListener(holder.progressBar));
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        if (holder.ivTemplateThumbnail.getTag() != holderItem) {
                            return;
                        }
                        ImageLoader.getInstance().displayImage(holderItem.getThumbUrl(), holder.ivTemplateThumbnail, DisplayOptions.getInstance().getThumbDisplayOptions(), new ImageLoadCallBackListener(holder.progressBar));
                    }
                });

            }
            holder.txtIconName.setText(holderItem.getName());
            holder.llGalleryItem.setSelected(selectedItems.get(position, false));
        }
    }

    @Override
    public int getItemCount() {

        // A null list gives 0 rows, an empty list gives 1 (only None), and n items give n + 1; for
        // example, 3 items give 4 rows.
        if (mThumbPaths == null) {
            return 0;
        } else if (mThumbPaths.size() == 0) {
            return 1;
        } else {
            return mThumbPaths.size() + 1;
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivTemplateThumbnail;
        private TextView txtIconName;
        private RelativeLayout llGalleryItem;
        private ProgressBar progressBar;

        public ViewHolder(View itemView) {

            super(itemView);
            ivTemplateThumbnail = (ImageView) itemView.findViewById(R.id.ivTemplateItem);
            txtIconName = (TextView) itemView.findViewById(R.id.txtIconName);
            llGalleryItem = (RelativeLayout) itemView.findViewById(R.id.ll_gallery_item);
            progressBar = (ProgressBar) itemView.findViewById(com.obvomex.RealLifeRealCrime.R.id.progressbar);
        }
    }

    /**
     * Tied to the progress bar of the row that started the load.
     */
    private class ImageLoadCallBackListener extends SimpleImageLoadingListener {

        private ProgressBar progressBar;

        public ImageLoadCallBackListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onLoadingComplete(String imageUri,
                                      View view, Bitmap loadedImage) {
            // A successful or failed load hides the bar.
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moves only the red highlight; selectedItems and the rows' selected state are left as they
     * are.
     */
    public void setSelectedItem(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }


    /**
     * Receives the tapped view and its adapter position.
     */
    public interface OnItemClickListener {
        void onRecyclerViewItemClick(View v, int position);
    }
}
