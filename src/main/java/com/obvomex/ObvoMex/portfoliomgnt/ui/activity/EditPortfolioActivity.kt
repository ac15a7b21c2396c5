/*
 * Lets the user review, caption, crop, trim or remove attachments for a new portfolio post, or
 * edit and delete one existing post. getIntentData picks the mode from the intent: IMAGE_LIST
 * brings new attachments, EDIT brings one post as JSON, and any other intent finishes the
 * activity. Images and videos get one ViewPager page per attachment, and documents are listed in a
 * RecyclerView. For a new post, Done uploads the files one at a time: each uploadAttachment call
 * adds post metadata, advances uploadFilePosition and calls uploadFileOnAws, and the uploadedURL
 * observer then starts the next file or submits the collected entries. EditPortfolioViewModel
 * holds the shared state, and its LiveData results close the screen with a result code.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.util.mimeType
import com.obvomex.ObvoMex.ecourse.util.showToast
import com.obvomex.ObvoMex.enums.AttachmentTypeEnum
import com.obvomex.ObvoMex.imagepicker.activity.CropImageActivity
import com.obvomex.ObvoMex.imagepicker.model.AttachmentModel
import com.obvomex.ObvoMex.picker.ImagePicker
import com.obvomex.ObvoMex.portfoliomgnt.model.Image
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioAttachmentModel
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts
import com.obvomex.ObvoMex.portfoliomgnt.model.portfolio_posts
import com.obvomex.ObvoMex.portfoliomgnt.ui.adaptor.PortfolioDocumentAdapter
import com.obvomex.ObvoMex.portfoliomgnt.ui.listener.ListAttachmentListener
import com.obvomex.ObvoMex.portfoliomgnt.utils.MyPortfolioType
import com.obvomex.ObvoMex.portfoliomgnt.utils.Utils
import com.obvomex.ObvoMex.portfoliomgnt.viewmodel.EditPortfolioViewModel
import com.obvomex.ObvoMex.ui.activity.InternalVideoPlayer
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView
import com.obvomex.ObvoMex.ui.widget.RobotoItalicTextView
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.ui.widget.RobotoRegularEditText
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.checkFileSizeExceed
import com.obvomex.ObvoMex.utils.getFileSizeInKB
import com.obvomex.ObvoMex.utils.getImageDimension
import com.obvomex.ObvoMex.utils.getMediaDuration
import com.obvomex.ObvoMex.utils.getRotatedImage
import com.obvomex.ObvoMex.utils.ImageUtils
import com.obvomex.ObvoMex.videotrimmer.VideoTrimActivity

import java.io.File

import kotlinx.android.synthetic.main.activity_edit_portfolio.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as the ListAttachmentListener for both the pager pages and the document adapter, so crop,
 * delete and caption events from either list come back to this class and change the view model's
 * attachmentList.
 */
class EditPortfolioActivity : PortfolioBaseActivity(), ListAttachmentListener {
    /**
     * Assigned when the activity object is constructed; it is used only after onCreate, where
     * getMediaDuration needs a Context.
     */
    private var context: Context = this
    private lateinit var rlDocAttach: RecyclerView
    private lateinit var adapter: PortfolioDocumentAdapter
    private lateinit var editPortfolioViewModel: EditPortfolioViewModel
    private lateinit var updatedialog: Dialog
    private lateinit var tvUploadProgress: RobotoMediumTextView
    private lateinit var uploadProgressbar: ProgressBar
    /**
     * Post entries built during image or document uploads, in upload order; the uploadedURL
     * observer wraps the finished list in an Image and submits it.
     */
    private lateinit var tempPosts: ArrayList<portfolio_posts>
    private lateinit var viewPager: ViewPager
    private lateinit var viewpageradapter: ViewPagerAdapter
    private lateinit var ivRightArrow: ImageView
    private lateinit var ivLeftArrow: ImageView
    /**
     * Holds one video entry, replaced on each video upload pass; after the last file it is wrapped
     * alone in a list for submitPost.
     */
    private lateinit var tempVideoPosts: portfolio_posts
    private lateinit var tvDocErrorMsg: RobotoItalicTextView
    /**
     * Index of the attachment sent to CropImageActivity, kept so that onActivityResult knows which
     * attachmentList entry gets the cropped path.
     */
    private var cropPosition: Int = 0

    /**
     * Request codes and intent extra keys; callers must use the same keys to choose a mode in
     * getIntentData.
     */
    companion object {
        const val REQUEST_TRIM_VIDEO = 1003
        const val RQ_CROP_IMAGE = 105
        const val RQ_EDIT_PORTFOLIO = 141
        const val IMAGE_LIST = "image_list"
        const val CONTENT_TYPE = "content_type"
        const val FROM_EDIT = "from_edit"
        const val EDIT = "edit_portfolio"
    }


