/*
 * Shows the images of one media album in a four-column grid and lets the user toggle which ones
 * are selected, returning the selection to the caller. The album and the already-selected paths
 * arrive as intent extras, and the album images are queried from MediaStore off the main thread.
 * The results are then handed to the adapter on the main thread. The selected-path set is the
 * shared state: clicks change it, the title reflects its size, and Done sends it back with the
 * album.
 */
package com.obvomex.ObvoMex.imagepicker.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.imagepicker.adapters.PhotosAdapter
import com.obvomex.ObvoMex.imagepicker.model.PhotoAlbum
import com.obvomex.ObvoMex.imagepicker.model.SelectableImage
import com.obvomex.ObvoMex.picker.MultiphotoGroupImagePicker
import com.obvomex.ObvoMex.ui.activity.BaseActivity
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView
import com.obvomex.ObvoMex.utils.gone
import com.obvomex.ObvoMex.utils.visible
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumImagesActivity : BaseActivity() {

    /**
     * File paths of the selected images; it is received from the caller, changed by clicks and
     * returned in the result.
     */
    lateinit var selectedImageSet: HashSet<String>
    lateinit var album: PhotoAlbum
    var adapter = PhotosAdapter(this)

    /**
     * These keys name both the incoming extras and the extras of the result intent.
     */
    companion object{
         const val EXTRA_ALBUM = "extra_album"
         const val SELECTED_IMAGES_SET = "selected_images_set"
         const val SELECTABLE_IMAGE_LIST = "selectable_image_list"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_images)
        // Must run before loadAlbumImages, because the background query reads album.id and
        // selectedImageSet.
        getIntentData()
        setUpRecyclerView()
        loadAlbumImages()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_done).setOnClickListener { onDoneClicked() }
    }

    private fun getIntentData() {
        intent.getParcelableExtra<PhotoAlbum>(EXTRA_ALBUM)?.let {
            album = it
        }
        (intent.getSerializableExtra(SELECTED_IMAGES_SET) as HashSet<String>?)?.let {
            selectedImageSet = it
            setTitle()
        }
    }

    private fun loadAlbumImages() {
        val progressBar = findViewById<FrameLayout>(R.id.fl_progressBar)
        progressBar.visible()
        GlobalScope.launch(Dispatchers.IO) {
            val projection = arrayOf(MediaStore.Images.Media.BUCKET_ID,MediaStore.Images.Media.DATA)
            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // Every external image is queried in ascending DATE_ADDED order; album filtering
            // happens in the loop below, not in a selection clause.
            val cursor = contentResolver.query(uri, projection, null, null,MediaStore.Images.Media.DATE_ADDED)
            cursor?.use {
                val imageList = ArrayList<SelectableImage>()
                // Walk backwards so the most recently added images come first
                if(cursor.moveToLast()){
                    do {
                        val albumId = cursor.getInt(cursor.getColumnIndex(projection[0]))
                        val imagePath = cursor.getString(cursor.getColumnIndex(projection[1]))

                        // Keeps only rows whose BUCKET_ID equals the album id.
                        if(albumId== album.id) {
                            // Pre-marks images that are already chosen, so reopening an album
                            // restores their checked state.
                            val isSelected = selectedImageSet.contains(imagePath)
                            imageList.add(SelectableImage(imagePath, isSelected))
                        }
                    } while (cursor.moveToPrevious())
                }

                // Adapter and view updates are switched to the main thread.
                withContext(Dispatchers.Main) {
                    adapter.addAll(imageList)
                    findViewById<FrameLayout>(R.id.fl_progressBar).gone()
                }
            }
        }
    }

    private fun setUpRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            GridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        adapter.setOnSubItemClickListener(object : OnSubItemClickListener<SelectableImage> {
            override fun onClick(v: View, item: SelectableImage, position: Int) {
                onImageClicked(item,position)
            }
        })
    }

    private fun onImageClicked(item: SelectableImage, position:Int) {
        if(selectedImageSet.contains(item.imagePath)){
            selectedImageSet.remove(item.imagePath)
        }else {

            // The limit counts files chosen elsewhere plus this set; for example 15 elsewhere and
            // 5 here gives 20, so the add is refused. Deselecting is still allowed, because that
            // branch is checked first.
            if (MultiphotoGroupImagePicker.NumberOfMediaFilesSelected + selectedImageSet.size >= 20) {
                Toast.makeText(this, R.string.error_max_files_selected, Toast.LENGTH_SHORT).show()
                return
            }
            selectedImageSet.add(item.imagePath)
        }
        // Flipped only after the set has changed, and skipped by the early return, so the item
        // flag stays in step with the set.
        item.selected = !item.selected
        adapter.notifyItemChanged(position)
        setTitle()
    }

    private fun setTitle(){
        if(selectedImageSet.isEmpty()) {
            findViewById<RobotoRegularTextView>(R.id.tv_title).text = album.name
        }else{
            // Once anything is selected, the title shows the count instead of the album name.
            findViewById<RobotoRegularTextView>(R.id.tv_title).text  = getString(R.string.txt_photos_selected, selectedImageSet.size.toString())
        }
    }

    private fun onDoneClicked() {
        val returnIntent = Intent()
        // The cast picks the Serializable overload of putExtra, so the caller reads the set under
        // the same key.
        returnIntent.putExtra(SELECTED_IMAGES_SET, selectedImageSet as Serializable)
        returnIntent.putExtra(EXTRA_ALBUM,album)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }
}
