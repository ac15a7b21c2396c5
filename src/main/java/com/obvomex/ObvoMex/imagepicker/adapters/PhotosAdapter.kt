/*
 * Displays selectable images, each loaded by Glide from its file path. Each row has an indicator
 * whose background reflects the item's selected flag. A tap on the item root is passed to
 * redirectToSubItemClick with the view, the image and its position. This adapter never changes
 * selected itself, so the indicator only updates when the row is bound again.
 */
package com.obvomex.ObvoMex.imagepicker.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter
import com.obvomex.ObvoMex.imagepicker.model.SelectableImage
import kotlinx.android.synthetic.main.item_gallery_item.view.*

class PhotosAdapter(context: Context) : BaseRecyclerViewAdapter<SelectableImage, PhotosAdapter.PhotosViewHolder>(context) {

    class PhotosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotosViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_gallery_item, parent, false)
        return PhotosViewHolder(view)
    }

    override fun onBindViewHolder(holder: PhotosViewHolder, position: Int) {
        // Rows whose item is null are skipped and keep no image or listener.
        val selectableImage = getItem(position)
        if (selectableImage != null) {
            Glide.with(context).load(selectableImage.imagePath).into(holder.itemView.image)
            // Both the selected and unselected states set a drawable explicitly, so a reused view
            // never shows the previous item's indicator.
            holder.itemView.selection_indicator.setBackgroundResource(if (selectableImage.selected) R.drawable.shape_item_selected else R.drawable.shape_item_unselected)

            holder.itemView.fl_item_root.setOnClickListener {
                redirectToSubItemClick(it, selectableImage, position)
            }
        }
    }
}