    /**
     * The order matters: init creates the view model and observers before getIntentData fills it,
     * and getIntentData may call finish() for an intent that has neither extra.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_portfolio)
        init()
        getIntentData()
        // fromEdit is assigned only in the two intent branches that don't finish, so stopping here
        // keeps onClick and the fromEdit!! check below from running when neither extra was sent.
        if (isFinishing) return
        onClick()
        // For a new video post, compression of the video at uploadFilePosition (still 0 here)
        // starts as soon as the screen opens.
        if (!editPortfolioViewModel.fromEdit!!) {
            if (editPortfolioViewModel.contentType == MyPortfolioType.VIDEO.type) {
                compressVideoFromGallery(editPortfolioViewModel.attachmentList[editPortfolioViewModel.uploadFilePosition].attachmentModel.videoUrl!!)
            }
        }
    }

    /**
     * Done has two paths: in edit mode it saves an image or video caption, and for a new post it
     * checks the files and starts the upload chain.
     */
    private fun onClick() {
        tvDone.setOnClickListener {
            // Edit mode holds one attachment, so entry 0 carries the caption to save; document
            // edits need no save here, because updateCaption saves them on each change.
            if (editPortfolioViewModel.fromEdit!!) {
                if (editPortfolioViewModel.contentType == MyPortfolioType.IMAGE.type || editPortfolioViewModel.contentType == MyPortfolioType.VIDEO.type) {
                    editPortfolioViewModel.editPortfolio(editPortfolioViewModel.attachmentList[0].caption)
                } else {
                    onBackPressed()
                }

            } else {
                // With an empty list a toast is shown instead, since uploadAttachment reads
                // attachmentList[uploadFilePosition] and would go past the end.
                if (editPortfolioViewModel.attachmentList.size > 0) {

                    if (editPortfolioViewModel.contentType == MyPortfolioType.VIDEO.type) {
                        // When checkFileSizeExceed returns false for the current video, the
                        // trimmer opens and the click ends with no upload; after trimming,
                        // onActivityResult swaps in the trimmed path and the user taps Done again.
                        if (!checkFileSizeExceed(editPortfolioViewModel.attachmentList[editPortfolioViewModel.uploadFilePosition].attachmentModel.videoUrl!!, false)) {
                            openVideoTrimActivity(editPortfolioViewModel.attachmentList[editPortfolioViewModel.uploadFilePosition].attachmentModel.videoUrl!!)
                            return@setOnClickListener
                        }


                    }
                    if (editPortfolioViewModel.contentType == MyPortfolioType.DOC.type) {
                        // If any document is flagged as over the size limit, nothing is uploaded;
                        // checkIsExceededDoc also shows the error text and greys Done.
                        if (checkIsExceededDoc())
                            return@setOnClickListener
                    }

                    // The dialog must exist first, because the uploadedURL observer writes to
                    // tvUploadProgress and uploadProgressbar and dismisses updatedialog, all
                    // lateinit fields set only in uploadProgressDialog.
                    uploadProgressDialog()
                    uploadAttachment()
                } else {
                    showToast(this, "Please select file to upload")
                }

            }
        }

    }

