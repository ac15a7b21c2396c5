/*
 * Shows the device's image albums in a three-column grid and lets the user open one to pick
 * images. Once the view exists, the grid is wired to a lazily built adapter, and a background
 * coroutine queries MediaStore, groups image rows by bucket into PhotoAlbum objects and hands them
 * to the adapter on the main thread. Tapping an album starts AlbumImagesActivity with the host
 * ImageGalleryActivity's current selection, and the selection that comes back replaces that shared
 * set.
 */
package com.obvomex.ObvoMex.imagepicker.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.imagepicker.activity.AlbumImagesActivity
import com.obvomex.ObvoMex.imagepicker.activity.ImageGalleryActivity
import com.obvomex.ObvoMex.imagepicker.adapters.PhotoAlbumAdapter
import com.obvomex.ObvoMex.imagepicker.listeners.ImageSelectedListener
import com.obvomex.ObvoMex.imagepicker.model.PhotoAlbum
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener
import com.obvomex.ObvoMex.ui.fragment.BaseFragment
import com.obvomex.ObvoMex.utils.gone
import com.obvomex.ObvoMex.utils.visible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoAlbumsFragment : BaseFragment() {

    /**
     * Built on first access, which happens in setUpRecyclerView after the view exists, so the
     * fragment already has a context by then.
     */
    val adapter by lazy { PhotoAlbumAdapter(context!!) }
    var onPhotoSelectedListener: ImageSelectedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_recycler_view, group, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The grid and its adapter are set up before loading starts, so the coroutine's later
        // addAll reaches an attached adapter.
        setUpRecyclerView()
        loadAlbums()
    }

    private fun setUpRecyclerView() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        adapter.setOnSubItemClickListener(object : OnSubItemClickListener<PhotoAlbum> {

            override fun onClick(view: View, album: PhotoAlbum, position: Int) {
                when (view.id) {
                    com.obvomex.RealLifeRealCrime.R.id.ll_root -> {
                        openAlbum(album)
                    }
                }
            }
        })
    }

    private fun openAlbum(album: PhotoAlbum) {
        // The album and the host's current selection are passed along so the album screen starts
        // with the images already chosen; its result returns to onActivityResult under
        // RQ_SELECT_ALBUM_IMAGE.
        val intent = Intent(baseActivity, AlbumImagesActivity::class.java)
        intent.putExtra("extra_album", album)
        if (activity is ImageGalleryActivity)
            intent.putExtra(
                "selected_images_set",
                (activity as ImageGalleryActivity).selectedImagesPathSet
            )
        startActivityForResult(
            intent, RQ_SELECT_ALBUM_IMAGE
        )
    }

    private fun loadAlbums() {
        val layProgressBar = view!!.findViewById<FrameLayout>(R.id.fl_progressBar)
        layProgressBar.visible()
        // The query runs on the IO dispatcher to keep disk and provider access off the main
        // thread.
        GlobalScope.launch(Dispatchers.IO) {
            val projection = arrayOf(
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA
            )
            // If the fragment has lost its context by the time this runs, the coroutine returns
            // before querying.
            val cursor = (context ?: return@launch).contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED
            )
            if (null != cursor) {
                val albumSet = HashSet<PhotoAlbum>()
                // Rows come back sorted by DATE_ADDED ascending, so walking from the last row
                // backwards visits the newest images first, and the first album object added for a
                // bucket carries the path of the newest image seen.
                if (cursor.moveToLast()) {
                    do {
                        val bucketId: Int =
                            cursor.getInt(cursor.getColumnIndex(projection[0]))
                        val bucketName: String? =
                            cursor.getString(cursor.getColumnIndex(projection[1]))
                        val path: String? =
                            cursor.getString(cursor.getColumnIndex(projection[2]))

                        if (bucketName.isNullOrEmpty() || path.isNullOrEmpty())
                            // In a Kotlin do-while, continue jumps to the loop condition, so
                            // moveToPrevious still runs and a skipped row does not stall the loop.
                            continue // to avoid null entry

                        val album = PhotoAlbum(bucketId, bucketName, path, 1)

                        when {
                            // When the set already holds an equal album, the counter is raised on
                            // the album with the same bucket id. For example, three images in one
                            // bucket give one album whose imageCount is 3.
                            albumSet.contains(album) -> {
                                for (photoAlbum in albumSet) {
                                    if (photoAlbum.id == album.id)
                                        photoAlbum.imageCount++
                                }
                            }

                            else -> {
                                albumSet.add(album)
                            }
                        }
                    } while (cursor.moveToPrevious())
                }
                cursor.close()

                // The adapter and the views may only be touched on the main thread.
                withContext(Dispatchers.Main) {
                    adapter.addAll(ArrayList(albumSet))
                    // The safe call covers a view destroyed while the query was running.
                    view?.findViewById<FrameLayout>(R.id.fl_progressBar)?.gone()
                }
            }
        }
    }

    companion object {
        const val RQ_SELECT_ALBUM_IMAGE = 101
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only successful results that carry an intent are used; a cancelled album screen leaves
        // the current selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                RQ_SELECT_ALBUM_IMAGE -> {
                    if (intent != null)
                        onAlbumImageSelectResult(intent)
                }
                else -> {
                }
            }
        }
    }

    private fun onAlbumImageSelectResult(intent: Intent) {
        val selectedMediaPial: HashSet<String> =
            intent.getSerializableExtra("selected_images_set") as HashSet<String>
        if (activity is ImageGalleryActivity) {
            val activity = activity as ImageGalleryActivity

            // The set is cleared and then refilled, so images deselected in the album screen are
            // removed from the host's selection, not just added to it.
            activity.selectedImagesPathSet.clear()

            activity.selectedImagesPathSet.addAll(selectedMediaPial)

            activity.setTitleText()
        }
    }
}
