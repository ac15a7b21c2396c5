/*
 * Shows one image passed in by the caller, lets the user drag an overlay sticker onto it or crop
 * it, and returns the edited image's location and the caller's position index. The image location
 * lives in imageUrl: the crop result, or each render of the image container to a new file,
 * replaces it, and setImage reloads the view from it. The overlay picker shows the adapter's
 * items, and picking one runs an access check before a sticker is added to the sticker container.
 * Finishing the overlay mode renders the container to disk and clears the sticker views, so the
 * saved file takes their place.
 */
package com.obvomex.ObvoMex.imagepicker.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.Constants
import com.obvomex.ObvoMex.Overlays
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem
import com.obvomex.ObvoMex.overlays.OverLayAdapterMultiphoto
import com.obvomex.ObvoMex.overlays.OverlayOrBgBean
import com.obvomex.ObvoMex.overlays.StickerImageView
import com.obvomex.ObvoMex.picker.ImagePicker
import com.obvomex.ObvoMex.ui.activity.BaseActivity
import com.obvomex.ObvoMex.ui.activity.DialogActivity
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener
import com.obvomex.ObvoMex.ui.custom.LoaderView
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.ContentAccessUtil
import com.obvomex.ObvoMex.utils.MultiTouchListener
import com.obvomex.ObvoMex.utils.SharedPref
import com.obvomex.ObvoMex.utils.gone
import com.obvomex.ObvoMex.utils.visible
import java.io.File

class ImageEditActivity : BaseActivity() {

    private val overlayAdapter = OverLayAdapterMultiphoto(this)
    /**
     * Set only by getIntentData when a non-empty extra is present, and later by the crop result or
     * a new render; onCreate checks isInitialized before using it.
     */
    private lateinit var imageUrl: String
    /**
     * True while a sticker view sits in the sticker container; onOverlayDone writes a new file
     * only when it is true.
     */
    private var isStickerApplied = false
    /**
     * Stays 0 until the first layout pass fills it in; addSticker hands these sizes to each new
     * StickerImageView.
     */
    private var maxStickerContainerHeight = 0
    private var maxStickerContainerWidth = 0
    /**
     * The caller's index, passed back unchanged in the result; 0 when the extra is absent.
     */
    private var position: Int = 0

    companion object {
        const val IMAGE_URL = "image_url"
        const val SELECTED_POSITION = "selected_position"
        const val RQ_CROP_IMAGE = 105
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_edit)
        // finish() does not stop onCreate, so the lateinit check below is what skips the setup.
        getIntentData()
        // Activity is finishing because no image was passed
        if (!::imageUrl.isInitialized) return

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<RobotoRegularTextView>(R.id.tv_stickers).setOnClickListener { onStickersClicked() }
        // A URL holding "http" is first drawn to a local file. runOnUiThread runs at once on the
        // main thread, so imageUrl already holds the local path when the crop screen starts.
        findViewById<RobotoRegularTextView>(R.id.tv_crop).setOnClickListener { if (imageUrl.contains("http")) createImageOnPath(); onCropImageClicked() }
        findViewById<RobotoRegularTextView>(R.id.tv_done).setOnClickListener { onDoneClicked() }
        findViewById<RobotoRegularTextView>(R.id.tv_overlay_done).setOnClickListener { onOverlayDone() }

        setImage()
        setOverlayAdapter()