    /**
     * Builds the toolbar and arrows, then creates the view model and registers every observer
     * before any data arrives, so that no upload or save result is missed.
     */
    private fun init() {
        setToolbar(false)
        setScreenTitle("Edit")
        setDoneButtonVisibility()
        ivLeftArrow = findViewById(R.id.ivLeftArrow)
        ivRightArrow = findViewById(R.id.ivRightArrow)
        ivLeftArrow.visibility = View.GONE
        ivRightArrow.visibility = View.GONE
        tvDocErrorMsg = findViewById(R.id.tvDocErrorMsg)
        // The limit comes from the session's portfolio settings; the message text is set once here
        // and shown or hidden by checkIsExceededDoc.
        tvDocErrorMsg.text = "The highlighted file(s) is too large. Allowed maximum size is ${AppSession.getInstance().obvoMexClient.portfolio_setting.max_size_doc}MB."
        editPortfolioViewModel = ViewModelProvider(this)[EditPortfolioViewModel::class.java]

        // Each finished upload starts the next one; after the last file the post is submitted
        editPortfolioViewModel.uploadedURL.observe(this, {
            // uploadFilePosition is increased before each upload starts, so here it counts the
            // files already sent and fits the bar's max of attachmentList.size; with 3 files,
            // after the first one the bar is at 1 and the text reads 2/3.
            uploadProgressbar.progress = editPortfolioViewModel.uploadFilePosition
            if (editPortfolioViewModel.uploadFilePosition < editPortfolioViewModel.attachmentList.size) {
                tvUploadProgress.text =
                    "Uploading file... ${editPortfolioViewModel.uploadFilePosition + 1}/${editPortfolioViewModel.attachmentList.size}"
                uploadAttachment()
            } else {
                updatedialog.dismiss()
                // Images and documents submit the whole tempPosts list, while a video post submits
                // only the last tempVideoPosts entry.
                if (editPortfolioViewModel.contentType == MyPortfolioType.IMAGE.type) {

                    val image = Image(tempPosts)
                    editPortfolioViewModel.submitPost(image)

                } else if (editPortfolioViewModel.contentType == MyPortfolioType.VIDEO.type) {

                    val tempList = ArrayList<portfolio_posts>()
                    tempList.add(tempVideoPosts)

                    val image = Image(tempList)
                    editPortfolioViewModel.submitPost(image)
                } else if (editPortfolioViewModel.contentType == MyPortfolioType.DOC.type) {
                    val image = Image(tempPosts)
                    editPortfolioViewModel.submitPost(image)
                }

            }
        })

        // 3000 is the result code for a new post; it carries no data.
        editPortfolioViewModel.createSuccessMessage.observe(this, {
            showToast(this, it)
            setResult(3000, null)
            onBackPressed()
        })
        // Sends the edited post back as JSON under "Portfolio", with its list position, so that
        // the caller can replace that item; 3004 is the update result code.
        editPortfolioViewModel.updateSuccessMessage.observe(this, {
            showToast(this, it)
            val editMyPortfolio = Gson().toJson(editPortfolioViewModel.portfolioForEdit)
            val intent = Intent()
            intent.putExtra("Portfolio", editMyPortfolio.toString())
            intent.putExtra("Position", editPortfolioViewModel.selectedPortfolioPosition)
            setResult(3004, intent)
            onBackPressed()
        })
        // 3003 is the delete result code; only the position is returned, so that the caller can
        // drop that item.
        editPortfolioViewModel.deleteSuccessMessage.observe(this, {
            showToast(this, it)
            val intent = Intent()
            intent.putExtra("Position", editPortfolioViewModel.selectedPortfolioPosition)
            setResult(3003, intent)
            onBackPressed()
        })
        editPortfolioViewModel.errorMessage.observe(this, {
            showToast(this, it)
            // Errors can come from an edit or delete before any upload dialog was built, so the
            // dialog is dismissed only if it exists.
            if (::updatedialog.isInitialized) updatedialog.dismiss()
            onBackPressed()
        })
        editPortfolioViewModel.loading.observe(this, {
            if (it) showProgressDialog() else dismissProgressDialog1()
        })

    }

