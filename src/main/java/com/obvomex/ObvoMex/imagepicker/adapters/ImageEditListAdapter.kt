/*
 * Binds attachment items into list rows that show a Glide-loaded thumbnail, plus an edit label for
 * images or a play button for any other attachment type. Taps on the edit label, the remove icon
 * and the row root all call redirectToSubItemClick with the tapped view, the item and its
 * position. The receiver has to tell these three actions apart by the view it gets.
 */
package com.obvomex.ObvoMex.imagepicker.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter
import com.obvomex.ObvoMex.enums.AttachmentTypeEnum
import com.obvomex.ObvoMex.imagepicker.model.AttachmentModel
import com.obvomex.ObvoMex.utils.gone
import com.obvomex.ObvoMex.utils.visible
import kotlinx.android.synthetic.main.item_image_edit_list.view.*

class ImageEditListAdapter(context: Context) : BaseRecyclerViewAdapter<AttachmentModel, ImageEditListAdapter.ImageViewHolder>(context) {

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_image_edit_list, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // getItem may return null, and such a row is left as inflated, with no image and no
        // listeners.
        val imageModel = getItem(position)
        if (imageModel != null) {

            // DiskCacheStrategy.SOURCE keeps the unmodified source data on disk rather than the
            // resized result.
            Glide.with(context).load(imageModel.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.itemView.iv_selected_image)

            // Visibility is set in both branches, so the row never keeps the state of a different
            // attachment type.
            if (imageModel.attachmentType == AttachmentTypeEnum.IMAGE) {
                holder.itemView.tv_edit.visible()
                holder.itemView.iv_play_btn.gone()
                holder.itemView.tv_edit.setOnClickListener {
                    redirectToSubItemClick(it, imageModel, position)
                }
            } else {
                // Non-image rows get no edit listener here, since their edit label is hidden.
                holder.itemView.tv_edit.gone()
                holder.itemView.iv_play_btn.visible()
            }

            // The position handed on is the one captured when this row was bound.
            holder.itemView.iv_remove.setOnClickListener {
                redirectToSubItemClick(it, imageModel, position)
            }

            holder.itemView.fl_root.setOnClickListener {
                redirectToSubItemClick(it, imageModel, position)
            }
        }
    }

    // Every position gets its own view type, so views are not recycled between items
    override fun getItemViewType(position: Int): Int = position
}