        // Runs once, after the first layout, because the listener removes itself before it reads
        // the container's size.
        findViewById<FrameLayout>(R.id.fl_sticker_container).viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<FrameLayout>(R.id.fl_sticker_container).viewTreeObserver.removeOnGlobalLayoutListener(this)
                maxStickerContainerHeight = findViewById<FrameLayout>(R.id.fl_sticker_container).height
                maxStickerContainerWidth = findViewById<FrameLayout>(R.id.fl_sticker_container).width
            }
        })
    }

    private fun getIntentData() {
        // Both a missing extra and an empty string finish the activity and leave imageUrl unset.
        if (!intent.hasExtra(IMAGE_URL)
            || intent?.getStringExtra(IMAGE_URL).isNullOrEmpty()
        ) finish() else {
            // The check above has already rejected null and empty values.
            imageUrl = intent?.getStringExtra(IMAGE_URL)!!
            position = intent?.getIntExtra(SELECTED_POSITION, 0)!!
        }
    }

    private fun setImage() {
        // DiskCacheStrategy.NONE skips the disk cache, so each call decodes the image at imageUrl
        // again.
        Glide.with(this)
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .crossFade()
            .into(findViewById<ImageView>(R.id.iv_image))
    }

    private fun setOverlayAdapter() {
        findViewById<RecyclerView>(R.id.rv_stickers).layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        overlayAdapter.setOnSubItemClickListener(object :
            OnSubItemClickListener<OverlayOrBgBean> {
            override fun onClick(v: View, item: OverlayOrBgBean, position: Int) {
                onOverlayClicked(item, position)
            }
        })
        // The adapter loads the thumbnails with ImageLoader, which needs its configuration first.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.Builder(this).build())
        // The adapter is filled after ImageLoader is set up, because it loads its thumbnails
        // through it.
        overlayAdapter.addAll(Overlays.getOverlaysAndBgForImage())
        findViewById<RecyclerView>(R.id.rv_stickers).adapter = overlayAdapter
    }

    private fun onCropImageClicked() {
        val intent = Intent(this, CropImageActivity::class.java)
        intent.putExtra(IMAGE_URL, imageUrl)
        // The result comes back in onActivityResult under RQ_CROP_IMAGE.
        startActivityForResult(intent, RQ_CROP_IMAGE)
    }

    private fun onStickersClicked() {
        findViewById<RecyclerView>(R.id.rv_stickers).visible()
        findViewById<RobotoRegularTextView>(R.id.tv_overlay_done).visible()

        // Hide other views during the sticker view
        findViewById<RobotoRegularTextView>(R.id.tv_crop).gone()
        findViewById<RobotoRegularTextView>(R.id.tv_done).gone()
    }

    /**
     * Draws the view at its current laid-out size. Bitmap.createBitmap throws if the width or
     * height is 0, so the view must already be laid out.
     */
    private fun getBitmapFromView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    private fun onOverlayClicked(item: OverlayOrBgBean, position: Int) {
        // Item 0 clears the sticker without any access check. Any other item replaces the sticker,
        // and updates the selection, only when userHasAccess returns true.
        if (position == 0) {
            overlayAdapter.setSelectedItem(position)
            removeSticker()
        } else if (userHasAccess(item)) {
            removeSticker()
            addSticker(item)
            overlayAdapter.setSelectedItem(position)
        }
    }

    private fun removeSticker() {
        // Removes every child view, so at most one sticker is present at a time.
        findViewById<FrameLayout>(R.id.fl_sticker_container).removeAllViews()
        isStickerApplied = false
    }

    private fun onOverlayDone() {
        findViewById<RobotoRegularTextView>(R.id.tv_overlay_done).gone()
        findViewById<RecyclerView>(R.id.rv_stickers).gone()

        findViewById<RobotoRegularTextView>(R.id.tv_crop).visible()
        findViewById<RobotoRegularTextView>(R.id.tv_done).visible()

        // The render is taken before the sticker views are removed, so the new file holds whatever
        // the image container drew at that moment.
        if (isStickerApplied) {
            createImageOnPath()
            removeSticker()
            isStickerApplied = false
        }
    }

    private fun createImageOnPath() {
        runOnUiThread {
            findViewById<LoaderView>(R.id.loader_view).visible()

            val fileBitmap = getBitmapFromView(findViewById<FrameLayout>(R.id.fl_image_container))
            // Each call asks ImagePicker for a new attachment path. The !! below throws if that
            // path is null.
            val file = ImagePicker.generateAttachmentFile(this).path.let {
                // A path such as "/name/a.jpg" becomes the external storage root followed by
                // "/a.jpg". Only the leading "/name" is replaced.
                if (it?.startsWith("/name/") == true)
                    Environment.getExternalStorageDirectory().path + it.removePrefix("/name")
                else it
            }
            AppUtils.saveBitmapToDevice(fileBitmap, File(file!!))
            // From here on, crop and done both use the local file instead of the earlier location.
            imageUrl = file
            setImage()
            findViewById<LoaderView>(R.id.loader_view).gone()
        }
    }

    private fun addSticker(item: OverlayOrBgBean) {
        // Gets the container size recorded after layout. Before that it would get 0 by 0.
        val sticker = StickerImageView(this, maxStickerContainerWidth, maxStickerContainerHeight, null)

        Glide.with(this)
            .load(item.thumbUrl)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(sticker.mainView as ImageView)

        findViewById<FrameLayout>(R.id.fl_sticker_container).addView(sticker)
        // MultiTouchListener handles the touch gestures on the sticker.
        sticker.setOnTouchListener(MultiTouchListener())
        isStickerApplied = true
    }

    private fun userHasAccess(item: OverlayOrBgBean): Boolean {
        // Access is granted without checks when ENABLE_SKIP_LOGIN_AND_REGISTRATION is set or the
        // item has no access data.
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) return true
        else if (item.access == null)
            return true
        else {
            val newFeedItem = buildNewsFeedItem(item)
            val unlockType = newFeedItem.unlockType
            // Any saved news feed item is cleared before the unlock flow starts.
            SharedPref.getInstance(this).removeSavedNewsFeedItem()
            when (unlockType) {
                // Types 1 and 3 open the coin unlock, and types 2, 4, 7 and 8 open the VIP dialog.
                // Each of these returns false at once, so no sticker is added on this click even
                // after an unlock; another tap is needed. Other types, such as 5, return true.
                1, 3 -> {
                    // The unlock flow only opens when checkGuestUserWithWarning returns true, but
                    // false is returned either way.
                    if (checkGuestUserWithWarning()) ContentAccessUtil.unlockCoinCard(
                        this,
                        AccessControlBean.from(newFeedItem)
                    )
                    return false
                }
                2, 4, 7, 8 -> {
                    if (checkGuestUserWithWarning()) {
                        val extras = Bundle()
                        extras.putParcelable(
                            "access_control_bean",
                            AccessControlBean.from(newFeedItem)
                        )
                        DialogActivity.Builder(this@ImageEditActivity)
                            .vipPopUpType(AppSession.getInstance().mainUser.isObvoMexVip)
                            .dimBackground(true)
                            .withExtras(extras)
                            .enableCloseButton(true)
                            .show()
                    }
                    return false
                }
                else -> return true
            }
        }
    }

    /**
     * Copies the overlay's id (as a string), access, gender and age into a NewsFeedItem marked as
     * an overlay, which AccessControlBean.from uses to build the unlock request.
     */
    private fun buildNewsFeedItem(item: OverlayOrBgBean): NewsFeedItem {
        val newsFeedItem = NewsFeedItem()
        newsFeedItem._id = "${item.id}"
        newsFeedItem.access = item.access
        newsFeedItem.gender = item.genderBean
        newsFeedItem.age = item.ageBean
        newsFeedItem.isOverlay = true
        return newsFeedItem
    }

    private fun onDoneClicked() {
        // Returns the current imageUrl: the original, the crop result or the last rendered file.
        val bundle = Intent()
        bundle.putExtra(IMAGE_URL, imageUrl)
        bundle.putExtra(SELECTED_POSITION, position)
        setResult(RESULT_OK, bundle)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful crop replaces the image. The !! throws if the crop result lacks the
        // IMAGE_URL extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == RQ_CROP_IMAGE && data != null) {
                imageUrl = data.getStringExtra(IMAGE_URL)!!
                setImage()
            }
        }
    }

}