    /**
     * Handles just the attachment at uploadFilePosition, then moves the index forward; the next
     * file starts only when the uploadedURL observer fires again.
     */
    private fun uploadAttachment() {

        runOnUiThread(Runnable {
            when (editPortfolioViewModel.attachmentList[editPortfolioViewModel.uploadFilePosition].attachmentModel.attachmentType) {
                // Images are rotated by their stored orientation and scaled, then written twice to
                // the picker directory under one timestamp: a full file with 100 and a medium file
                // with 40 as the third argument.
                AttachmentTypeEnum.IMAGE -> {
                    var imageFile =
                        File(editPortfolioViewModel.attachmentList[editPortfolioViewModel.uploadFilePosition].attachmentModel.imageUrl!!)
                    val contentType = "image/jpeg"
                    val imageName = System.currentTimeMillis().toString()
                    // With a timestamp of 1234 the names are image1234.jpg and
                    // medium_image1234.jpg, and the upload keys add the user id in front, so user
                    // 7 gives 7_image1234.jpg.
                    var fileName = "image${imageName}.jpg"
                    var thumbFileName = "medium_image${imageName}.jpg"

                    val imageBitmap =
                        editPortfolioViewModel.attachmentList[editPortfolioViewModel.uploadFilePosition].attachmentModel.imageUrl!!.getRotatedImage()

                    val caption =
                        editPortfolioViewModel.attachmentList[editPortfolioViewModel.uploadFilePosition].caption
                    val rotateImage = Utils.scaleBitmap(imageBitmap)!!

                    val compressBitmap = ImageUtils.getCompressBitmap(
                        rotateImage,
                        File(ImagePicker.directory(this@EditPortfolioActivity), fileName),
                        100
                    )


                    val compressThumbBitmap = ImageUtils.getCompressBitmap(
                        rotateImage, File(
                            ImagePicker.directory(
                                this@EditPortfolioActivity
                            ),
                            thumbFileName
                        ), 40
                    )

                    // The attachment's recorded size and name are taken from the compressed full
                    // file, not the picked original.
                    editPortfolioViewModel.attachmentList[editPortfolioViewModel.uploadFilePosition].attachmentModel.filesize = (compressBitmap.absolutePath.getFileSizeInKB()).toString()
                    editPortfolioViewModel.attachmentList[editPortfolioViewModel.uploadFilePosition].fileName =
                        fileName

                    // Index 1 of the dimensions goes in the first size slot and index 0 in the
                    // second; each falls back to "400" when getImageDimension returns null.
                    val dimensions = getImageDimension(compressBitmap.absolutePath)
                    tempPosts.add(
                        portfolio_posts(

                            "Portfolio::PortfolioImage",
                            fileName,
                            "image/jpeg",
                            compressBitmap.absolutePath.getFileSizeInKB().toString(),
                            caption,
                            null,
                            dimensions?.get(1)?.toString() ?: "400",
                            dimensions?.get(0)?.toString() ?: "400",
                            null,
                            null,
                            null

                        )
                    )

                    // Advanced before uploadFileOnAws so that the observer's check sees the
                    // finished count; if the order were swapped, the same file would be uploaded
                    // again.
                    editPortfolioViewModel.uploadFilePosition =
                        editPortfolioViewModel.uploadFilePosition + 1
                    // The full image goes up with true and the medium copy with false, both under
                    // the user-id-prefixed key.
                    editPortfolioViewModel.uploadFileOnAws(
                        compressBitmap.absolutePath,
                        "${AppSession.getInstance().mainUser.id}_${fileName}",
                        contentType, true
                    )

                    editPortfolioViewModel.uploadFileOnAws(
                        compressThumbBitmap.absolutePath,
                        "${AppSession.getInstance().mainUser.id}_${thumbFileName}",
                        contentType, false
                    )


                }

                // Documents are sent unchanged under their own file name, with a MIME type from
                // the file and the size already stored on the attachment.
                AttachmentTypeEnum.DOC -> {
                    val file =
                        File(editPortfolioViewModel.attachmentList[editPortfolioViewModel.uploadFilePosition].attachmentModel.imageUrl!!)
                    val contentType = file.mimeType()


                    tempPosts.add(
                        portfolio_posts(
                            "Portfolio::PortfolioDocument",
                            file.name,
                            contentType,
                            editPortfolioViewModel.attachmentList[editPortfolioViewModel.uploadFilePosition].attachmentModel.filesize,
                            editPortfolioViewModel.attachmentList[editPortfolioViewModel.uploadFilePosition].caption,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null

                        )
                    )


                    editPortfolioViewModel.uploadFilePosition =
                        editPortfolioViewModel.uploadFilePosition + 1
                    editPortfolioViewModel.uploadFileOnAws(
                        file.absolutePath,
                        "${AppSession.getInstance().mainUser.id}_${file.name}",
                        contentType, true
                    )

                }

                // A video attachment holds both a video path and a thumbnail image path; this
                // branch sends the video and two compressed thumbnail copies, three uploads in
                // all.
                AttachmentTypeEnum.VIDEO -> {
                    val videoFile =
                        File(editPortfolioViewModel.attachmentList[editPortfolioViewModel.uploadFilePosition].attachmentModel.videoUrl!!)
                    val thumbImage =
                        File(editPortfolioViewModel.attachmentList[editPortfolioViewModel.uploadFilePosition].attachmentModel.imageUrl!!)

                    val videoContentType = videoFile.mimeType()
                    val imageContentType = thumbImage.mimeType()

                    val videoName = videoFile.name
                    val imageName = System.currentTimeMillis().toString()


                    // Thumbnail names combine the timestamp with the original thumbnail name, so
                    // thumb.jpg at 1234 gives image1234thumb.jpg and medium_image1234thumb.jpg.
                    val fileName = "image${imageName}${thumbImage.name}"
                    val thumbFileName = "medium_image${imageName}${thumbImage.name}"

                    // Unlike the image branch, the thumbnail is decoded with no rotation or
                    // scaling before compressing.
                    val imageBitmap = BitmapFactory.decodeFile(thumbImage.absolutePath)

                    val compressBitmap = ImageUtils.getCompressBitmap(imageBitmap,
                        File(ImagePicker.directory(this@EditPortfolioActivity), fileName), 100
                    )

                    val compressThumbBitmap = ImageUtils.getCompressBitmap(imageBitmap,
                        File(ImagePicker.directory(this@EditPortfolioActivity), thumbFileName), 40
                    )

                    val videoSize = (videoFile.absolutePath.getFileSizeInKB()).toString()
                    val thumbSize = ((compressBitmap.absolutePath.getFileSizeInKB()).toString())
                    val duration: Long = videoFile.getMediaDuration(context)

                    val dimensions = getImageDimension(compressBitmap.absolutePath)

                    // One entry describes both parts: the video's name, type, size, caption and
                    // duration, then the thumbnail as a PortfolioImage with its file name and
                    // size.
                    tempVideoPosts =
                        (portfolio_posts(
                            "Portfolio::PortfolioVideo",
                            videoName,
                            videoContentType,
                            videoSize,
                            editPortfolioViewModel.attachmentList[editPortfolioViewModel.uploadFilePosition].caption,
                            duration,
                            dimensions?.get(1)?.toString() ?: "400",
                            dimensions?.get(0)?.toString() ?: "400",
                            "Portfolio::PortfolioImage",
                            fileName,
                            thumbSize

                        ))

                    editPortfolioViewModel.uploadFilePosition =
                        editPortfolioViewModel.uploadFilePosition + 1

                    // Only the video upload passes true; both thumbnail uploads pass false.
                    editPortfolioViewModel.uploadFileOnAws(
                        videoFile.absolutePath,
                        "${AppSession.getInstance().mainUser.id}_${videoName}",
                        videoContentType, true
                    )

                    editPortfolioViewModel.uploadFileOnAws(
                        compressBitmap.absolutePath,
                        "${AppSession.getInstance().mainUser.id}_${fileName}",
                        imageContentType, false
                    )

                    editPortfolioViewModel.uploadFileOnAws(
                        compressThumbBitmap.absolutePath,
                        "${AppSession.getInstance().mainUser.id}_${thumbFileName}",
                        imageContentType, false
                    )

                }
            }
        })
    }

