/*
 * Shows the picked attachments (images plus at most one video) in a drag-to-reorder list where
 * each row can be opened, removed or, for images, edited, and returns the final list to the
 * caller. onCreate reads the intent extras into attachmentList and copies them into the adapter;
 * from then on removeItem, getEditedData and onReOrder must change both lists in step, because
 * positions index into both. When a video extra is given, it is compressed in the background into
 * the app's movies folder, its entry is repointed to the compressed file, and the trimmer may then
 * be opened, whose result repoints it again. Done returns the list with RESULT_OK and Back returns
 * RESULT_CANCELED, and both clear the shared isVideoSelected flag.
 */
package com.obvomex.ObvoMex.imagepicker.activity

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abedelazizshe.lightcompressorlibrary.CompressionListener
import com.abedelazizshe.lightcompressorlibrary.VideoCompressor
import com.abedelazizshe.lightcompressorlibrary.VideoQuality
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.enums.AttachmentTypeEnum
import com.obvomex.ObvoMex.imagepicker.adapters.ImageEditListAdapter
import com.obvomex.ObvoMex.imagepicker.model.AttachmentModel
import com.obvomex.ObvoMex.ui.activity.FullScreenImageActivity
import com.obvomex.ObvoMex.ui.activity.InternalVideoPlayer
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener
import com.obvomex.ObvoMex.utils.DialogUtils
import com.obvomex.ObvoMex.utils.ItemMoveCallback
import com.obvomex.ObvoMex.utils.OnReOrderListener
import com.obvomex.ObvoMex.utils.checkFileSizeExceed
import com.obvomex.ObvoMex.utils.getFileSize
import com.obvomex.ObvoMex.videotrimmer.VideoTrimActivity

import java.io.File

import kotlinx.android.synthetic.main.activity_image_list.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements OnReOrderListener so the ItemMoveCallback built in setUpRecyclerView can report each
 * drag step to onReOrder.
 */
class ImageListActivity : AppCompatActivity(), OnReOrderListener {

