/*
 * Lets the user pick images from a photos tab or an albums tab and hands the chosen file paths
 * back to the caller. On start it seeds a path set from the SELECTED_IMAGE_LIST extra, then shows
 * the photos tab. The tab fragments call back through ImageSelectedListener to add, remove or
 * query paths, and each change refreshes the header count. Done returns the set under the same
 * extra key with RESULT_OK. Close finishes without setting a result.
 */
package com.obvomex.ObvoMex.imagepicker.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Toast
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.imagepicker.fragments.PhotoAlbumsFragment
import com.obvomex.ObvoMex.imagepicker.fragments.PhotosFragment
import com.obvomex.ObvoMex.imagepicker.listeners.ImageSelectedListener
import com.obvomex.ObvoMex.imagepicker.model.SelectableImage
import com.obvomex.ObvoMex.picker.MultiphotoGroupImagePicker
import com.obvomex.ObvoMex.ui.activity.BaseActivity
import com.obvomex.ObvoMex.utils.AppUtils
import kotlinx.android.synthetic.main.activity_image_gallery.*

class ImageGalleryActivity : BaseActivity(), ImageSelectedListener {

    companion object {
        const val SELECTED_IMAGE_LIST = "selected_image_list"
        const val RQ_IMAGE_EDIT = 1012
    }

    // Starts false so that the first setPhotosFragment call in onCreate actually attaches the
    // photos tab.
    private var isPhotosTabEnabled: Boolean = false
    // A set, so a path picked twice counts once; its size feeds both the 20-file cap and the
    // header count.
    val selectedImagesPathSet = HashSet<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_gallery)

        iv_close.setOnClickListener {
            finish()
        }
        iv_done.setOnClickListener {
            onDoneClicked()
        }

        tv_photos.setOnClickListener {
            setPhotosFragment()
        }
        tv_albums.setOnClickListener {
            setAlbumsFragment()
        }

        // Seeding comes before the first fragment is created, so isImageSelected already reports
        // the passed-in paths.
        getAlreadySelectedImages()
        setPhotosFragment()
    }

    private fun getAlreadySelectedImages() {
        // The title is only refreshed when the extra is present and non-null.
        if (intent.hasExtra(SELECTED_IMAGE_LIST)) {
            val stringArrayListExtra = intent.getStringArrayListExtra(SELECTED_IMAGE_LIST)
            if (stringArrayListExtra != null) {
                selectedImagesPathSet.addAll(stringArrayListExtra)
                setTitleText()
            }
        }
    }

    private fun setPhotosFragment() {
        // The guard makes tapping the tab that is already shown a no-op, so its fragment is not
        // rebuilt.
        if (!isPhotosTabEnabled) {
            isPhotosTabEnabled = true
            tv_photos.setTextColor(AppUtils.getObvomexPrimaryColorCms(this))
            tv_albums.setTextColor(Color.BLACK)
            val photosFragment = PhotosFragment()
            photosFragment.onPhotoSelectedListener = this
            // replace swaps out whichever fragment is in fl_container; the listener is set before
            // the commit.
            supportFragmentManager.beginTransaction().replace(R.id.fl_container, photosFragment).commit()
        }
    }

    private fun setAlbumsFragment() {
        if (isPhotosTabEnabled) {
            isPhotosTabEnabled = false
            tv_albums.setTextColor(AppUtils.getObvomexPrimaryColorCms(this))
            tv_photos.setTextColor(Color.BLACK)
            val photoAlbumsFragment = PhotoAlbumsFragment()
            photoAlbumsFragment.onPhotoSelectedListener = this
            supportFragmentManager.beginTransaction().replace(R.id.fl_container, photoAlbumsFragment).commit()
        }
    }

    override fun onImageSelected(selectableImage: SelectableImage): Boolean {
        // At most 20 media files in total, counting those already picked elsewhere
        // The refusal is told by the photos tab, which shows the cap message on false.
        if (MultiphotoGroupImagePicker.NumberOfMediaFilesSelected + selectedImagesPathSet.size >= 20) {
            return false
        }
        selectableImage.selected = true
        selectedImagesPathSet.add(selectableImage.imagePath)
        setTitleText()
        return true
    }

    override fun onImageUnSelected(selectableImage: SelectableImage) {
        selectableImage.selected = false
        selectedImagesPathSet.remove(selectableImage.imagePath)
        setTitleText()
    }

    fun setTitleText() {
        if (selectedImagesPathSet.isEmpty()) {
            tv_header_title.text = getString(R.string.select_photos)
        } else {
            // The count is passed as a string; for example, 3 selected paths give the format
            // argument "3".
            tv_header_title.text = getString(R.string.txt_photos_selected, selectedImagesPathSet.size.toString())
        }
    }

    override fun isImageSelected(imagePath: String): Boolean {
        // Lets either tab show check marks for paths picked in the other tab or passed in at
        // start.
        return selectedImagesPathSet.contains(imagePath)
    }

    private fun onDoneClicked() {
        // An empty set keeps the activity open and only shows a toast.
        if (selectedImagesPathSet.isEmpty()) {
            Toast.makeText(this, "Please select at least one image", Toast.LENGTH_SHORT).show()
        } else {
            val intent = Intent()
            // The path list follows HashSet iteration order, not the order in which images were
            // picked.
            intent.putExtra(SELECTED_IMAGE_LIST, ArrayList(selectedImagesPathSet))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