    /**
     * Builds the non-cancelable upload dialog and binds the progress views that the uploadedURL
     * observer updates; the bar's max is the attachment count and the text starts at 1/N.
     */
    private fun uploadProgressDialog() {
        updatedialog = Dialog(this, R.style.WideDialog)

        updatedialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        updatedialog.setCancelable(false)
        updatedialog.setContentView(R.layout.dialog_upload_progress)

        updatedialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        updatedialog.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )

        tvUploadProgress = updatedialog.findViewById<RobotoMediumTextView>(R.id.tvUploadProgress)!!
        uploadProgressbar = updatedialog.findViewById<ProgressBar>(com.obvomex.RealLifeRealCrime.R.id.progressbar)!!
        uploadProgressbar.max = editPortfolioViewModel.attachmentList.size
        tvUploadProgress.text = "Uploading file... 1/${editPortfolioViewModel.attachmentList.size}"
        updatedialog.show()
    }

    /**
     * Reads the launch mode: IMAGE_LIST carries picked AttachmentModels for a new post, EDIT
     * carries one existing post as JSON, and with neither extra the activity finishes.
     */
    private fun getIntentData() {
        if (intent.hasExtra(IMAGE_LIST)) {
            // contentType is overwritten only when the extra is present, so a missing extra keeps
            // the view model's current value.
            if ((intent.getStringExtra(CONTENT_TYPE)) != null) {
                editPortfolioViewModel.contentType = intent.getStringExtra(CONTENT_TYPE)!!
            }
            editPortfolioViewModel.fromEdit = intent.getBooleanExtra(FROM_EDIT, false)
            // New images and videos start with an empty caption and file name, and their pages are
            // shown in the ViewPager.
            if (editPortfolioViewModel.contentType == MyPortfolioType.IMAGE.type || editPortfolioViewModel.contentType == MyPortfolioType.VIDEO.type) {
                tempPosts = ArrayList<portfolio_posts>()
                val imageList =
                    intent.getParcelableArrayListExtra<AttachmentModel>(IMAGE_LIST)
                imageList?.let {
                    for (i in imageList.indices) {
                        editPortfolioViewModel.attachmentList.add(
                            PortfolioAttachmentModel(
                                imageList[i],
                                "",
                                ""
                            )
                        )

                    }
                }

                viewPager = findViewById(R.id.viewPager)
                viewPager.visibility = View.VISIBLE

                viewpageradapter =
                    ViewPagerAdapter(
                        this,
                        editPortfolioViewModel.attachmentList,
                        this,
                        editPortfolioViewModel.fromEdit!!
                    )
                viewPager.adapter = viewpageradapter


                // currentItem is 0-based, so 1 means the first page; the left arrow hides on the
                // first page and the right arrow on the last, so a single attachment hides both.
                var currentitem = viewPager.currentItem + 1

                if (currentitem == 1) {
                    ivLeftArrow.visibility = View.GONE
                } else {
                    ivLeftArrow.visibility = View.VISIBLE
                }

                if (currentitem == editPortfolioViewModel.attachmentList.size) {
                    ivRightArrow.visibility = View.GONE
                } else {
                    ivRightArrow.visibility = View.VISIBLE
                }

                ivLeftArrow.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        // Each arrow moves one page; ViewPager ignores a move below 0 or past the
                        // last page.
                        viewPager.currentItem = viewPager.currentItem - 1

                    }
                })

                ivRightArrow.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        viewPager.currentItem = viewPager.currentItem + 1

                    }
                })


                viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}

                    // Repeats the arrow rule each time a page is selected, whether by swipe or by
                    // an arrow tap.
                    override fun onPageSelected(position: Int) {

                        val currentItem = viewPager.currentItem + 1
                        if (currentItem == 1) {
                            ivLeftArrow.visibility = View.GONE
                        } else {
                            ivLeftArrow.visibility = View.VISIBLE
                        }

                        if (currentItem == editPortfolioViewModel.attachmentList.size) {
                            ivRightArrow.visibility = View.GONE
                        } else {
                            ivRightArrow.visibility = View.VISIBLE
                        }

                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }
                })


            } else {
                // New documents start with the file name without extension as the caption
                // (report.pdf gives report) and the full name as the file name.
                tempPosts = ArrayList<portfolio_posts>()
                val imageList =
                    intent.getParcelableArrayListExtra<AttachmentModel>(IMAGE_LIST)
                imageList?.let {
                    for (i in imageList.indices) {
                        val imageFile: File = File(imageList[i].imageUrl!!)
                        editPortfolioViewModel.attachmentList.add(
                            PortfolioAttachmentModel(
                                imageList[i],
                                imageFile.nameWithoutExtension,
                                imageFile.name
                            )
                        )

                    }
                }
                // Run before the list is shown, so that any oversized file shows the error text
                // and greys Done at once.
                checkIsExceededDoc()
                rlDocAttach = findViewById(R.id.rlDocAttach)
                rlDocAttach.visibility = View.VISIBLE
                adapter = PortfolioDocumentAdapter(
                    editPortfolioViewModel.attachmentList, this, this
                )
                rlDocAttach.adapter = adapter
            }

        } else if (intent.hasExtra(EDIT)) {

            editPortfolioViewModel.fromEdit = intent.getBooleanExtra(FROM_EDIT, false)

            if ((intent.getStringExtra(CONTENT_TYPE)) != null) {
                editPortfolioViewModel.contentType = intent.getStringExtra(CONTENT_TYPE)!!
            }
            editPortfolioViewModel.selectedPortfolioPosition = intent.getIntExtra("Position", 0)

            // The first AttachmentModel argument is mediaUrl for an image post and
            // video_thumbnail_url otherwise; caption and fileName are unwrapped with !!, so a post
            // missing either throws here.
            if (editPortfolioViewModel.contentType == MyPortfolioType.IMAGE.type || editPortfolioViewModel.contentType == MyPortfolioType.VIDEO.type) {
                val postsList = Gson().fromJson(
                    intent.getStringExtra(EDIT),
                    PortfolioPosts.PortfolioPost::class.java
                )
                postsList?.let {
                    editPortfolioViewModel.portfolioForEdit = it

                    editPortfolioViewModel.attachmentList.add(
                        PortfolioAttachmentModel(
                            AttachmentModel(
                                if (it.mediaType == MyPortfolioType.IMAGE.type) it.mediaUrl!! else it.video_thumbnail_url!!,
                                it.mediaUrl,
                                if (it.mediaType == MyPortfolioType.IMAGE.type) AttachmentTypeEnum.IMAGE else AttachmentTypeEnum.VIDEO,
                                it.id.toString(),
                                "0",
                                it.mediaUrl

                            ), it.caption!!, it.fileName!!
                        )
                    )
                    viewPager = findViewById(R.id.viewPager)
                    viewPager.visibility = View.VISIBLE

                    viewpageradapter =
                        ViewPagerAdapter(
                            this,
                            editPortfolioViewModel.attachmentList,
                            this,
                            editPortfolioViewModel.fromEdit!!
                        )
                    viewPager.adapter = viewpageradapter
                }


            } else {
                // Editing a document hides Done, because updateCaption saves each caption change
                // straight away.
                setScreenTitle("Uploaded Docs")
                tvDone.visibility = View.GONE
                tempPosts = ArrayList<portfolio_posts>()

                val postsList = Gson().fromJson(
                    intent.getStringExtra(EDIT),
                    PortfolioPosts.PortfolioPost::class.java
                )
                postsList?.let {
                    editPortfolioViewModel.portfolioForEdit = it

                    editPortfolioViewModel.attachmentList.add(
                        PortfolioAttachmentModel(
                            AttachmentModel(
                                it.mediaUrl!!,
                                null,
                                AttachmentTypeEnum.DOC,
                                it.id.toString(),
                                "0",
                                it.mediaUrl

                            ), it.caption!!, it.fileName!!
                        )
                    )
                }
                rlDocAttach = findViewById(R.id.rlDocAttach)
                rlDocAttach.visibility = View.VISIBLE
                adapter = PortfolioDocumentAdapter(
                    editPortfolioViewModel.attachmentList, this, this
                )
                rlDocAttach.adapter = adapter
            }
        } else {
            finish()
        }
    }

    /**
     * One page per attachment; the page's listeners capture position when the page is built, so
     * after any list change the activity sets the adapter again to rebuild the pages with new
     * positions.
     */
    private class ViewPagerAdapter(
        var context: Activity,
        var attachments: ArrayList<PortfolioAttachmentModel>,
        val attachmentListener: ListAttachmentListener,
        val fromEdit: Boolean
    ) : PagerAdapter() {
        var mLayoutInflater: LayoutInflater

        init {
            this.attachments = attachments
            mLayoutInflater =
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        }


        /**
         * Pages are the inflated ConstraintLayout roots, which instantiateItem returns as their
         * own key objects.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object` as ConstraintLayout
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView = mLayoutInflater.inflate(R.layout.item_portfolio_edit, container, false)

            val portfolioImage = itemView.findViewById<ImageView>(R.id.ivportfolioimg)
            val deleteIcon: ImageView = itemView.findViewById<ImageView>(R.id.ivDelete)
            val cropIcon: ImageView = itemView.findViewById<ImageView>(R.id.ivCrop)
            val captionEdit = itemView.findViewById<RobotoRegularEditText>(R.id.etCaption)
            val imagecount = itemView.findViewById<RobotoBoldTextView>(R.id.tvimagecount)

            // The text is set before the TextWatcher is added, so filling in the saved caption
            // does not send an updateCaption back.
            captionEdit.setText(attachments[position].caption)
            val play = itemView.findViewById<ImageView>(R.id.iv_play)
            // Videos show a play button and have no crop button.
            if (attachments[position].attachmentModel.attachmentType == AttachmentTypeEnum.VIDEO) {
                play.visibility = View.VISIBLE
                cropIcon.visibility = View.GONE

            } else {
                play.visibility = View.GONE
            }

            // The n/total counter shows only when there is more than one attachment, for example
            // 2/3 on the second page.
            if (attachments.size > 1) {
                imagecount.text = "${position + 1}/${attachments.size}"
                imagecount.visibility = View.VISIBLE
            } else {
                imagecount.visibility = View.GONE
            }

            // Edit mode hides crop and delete on the page.
            if (fromEdit) {
                cropIcon.visibility = View.GONE
                deleteIcon.visibility = View.GONE
            }

            // Opens the internal player on this attachment's videoUrl.
            play.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(context, InternalVideoPlayer::class.java)
                    intent.putExtra("url", attachments[position].attachmentModel.videoUrl)
                    intent.putExtra("card_content_id", "1")
                    context.startActivity(intent)
                }
            })
            Glide.with(context).load(attachments[position].attachmentModel.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(portfolioImage);

            deleteIcon.setOnClickListener {
                removeItem(position, attachments[position])
            }
            cropIcon.setOnClickListener {
                attachmentListener.cropItem(position)
            }

            // Each edit writes the caption into the shared attachment and also tells the listener,
            // which in edit mode saves it to portfolioForEdit.
            captionEdit.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    attachments[position].caption = p0.toString()
                    attachmentListener.updateCaption(position, p0.toString())
                }

                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

            })

            container.addView(itemView)
            return itemView
        }

        /**
         * Asks to confirm with Video or Photo wording by attachment type; only Yes calls the
         * listener, which removes the item or, in edit mode, deletes the post.
         */
        private fun removeItem(position: Int, portfolioAttachmentModel: PortfolioAttachmentModel) {
            val dialogBuilder: AlertDialog.Builder =
                AlertDialog.Builder(context).setTitle(if (portfolioAttachmentModel.attachmentModel.attachmentType == AttachmentTypeEnum.VIDEO) "Delete Video" else "Delete Photo")
                    .setMessage(
                        if (portfolioAttachmentModel.attachmentModel.attachmentType == AttachmentTypeEnum.VIDEO) context.getString(
                            R.string.message_want_to_delete_video
                        ) else context.getString(R.string.message_want_to_delete_photo)
                    )
            dialogBuilder.setPositiveButton(
                context.getString(R.string.button_yes)
            ) { dialog, which ->
                attachmentListener.removeItem(position)
            }
            dialogBuilder.setNegativeButton(
                context.getString(R.string.button_no), null
            )
            val b = dialogBuilder.create()
            b.show()
            // Buttons are looked up after show(), since they exist only once the dialog is shown;
            // the null-safe lets skip any that are missing.
            val positiveButton = b.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton?.let {
                it.setTextColor(AppUtils.getObvomexPrimaryColorCms(context))
                it.setBackgroundColor(
                    ResourcesCompat.getColor(
                        context.resources,
                        R.color.transparent,
                        null
                    )
                )

            }
            val negativeButton = b.getButton(AlertDialog.BUTTON_NEGATIVE)
            negativeButton?.let {
                it.setTextColor(AppUtils.getObvomexPrimaryColorCms(context))
                it.setBackgroundColor(
                    ResourcesCompat.getColor(
                        context.resources,
                        R.color.transparent,
                        null
                    )
                )

            }
        }

        override fun getCount(): Int {
            return attachments.size
        }

        /**
         * Cast to ConstraintLayout to match what instantiateItem added to the container.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as ConstraintLayout)
        }


    }

    /**
     * Returns true when any attachment has isCMSSizeExceed set to true; then the error text shows
     * and Done is tinted grey, and otherwise the text hides and the tint is cleared. It only
     * changes Done's look, so onClick checks the result again.
     */
    private fun checkIsExceededDoc(): Boolean {
        return if (editPortfolioViewModel.attachmentList.firstOrNull { portfolioAttachmentModel -> portfolioAttachmentModel.attachmentModel.isCMSSizeExceed == true } == null) {
            tvDocErrorMsg.visibility = View.GONE
            tvDone.background.colorFilter = null
            false

        } else {
            tvDocErrorMsg.visibility = View.VISIBLE
            tvDone.background.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
            true
        }
    }

    /**
     * Builds a target file in the app's external Movies directory named from the current time,
     * such as video_1234.mp4, then runs the two-argument compressVideoFromGallery in GlobalScope,
     * off the main thread.
     */
    private fun compressVideoFromGallery(videoUri: String) {
        val name: String = "video_" + System.currentTimeMillis()
        val file = File(
            getExternalFilesDir(Environment.DIRECTORY_MOVIES),
            "$name.mp4"
        )

        GlobalScope.launch {
            compressVideoFromGallery(
                videoUri,
                file
            )
        }
    }

    /**
     * Replaces the video path of the attachment at uploadFilePosition, which is the one the size
     * check and the upload read next.
     */
    fun updateEditedVideoURI(videoUri: String) {
        editPortfolioViewModel.attachmentList[editPortfolioViewModel.uploadFilePosition].attachmentModel.videoUrl =
            videoUri
    }

    /**
     * Passes the video as a Uri under "MAIN_OBJ" and marks the call as from the portfolio; the
     * result comes back with REQUEST_TRIM_VIDEO.
     */
    fun openVideoTrimActivity(videoUri: String) {
        val startIntent = Intent(this, VideoTrimActivity::class.java)
        startIntent.putExtra(
            "MAIN_OBJ",
            Uri.parse(videoUri)
        )
        startIntent.putExtra(
            "FromPortfolio", true
        )
        startActivityForResult(
            startIntent,
            REQUEST_TRIM_VIDEO
        )

    }

    /**
     * A crop result replaces the stored image path at cropPosition; a trim result replaces the
     * current video path with the returned Uri's path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == RQ_CROP_IMAGE) {
            data?.let {
                val imageUrl = it.getStringExtra("image_url")!!

                editPortfolioViewModel.attachmentList[cropPosition].attachmentModel.imageUrl =
                    imageUrl

                // Setting the adapter again rebuilds every page so that Glide loads the cropped
                // file, and the pager then returns to the cropped page.
                viewPager.adapter = viewpageradapter
                viewPager.currentItem = cropPosition
            }

        } else if (resultCode == RESULT_OK && requestCode == REQUEST_TRIM_VIDEO && data != null) {
            data?.let {
                val selectedVideoUri = it.data
                val filePath = selectedVideoUri?.path!!

                updateEditedVideoURI(filePath)
            }
        }
    }

    /**
     * In edit mode, deleting the page deletes the whole post through the view model, and the
     * deleteSuccessMessage observer then closes the screen.
     */
    override fun removeItem(position: Int) {
        if (editPortfolioViewModel.fromEdit!!) {
            editPortfolioViewModel.deletePortfolio()
        } else {
            // For a new post the entry leaves the shared list, and the pager is rebuilt or the
            // document list refreshed along with its arrows or size check.
            editPortfolioViewModel.attachmentList.removeAt(position)
            if (editPortfolioViewModel.contentType == MyPortfolioType.IMAGE.type || editPortfolioViewModel.contentType == MyPortfolioType.VIDEO.type) {

                viewPager.adapter = viewpageradapter
                val currentItem = viewPager.currentItem + 1
                if (currentItem == 1) {
                    ivLeftArrow.visibility = View.GONE
                } else {
                    ivLeftArrow.visibility = View.VISIBLE
                }

                if (currentItem == editPortfolioViewModel.attachmentList.size) {
                    ivRightArrow.visibility = View.GONE
                } else {
                    ivRightArrow.visibility = View.VISIBLE
                }
            } else {
                checkIsExceededDoc()
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The chosen position is kept in cropPosition because the crop result carries only the new
     * image_url.
     */
    override fun cropItem(position: Int) {
        cropPosition = position
        val i = Intent(this, CropImageActivity::class.java)
        i.putExtra(
            "image_url",
            editPortfolioViewModel.attachmentList[position].attachmentModel.imageUrl
        )
        startActivityForResult(
            i,
            RQ_CROP_IMAGE
        )
    }

    /**
     * In edit mode the caption also goes into portfolioForEdit, which is the JSON sent back on
     * update; a document caption is saved at once with editPortfolio.
     */
    override fun updateCaption(position: Int, caption: String) {
        if (editPortfolioViewModel.fromEdit!!) {

            editPortfolioViewModel.portfolioForEdit.caption = caption
            editPortfolioViewModel.attachmentList[position].caption = caption
            if (editPortfolioViewModel.contentType == MyPortfolioType.DOC.type) {
                editPortfolioViewModel.editPortfolio(caption)
            }
        } else {
            editPortfolioViewModel.attachmentList[position].caption = caption
            if (editPortfolioViewModel.contentType == MyPortfolioType.DOC.type) {
                // Gives the document adapter the view model's list again, the same list object, so
                // that it shows the changed caption.
                adapter.attachments = editPortfolioViewModel.attachmentList
            }
        }
    }

}
