/*
 * Shows the device's images in a four-column grid and lets the user toggle their selection through
 * a listener set from outside. Once the view exists, the grid is wired to the adapter. A
 * background coroutine then queries the media store for image file paths, newest first, and asks
 * the listener whether each path is already selected. It posts the list to the adapter on the main
 * thread. On a click, the listener decides whether the selection is accepted.
 * onPhotoSelectedListener must be set before loading starts, because reading each row dereferences
 * it with !!.
 */
package com.obvomex.ObvoMex.imagepicker.fragments

import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.imagepicker.adapters.PhotosAdapter
import com.obvomex.ObvoMex.imagepicker.listeners.ImageSelectedListener
import com.obvomex.ObvoMex.imagepicker.model.SelectableImage
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener
import com.obvomex.ObvoMex.ui.fragment.BaseFragment
import com.obvomex.ObvoMex.utils.gone
import com.obvomex.ObvoMex.utils.visible

import kotlinx.android.synthetic.main.layout_recycler_view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotosFragment : BaseFragment() {

    /**
     * Created on first access, so this needs an attached context at that moment or context!!
     * throws.
     */
    private val adapter by lazy { PhotosAdapter(context!!) }
    var onPhotoSelectedListener: ImageSelectedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpRecyclerView()
        loadImages()
    }

    private fun setUpRecyclerView() {
        recycler_view.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        recycler_view.adapter = adapter

        adapter.onSubItemClickListener =
            object : OnSubItemClickListener<SelectableImage> {
                override fun onClick(view: View, data: SelectableImage, position: Int) {
                    onPhotoSelectedListener?.let {
                        // Branches on the row's current flag. A false return from onImageSelected
                        // means the listener refused the image, which is reported as the max-files
                        // message and the row is left unredrawn.
                        if (!data.selected) {
                            if (it.onImageSelected(data)) {
                                adapter.notifyItemChanged(position)
                            } else {
                                Toast.makeText(
                                    context,
                                    R.string.error_max_files_selected,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            // The return value is not checked, so the row is always redrawn after
                            // an unselect.
                            onPhotoSelectedListener?.onImageUnSelected(data)
                            adapter.notifyItemChanged(position)
                        }
                    }
                }
            }
    }

    private fun loadImages() {
        fl_progressBar.visible()
        GlobalScope.launch(Dispatchers.IO) {
            // If the fragment has lost its context when the coroutine runs, loading ends here and
            // the progress bar stays visible.
            val cursor = (context ?: return@launch).contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.ImageColumns.DATA),
                null,
                null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC"
            )

            // use closes the cursor even if reading throws. A null cursor skips everything,
            // leaving the grid empty and the progress bar shown.
            cursor?.use {
                val data = mutableListOf<SelectableImage>()
                while (cursor.moveToNext()) {
                    readValueAtCursor(it).apply {
                        data.add(this)
                    }
                }
                // Results are handed to the adapter on the main thread
                withContext(Dispatchers.Main) {
                    adapter.addAll(data)
                    // The view may have been destroyed while loading. The synthetic fl_progressBar
                    // lookup needs a live view, so it is guarded, but the adapter still receives
                    // the data.
                    if (view != null) fl_progressBar.gone()
                }
            }
        }
    }

    private fun readValueAtCursor(cursor: Cursor): SelectableImage {
        val column =
            cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
        val imageUrl = cursor.getString(column)
        // Runs on the IO thread for every row and throws if no listener has been set.
        val selected = onPhotoSelectedListener!!.isImageSelected(imageUrl)
        return SelectableImage(
            imageUrl = imageUrl,
            selected = selected
        )
    }

}
