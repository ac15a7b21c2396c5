/*
 * Shows a swipeable gallery of a group's uploads. The activity reads a Group, serialized as JSON,
 * from the launching intent's "Group" extra, builds a ViewPagerAdapter over its uploads and opens
 * on the group's selected position. Each page inflates its own layout, shows a one-based counter
 * and loads the image with Glide. Tapping a video entry opens InternalVideoPlayer with that
 * upload's video address.
 */
package com.obvomex.ObvoMex.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.Group

class GalleryPagerView : AppCompatActivity() {

    lateinit var viewPager: ViewPager
    var viewpageradapter: ViewPagerAdapter? = null
    val context: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.galllerypagerview)
        viewPager = findViewById(R.id.galleryview)

        val gson = Gson()
        // Without a "Group" extra the activity finishes at once. With the extra but an empty or
        // null upload list, no adapter is set and the activity stays open with an empty pager.
        if (intent.hasExtra("Group")) {
            val group = gson.fromJson(intent.getStringExtra("Group"), Group::class.java)
            if (group.uploads != null && group.uploads.size > 0) {
                viewpageradapter = ViewPagerAdapter(this, group)
                viewPager.adapter = viewpageradapter
                // Sets the page the user sees first, taken from the group rather than from the
                // intent.
                viewPager.currentItem = group.selectedImagePosition
            }

        } else {
            finish()
        }


    }

    class ViewPagerAdapter(
        var context: Context,
        group: Group
    ) : PagerAdapter() {

        var group: Group = group

        var mLayoutInflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


        override fun getCount(): Int {
            // The page count equals the upload count, so every pager position indexes uploads
            // directly.
            return group.uploads.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Pages are identified by their own root view, which instantiateItem returns, so the
            // cast expects that root to be a RelativeLayout.
            return view == `object` as RelativeLayout
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView = mLayoutInflater.inflate(R.layout.item_slider_img, container, false)

            val bannerImg  = itemView.findViewById<ImageView>(R.id.imageViewMain)
            val ivPlay  = itemView.findViewById<ImageView>(R.id.iv_play)
            val count  = itemView.findViewById<TextView>(R.id.tvcount)

            // Position 0 in a list of 5 shows "1/5".
            count.text = "" + (position + 1) + "/" + group.uploads.size

            // Only the exact string "true" marks a video. Making the image non-clickable lets taps
            // pass through to the item view's listener. A clickable image absorbs taps, so
            // non-video pages do nothing when tapped.
            if (group.uploads[position].video_thumbnail == "true") {
                ivPlay.visibility = View.VISIBLE
                bannerImg.setClickable(false)
                bannerImg.setEnabled(false)
            } else {
                ivPlay.visibility = View.GONE
                bannerImg.setClickable(true)
                bannerImg.setEnabled(true)
            }

            Glide.with(context)
                    .load(group.uploads[position].img_url)
                    .placeholder(R.drawable.baner_place_holder)
                    .error(R.drawable.baner_place_holder)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(bannerImg)

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (group.uploads[position].video_thumbnail.equals("true")) {
                        var intent = Intent(context, InternalVideoPlayer::class.java)
                        // When the upload has no video_url of its own, this falls back to the
                        // group-wide videoFullUrl.
                        var url = if (group.uploads[position].video_url != null)
                            group.uploads[position].video_url
                        else group.videoFullUrl
                        intent.putExtra("url", url)
                        intent.putExtra("card_content_id", group.id)
                        context.startActivity(intent)
                    }
                }
            })
            // PagerAdapter requires instantiateItem to add the page to the container itself.
            // destroyItem removes it again.
            container.addView(itemView)

            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as RelativeLayout)
        }

    }
}
