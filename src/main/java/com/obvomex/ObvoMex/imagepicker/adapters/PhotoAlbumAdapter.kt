/*
 * Shows each photo album as a row with a Glide-loaded cover image, the album name and its image
 * count. A tap on the row root is passed to redirectToSubItemClick with the tapped view, the album
 * and its position. The album list and the handling of that call live in the base adapter.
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
import com.obvomex.ObvoMex.imagepicker.model.PhotoAlbum
import kotlinx.android.synthetic.main.item_photo_album.view.*

class PhotoAlbumAdapter(context: Context) : BaseRecyclerViewAdapter<PhotoAlbum, PhotoAlbumAdapter.PhotoAlbumViewHolder>(context) {

    class PhotoAlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoAlbumViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_photo_album, parent, false)
        return PhotoAlbumViewHolder(view)
    }

    override fun onBindViewHolder(holder: PhotoAlbumViewHolder, position: Int) {
        // A null item leaves the row without content or a click listener.
        val photoAlbum = getItem(position)
        if (photoAlbum != null) {
            Glide.with(context).load(photoAlbum.image).into(holder.itemView.image)
            holder.itemView.tv_album_name.text = photoAlbum.name
            // The count is turned into a string because text takes a CharSequence, not a number.
            holder.itemView.tv_image_count.text = photoAlbum.imageCount.toString()

            // The listener is set on each bind, replacing any earlier one, so it always carries
            // this album and position.
            holder.itemView.ll_root.setOnClickListener {
                redirectToSubItemClick(it, photoAlbum, position)
            }
        }
    }
}
