/*
 * Presents the same overlay and background picker on top of BaseRecyclerViewAdapter, which
 * supplies the context and the item for each position. Row 0 is always drawn as "None", yet every
 * row, row 0 included, looks up its item with getItem at its own position, with no offset. Taps
 * keep a single selected row in selectedItems and pass the view, item and position to
 * redirectToSubItemClick, while setSelectedItem moves the red highlight. Image loads tag the
 * thumbnail view with the item under the R.id.ivTemplateItem key so callbacks for a recycled row
 * can be ignored.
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
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;

public class OverLayAdapterMultiphoto extends BaseRecyclerViewAdapter<OverlayOrBgBean, OverLayAdapterMultiphoto.ViewHolder> {

    /**
     * Holds at most one true entry because each tap clears it first; the constructor marks row 0,
     * so None starts selected.
     */
    private SparseBooleanArray selectedItems;
    /**
     * Defaults to 0, so row 0 is red until setSelectedItem is called.
     */
    private int selectedPosition;

    public OverLayAdapterMultiphoto(Context context) {
        super(context);
        selectedItems = new SparseBooleanArray();
        selectedItems.put(0, true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater viewInflater = LayoutInflater.from(getContext());
        View view = viewInflater.inflate(R.layout.icon_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Fetched for row 0 too; it is not drawn there but is still passed to the tap handler.
        final OverlayOrBgBean item = getItem(position);
        // Set on every row before any load starts, so a callback from the row's earlier item sees
        // a different tag.
        holder.ivTemplateThumbnail.setTag(R.id.ivTemplateItem, item);
        holder.llGalleryItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedItems.clear();
                // Uses the position captured at bind time; notifyDataSetChanged rebinds all rows,
                // which refreshes it.
                selectedItems.put(position, true);
                holder.llGalleryItem.setSelected(true);
                notifyDataSetChanged();
                // Forwards the tapped view, the row's item and its adapter position.
                redirectToSubItemClick(v, item,position);
            }
        });

        holder.progressBar.setVisibility(View.INVISIBLE);
        if (selectedPosition == position) {
            holder.llGalleryItem.setBackgroundColor(Color.RED);
        } else {
            holder.llGalleryItem.setBackgroundColor(Color.BLACK);
        }

        if (position == 0) {
            holder.txtIconName.setText(getContext().getString(R.string.txtNone));
            holder.ivTemplateThumbnail.setImageResource(R.drawable.none_icon);
            holder.ivTemplateThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.llGalleryItem.setSelected(selectedItems.get(position, false));
        } else {
            // The old image is cleared so a recycled row stays blank until the new one arrives.
            holder.ivTemplateThumbnail.setImageResource(0);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.ivTemplateThumbnail.setImageBitmap(null);
            AppUtils.changeIndeterminateProgressColor(getContext(), holder.progressBar);
            if (item.isOverlay()) {
                ImageLoader.getInstance().displayImage(item.getThumbUrl(), holder.ivTemplateThumbnail, DisplayOptions.getInstance().getThumbDisplayOptions(), new ImageLoadCallBackListener(holder.progressBar));
            } else {
                // The large image loads first; the thumbnail is shown only after it completes, and
                // a failed large load hides the bar.
                ImageLoader.getInstance().loadImage(item.getLargeUrl(), DisplayOptions.getInstance().getLargeDisplayOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri,
                                                  View view, Bitmap loadedImage) {
                        // Reference check that drops the result if the row now shows another item.
                        if (holder.ivTemplateThumbnail.getTag(R.id.ivTemplateItem) != item) {
                            return;
                        }
                        ImageLoader.getInstance().displayImage(item.getThumbUrl(), holder.ivTemplateThumbnail, DisplayOptions.getInstance().getThumbDisplayOptions(), new ImageLoadCallBackListener(holder.progressBar));
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        if (holder.ivTemplateThumbnail.getTag(R.id.ivTemplateItem) == item) {
                            holder.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                });

            }
            holder.txtIconName.setText(item.getName());
            holder.llGalleryItem.setSelected(selectedItems.get(position, false));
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
            // Success and failure both hide the bar.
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
     * Moves only the red highlight; selectedItems stays as it was.
     */
    public void setSelectedItem(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