    private var mItemTouchHelper: ItemTouchHelper? = null
    /**
     * Request code for the trimmer, kept apart from RQ_EDIT_IMAGE (101) so onActivityResult can
     * tell the two results apart.
     */
    private val REQUEST_TRIM_VIDEO = 1003

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_list)
        // Must run before the adapter is filled, because attachmentList is lateinit and is only
        // assigned inside getIntentData.
        getIntentData()
        setUpRecyclerView()
        adapter.addAll(attachmentList)
        iv_back.setOnClickListener { onBackClicked() }
        iv_done.setOnClickListener { onDoneClicked() }
        // Compression starts at once, and only when a VIDEO extra was passed.
        if (videoAttachment != null) {
            compressVideoFromGallery(videoAttachment?.videoUrl!!)
        }
    }

    override fun onDestroy() {
        // Cancels both the coroutine and the library's running compression, then drops the
        // reference so nothing is cancelled twice.
        compressionJob?.let {
            it.cancel()
            VideoCompressor.cancel()
        }
        compressionJob = null
        super.onDestroy()
    }

    private var compressionJob: Job? = null

    private var videoAttachment:AttachmentModel ?= null

    private fun getIntentData() {
        if (intent.hasExtra(IMAGE_LIST)) {
            intent.getParcelableArrayListExtra<AttachmentModel>(IMAGE_LIST)?.let { attachmentList = it }
            // Only the first element of the VIDEO list is used, and videoAttachment stays null
            // when that extra is absent.
            videoAttachment = intent.getParcelableArrayListExtra<AttachmentModel>(VIDEO)?.get(0)
        } else finish()

    }

    private fun compressVideoFromGallery(videoPath: String) {
        // The output name is "video_" plus the current milliseconds, e.g. video_<millis>.mp4 under
        // the app's external movies directory.
        val destinationPath = "video_" + System.currentTimeMillis()
        val file = File(getExternalFilesDir(Environment.DIRECTORY_MOVIES),destinationPath+".mp4")
        // The job is stored so that onDestroy can cancel it.
        compressionJob = GlobalScope.launch {
            VideoCompressor.start( videoPath, file.toString(), object :
                CompressionListener {
                override fun onStart() {
                    progress_parent!!.visibility = View.VISIBLE
                    tv_progress_msg!!.setText(R.string.msg_compressing_videonew)
                    progressbar!!.progress =0

                }

                override fun onSuccess() {
                    Log.e("Video compression","success")
                    progress_parent!!.visibility = View.GONE
                    val videoPath = file.path
                    if (TextUtils.isEmpty(videoPath)) {
                        showWarningDialog("Something went wrong. Please try again.")
                    } else {
                        // The video entry is switched to the compressed file first, so the
                        // returned list points at it even if trimming is skipped or cancelled.
                        updateEditedVideoURI(videoPath)
                        // The trimmer opens only when checkFileSizeExceed returns false for the
                        // compressed file.
                        if (!checkFileSizeExceed(videoPath, true))
                            openVideoTrimActivity(videoPath)
                    }
                }

                override fun onFailure(failureMessage: String) {
                    progress_parent!!.visibility = View.GONE
                    showMsg(failureMessage)
                }

                override fun onProgress(percent: Float) {
                    runOnUiThread {
                        // The fractional percent is truncated, so 47.8 shows as 47.
                        progressbar!!.progress = percent.toInt()
                    }
                }

                override fun onCancelled() {
                    Log.e("Video compression","cancelled")
                }
            }, VideoQuality.VERY_HIGH, isMinBitRateEnabled = false, keepOriginalResolution = false
            )
        }
    }

    fun openVideoTrimActivity(videoPath: String) {
        // The path is passed as a Uri under "MAIN_OBJ", and the trimmed result comes back in
        // onActivityResult under REQUEST_TRIM_VIDEO.
        val uri = Uri.parse(videoPath)
        val intent = Intent(this, VideoTrimActivity::class.java)
            intent.putExtra(
            "MAIN_OBJ",
            uri
            )

        startActivityForResult(intent,REQUEST_TRIM_VIDEO)
    }



    private lateinit var attachmentList: ArrayList<AttachmentModel>

    private val adapter = ImageEditListAdapter(this)


    private fun setUpRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler_view.adapter = adapter
        val callback = ItemMoveCallback(adapter,this)
        mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper!!.attachToRecyclerView(recycler_view)

        adapter.setOnSubItemClickListener(object : OnSubItemClickListener<AttachmentModel> {
            override fun onClick(view: View, model: AttachmentModel, position: Int) {
                // Routes the click by the id of the tapped child view: the row body opens the
                // attachment, the remove icon asks for confirmation and the edit label opens the
                // image editor.
                when (view.id) {
                    R.id.fl_root -> openAttachment(model)
                    R.id.iv_remove -> removeItem(model, position)
                    R.id.tv_edit -> openEditActivity(model.imageUrl,position)
                }
            }
        })
    }

    private fun removeItem(item: AttachmentModel, position: Int) {
        val title = if (item.attachmentType == AttachmentTypeEnum.VIDEO) "Remove Video" else "Remove Image"
        val message = if (item.attachmentType == AttachmentTypeEnum.VIDEO) getString(R.string.message_want_to_remove_video) else getString(
                                R.string.message_want_to_remove_image)
        val dialog = AlertDialog.Builder(this).setTitle(title).setMessage(message)
        // On confirmation the item is removed from attachmentList by value and from the adapter by
        // position, which keeps the two lists aligned.
        dialog.setPositiveButton(getString(R.string.button_yes)) { _, _ ->
            attachmentList.remove(item)
            adapter.remove(position)
        }
        dialog.setNegativeButton(getString(R.string.button_no), null)
        dialog.create()
        dialog.show()
    }

    private fun openAttachment(item: AttachmentModel) {
        if (item.attachmentType == AttachmentTypeEnum.VIDEO) {
            val intent = Intent(this, InternalVideoPlayer::class.java)
            intent.putExtra("url", item.videoUrl)
            intent.putExtra("card_content_id", "12345")
            this.startActivity(intent)
        } else {
            val intent = Intent(this, FullScreenImageActivity::class.java)
            intent.putExtra("image_link", item.imageUrl)
            this.startActivity(intent)
        }
    }
    private fun openEditActivity(path:String?,position:Int){
        val intent = Intent(this,ImageEditActivity::class.java)
        intent.putExtra("image_url",path)
        // getEditedData reads the same "selected_position" and "image_url" keys back from the
        // result to find the row to update.
        intent.putExtra("selected_position",position)
        startActivityForResult(intent, RQ_EDIT_IMAGE)
    }

    private fun onBackClicked(){
        // The flag lives in the companion object and outlives this instance, so it is cleared on
        // every exit path.
        isVideoSelected = false
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun onDoneClicked(){

        // A selected video within the size check goes to the trimmer first
        if (isVideoSelected) {
            val videoObj =
                attachmentList.find { it.attachmentType == AttachmentTypeEnum.VIDEO }
            videoObj?.let {
                // When the size check reports the video as too large, no trimming happens and the
                // code falls through to return the list as it is.
                if (!checkFileSizeExceed(it.videoUrl!!, true)) {
                    openVideoTrimActivity( it.videoUrl!!)
                    return
                }
            }
        }


        isVideoSelected = false;
        val intent = Intent()
        // The key "image_list" matches IMAGE_LIST, the key the list was read from.
        intent.putExtra("image_list",attachmentList)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both branches require RESULT_OK, so a cancelled edit or trim leaves the list unchanged.
        if (resultCode == RESULT_OK && requestCode == RQ_EDIT_IMAGE) {
            if (data != null) {
                getEditedData(data)
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_TRIM_VIDEO) {
            if (data != null) {
                val resultUri = data.data
                // Takes the path component of the returned Uri, which for a file Uri is its
                // filesystem path.
                val videoPath = resultUri?.path
                updateEditedVideoURI(videoPath!!)
            }
        }
    }

    private fun getEditedData(intent: Intent) {
        if (intent.hasExtra("selected_position")) {
            // The position indexes both the adapter's items and attachmentList, so it relies on
            // the two lists keeping the same order.
            val position = intent.getIntExtra("selected_position", 0)
            val path = intent.getStringExtra("image_url")
            if (path != null) {
                // Both models are updated, along with their file size, because the adapter's items
                // and attachmentList are kept as separate lists, and notifyItemChanged then
                // redraws only that row.
                adapter.getAllItems()[position].imageUrl = path
                attachmentList[position].imageUrl = path
                val fileSize = path.getFileSize()
                adapter.getAllItems()[position].filesize = fileSize
                attachmentList[position].filesize = fileSize
                adapter.notifyItemChanged(position)
            }
        }
    }
    companion object{
        const val RQ_EDIT_IMAGE = 101
        const val IMAGE_LIST = "image_list"
        const  val  VIDEO = "video"
        /**
         * Shared across instances and read in onDoneClicked to decide whether Done goes through
         * the trimmer first.
         */
        var isVideoSelected = false;
    }

    override fun onReOrder(fromPosition: Int, toPosition: Int) {
        // A drag step that arrives during layout or scrolling is ignored and both lists stay
        // unchanged; otherwise moving 0 to 2 in [A,B,C] removes A to give [B,C] and inserts it at
        // 2 to give [B,C,A], and the same is applied to the adapter.
        if (!recycler_view.isComputingLayout && recycler_view.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            val from = attachmentList[fromPosition]
            val fromAdapterModel = adapter.getAllItems()[fromPosition]
            attachmentList.remove(from)
            attachmentList.add(toPosition, from)
            adapter.getAllItems().remove(fromAdapterModel)
            adapter.getAllItems().add(toPosition, fromAdapterModel)
            adapter.notifyItemMoved(fromPosition, toPosition)

            // Scrolls so the moved row stays visible.
            recycler_view.scrollToPosition(toPosition)
        }
    }

    fun updateEditedVideoURI(videoPath: String) {
        // Only the first VIDEO entry is repointed, and nothing changes if the list has none.
        attachmentList.find{ it.attachmentType==AttachmentTypeEnum.VIDEO }?.videoUrl = videoPath
    }

    fun showMsg(message:String){
        val dialog = ButtonDialogFragment.Builder(getString(R.string.client_name) , message)
        dialog.addButton("ok" , getString(R.string.button_ok)).setListener(
            object : IDialogListener {


                // The button press triggers no extra action here.
                override fun onDialogAction(tag: String, action: String) {

                }

            }
        )
        dialog.showDialog(this)
    }

    fun showWarningDialog(msg:String?){
        DialogUtils.showDescriptionDialog(this, msg!!)
    }

}
