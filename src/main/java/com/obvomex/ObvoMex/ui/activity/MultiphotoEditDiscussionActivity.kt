/*
 * Edits an existing forum post that has several attachments. onCreate reads the post from the
 * intent's group bundle, shows its text, author and up to five previews, and seeds three
 * attachment lists from its uploads. Picker, editor and attachment-list screens all report back
 * through onActivityResult, which enforces the 20-item and one-video limits and keeps
 * selectedAttachmentList and modifiedAttachmentList in step. Posting runs receiveGroup, which
 * uploads every local file; completions arrive as broadcasts or video callbacks in
 * upload_multiple_images_to_server, which starts updateGroupPost once all files are counted.
 * updatepostlistner hands a successful update response to updatePost, which sends the attachment
 * list and closes the screen.
 */
package com.obvomex.ObvoMex.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.Overlays
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.MultiPhotoUploadImagesRequest
import com.obvomex.ObvoMex.api.model.request.RequestBuilder
import com.obvomex.ObvoMex.api.model.response.Group
import com.obvomex.ObvoMex.api.model.response.GuestUser
import com.obvomex.ObvoMex.api.model.response.Response
import com.obvomex.ObvoMex.data.RestContext
import com.obvomex.ObvoMex.enums.AttachmentTypeEnum
import com.obvomex.ObvoMex.imagepicker.activity.ImageEditActivity
import com.obvomex.ObvoMex.imagepicker.activity.ImageListActivity
import com.obvomex.ObvoMex.imagepicker.model.AttachmentModel
import com.obvomex.ObvoMex.listeners.VideoUploadListener
import com.obvomex.ObvoMex.picker.ImagePicker
import com.obvomex.ObvoMex.picker.MultiphotoGroupImagePicker
import com.obvomex.ObvoMex.picker.MultiphotoImagePicker
import com.obvomex.ObvoMex.picker.core.OnPickCroppedImageHandler
import com.obvomex.ObvoMex.picker.core.OnPickImageHandler
import com.obvomex.ObvoMex.picker.core.OnPickTrimVideoHandler
import com.obvomex.ObvoMex.ui.fragment.dialog.ProgressDialogFragment
import com.obvomex.ObvoMex.ui.fragment.forum.MultiphotoDiscussionFragment
import com.obvomex.ObvoMex.ui.widget.IconImageWidget
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.ui.widget.socialview.MentionViewHelper
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.AwsVideoUploadHandler
import com.obvomex.ObvoMex.utils.ConversionHelper
import com.obvomex.ObvoMex.utils.DialogUtils
import com.obvomex.ObvoMex.utils.ImageHelper
import com.obvomex.ObvoMex.utils.ImageUtils
import com.obvomex.ObvoMex.utils.KeyBoard
import com.obvomex.ObvoMex.utils.MultiphotoAWSImageManager
import com.obvomex.ObvoMex.utils.OnResultListener
import com.obvomex.ObvoMex.utils.StringUtils
import com.obvomex.ObvoMex.utils.getAllRemovedImages
import com.obvomex.ObvoMex.utils.getFileSize
import com.obvomex.ObvoMex.utils.getFileSizeInKB
import com.obvomex.ObvoMex.utils.getImageDimension
import com.obvomex.ObvoMex.utils.getRotatedImage
import com.obvomex.ObvoMex.utils.permission.OnPermissionCallback
import com.obvomex.ObvoMex.utils.permission.PermissionHelper
import com.twitter.sdk.android.core.identity.TwitterAuthClient

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Serves as the click listener for the post button, the attachment icon and the preview container;
 * the close icon has its own listener that only finishes the screen.
 */
class MultiphotoEditDiscussionActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var progressParentView: View
    private lateinit var progressBar: ProgressBar
    private lateinit var tvProgressMessage: TextView
    lateinit var group_filterView: RelativeLayout
    private lateinit var ivClose: ImageView
    private lateinit var ivUserPicture: ImageView
    private lateinit var tvUserName: TextView
    lateinit var tvPost: TextView
    private lateinit var tvUserLevel: TextView
    private lateinit var iVipIcon: ImageView
    lateinit var etDiscussionText: EditText
    private lateinit var ivAttachment: ImageView
    private lateinit var discussionImagesList: ArrayList<IconImageWidget>
    /**
     * Counter text in the form "current/2000", first filled in onCreate from the post's existing
     * text.
     */
    lateinit var char_limit: TextView
    private lateinit var tvImageCountOverlay: TextView
    /**
     * Millisecond timestamp of the video prepared in receiveGroup;
     * upload_multiple_images_to_server reads it again to rebuild the thumbnail name, so both must
     * see the same value.
     */
    lateinit var randomvideoString: String
    private lateinit var ivVerfied: ImageView
    private lateinit var tvVerified: TextView
    private lateinit var llSocialShare: LinearLayout
    private lateinit var checkbox_facebook: CheckBox
    private lateinit var checkbox_twitter: CheckBox
    /**
     * Attachments as picked so far, changed in step with modifiedAttachmentList; only this list is
     * scanned for an earlier video in checkifvideoisalreadyattached and for duplicate paths when
     * gallery images return.
     */
    private val selectedAttachmentList: ArrayList<AttachmentModel> = arrayListOf()
    /**
     * Attachments loaded from the post in onCreate, which nothing here changes afterwards; it is
     * the baseline for getAllRemovedItemsIDS and for the attachment limit until isAttachedModified
     * is set.
     */
    private val firsttimeselectedAttachmentList: ArrayList<AttachmentModel> = arrayListOf()
    /**
     * Items from the latest pick, so a cancelled result can take them back out; receiveGroup later
     * refills it with every local file, after which its size is the number of uploads expected and
     * its order matches the new entries of modifiedAttachmentList.
     */
    private val newImagesAdded: ArrayList<AttachmentModel> = arrayListOf()
    /**
     * Snapshot of the attachments without an id, taken when gallery images return; only these can
     * be dropped by that result.
     */
    private var newImagesAddedFromGallery: List<AttachmentModel> = arrayListOf()
    /**
     * Current attachments in display order: it drives the previews, is handed to the list screen,
     * is filtered for uploads in receiveGroup and becomes the final request in updatePost.
     */
    private val modifiedAttachmentList: ArrayList<AttachmentModel> = arrayListOf()
    var isImageEdited: Boolean = false
        private set
    private val TAG: String = MultiphotoDiscussionFragment::class.java.simpleName
    private val TAG_PUT_WALL_MESSAGE = "new_discussion_new_wall_message"
    /**
     * Ids of original attachments that are no longer present, sent to the server through
     * set_remove_img_ids in updateGroupPost.
     */
    val removedIds = hashSetOf<Int>()
    /**
     * File names already committed to an update; subtracting its size from listOfimagestoupload
     * makes the completion count in upload_multiple_images_to_server start again from zero.
     */
    val newImagesAddedinModified = hashSetOf<String>()
    /**
     * Maps a local image path to whether the upload batch that holds it has finished: false when
     * the photo editor adds it, true once all uploads are collected, and emptied on a cancel or a
     * list-screen return.
     */
    val newImagesAddedHashMAp = hashMapOf<String, Boolean>()
    val MAX_CHAR_COUNT_FOR_FORUM_POST = 2000
    /**
     * Upper bound checked by the attachment click; onActivityResult applies the same bound as the
     * literal 20.
     */
    val MAX_IMAGE_ATTACHMENT_COUNT = 20
    var temp_Group_ID: String = ""
    private lateinit var imagePicker: MultiphotoGroupImagePicker
    private var selectedHashTag: String? = null
    var isVideo = false

    private var editedGroup: Group? = null
    private var isEditing = false

    var cameraImagePathUri: Uri? = null
    var galleryImageUri: Uri? = null
    var cameraVideoPathUri: Uri? = null
    var galleryVideoUri: Uri? = null

    val EXTRA_FAN_WALL_POST = "newdiscussion_fanwall_post"
    val EXTRA_FAN_WALL_POST_DURATION = "newdiscussion_fanwall_post_duration"
    val EXTRA_USER_SWAG_ID = "newdisccusion_fanwall_user_swag_id"
    val EXTRA_USER_COIN_BALANCE = "newdiscussion_fanwall_coin_balance"
    val EXTRA_FAN_WALL_POST_COIN_AMOUNT = "newdiscussion_fanwall_coin_amount"
    private var selectedGroup = -1L

    private val STATE_FULL_IMAGE_PATH = "fullImagePath"
    private val STATE_ORIGINAL_IMAGE_PATH = "originalImagePath"
    val EXTRA_SELECTED_GROUP_ITEM = "extra_selected_group_item"
    private val REQUEST_CODE_PHOTO_EDITING = 1004
    private val REQUEST_CODE_VIDEO_EDITING = 3004

    private var mFullImagePath: String? = null
    private var mFullVideoPath: String? = null
    private var mOriginalImagePath: String? = null
    private var mDelegate: MultiphotoDiscussionFragment.NewDiscussionDelegate? = null
    private var mProgressDialogFragment: ProgressDialogFragment? = null
    lateinit var uploadProgressbar: ProgressBar
    lateinit var tvUploadProgress: RobotoMediumTextView
    lateinit var updatedialog: Dialog

    private var isImage: Boolean = false
    var isVideoAttachedd: Boolean = false
    /**
     * Set when the list screen or the image editor returns; from then on the 20-item limit looks
     * only at modifiedAttachmentList and no longer at how many attachments the post started with.
     */
    var isAttachedModified: Boolean = false


    val REQUEST_CODE_TWITTER_POST = 140
    val RQ_IMAGE_EDIT = 141
    val RQ_CAMERA_IMAGE_EDIT = 142


    private lateinit var mentionViewHelper: MentionViewHelper
    var mTwitterAuthClient: TwitterAuthClient? = null

    val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Set when every expected upload has been recorded, and cleared again once the update has been
     * started.
     */
    var check_all_are_attached = false
    /**
     * True once the update request has been started for the current batch, so repeated or late
     * completion events cannot start it a second time; showProgressDialog clears it.
     */
    var uploading_progress = false

    private var permissionHelper: PermissionHelper? = null
    private var selectedOverlayID: Int = -1
    /**
     * Requested together before the attachment picker is opened.
     */
    private val permissions = arrayOf(
        android.Manifest.permission.CAMERA,
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    var character_limit_message_show = false
    /**
     * Files reported as uploaded: one entry per full image, final attachment or video thumbnail.
     * Its size drives the completion check.
     */
    var listOfimagestoupload = arrayListOf<MultiPhotoUploadImagesRequest.Image>()
    /**
     * Set when the video upload completes; it is checked for completion and sent with the final
     * attachment request.
     */
    var videoUpload: MultiPhotoUploadImagesRequest.Video? = null
    /**
     * Holds the activity itself, so the anonymous handlers can use it for toasts, dialogs and
     * intents where this would mean the handler.
     */
    var context: Context = this
    var postUpdatedGroup: Group? = null

    /**
     * Handler given to the picker for cropped results: the uncropped path goes into
     * mOriginalImagePath, and the cropped file goes on to PhotoEditingActivity under request 8801,
     * whose result adds it as a new image.
     */
    private val mPickCroppedImageDelegate = object : OnPickCroppedImageHandler {
        override fun onPickImageFile(imagePath: String) {
            mOriginalImagePath = imagePath
        }

        override fun onPickCroppedImageFile(imagePath: String) {
            cameraSelectedImage = imagePath
            val intent = Intent(context, PhotoEditingActivity::class.java)
            // The 8801 branch of onActivityResult reads the edited path back under this exact key,
            // apostrophe included.
            intent.putExtra("imagePath'", cameraSelectedImage)
            startActivityForResult(intent, 8801)
        }

        override fun onPickError(msg: String) {
            showWarning(msg)
        }
    }

    /**
     * Opens the image editor for one file; its result returns as RQ_CAMERA_IMAGE_EDIT, where the
     * edited path is added to both attachment lists.
     */
    private fun openImageEditActivity(path: String) {
        val intent = Intent(context, ImageEditActivity::class.java)
        intent.putExtra("image_url", path)
        startActivityForResult(intent, RQ_CAMERA_IMAGE_EDIT)
    }

    /**
     * Declared with the plain pick type but built as the cropped handler; only onPickImageFile
     * acts, sending the picked file to the image editor, and a null path throws at the non-null
     * assertion.
     */
    var mPickImageDelegate: OnPickImageHandler = object : OnPickCroppedImageHandler {
        override fun onPickImageFile(imagePath: String?) {
            var path = imagePath!!;

            // map the "/name" alias onto the external storage root
            if (path.startsWith("/name/")) {
                val rootPath: String = Environment.getExternalStorageDirectory().path
                // Example: "/name/Pictures/a.jpg" becomes the storage root followed by
                // "/Pictures/a.jpg", because removePrefix leaves the slash in place.
                path = rootPath + path.removePrefix("/name")
            }

            openImageEditActivity(path)
        }

        override fun onPickCroppedImageFile(imagePath: String?) {

        }

        override fun onPickError(msg: String?) {
        }
    }

    /**
     * Handler for trimmed videos: the trimmed path is kept in mFullVideoPath and returned by
     * getVideoPath, which throws if no trimmed file has been reported yet.
     */
    private val mPickVideoDelegate = object : OnPickTrimVideoHandler {
        override fun getVideoPath(): String {
            return mFullVideoPath!!
        }

        override fun onPickImageFile(videoPath: String) {}
        override fun onPickTrimVideoFile(imagePath: String) {
            mFullVideoPath = imagePath
        }

        override fun onPickError(msg: String) {
            showWarning(msg)
        }
    }
    /**
     * Path sent to PhotoEditingActivity and, after request 8801, the path of the edited result.
     */
    private var cameraSelectedImage: String? = null
    /**
     * Handles the answer to the text update. On success the response is treated as the updated
     * Group, its creator is set to the signed-in user and updatePost sends the attachments;
     * otherwise a toast appears and the wait dialog is closed.
     */
    var updatepostlistner: OnResultListener<Response> = object :
        OnResultListener<Response> {
        override fun onResult(response: Response?) {

            Log.d("MultiphotoResponse", Gson().toJson(response))
            if (response != null && response.isSuccess) {
                // The cast throws if a successful response is not a Group.
                postUpdatedGroup = response as Group
                postUpdatedGroup!!.setCreated_by(AppSession.getInstance().mainUser as GuestUser)
                Log.d("MultiphotoResponse", " update res ${Gson().toJson(postUpdatedGroup)}")
                updatePost()
            } else {

                Toast.makeText(context, " Failed to update", Toast.LENGTH_SHORT).show()
                if (mProgressDialogFragment != null) {
                    // attemptDismiss reports whether the dialog closed; the reference is dropped
                    // only in that case, so a later call can try again and showProgressDialog does
                    // not open a second dialog.
                    if (mProgressDialogFragment!!.attemptDismiss()) {
                        mProgressDialogFragment = null
                    }
                }
            }
        }
    }

    /**
     * Registers the upload receiver and builds the views. When the intent carries a group bundle
     * it fills the screen from that post, then sets the author's level and badges, creates the
     * picker and copies the post's uploads into the three attachment lists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter()
        filter.addAction("com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_FAILED")
        filter.addAction("com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_COMPLETED")
        // Registered before any upload can start and unregistered in onDestroy;
        // RECEIVER_NOT_EXPORTED stops other apps from delivering these actions.
        registerReceiver(
            mNotificationReceiver,
            filter,
            Context.RECEIVER_NOT_EXPORTED
        )
        setContentView(R.layout.edit_discussion_activity)
        initializeview()
        // intent.extras is asserted non-null; without the group key, editedGroup stays null and
        // isEditing stays false.
        if (intent.extras!!.containsKey(NewDiscussionActivity.GROUP)) {
            editedGroup =
                ConversionHelper.objectFromBundle(intent.extras!!.getBundle(NewDiscussionActivity.GROUP)) as Group?
            isEditing = true

            llSocialShare.visibility = View.GONE
            group_filterView.visibility = View.GONE

            AppUtils.loadThumbnailImage(
                ivUserPicture,
                AppSession.getInstance().mainUser.thumbImgUrl,
                AppSession.getInstance().mainUser.imgUrl,
                true,
                false
            )
            tvUserName.text = AppSession.getInstance().mainUser.displayName
            tvPost.setTextColor(AppUtils.getObvomexPrimaryColorCms(this))
            tvUserLevel.setTextColor(AppUtils.getObvomexPrimaryColorCms(this))
            ivAttachment.visibility = View.VISIBLE
            editedGroup?.let { editedPost ->
                if (editedPost.name != null) {
                    etDiscussionText.setText(editedPost.name)
                    etDiscussionText.isEnabled = true
                    // The counter starts from the existing text, so a 42-character post shows
                    // "42/2000"; the watcher added below receives later edits.
                    char_limit.text =
                            "${editedPost.name!!.length}/$MAX_CHAR_COUNT_FOR_FORUM_POST"
                }
            }
        }

        val textWatcher = CharLimitTextWatcher(this)
        etDiscussionText.addTextChangedListener(textWatcher)

        // The level is asserted non-null and lower-cased before it is compared with the four tier
        // names.
        val level = AppSession.getInstance().mainUser.level!!.toLowerCase()
        var tempLevel: String =
                AppUtils.getSupporterLevelDisplay(level, AppSession.getInstance().mainUser.displayLevel)
        var vip = ""
        // VIP users get the subscription program name, with "VIP" used when it is blank, and the
        // small icon when one is configured.
        if (AppSession.getInstance().mainUser.isObvoMexVip) {
            val obvoMexClient = AppSession.getInstance().obvoMexClient
            val subscriptionControls = obvoMexClient.subscription_controls
            vip = subscriptionControls.subscription_program_name
            if (StringUtils.isBlank(vip)) {
                vip = "VIP"
            }
            if (!StringUtils.isBlank(subscriptionControls.subscription_small_icon)) {
                iVipIcon.visibility = View.VISIBLE
				ImageHelper.displayDefaultImage(
					subscriptionControls.subscription_small_icon,
					iVipIcon
				)
            }
        } else {
			iVipIcon.visibility = View.GONE
        }
        // For the four tiers the VIP name goes in front: with the name "VIP" and a display of
        // "Gold" the text reads "VIP - Gold", or just "VIP" when the display is blank.
        if (level == "platinum" || level == "gold" || level == "silver" || level == "bronze") {
            if (StringUtils.isBlank(tempLevel)) {
                tempLevel = vip
            } else {
                tempLevel = "$vip - $tempLevel"
            }
        }
        // With no VIP name, any non-blank text loses its first two characters; a tier display that
        // became " - Gold" above ends as " Gold".
        if (!StringUtils.isBlank(tempLevel) && StringUtils.isBlank(vip)) {
            tempLevel = tempLevel.substring(2)
        }
        tvUserLevel.text = tempLevel


        val mainUser = AppSession.getInstance().mainUser
        // Verified, tagged or validated users all get the badge icon, and their level and VIP icon
        // are hidden; the text label appears only for verified or tagged users.
        if (mainUser != null && (mainUser.isVarifieduser || mainUser.isTaggedUser) || mainUser != null && mainUser.isValidatedUser) {
            if (mainUser.isVarifieduser || mainUser.isTaggedUser) {
                tvVerified.text = mainUser.getVerified_user_label(this)
                tvVerified.visibility = View.VISIBLE
                tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(this))
            } else {
                tvVerified.visibility = View.GONE
            }
            AppUtils.setVerifiedDrawable(this, mainUser.verified_user_icon, ivVerfied)
            ivVerfied.visibility = View.VISIBLE
            tvUserLevel.visibility = View.GONE
            ivVerfied.setColorFilter(AppUtils.getObvomexPrimaryColorCms(this))
            iVipIcon.visibility = View.GONE
        } else {
            ivVerfied.visibility = View.GONE
            tvVerified.visibility = View.GONE
            tvUserLevel.visibility = View.VISIBLE
        }

        // The picker is built with both delegates and modifiedAttachmentList; every result that
        // reaches the end of onActivityResult is also passed to it.
        imagePicker =
            MultiphotoGroupImagePicker(
                context,
                mPickCroppedImageDelegate,
                mPickVideoDelegate,
                MultiphotoImagePicker.forEditDiscussion(this), modifiedAttachmentList
            )

        if (editedGroup != null) {
            if (editedGroup!!.uploads != null) {
                // Each upload becomes one AttachmentModel object added to all three lists. The
                // string "false" in video_thumbnail marks an image and any other value a video,
                // and video models also carry video_url.
                editedGroup!!.uploads.forEach { uploads ->
                    var size = uploads.img_url.getFileSize()
                    if (uploads.video_thumbnail == "false") {
                        val model = AttachmentModel(
                            uploads.img_url,
                            attachmentType = AttachmentTypeEnum.IMAGE,
                            id = uploads.id,
                            filesize = size
                        )
                        selectedAttachmentList.add(model)
                        modifiedAttachmentList.add(model)
                        firsttimeselectedAttachmentList.add(model)
                    } else {
                        val model = AttachmentModel(
                            uploads.img_url,
                            uploads.video_url, attachmentType = AttachmentTypeEnum.VIDEO,
                            id = uploads.id,
                            filesize = size
                        )
                        selectedAttachmentList.add(model)
                        modifiedAttachmentList.add(model)
                        firsttimeselectedAttachmentList.add(model)
                        }

                }
                // Previews are drawn from selectedAttachmentList here; later redraws use
                // modifiedAttachmentList, which holds the same items at this point.
                setImageInViews(selectedAttachmentList)
            }
        }
    }

    val REQUEST_GALLERY_VIDEO: Int = 500

    val REQUEST_CODE_VIDEO_EDITING_BEFORE = 3002
    /**
     * Gives other code the picker built in onCreate; calling it before onCreate throws, because
     * imagePicker is lateinit.
     */
    fun getGroupImagePicker(): MultiphotoGroupImagePicker {
        return imagePicker
    }
    /**
     * Returns true when any current attachment is a video; the size guard only skips an empty
     * loop.
     */
    fun checkifnewmodifiedattachemnetcontainsvideo():Boolean{
        if(modifiedAttachmentList.size>0)
        modifiedAttachmentList.forEach {
                if(it.attachmentType==AttachmentTypeEnum.VIDEO) {
                    Log.d("RemoveId", "checkifattachmentremoved id euqal  : ${it.id}")

                    return true
                }
            }
       return false
    }
    /**
     * Decides whether a video already fills the single video slot. At the first video in
     * selectedAttachmentList the answer is true if there are no current attachments or if that
     * video's id is still in modifiedAttachmentList; otherwise it is whether any current
     * attachment is a video. Example: selected holds a video with id 9 and the current list holds
     * only images, so the result is false. When selected has entries but no video, the result is
     * false.
     */
    private fun checkifvideoisalreadyattached(): Boolean {
        if (selectedAttachmentList.size > 0) {
            for (i in 0..selectedAttachmentList.size - 1) {
                if (selectedAttachmentList[i].attachmentType == AttachmentTypeEnum.VIDEO) {
                    if (modifiedAttachmentList.size > 0) {
                        if (checkifattachmentremoved(selectedAttachmentList[i])) {
                            return true
                        } else {
                            if (checkifnewmodifiedattachemnetcontainsvideo() == true) {
                                return true
                            }
                            return false
                        }
                    } else
                        return true
                }

            }
        } else if (modifiedAttachmentList.size > 0) {
            if (checkifnewmodifiedattachemnetcontainsvideo()==true) {
                return true
            }
        }
        return false
    }

    /**
     * Routes each returning screen by request code: video picks (500, 3002, 3004), the camera flow
     * (117, then 8801), gallery images (1011), the attachment list (141) and the image editor
     * (142). A cancel of any request undoes the last pick. Branches that return early skip the
     * picker's own handling at the end; the others fall through to it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The keyboard is shown on every return, whatever the result.
        KeyBoard.show(this)
        if (resultCode == Activity.RESULT_OK) {
            Log.d("RemoveId"," requestCode ${requestCode} ${modifiedAttachmentList.toString()}")
            // Both request codes read the path from the returned URI in the same way, and data
            // must be non-null.
            if (requestCode == REQUEST_GALLERY_VIDEO || requestCode == REQUEST_CODE_VIDEO_EDITING_BEFORE) {
                Log.d("RemoveId"," requestCode 2 ${requestCode} ${modifiedAttachmentList.toString()}")
                val selectedImagePath: String?
                if (requestCode==REQUEST_GALLERY_VIDEO)
                     selectedImagePath = ImagePicker.getRealPathFromURI(this, data!!.data)
                 else
                     selectedImagePath = ImagePicker.getRealPathFromURI(this, data!!.data)

                if (requestCode == REQUEST_GALLERY_VIDEO) {
                    if (!TextUtils.isEmpty(selectedImagePath)) {

                            // Both overlay cases run the same checks; the only difference is that
                            // the no-overlay case returns here, while the other falls through to
                            // the picker's result handling.
                            if (Overlays.getOverlaysForVideo().size == 0) {
                            // Limit rule shared by every add path. While the post started with 20
                            // or more attachments and nothing has come back from the list screen
                            // or editor, adding is refused outright; otherwise it is refused only
                            // when modifiedAttachmentList already holds 20. Example: 20 originals
                            // with 3 removed on the list screen leave 17, so the video is
                            // accepted.
                            if(firsttimeselectedAttachmentList.size>=20){
                                if(isAttachedModified) {
                                    if (modifiedAttachmentList.size >= 20) {
                                        showWarningDialog("Please select not more  than 20 attachments")
                                        return
                                    }
                                }
                                else {
                                    showWarningDialog("Please select not more  than 20 attachments")
                                    return
                                }
                            }
                            else {
                                if (modifiedAttachmentList.size >= 20) {
                                    showWarningDialog("Please select not more  than 20 attachments")
                                    return
                                }
                            }

                            // A second video is refused; otherwise handleVideo builds the
                            // thumbnail and opens the list screen.
                            if(checkifvideoisalreadyattached())
                            showWarningDialog("One Video is Already Attached")
                            else
                            this.handleVideo(selectedImagePath!!)
                            return
                        } else {
                            if(firsttimeselectedAttachmentList.size>=20){
                                if(isAttachedModified) {
                                    if (modifiedAttachmentList.size >= 20) {
                                        showWarningDialog("Please select not more  than 20 attachments")
                                        return
                                    }
                                }
                                else {
                                    showWarningDialog("Please select not more  than 20 attachments")
                                    return
                                }
                            }
                            else {
                                if (modifiedAttachmentList.size >= 20) {
                                    showWarningDialog("Please select not more  than 20 attachments")
                                    return
                                }
                            }
                            if(checkifvideoisalreadyattached())
                                showWarningDialog("One Video is Already Attached")
                            else
                                this.handleVideo(selectedImagePath!!)
                        }
                    }
                } else {
                    // Same limit as above, since a size above 19 means 20 or more.
                    if(firsttimeselectedAttachmentList.size>19){
                        if(isAttachedModified) {
                            if (modifiedAttachmentList.size >= 20) {
                                showWarningDialog("Please select not more  than 20 attachments")
                                return
                            }
                        }
                        else {
                            showWarningDialog("Please select not more  than 20 attachments")
                            return
                        }
                    }
                    else {
                        if (modifiedAttachmentList.size >= 20) {
                            showWarningDialog("Please select not more  than 20 attachments")
                            return
                        }
                    }
                    if(checkifvideoisalreadyattached())
                        showWarningDialog("One Video is Already Attached")
                    else
                        this.handleVideo(selectedImagePath!!)
                }
            } else if (requestCode == REQUEST_CODE_VIDEO_EDITING) {
                if (data != null) {
                    selectedHashTag = data.getStringExtra("intent_key_hashtag")
                    selectedOverlayID = data.getIntExtra("intent_key_overlay_id", -1)
                    // The edited video path is the second element of the typeUri array, and data
                    // must carry that array.
                    handleVideo(data.getStringArrayExtra("typeUri")!![1])
                } else {
                    Toast.makeText(this, getString(R.string.no_video_file_selected), Toast.LENGTH_SHORT).show()
                }
                return
            }

            // Request 117 carries the captured image path as the second typeUri element; after the
            // limit check it goes to PhotoEditingActivity, whose result returns as 8801.
            if (resultCode == RESULT_OK && requestCode == 117 && data != null && data.getStringArrayExtra(
                    "typeUri"
                ) != null
            ) {

                if(firsttimeselectedAttachmentList.size>=20){
                    if(isAttachedModified) {
                        if (modifiedAttachmentList.size >= 20) {
                            showWarningDialog("Please select not more  than 20 attachments")
                            return
                        }
                    }
                    else {
                        showWarningDialog("Please select not more  than 20 attachments")
                        return
                    }
                }
                else
                if (modifiedAttachmentList.size >= 20) {
                    showWarningDialog("Please select not more  than 20 attachments")
                    return
                }

                val uri =
                    data.getStringArrayExtra("typeUri")
                cameraSelectedImage = uri!![1] // extracting image path from array

                Log.d("DoubleCheck", " starting photo edit  code " + requestCode)

                selectedHashTag = data.getStringExtra("intent_key_hashtag")
                selectedOverlayID = data.getIntExtra("intent_key_overlay_id", -1)
                val intent = Intent(this, PhotoEditingActivity::class.java)
                intent.putExtra("imagePath'", cameraSelectedImage)
                startActivityForResult(intent, 8801)
                return

            } else if (resultCode == RESULT_OK && requestCode == 8801) {
                // The edited image replaces newImagesAdded, so cancelling the list screen opened
                // next removes only this image.
                cameraSelectedImage = data!!.getStringExtra("imagePath'")
                val size = cameraSelectedImage!!.getFileSize()

                newImagesAdded.clear()
                newImagesAdded.add(
                    AttachmentModel(
                        cameraSelectedImage!!,
                        attachmentType = AttachmentTypeEnum.IMAGE,filesize = size
                    )
                )
                newImagesAddedHashMAp.put(cameraSelectedImage!!, false)
                selectedAttachmentList.addAll(newImagesAdded)
                modifiedAttachmentList.addAll(newImagesAdded)
                refreshview()
                setImageInViews(modifiedAttachmentList)
                openAttachmentListScreen()
                return
            } else if (requestCode == 1011) {
                // Gallery result; data is asserted non-null.
                onGalleryImageSelectedNew(data!!)
            } else if (requestCode == 141) {
                // The list screen returned, and its "image_list" becomes both lists; the
                // pending-add state is cleared so that a later cancel does not remove these items.
                isAttachedModified = true
                newImagesAddedHashMAp.clear()
                newImagesAdded.clear()
                selectedAttachmentList.clear()
                selectedAttachmentList.addAll(data!!.getParcelableArrayListExtra<AttachmentModel>("image_list")!!)
                modifiedAttachmentList.clear()
                modifiedAttachmentList.addAll(data.getParcelableArrayListExtra<AttachmentModel>("image_list")!!)
                refreshview()
                setImageInViews(modifiedAttachmentList)
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Any cancelled request removes the items of the last pick from both lists, matched by
            // imageUrl, with only the first match removed per item, and then redraws the previews.
            for (attachment in newImagesAdded) {
                val removeTarget =
                    selectedAttachmentList.firstOrNull { it.imageUrl == attachment.imageUrl }
                if (removeTarget != null) {
                    selectedAttachmentList.remove(removeTarget)
                }
            }

            for (attachment in newImagesAdded) {
                val removeTarget =
                    modifiedAttachmentList.firstOrNull { it.imageUrl == attachment.imageUrl }
                if (removeTarget != null) {
                    modifiedAttachmentList.remove(removeTarget)
                }
            }
            newImagesAddedHashMAp.clear()
            newImagesAdded.clear()
            refreshview()
            setImageInViews(modifiedAttachmentList)
        }
        // The image editor result is handled for any result code except cancel, outside the OK
        // branch; each list gets its own AttachmentModel for the edited file.
        if (resultCode != RESULT_CANCELED && requestCode == RQ_CAMERA_IMAGE_EDIT) {
            val imagePath = data!!.getStringExtra("image_url")
            if (!TextUtils.isEmpty(imagePath)) {
                val size = imagePath!!.getFileSize()
                this.isAttachedModified = true
                selectedAttachmentList.add(
                    AttachmentModel(
                        imagePath,
                        attachmentType = AttachmentTypeEnum.IMAGE,filesize = size
                    )
                )
                modifiedAttachmentList.add(
                    AttachmentModel(
                        imagePath,
                        attachmentType = AttachmentTypeEnum.IMAGE,filesize = size
                    )
                )
                refreshview()
                setImageInViews(modifiedAttachmentList)
            }
        }
        // The picker sees every result that gets this far, including ones already handled above.
        imagePicker.onActivityResult(requestCode, resultCode, data)
    }

    fun showWarningDialog(message:String?) {
        DialogUtils.showDescriptionDialog(this, message!!)
    }

	/**
	 * Turns a chosen video into an attachment: a MINI_KIND thumbnail is written as PNG to a new
	 * attachment file, and the model stores the thumbnail as imageUrl and the source as videoUrl.
	 * The model replaces newImagesAdded and joins both lists. Setting
	 * ImageListActivity.isVideoSelected makes openAttachmentListScreen also pass it as the "video"
	 * extra. If no thumbnail can be made, the bitmap assertion throws.
	 */
	private fun handleVideo(selectedImagePath: String) {
		val bitmap =
			ThumbnailUtils.createVideoThumbnail(selectedImagePath, MediaStore.Images.Thumbnails.MINI_KIND)
		val file = ImagePicker.generateAttachmentFile(this)
		var path = file.path!!

		// map the "/name" alias onto the external storage root
		if (path.startsWith("/name/")) {
			val rootPath: String = Environment.getExternalStorageDirectory().path
			path = rootPath + path.removePrefix("/name")

		}
		saveBitmapOnFile(path, bitmap!!)
		val size = path.getFileSize()
		val model = AttachmentModel(
			imageUrl = path,
			videoUrl = selectedImagePath,
			attachmentType = AttachmentTypeEnum.VIDEO,
			filesize = size
		)
		newImagesAdded.clear()
		newImagesAdded.add(model)
		selectedAttachmentList.addAll(newImagesAdded)
		modifiedAttachmentList.addAll(newImagesAdded)
		refreshview()
		setImageInViews(modifiedAttachmentList)
		ImageListActivity.isVideoSelected = true
		openAttachmentListScreen()
	}

    /**
     * Writes the bitmap as PNG, where the quality argument has no effect on the lossless output.
     * Failures are printed and not rethrown, so the caller goes on with whatever file exists; the
     * stream is closed in every case.
     */
    private fun saveBitmapOnFile(actualPath: String, bitmap: Bitmap) {
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(actualPath)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Merges the paths returned by the gallery. Paths already present by actualPath are skipped
     * and the rest become new image models. Items without an id are passed to getAllRemovedImages
     * with the returned paths, and any non-video entries it reports are removed from both lists;
     * videos and items with an id are never removed here. The list screen opens even when no paths
     * came back.
     */
    private fun onGalleryImageSelectedNew(data: Intent) {
        val newImages = data.getStringArrayListExtra("selected_image_list")
        if (newImages != null) {
            newImagesAddedFromGallery = selectedAttachmentList.filter { it.id == null }
            newImagesAdded.clear()
            for (image in newImages) {
                val exestedImage = selectedAttachmentList.filter { it.actualPath== image }
                if (exestedImage.size==0) {
                    val size = image.getFileSize()
                    newImagesAdded.add(
                        AttachmentModel(
                            image,
                            attachmentType = AttachmentTypeEnum.IMAGE,
                            filesize = size,
                            actualPath = image
                        )
                    )
                }
            }
            if (newImagesAddedFromGallery.isNotEmpty()) {
                val removedImages =
                    getAllRemovedImages(newImages, newImagesAddedFromGallery)
                for (i in removedImages) {
                    if (i.attachmentType != AttachmentTypeEnum.VIDEO) {
                        modifiedAttachmentList.remove(i)
                        selectedAttachmentList.remove(i)
                    }
                }
            }
            if (newImagesAdded.size>0) {
                selectedAttachmentList.addAll(newImagesAdded)
                modifiedAttachmentList.addAll(newImagesAdded)
            }
        }
        openAttachmentListScreen()
    }

    /**
     * Hides all five preview widgets and the count overlay, so that setImageInViews shows only as
     * many as the new list needs; the row and count containers stay as they are.
     */
    fun refreshview() {
        discussionImagesList.forEach {
            it.visibility = View.GONE
        }
        tvImageCountOverlay.visibility = View.GONE
    }

    /**
     * Sends a copy of modifiedAttachmentList to the list screen as an ArrayList extra. Its result
     * comes back as RQ_IMAGE_EDIT and replaces both lists, or as a cancel that undoes
     * newImagesAdded. The "video" extra is added only while ImageListActivity.isVideoSelected is
     * set.
     */
    private fun openAttachmentListScreen() {
        var selectedImages = arrayListOf<AttachmentModel>()
        selectedImages.addAll(modifiedAttachmentList)
        val intent = Intent(this, ImageListActivity::class.java)
        intent.putExtra("image_list", selectedImages)
        if (ImageListActivity.isVideoSelected) {
            intent.putExtra("video", newImagesAdded)
        }
        startActivityForResult(intent, RQ_IMAGE_EDIT)
    }

    /**
     * Looks up the views. It must run after setContentView and before anything touches the
     * lateinit views. Some ids come from a second R class in another package.
     */
    private fun initializeview() {
        group_filterView = findViewById<View>(R.id.container_select_group) as RelativeLayout
        ivUserPicture = findViewById(R.id.ivUserPicture)
        tvUserName = findViewById(R.id.tvUserName)
        ivClose = findViewById(R.id.ivClose)
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        etDiscussionText = findViewById(R.id.etDiscussionText)
        tvImageCountOverlay = findViewById(R.id.tv_image_count_overlay)
        // The five widgets are stored in on-screen order; setImageInViews fills them by index and
        // uses the last one as the overflow tile.
        discussionImagesList = arrayListOf()
        discussionImagesList.add(findViewById(R.id.ivDiscussionImage))
        discussionImagesList.add(findViewById(R.id.ivDiscussionImage2))
        discussionImagesList.add(findViewById(R.id.ivDiscussionImage3))
        discussionImagesList.add(findViewById(R.id.ivDiscussionImage4))
        discussionImagesList.add(findViewById(R.id.ivDiscussionImage5))
        findViewById<RelativeLayout>(R.id.rl_attachment_container).setOnClickListener(this)
        AppUtils.changeEditTextCursor(this, etDiscussionText)

        tvPost = findViewById(R.id.tvPost)
        tvPost.setOnClickListener(this)
        ivAttachment = findViewById(R.id.ivAttachment)
        ivAttachment.setOnClickListener(this)
        tvUserLevel = findViewById(R.id.tvUserLevel)
        iVipIcon = findViewById(R.id.newdiscussion_vip_coin)
        ivVerfied = findViewById(R.id.ivVerified)
        tvVerified = findViewById(com.obvomex.RealLifeRealCrime.R.id.tvVerified)
        llSocialShare = findViewById(R.id.ll_socialShareLayout)
        checkbox_facebook = findViewById(R.id.checkbox_facebook)
        checkbox_twitter = findViewById(R.id.checkbox_twitter)
        char_limit = findViewById(R.id.char_limit)
        progressParentView = findViewById(com.obvomex.RealLifeRealCrime.R.id.progress_parent)
        progressBar = findViewById(com.obvomex.RealLifeRealCrime.R.id.progressbar)
        tvProgressMessage = findViewById(com.obvomex.RealLifeRealCrime.R.id.tv_progress_msg)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tvPost -> {
                // Text shorter than 10 characters, including empty text, is refused with a dialog
                // that cannot be cancelled.
                if (TextUtils.isEmpty(etDiscussionText.text.toString()) || etDiscussionText.text.toString().length < 10) {
                    val alertDialog = AlertDialog.Builder(context).setTitle(R.string.client_name)
                        .setMessage(getString(R.string.min_character_limit_10))
                    alertDialog.setPositiveButton(getString(R.string.button_ok)) { dialogInterface, _ ->
                        dialogInterface?.dismiss()
                    }
                    alertDialog.setCancelable(false)
                    alertDialog.create().show()
                } else {
                    KeyBoard.hide(this)
                    showProgressDialog()
                    // getAllRemovedItemsIDS fills removedIds and returns that same set, so the set
                    // holds the dropped original ids before uploads begin; editedGroup is asserted
                    // non-null.
                    removedIds.addAll(getAllRemovedItemsIDS())
                    receiveGroup(editedGroup!!)
                }
            }
            R.id.ivAttachment -> {
                // If permissions are missing they are requested and this click ends; the
                // permission callback calls onClick again once they are granted.
                if (isPermissionGranted(v)) {
                    if (modifiedAttachmentList.size >= MAX_IMAGE_ATTACHMENT_COUNT) {
                        Toast.makeText(
                            context, R.string.error_max_files_selected,
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    imagePicker.resetImagePath()
                    imagePicker.pick(checkifvideoisalreadyattached())
                }

            }
            R.id.rl_attachment_container -> {
                openAttachmentListScreen()
            }
        }
    }

    /**
     * Starts posting. Local files in modifiedAttachmentList become newImagesAdded in list order,
     * and with none the text update runs at once. Otherwise the wait dialog gives way to the
     * upload dialog and each file is uploaded: an image as a full and a reduced JPEG, a video as a
     * thumbnail under two names plus the video file. Completion is detected later in
     * upload_multiple_images_to_server.
     */
    private fun receiveGroup(group: Group) {
        newImagesAdded.clear()
        // Entries whose imageUrl contains "http" are treated as already on the server and are not
        // uploaded.
        newImagesAdded.addAll(modifiedAttachmentList.filter { !it.imageUrl.contains("http") })
        temp_Group_ID = group.id!!
        if (newImagesAdded.size > 0) {
            isVideoAttachedd=checkifvideoisalreadyattached()
            if (mProgressDialogFragment != null) {
                if (mProgressDialogFragment!!.attemptDismiss()) {
                    mProgressDialogFragment = null
                }
            }
            // runOnUiThread runs the block at once when called on the main thread, as it is from
            // the click, so updatedialog exists before any upload event needs it.
            uploadProgressDialog()
            for (i in 0..newImagesAdded.size-1)
            when (newImagesAdded[i].attachmentType) {
                AttachmentTypeEnum.IMAGE -> {
                    val bitmap = newImagesAdded[i].imageUrl.getRotatedImage()

                    val timestamp = System.currentTimeMillis().toString()

                    val fullImageFile: File
                    val imageFile: File
                    // Files over 2048 KB are scaled first and saved at quality 100 and 70; smaller
                    // ones keep their size and are saved at 80 and 50. Both copies share one
                    // suffix: group "55", timestamp T and index 0 give "55_full_T1.jpg" and
                    // "55_T1.jpg".
                    if (newImagesAdded[i].imageUrl.getFileSizeInKB() > 2048) {
                        val scaledBitmap = ImageUtils.scaleBitmap(bitmap)
                        fullImageFile = ImageUtils.getCompressBitmap(
                            scaledBitmap, File(
                                ImagePicker.directory(this@MultiphotoEditDiscussionActivity),
                                group.id + "_full_" + timestamp+( i + 1) + ".jpg"
                            ), 100
                        )

                        imageFile = ImageUtils.getCompressBitmap(
                            scaledBitmap, File(
                                ImagePicker.directory(this@MultiphotoEditDiscussionActivity),
                                group.id + "_" + timestamp+( i + 1) + ".jpg"
                            ), 70
                        )
                    } else {
                        fullImageFile = ImageUtils.getCompressBitmap(
                            bitmap, File(
                                ImagePicker.directory(this@MultiphotoEditDiscussionActivity),
                                group.id + "_full_" + timestamp+( i + 1)  + ".jpg"
                            ), 80
                        )

                        imageFile = ImageUtils.getCompressBitmap(
                            bitmap, File(
                                ImagePicker.directory(this@MultiphotoEditDiscussionActivity),
                                group.id + "_" + timestamp+( i + 1)  + ".jpg"
                            ), 50
                        )
                    }
                    // Only the full copy of the last item is tagged as the final attachment; every
                    // reduced copy is a thumb, which is the type that advances the progress
                    // dialog.
                    val type =
                        if (i == newImagesAdded.size - 1) MultiphotoAWSImageManager.imageType.FORUM_POST_FINAL_ATTACHMENT
                        else MultiphotoAWSImageManager.imageType.FORUM_POST_IMAGE_ORIGINAL
                    // actualPath becomes the name suffix, for example "T1.jpg", and updatePost
                    // sends it as this item's image_file_name.
                    newImagesAdded[i].actualPath=timestamp+( i + 1)  + ".jpg"

                    MultiphotoAWSImageManager.uploadImageForId(
                        fullImageFile.absolutePath,
                        "${group.id}_full_" +timestamp+( i + 1) + ".jpg",
                        false,
                        type
                    )

                    MultiphotoAWSImageManager.uploadImageFullForId(
                        imageFile.absolutePath,
                        "${group.id}_" +timestamp+ ( i + 1) + ".jpg",
                        MultiphotoAWSImageManager.imageType.FORUM_POST_IMAGE_THUMB
                    )

                }
                AttachmentTypeEnum.VIDEO -> {
                    // Kept in a field because upload_multiple_images_to_server rebuilds the
                    // thumbnail name from it when the video finishes.
                    randomvideoString = System.currentTimeMillis().toString()
                    val type =
                        if (i == newImagesAdded.size - 1) MultiphotoAWSImageManager.imageType.FORUM_POST_FINAL_VIDEO
                    else MultiphotoAWSImageManager.imageType.FORUM_POST_NON_FINAL_VIDEO
                    // The thumbnail file written by handleVideo is decoded and then saved again
                    // under a name built from the group id and the timestamp.
                    val videoThumbNail = BitmapFactory.decodeFile(File(newImagesAdded[i].imageUrl).absolutePath)
                    val imageFile = ImageUtils.saveBitmap(
                        videoThumbNail,
                        ImagePicker.directory(this),
                        group.id + "_full_" + "${group.id}$randomvideoString"
                    )
                    // If the stored thumbnail cannot be decoded, the video is neither registered
                    // nor uploaded, a toast is shown and the screen closes.
                    if (videoThumbNail != null) {
                        // actualPath becomes the group id plus the timestamp, for example
                        // "55R.jpg" for id 55 and timestamp R; the same thumbnail is then uploaded
                        // as "55_full_55R.jpg" and "55_55R.jpg".
                        newImagesAdded[i].actualPath = group.id + "${randomvideoString}" + ".jpg"
                           MultiphotoAWSImageManager.uploadImageForId(
                               imageFile,
                               "${group.id}_full_${group.id + randomvideoString}" + ".jpg",
                               false,
                               MultiphotoAWSImageManager.imageType.FORUM_POST_VIDEO_THUMB
                           )
                           MultiphotoAWSImageManager.uploadImageForId(
                               imageFile,
                               "${group.id}_${group.id + randomvideoString}" + ".jpg",
                               false,
                               MultiphotoAWSImageManager.imageType.FORUM_POST_VIDEO
                           )
                             // The video counts as final only when it is the last local item; its
                             // completion reaches upload_multiple_images_to_server through the
                             // callback below, not through a broadcast.
                             uploadVideoOnAws(
                               type,
                               group.id!!,
                               newImagesAdded[i].videoUrl!!
                       )
                    } else {
                        Toast.makeText(this, "Fail to Genrate Video Thumb", Toast.LENGTH_SHORT)
                            .show()
                        updatedialog.dismiss()
                        finish()
                        return
                    }
                }
                else -> {}
            }
        } else {
            updateGroupPost()
        }
    }

    /**
     * Uploads one video file and reports back through callbacks: progress goes to the screen's
     * progressBar; failure closes the upload dialog and finishes the screen; success marks the
     * edited post as having a video and records it with empty height and width.
     */
    private fun uploadVideoOnAws(type: MultiphotoAWSImageManager.imageType, id: String, path: String) {
        AwsVideoUploadHandler.uploadVideoOnAws(
            path,
            id,
            object : VideoUploadListener {
                override fun onUploadCompleted(videoUrl: String) {
                }

                override fun onUploadStarted() {
                }

                override fun onProgress(percentage: Int) {
                    progressBar.progress = percentage
                }

                // Any exception thrown while reporting the failure is caught and printed, and the
                // screen then closes.
                override fun onUploadFailed(error: String) {
                    try {
                        mDelegate!!.onRetriveNewGroup(null, true)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                    runOnUiThread {
                        updatedialog.dismiss()
                        Toast.makeText(context, "Failed to Upload", Toast.LENGTH_LONG).show()
                        finish()
                    }
                }

                override fun onUploadCompleted(videoUrl: String, filesize: Int) {
                    if (isEditing && editedGroup != null) {
                        editedGroup!!.setHas_video(true)
                    }
                    Log.d(
                        TAG,
                        "upload video  success , $id"
                    )
                    Log.d(
                        TAG,
                        "upload video  success  url , $videoUrl"
                    )
                    upload_multiple_images_to_server(
                        type,
                        id, videoUrl, filesize, "", ""
                    )
                }
            },
            true
        )
    }

    /**
     * Sends the text change: it shows the wait dialog, fills a group builder with the text, the
     * removed ids, the creator and the post id, and runs UpdateGroupPostRunnable on a new thread.
     * Because showProgressDialog clears uploading_progress, a caller that needs the flag set must
     * set it after this returns.
     */
    fun updateGroupPost() {
        showProgressDialog()
        val builder = RequestBuilder.getGroupBuilder()
        builder.setName(etDiscussionText.text.toString())
        builder.set_remove_img_ids(removedIds)
        if (selectedGroup != -1L) {
            builder.setForumGroupIds(ArrayList<String>().also { it.add("" + selectedGroup.toString()) })

        }
        builder.setCreatedBy(AppDelegate.getUserManager().user.id)
        builder.setPathIds(editedGroup!!.id)

        Thread(UpdateGroupPostRunnable(this@MultiphotoEditDiscussionActivity, builder)).start()
    }


    /**
     * Sends the final attachment list for the post, built from modifiedAttachmentList in display
     * order, together with videoUpload. Its listener closes the wait dialog, copies the returned
     * uploads onto postUpdatedGroup and finishes with that group as the result.
     */
    fun updatePost() {

        var updatePostCodeListener: OnResultListener<Response> = object : OnResultListener<Response> {
            override fun onResult(response: Response?) {
                Log.d("MultiphotoResponse1", response!!.response.toString())
                // The inner response body is parsed again as a Group only to take its uploads;
                // everything else comes from postUpdatedGroup, filled by the earlier update
                // response.
                val group: Group? = Gson().fromJson(response.response.toString(), Group::class.java)
                Log.d("MultiphotoResponse2", "GroupJSon" + Gson().toJson(group))
                if (mProgressDialogFragment != null) {
                    if (mProgressDialogFragment!!.attemptDismiss()) {
                        mProgressDialogFragment = null
                    }
                }
                // A missing parsed group only skips copying the uploads, and the exception is
                // printed.
                try {
                    postUpdatedGroup!!.uploads = group!!.uploads
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The caller receives RESULT_OK and the updated group bundle under
                // NewDiscussionActivity.GROUP.
                setResult(
                    Activity.RESULT_OK,
                    Intent("com.obvomex.ObvoMex.intent.action.USER_UPDATED")
                        .putExtra(NewDiscussionActivity.GROUP, postUpdatedGroup!!.toBundle())
                )
                finish()
            }
        }

        var listOfimagestouploadupdatedone = arrayListOf<MultiPhotoUploadImagesRequest.Image>()
        // j walks newImagesAdded alongside the loop; receiveGroup built it by filtering
        // modifiedAttachmentList in order, so the j-th new entry here matches newImagesAdded[j].
        var j = 0
        for (i in 0..modifiedAttachmentList.size - 1) {
            // Saved attachments, which have an id and an http URL, are sent by id with only the
            // video flag; all others are sent as new files. Example: [saved image id 7, new image,
            // new video] becomes [id 7], [name "T1.jpg"], [name "55R.jpg" with video_thumbnail
            // true].
            if(modifiedAttachmentList[i].id!=null&&modifiedAttachmentList[i].imageUrl.contains("http")) {
                if (modifiedAttachmentList[i].attachmentType == AttachmentTypeEnum.VIDEO) {
                    listOfimagestouploadupdatedone.add(
                        MultiPhotoUploadImagesRequest.Image(
                            image_file_name = null,
                            image_mime_type = null,
                            image_file_height = "",
                            image_file_width = "",
                            image_file_size = null,
                            video_thumbnail = true,
                            id = modifiedAttachmentList[i].id
                        )
                    )
                } else
                    listOfimagestouploadupdatedone.add(
                        MultiPhotoUploadImagesRequest.Image(
                            image_file_name = null,
                            image_mime_type = null,
                            image_file_height = "",
                            image_file_width = "",
                            image_file_size = null,
                            video_thumbnail = false,
                            id = modifiedAttachmentList[i].id
                        )
                    )
            }else{
                // getImageDimension is read as height then width from the local file, while the
                // size comes from the current list entry.
                var size = getImageDimension(newImagesAdded[j].imageUrl)
                if (modifiedAttachmentList[i].attachmentType == AttachmentTypeEnum.VIDEO) {
                    listOfimagestouploadupdatedone.add(
                        MultiPhotoUploadImagesRequest.Image(
                            image_file_name = newImagesAdded[j].actualPath,
                            image_mime_type = "image/jpg",
                            image_file_height = size[0].toString(),
                            image_file_width = size[1].toString(),
                            image_file_size = modifiedAttachmentList[i].filesize!!.toInt(),
                            video_thumbnail = true,
                            id = null
                        )
                    )
                } else
                    listOfimagestouploadupdatedone.add(
                        MultiPhotoUploadImagesRequest.Image(
                            image_file_name = newImagesAdded[j].actualPath,
                            image_mime_type = "image/jpg",
                            image_file_height = size[0].toString(),
                            image_file_width = size[1].toString(),
                            image_file_size = modifiedAttachmentList[i].filesize!!.toInt(),
                            video_thumbnail = false,
                            id = null
                        )
                    )
                j += 1
            }
        }
        // videoUpload is null when no video finished uploading in this edit.
        val deleteImageRequest = MultiPhotoUploadImagesRequest(
            listOfimagestouploadupdatedone,
            videoUpload = videoUpload
        )
        RestContext.uploadmultiplephotoandVideo(
			editedGroup!!.id, deleteImageRequest, updatePostCodeListener
		)
    }

    /**
     * Unregisters the receiver from onCreate before the activity is torn down.
     */
    override fun onDestroy() {
        unregisterReceiver(mNotificationReceiver)
        super.onDestroy()
    }

    /**
     * Turns upload broadcasts into calls. The image type arrives as an enum ordinal and defaults
     * to OTHERS, which both handlers ignore. A completed upload must carry fileheight and
     * filewidth, which are asserted non-null.
     */
    private val mNotificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Log.d("BroadcastReciever", action!!)
            when (intent.action) {
                "com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_COMPLETED" -> {
                    onUploadSuccess(
                        type = MultiphotoAWSImageManager.imageType.values()[intent.getIntExtra(
                            "imageType",
                            MultiphotoAWSImageManager.imageType.OTHERS.ordinal
                        )], imageUrl = intent.extras!!.getString("imageUrl"),
                        filesize = intent.extras!!.getInt("filesize"),
                        fileheight = intent.extras!!.getString("fileheight")!!,
                        filewidth = intent.extras!!.getString("filewidth")!!
                    )
                }
                "com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_FAILED" -> {
                    Log.d(
                        TAG,
                        "AWS image upload failed " + Gson().toJson(listOfimagestoupload)
                    )
                    Log.d(
                        TAG,
                        "AWS Image " + intent.extras!!.getString("imageUrl")
                    )
                    onUploadFail(
                        MultiphotoAWSImageManager.imageType.values()[intent.getIntExtra(
                            "imageType",
                            MultiphotoAWSImageManager.imageType.OTHERS.ordinal
                        )], intent.extras!!.getString("amz_img_key")
                    )
                }
            }
        }
    }

    /**
     * Events whose file name gives no group id through AppUtils.getGroupIdFromfileName are
     * dropped; FORUM_POST_VIDEO and other types reach the empty branch.
     */
    private fun onUploadSuccess(
		type: MultiphotoAWSImageManager.imageType,
		imageUrl: String?,
		filesize: Int,
		fileheight: String,
		filewidth: String
    ) {
        val id = AppUtils.getGroupIdFromfileName(imageUrl)
        if (StringUtils.isBlank(id)) {
            return
        }
        // Full images, the final attachment and the video thumbnail are recorded for the request.
        // The small image thumbnail marks the edited post as having a photo and advances the progress.
        when (type) {
            MultiphotoAWSImageManager.imageType.FORUM_POST_IMAGE_ORIGINAL -> {
                upload_multiple_images_to_server(type, id, imageUrl!!, filesize, fileheight, filewidth)
            }
            MultiphotoAWSImageManager.imageType.FORUM_POST_FINAL_ATTACHMENT -> {
                upload_multiple_images_to_server(type, id, imageUrl!!, filesize, fileheight, filewidth)
            }
            MultiphotoAWSImageManager.imageType.FORUM_POST_IMAGE_THUMB -> {
                if (isEditing && editedGroup != null) {
                    editedGroup!!.setHas_photo(true)
                }
                upload_multiple_images_to_server(type, id, imageUrl!!, filesize, fileheight, filewidth)
            }
            MultiphotoAWSImageManager.imageType.FORUM_POST_VIDEO_THUMB -> {
                Log.d(
                    TAG,
                    " broadcast FORUM_POST_VIDEO_THUMB"
                )
                upload_multiple_images_to_server(type, id, imageUrl!!, filesize, fileheight, filewidth)
            }

            else -> {}
        }
    }

    /**
     * A failed full image, final attachment or video thumbnail ends the screen with a toast;
     * failures of other types, such as FORUM_POST_IMAGE_THUMB and FORUM_POST_VIDEO, are ignored.
     */
    private fun onUploadFail(type: MultiphotoAWSImageManager.imageType, id: String?) {
        when (type) {
            MultiphotoAWSImageManager.imageType.FORUM_POST_IMAGE_ORIGINAL, MultiphotoAWSImageManager.imageType.FORUM_POST_FINAL_ATTACHMENT -> {
                Toast.makeText(
					this,
					"Failed to Upload",
					Toast.LENGTH_LONG
				).show()
                finish()
            }
            MultiphotoAWSImageManager.imageType.FORUM_POST_VIDEO_THUMB -> {
                Toast.makeText(
					this,
					"Failed to Upload",
					Toast.LENGTH_LONG
				).show()
                finish()
            }
            else -> {}
        }

    }

    /**
     * Counter for the upload dialog; it starts at 1, goes up once per reduced image or video
     * completion, and is never reset between posting attempts.
     */
    var fileInProgress = 1

    /**
     * Records one upload result and starts the text update once every local file is accounted for.
     * Reduced images and videos advance the dialog; videos set videoUpload and add their thumbnail
     * entry; full images and final attachments add an image entry; video thumbnails only reach the
     * completion check. A file name already recorded is not added twice.
     */
    fun upload_multiple_images_to_server(
		type: MultiphotoAWSImageManager.imageType,
		groupidimage: String,
		filename: String,
		filesize: Int,
		height: String,
		width: String
    ) {

        Log.i("imgtype", "upload_multiple_images_to_server: $type")

        if (type == MultiphotoAWSImageManager.imageType.FORUM_POST_IMAGE_THUMB
            || type == MultiphotoAWSImageManager.imageType.FORUM_POST_NON_FINAL_VIDEO || type == MultiphotoAWSImageManager.imageType.FORUM_POST_FINAL_VIDEO
        ) {
            // With three files the dialog starts at "1/3" with progress 0; the first counted event
            // sets progress 1 and text "2/3", and the second sets progress 2 and "3/3".
            if (fileInProgress!=newImagesAdded.size) {
                uploadProgressbar.progress = fileInProgress
                tvUploadProgress.text = "Uploading file... ${fileInProgress+1}/${newImagesAdded.size}"
            }
            else {
                uploadProgressbar.progress = newImagesAdded.size
                tvUploadProgress.text = "Uploading file... ${fileInProgress+1}/${newImagesAdded.size}"
            }
            fileInProgress += 1
        }
        if (type == MultiphotoAWSImageManager.imageType.FORUM_POST_NON_FINAL_VIDEO || type == MultiphotoAWSImageManager.imageType.FORUM_POST_FINAL_VIDEO) {
            videoUpload = MultiPhotoUploadImagesRequest.Video(filename, "video/mp4", filesize)
            val formatedUrl= filename.replace(".mp4", "$randomvideoString.jpg")
            val thumb_img_name = "https://${AppUtils.getS3BucketURL()}/" + editedGroup!!.id + "_full_" + formatedUrl
            if (!checkImageAlreadyAdded(thumb_img_name)) {
                listOfimagestoupload.add(
                    MultiPhotoUploadImagesRequest.Image(
                        image_mime_type = "image/jpg",
                        image_file_name = thumb_img_name,
                        image_file_height = height,
                        image_file_width = width,
                        image_file_size = 68762,
                        video_thumbnail = true,
                        id = null
                    )
                )
            }
        } else if (type != MultiphotoAWSImageManager.imageType.FORUM_POST_VIDEO_THUMB && type != MultiphotoAWSImageManager.imageType.FORUM_POST_IMAGE_THUMB) {
            filename.replace(groupidimage + "_full_", "")
            if (!checkImageAlreadyAdded(filename)) {
                listOfimagestoupload.add(
                    MultiPhotoUploadImagesRequest.Image(
                        image_mime_type = "image/jpg",
                        image_file_name = filename,
                        image_file_height = height,
                        image_file_width = width,
                        image_file_size = filesize,
                        video_thumbnail = false,
                        id = null
                    )
                )
            }
        }
        var deleteImageListener: OnResultListener<Response> = MultiphotoResponseListener()
        check_all_are_attached = false
        var isAnyVideo = false
        for (i in 0..newImagesAdded.size - 1) {
            if (newImagesAdded[i].attachmentType == AttachmentTypeEnum.VIDEO) {
                isAnyVideo = true
            }
        }

        // The batch is done when listOfimagestoupload, minus names committed in an earlier batch,
        // holds one entry per local file; the thumbnail entry stands for the video, and
        // videoUpload must also be set. Example: one image and one video give two entries, the
        // image's full copy and the video thumbnail.
        if (isAnyVideo && (listOfimagestoupload.size - newImagesAddedinModified.size == newImagesAdded.size) && videoUpload != null) {
            // all images and videos are uploaded
            check_all_are_attached = true
        }
        if (!isAnyVideo && (listOfimagestoupload.size - newImagesAddedinModified.size == newImagesAdded.size)) {
            // all images are uploaded
            check_all_are_attached = true
        }

        // uploading_progress keeps late or repeated events from starting a second update.
        if (check_all_are_attached && !uploading_progress) {
            var deleteImageRequest = MultiPhotoUploadImagesRequest(
                listOfimagestoupload,
                videoUpload = videoUpload
            )
            if(listOfimagestoupload.size>0)
            // Every recorded file name goes into newImagesAddedinModified, which brings the count
            // difference back to zero for any later batch.
            for (i in listOfimagestoupload) {
                if (!i.video_thumbnail) {
                    AttachmentModel(
                        i.image_file_name!!,
                        attachmentType = AttachmentTypeEnum.IMAGE,
                        filesize = i.image_file_size.toString()
                    )

                    newImagesAddedinModified.add(i.image_file_name!!)

                } else {
                    if(videoUpload!=null)
                    if (videoUpload!!.video_file_name != null) {
                        AttachmentModel(
                            i.image_file_name!!,
                            videoUpload!!.video_file_name,
                            attachmentType = AttachmentTypeEnum.VIDEO,
                            filesize = i.image_file_size.toString()
                        )
                        newImagesAddedinModified.add(
                            i.image_file_name!!
                        )
                    }
                }
            }
            for (i in newImagesAddedHashMAp) {
                newImagesAddedHashMAp[i.key] = true
            }
            Log.i("imgtype", "upload_multiple_images_to_server: $type")
            updatedialog.dismiss()

            // updateGroupPost clears uploading_progress through showProgressDialog, so the flag is
            // set to true only after the call returns.
            updateGroupPost()

            check_all_are_attached = false
            uploading_progress = true
        }
    }

    /**
     * Shows up to five previews from the given list and sets the picker's shared count to the
     * number of entries with an id. A null or empty list sets the count to 0 and changes nothing
     * on screen, so callers run refreshview first to clear old previews.
     */
    private fun setImageInViews(selectedImages: ArrayList<AttachmentModel>?) {
        if (selectedImages == null || selectedImages.isEmpty()) {
            MultiphotoGroupImagePicker.NumberOfMediaFilesSelected = 0
            return
        }
        val onlyNewImages = selectedImages.filter { it.id != null }
        MultiphotoGroupImagePicker.NumberOfMediaFilesSelected = onlyNewImages.size

        if (selectedImages.size > 1) {
            (findViewById<View>(R.id.ll_image_row_container) as LinearLayout).visibility = View.VISIBLE
        }
        selectedImages.forEachIndexed { index, attachmentModel ->
            discussionImagesList[index].visibility = View.VISIBLE
            discussionImagesList[index].setImage(attachmentModel.imageUrl)
            if (attachmentModel.attachmentType == AttachmentTypeEnum.VIDEO)
                discussionImagesList[index]!!.showIcon()
            else discussionImagesList[index]!!.hideIcon()
            // At the fifth slot the overflow tile is filled and the method returns, which ends the
            // loop before any index past the five widgets. The overlay counts this slot plus the
            // hidden ones: 8 attachments leave 8 - 5 = 3 hidden and show 4.
            if (index == discussionImagesList.size - 1) {
                (findViewById<View>(R.id.fl_image_count_container) as FrameLayout).visibility = View.VISIBLE
                val remImages = selectedImages.size - discussionImagesList.size
                if (remImages == 0) {
                    tvImageCountOverlay.visibility = View.GONE
                } else {
                    tvImageCountOverlay.visibility = View.VISIBLE
                    tvImageCountOverlay.text =
                            getString(R.string.images_count_more, (remImages + 1).toString())
                }
                return
            }
        }
    }

    /**
     * Returns true when an entry of modifiedAttachmentList with a non-null id has the same id as
     * attachment, meaning the attachment is still present; an attachment without an id never
     * matches.
     */
    fun checkifattachmentremoved(attachment: AttachmentModel):Boolean{
        if(modifiedAttachmentList.size>0)
        for (i in modifiedAttachmentList) {
            if (i.id != null)
                if (i.id == attachment.id) {
                    return true
                }
        }
        return false
    }

    /**
     * For each original attachment that modifiedAttachmentList no longer contains, by
     * AttachmentModel equality, adds its id to removedIds and returns that same set; ids are
     * converted with toInt, and originals without an id are skipped.
     */
    fun getAllRemovedItemsIDS():HashSet<Int>{
        for (i in firsttimeselectedAttachmentList) {
            if(!modifiedAttachmentList.contains(i)){
                if(i.id!=null)
                removedIds.add(i.id!!.toInt())
            }
        }
        return  removedIds
    }
    /**
     * Linear search by file name, used to keep one entry per uploaded file in
     * listOfimagestoupload.
     */
    private fun checkImageAlreadyAdded(filename: String): Boolean {
        for (i in listOfimagestoupload) {
            if (i.image_file_name == filename) {
                return true
            }
        }
        return false
    }

    /**
     * Opens the wait dialog unless one is already held, and clears uploading_progress so the next
     * complete batch can start an update again.
     */
    fun showProgressDialog() {
        uploading_progress = false
        if (mProgressDialogFragment == null) {
            mProgressDialogFragment =
                    ProgressDialogFragment.show(this, R.string.dialog_msg_wait)
        }
    }

    /**
     * Explains why the permissions are needed; its only button asks again through
     * permissionHelper.requestAfterExplanation.
     */
    private fun showAlertDialog(title: String, message: String, permission: Array<String>) {
        var alertDialog =
            androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                    getString(R.string.request_btn_txt),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            permissionHelper!!.requestAfterExplanation(permission)
                        }
                    }).create()
        alertDialog.show()
    }

    override fun onStart() {
        super.onStart()
    }

    // the system's answer to a permission prompt goes to the PermissionHelper that asked, as BaseActivity hands it
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /**
     * For the attachment icon, creates a fresh PermissionHelper whose callback runs onClick again
     * once permissions are granted, and returns false while a request is pending; other views are
     * always allowed. The counter in the callback limits the explanation dialog to once per
     * helper, and each click makes a new helper.
     */
    private fun isPermissionGranted(v: View): Boolean {
        return if (v.id == R.id.ivAttachment) {
            permissionHelper =
                PermissionHelper.getInstance(this, object : OnPermissionCallback {
                    var i = 0
                    override fun onPermissionGranted(permissionName: Array<String>) {
                        onClick(v)
                    }

                    override fun onPermissionDeclined(permissionName: Array<String>) {
                        showAlertDialog(
                            getString(R.string.permission_text),
                            getString(R.string.permission_desc_msg), permissionName
                        )
                    }

                    override fun onPermissionNeedExplanation(permissionName: Array<String>) {
                        if (i == 0) {
                            // This path asks again for the whole permissions array, not only the
                            // names passed in.
                            showAlertDialog(
                                getString(R.string.permission_text),
                                getString(R.string.permission_desc_msg), permissions
                            )
                            i += 1
                        }
                    }

                    override fun onPermissionPermanentlyDeclined(permissionName: String) {
                        PermissionHelper.showAlertDialog(
                            context,
                            getString(R.string.permission_text),
                            getString(R.string.permission_desc_msg), permissionName
                        )
                    }
                })
            if (!permissionHelper!!.isPermissionGranted(permissions)) {
                permissionHelper!!.request(permissions)
                false
            } else {
                true
            }
        } else {
            true
        }
    }

    fun showWarning(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * Builds the upload dialog, which cannot be cancelled: its bar runs from 0 to the number of
     * local files, and its text starts at fileInProgress over that number. updatedialog,
     * tvUploadProgress and uploadProgressbar are lateinit and exist only after this has run, which
     * receiveGroup ensures before the first upload starts.
     */
    private fun uploadProgressDialog() {
        runOnUiThread(Runnable {
            updatedialog = Dialog(this, R.style.WideDialog)
            updatedialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            updatedialog.setCancelable(false)
            updatedialog.setContentView(R.layout.dialog_upload_progress)
            updatedialog.window
                ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            updatedialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            tvUploadProgress = updatedialog.findViewById<View>(R.id.tvUploadProgress) as RobotoMediumTextView
            uploadProgressbar = updatedialog.findViewById<View>(com.obvomex.RealLifeRealCrime.R.id.progressbar) as ProgressBar
            tvUploadProgress.text = "Uploading file... ${fileInProgress}/${newImagesAdded.size}"
            uploadProgressbar.max = newImagesAdded.size
            uploadProgressbar.progress = 0
            updatedialog.show()
        })
    }

}
