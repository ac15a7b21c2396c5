/*
 * Edits an existing forum post: the post arrives as a bundle in the launching intent, and its text
 * and current uploads are shown for the user to change, extend or trim before the update is sent.
 * Picked or recorded media come back through onActivityResult and are queued in newImagesAdded.
 * receiveGroup uploads them to AWS, and each finished upload comes back as a broadcast that
 * upload_multiple_images_to_server collects into listOfimagestoupload. Once a whole batch has
 * arrived, the files are merged into selectedAttachmentList and ImageListActivity opens; its
 * result becomes modifiedAttachmentList and adds to removedIds. Tapping Post runs updateGroupPost
 * and then updatePost, and the activity finishes with the updated group as its result.
 */
package com.obvomex.ObvoMex.ui.activity

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.abedelazizshe.lightcompressorlibrary.CompressionListener
import com.abedelazizshe.lightcompressorlibrary.VideoCompressor
import com.abedelazizshe.lightcompressorlibrary.VideoQuality
import com.facebook.CallbackManager
import com.google.gson.Gson
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.Overlays
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.MultiPhotoUploadImagesRequest
import com.obvomex.ObvoMex.api.model.request.RequestBuilder
import com.obvomex.ObvoMex.api.model.response.Group
import com.obvomex.ObvoMex.api.model.response.GroupItem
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
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener
import com.obvomex.ObvoMex.ui.fragment.dialog.ProgressDialogFragment
import com.obvomex.ObvoMex.ui.fragment.forum.MultiphotoDiscussionFragment
import com.obvomex.ObvoMex.ui.widget.IconImageWidget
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
import com.obvomex.ObvoMex.utils.permission.OnPermissionCallback
import com.obvomex.ObvoMex.utils.permission.PermissionHelper
import com.obvomex.ObvoMex.videotrimmer.VideoTrimActivity
import com.twitter.sdk.android.core.identity.TwitterAuthClient

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

/**
 * Implements View.OnClickListener so that a single onClick dispatches taps on the attachment icon,
 * the Post label and the thumbnail container, all of which register this activity as their
 * listener in initializeview.
 */
class EditDiscussionActivity : AppCompatActivity(), View.OnClickListener {
    private var tempGroup: Group? = null
    /**
     * Set to true only when the intent carries the GROUP extra; the has_photo and has_video flags
     * on editedGroup are updated only while this is true.
     */
    var isEditing : Boolean = false
    /**
     * Becomes true once the user returns from ImageListActivity or the camera image editor. From
     * then on, modifiedAttachmentList rather than firsttimeselectedAttachmentList drives the
     * 20-attachment checks and the body of the update request.
     */
    var isAttachedModified: Boolean = false
    /**
     * Starts with the post's existing uploads, built in onCreate, and grows as each completed
     * upload batch is merged in upload_multiple_images_to_server. Nothing in this class removes
     * entries from it; removals are tracked separately through removedIds.
     */
    private val selectedAttachmentList: ArrayList<AttachmentModel> = ArrayList()
    /**
     * Holds only the uploads the post had when the screen opened, as the same AttachmentModel
     * instances placed in selectedAttachmentList; it is read only by the attachment-count checks.
     */
    private val firsttimeselectedAttachmentList: ArrayList<AttachmentModel> = ArrayList()
    /**
     * The batch currently being uploaded. Every producer clears and refills it just before calling
     * receiveGroup, and its size is the count the completion check in
     * upload_multiple_images_to_server waits for.
     */
    private val newImagesAdded: ArrayList<AttachmentModel> = ArrayList()
    /**
     * The list most recently returned by ImageListActivity, replaced wholesale on each return and
     * appended to by the camera edit result. Entries with an id are server uploads the user kept;
     * entries without one are new files. The same instance is handed to
     * MultiphotoGroupImagePicker.
     */
    private val modifiedAttachmentList: ArrayList<AttachmentModel> = ArrayList()
    /**
     * The post being edited, decoded from the GROUP bundle. receiveGroup, handleVideo, updatePost
     * and updateGroupPost dereference it with !!, so they need the activity to have been started
     * with that extra.
     */
    private var editedGroup: Group? = null
    /**
     * Filled by updatepostlistner from the updateGroup response before updatePost runs; updatePost
     * then overwrites its uploads and returns it to the caller.
     */
    var postUpdatedGroup: Group? = null
    private var mentionViewHelper: MentionViewHelper? = null
    private val TAG: String = MultiphotoDiscussionFragment::class.java.simpleName
    private val TAG_PUT_WALL_MESSAGE: String = "new_discussion_new_wall_message"
    /**
     * Ids of server uploads the user dropped. Ids are only ever added, never cleared, so a removal
     * recorded once stays in the set sent by updateGroupPost. openAttachmentListScreen also uses
     * the set to hide dropped items.
     */
    private val removedIds: HashSet<Int> = HashSet()
    /**
     * File names already merged from listOfimagestoupload into selectedAttachmentList. Because
     * listOfimagestoupload keeps earlier batches, subtracting this set's size gives the number of
     * entries that belong to the current batch.
     */
    private val newImagesAddedinModified: HashSet<String> = HashSet()
    /**
     * Maps a picked local path to whether its batch has finished: false when the path is queued,
     * true after upload_multiple_images_to_server merges the batch. Gallery picks skip paths that
     * are already keys, and the limit check subtracts the true ones so that reselected,
     * already-uploaded images are not counted twice.
     */
    private val newImagesAddedHashMAp: HashMap<String, Boolean> = HashMap()
    /**
     * Used only as the denominator of the "n/2000" counter; this class does not cap the text
     * length itself.
     */
    val MAX_CHAR_COUNT_FOR_FORUM_POST = 2000
    /**
     * Exposed through getMAX_IMAGE_ATTACHMENT_COUNT; the checks inside this class compare against
     * the literal 20.
     */
    private val MAX_IMAGE_ATTACHMENT_COUNT = 20
    /**
     * Created in onCreate. onClick and onActivityResult use it with !!, so both rely on onCreate
     * having completed.
     */
    private var imagePicker: MultiphotoGroupImagePicker? = null
    /**
     * Set by receiveGroup to the id of the group whose media is being uploaded.
     */
    var temp_Group_ID: String = ""
    private var mDelegate: MultiphotoDiscussionFragment.NewDiscussionDelegate? = null
    /**
     * Intent extra keys that other classes read through the getters below.
     */
    private val EXTRA_FAN_WALL_POST = "newdiscussion_fanwall_post"
    private val EXTRA_FAN_WALL_POST_DURATION = "newdiscussion_fanwall_post_duration"
    private val EXTRA_USER_SWAG_ID = "newdisccusion_fanwall_user_swag_id"
    private val EXTRA_USER_COIN_BALANCE = "newdiscussion_fanwall_coin_balance"
    private val EXTRA_FAN_WALL_POST_COIN_AMOUNT = "newdiscussion_fanwall_coin_amount"
    private val EXTRA_SELECTED_GROUP_ITEM = "extra_selected_group_item"
    private val STATE_FULL_IMAGE_PATH = "fullImagePath"
    private val STATE_ORIGINAL_IMAGE_PATH = "originalImagePath"
    /**
     * The cms id of the chosen forum group, with -1 meaning none. updateGroupPost sends forum
     * group ids only when the value differs from -1.
     */
    private var selectedGroup: Long = -1
    private var mFullImagePath: String? = null
    private var mOriginalImagePath: String? = null
    /**
     * Written by mPickVideoDelegate when the picker reports a trimmed video and read back through
     * its getVideoPath.
     */
    private var mFullVideoPath: String? = null
    /**
     * Request codes matched in onActivityResult. The codes 117, 1011 and 8801 are compared there
     * as literals instead of named constants.
     */
    private val REQUEST_TRIM_VIDEO = 1003
    private val REQUEST_CODE_PHOTO_EDITING = 1004
    private val REQUEST_CODE_VIDEO_EDITING = 3004
    private val REQUEST_CODE_TWITTER_POST = 140
    private val RQ_IMAGE_EDIT = 141
    private val RQ_CAMERA_IMAGE_EDIT = 142
    /**
     * Shown when Post is tapped and dismissed by either response listener. It is nulled only when
     * attemptDismiss succeeds; because onClick shows a new dialog only while this is null, a
     * second tap does not stack another dialog.
     */
    private var mProgressDialogFragment: ProgressDialogFragment? = null
    private var mProgressDialogFragment2: ProgressDialogFragment? = null
    val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Handler given to the picker for still images. A cropped image goes on to
     * PhotoEditingActivity under code 8801, and the edited result returns to onActivityResult as a
     * one-image upload batch.
     */
    private val mPickCroppedImageDelegate = object : OnPickCroppedImageHandler {
        override fun onPickImageFile(imagePath: String) {
            mOriginalImagePath = imagePath
        }

        override fun onPickCroppedImageFile(imagePath: String) {
            cameraSelectedImage = imagePath
            val intent = Intent(context, PhotoEditingActivity::class.java)
            // The extra key must match, character for character, the key read back in the 8801
            // branch of onActivityResult.
            intent.putExtra("imagePath'", cameraSelectedImage)
            startActivityForResult(intent, 8801)
        }

        override fun onPickError(msg: String) {
            showWarning(msg)
        }
    }

    /**
     * Path of the image currently on its way to, or back from, PhotoEditingActivity.
     */
    private var cameraSelectedImage: String? = null

    var cameraImagePathUri: Uri? = null
    var cameraVideoPathUri: Uri? = null
    var galleryImageUri: Uri? = null
    var galleryVideoUri: Uri? = null
    lateinit var etDiscussionText: EditText
    private lateinit var ivUserPicture: ImageView
    private lateinit var tvUserName: TextView
    private lateinit var ivClose: ImageView

    lateinit var tvPost: TextView

    private lateinit var ivAttachment: ImageView
    private lateinit var progressimage: ProgressBar

    private lateinit var tvUserLevel: TextView
    private lateinit var iVipIcon: ImageView
    private lateinit var ivVerfied: ImageView
    private lateinit var tvVerified: TextView
    private lateinit var llSocialShare: LinearLayout
    private lateinit var checkBox_facebook: CheckBox
    private lateinit var checkBox_twitter: CheckBox
    /**
     * Shows "current length/2000"; it is updated by the TextWatcher registered in onCreate and
     * pre-filled there when editing.
     */
    lateinit var char_limit: TextView

    private lateinit var tvImageCountOverlay: TextView
    var character_limit_message_show: Boolean = false
    /**
     * The five preview slots, in display order. setImageInViews fills them from index 0, and the
     * fifth slot also carries the "+N" overlay.
     */
    private lateinit var discussionImagesList: ArrayList<IconImageWidget>
    var mTwitterAuthClient: TwitterAuthClient? = null
    /**
     * Height that keeps the aspect ratio at FULL_IMAGE_WIDTH; receiveGroup recomputes it for each
     * image before resizing.
     */
    private var fullImageHeight: Int = 0
    private var callbackManager: CallbackManager? = null
    /**
     * Overlay shown while a video is compressing; progressBar also receives the video upload
     * progress.
     */
    lateinit var  progressParentView:View
    lateinit var  progressBar:ProgressBar
    lateinit var  tvProgressMessage:TextView
    /**
     * A timestamp that receiveGroup sets for each video. It goes into the thumbnail's upload key
     * and is used again in upload_multiple_images_to_server to build the thumbnail URL, so it must
     * not change between those two steps. Reading it before any video has been queued throws,
     * because it is lateinit.
     */
    lateinit var randomvideoString:String
    /**
     * Re-created on every attachment tap by isPermissionGranted; showAlertDialog uses whichever
     * instance was created last.
     */
    private lateinit var permissionHelper: PermissionHelper

    /**
     * The forum-group selector row; onCreate hides it in edit mode.
     */
    lateinit var group_filterView: RelativeLayout
    private var selectedGroupItem: GroupItem? = null
    private var selectedHashTag: String? = null
    private var selectedOverlayID: Int = -1
    /**
     * Every one of these must be granted before the picker opens. They are requested together, and
     * the explanation dialog re-requests all of them.
     */
    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Fallback limit in whole megabytes, used by checkVideoFileSize when the client's forum video
     * limit is 0.
     */
    private val MAX_VIDEO_SIZE = 25
    private val MAX_IMAGE_SIZE = 10
    /**
     * Target width for the stored full image; receiveGroup resizes the smaller copy to half of
     * this width and half of the matching height.
     */
    private val FULL_IMAGE_WIDTH =1920
    /**
     * Receives one Image per completed upload, across every batch of this screen's lifetime, since
     * nothing here clears it. checkImageAlreadyAdded removes duplicates by file name, and both its
     * size and its contents feed the batch-completion check and the merge.
     */
    var listOfimagestoupload:ArrayList<MultiPhotoUploadImagesRequest.Image> = ArrayList()
    /**
     * Most recent completed video upload. updatePost sends it unless the user has edited the list
     * and left no video in it.
     */
    var videoUpload: MultiPhotoUploadImagesRequest.Video? = null
    var context: Context = this
    private val REQUEST_GALLERY_VIDEO = 500
    private val REQUEST_CODE_VIDEO_EDITING_BEFORE = 3002
    /**
     * Reset to false by showProgressDialog when a batch starts and set to true after that batch's
     * completion has been handled. Later broadcasts from the same batch therefore cannot merge it
     * or open the list screen a second time.
     */
    var uploading_progress : Boolean= false
    /**
     * Recomputed on every call of upload_multiple_images_to_server; true only while a completed
     * batch is being merged.
     */
    var check_all_are_attached : Boolean= false
    private var isImage: Boolean = false
    var isVideo: Boolean = false
    var isImageEdited: Boolean = false
        private set
    var isVideoEdited: Boolean = false
    var isFirstTime:Boolean = true

    /**
     * These accessors return the live collections, not copies, so callers that change them change
     * this activity's state.
     */
    fun getRemovedIds():HashSet<Int>{
        return removedIds;
    }
    fun getNewImagesAddedinModified():HashSet<String>{
       return  newImagesAddedinModified;
    }
    fun getNewImagesAddedHashMAp():HashMap<String, Boolean>{
        return  newImagesAddedHashMAp
    }

    /**
     * Always returns 20.
     */
    fun getMAX_IMAGE_ATTACHMENT_COUNT():Int{
        return  MAX_IMAGE_ATTACHMENT_COUNT
    }

    /**
     * Accessors for the intent extra keys declared above.
     */
    fun getEXTRA_FAN_WALL_POST():String{
        return  EXTRA_FAN_WALL_POST
    }
    fun getEXTRA_FAN_WALL_POST_DURATION():String{
        return  EXTRA_FAN_WALL_POST_DURATION
    }
    fun getEXTRA_USER_SWAG_ID():String{
        return  EXTRA_USER_SWAG_ID
    }
    fun getEXTRA_USER_COIN_BALANCE():String{
        return  EXTRA_USER_COIN_BALANCE
    }
    fun getEXTRA_FAN_WALL_POST_COIN_AMOUNT():String{
        return  EXTRA_FAN_WALL_POST_COIN_AMOUNT
    }

    fun getEXTRA_SELECTED_GROUP_ITEM():String{
        return  EXTRA_SELECTED_GROUP_ITEM
    }

    /**
     * Accessors for the request codes, so other classes can start activities whose results land in
     * this activity's onActivityResult.
     */
    fun getREQUEST_CODE_TWITTER_POST():Int{
        return  REQUEST_CODE_TWITTER_POST
    }

    fun getRQ_IMAGE_EDIT():Int{
        return  RQ_IMAGE_EDIT
    }

    fun getRQ_CAMERA_IMAGE_EDIT():Int{
        return  RQ_CAMERA_IMAGE_EDIT
    }

    fun getREQUEST_GALLERY_VIDEO():Int{
        return  REQUEST_GALLERY_VIDEO
    }

    fun getREQUEST_CODE_VIDEO_EDITING_BEFORE():Int{
        return  REQUEST_CODE_VIDEO_EDITING_BEFORE
    }

    /**
     * Returns null until onCreate has built the picker.
     */
    fun getGroupImagePicker():MultiphotoGroupImagePicker?{
        return  imagePicker
    }

    /**
     * Opens the image editor for a single path. Its result returns as RQ_CAMERA_IMAGE_EDIT with
     * the extra "image_url", and onActivityResult then appends it to modifiedAttachmentList.
     */
    private fun openImageEditActivity(s: String) {
        val intent = Intent(context,ImageEditActivity::class.java)
        intent.putExtra("image_url", s)
        startActivityForResult(intent,RQ_CAMERA_IMAGE_EDIT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers for the two upload-result actions before any upload can start; onDestroy
        // removes the registration. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this
        // app.
        val filter = IntentFilter()

        filter.addAction("com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_FAILED")
        filter.addAction("com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_COMPLETED")
        registerReceiver(mNotificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        setContentView(R.layout.edit_discussion_activity)
        // Must run before any view field is touched, because those fields are lateinit and throw
        // if read before findViewById has assigned them.
        initializeview()
        // intent.extras is dereferenced with !!, so the activity must be started with some extras.
        // The GROUP key is what switches the screen into edit mode.
        if (intent.extras!!.containsKey(NewDiscussionActivity.GROUP)) {
            editedGroup = ConversionHelper.objectFromBundle(intent.extras!!.getBundle(NewDiscussionActivity.GROUP)) as Group?
            isEditing=true
            // Edit mode hides sharing and group selection; the user's avatar, name and theme
            // colours are applied next.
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
            tvPost.setTextColor(AppUtils.getObvomexPrimaryColorCms(context))
            tvUserLevel.setTextColor(AppUtils.getObvomexPrimaryColorCms(context))
            ivAttachment.visibility=View.VISIBLE
            // Pre-fills the text and counter only when the post has a name; for example, a
            // 42-character name shows "42/2000".
            if (editedGroup!!.getName() != null) {
                etDiscussionText.setText(editedGroup!!.getName())
                etDiscussionText.isEnabled=true
                char_limit.text=StringBuilder().append(editedGroup!!.getName().length).append("/")
                    .append(MAX_CHAR_COUNT_FOR_FORUM_POST).toString()
            }
        }

        // keeps the character counter in sync with the text
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // s may be null here, and the counter then shows "0/2000".
            override fun afterTextChanged(s: Editable?) {
                char_limit.text = StringBuilder().append(s?.length ?: 0).append("/")
                    .append(MAX_CHAR_COUNT_FOR_FORUM_POST).toString()
            }
        }
        etDiscussionText.addTextChangedListener(watcher)
        // Builds the label shown under the user's name from the supporter level and, for VIP
        // users, the subscription program name.
        var level =
            AppUtils.getSupporterLevelDisplay(AppSession.getInstance().mainUser.level.lowercase(), AppSession.getInstance().mainUser.displayLevel)
       var obvoMexPrgrmName=""
        // For VIP users, the program name falls back to "VIP" when blank, and the small icon is
        // shown only when one is configured. Non-VIP users keep an empty program name and the icon
        // stays hidden.
        if(AppSession.getInstance().mainUser.isObvoMexVip()){
            val subscriptionControlsBean = AppSession.getInstance().obvoMexClient.getSubscription_controls()
            obvoMexPrgrmName = subscriptionControlsBean.getSubscription_program_name()
            if(StringUtils.isBlank(obvoMexPrgrmName))
                obvoMexPrgrmName="VIP"
            if(!StringUtils.isBlank(subscriptionControlsBean.getSubscription_small_icon())){
                iVipIcon.visibility= View.VISIBLE
                ImageHelper.displayDefaultImage(subscriptionControlsBean.getSubscription_small_icon(),iVipIcon)
            }
        }else{
            iVipIcon.visibility= View.GONE
        }
        val level1= AppSession.getInstance().mainUser.level.lowercase()
        // For the four tier levels, the program name is prefixed: program "VIP" and level "Gold"
        // give "VIP - Gold", and a blank level gives just "VIP".
        if (level1 == "platinum" || level1 == "gold" || level1 == "silver" || level1 == "bronze") {
            if (StringUtils.isBlank(level)) {
                level = obvoMexPrgrmName
            } else {
                level = "$obvoMexPrgrmName - $level"
            }
        }
        // When there is no program name but a label exists, the first two characters of the label
        // are dropped.
        if (!StringUtils.isBlank(level) && StringUtils.isBlank(obvoMexPrgrmName)) {
            level = level!!.substring(2)
        }
        tvUserLevel.text = level
        val user = AppSession.getInstance().mainUser
        // Verified, tagged or validated users get the badge in place of the level text and VIP
        // icon. The text label appears only for verified or tagged users, so validated-only users
        // see the icon without it.
        if (user != null && (user.isVarifieduser || user.isTaggedUser) || user != null && user.isValidatedUser) {
            if (user.isVarifieduser || user.isTaggedUser) {
                tvVerified.text=user.getVerified_user_label(this)
                tvVerified.visibility = View.VISIBLE
                tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(this))
            } else {
                tvVerified.visibility = View.GONE
            }
            AppUtils.setVerifiedDrawable(this, user.getVerified_user_icon(), ivVerfied)
            ivVerfied.visibility = View.VISIBLE
            tvUserLevel.visibility = View.GONE
            ivVerfied.setColorFilter(AppUtils.getObvomexPrimaryColorCms(this))
            iVipIcon.visibility= View.GONE
        } else {
            ivVerfied.visibility = View.GONE
            tvVerified.visibility = View.GONE
            tvUserLevel.visibility = View.VISIBLE
        }

        // The picker receives the same modifiedAttachmentList instance that this activity later
        // refills, along with both pick handlers.
        imagePicker = MultiphotoGroupImagePicker(context, mPickCroppedImageDelegate, mPickVideoDelegate,
            MultiphotoImagePicker.fromActivity(this), modifiedAttachmentList)
        // Turns the post's existing uploads into attachments. A video_thumbnail value of "false"
        // marks an image; any other value is treated as a video, which keeps its video_url. The
        // same instance goes into both lists.
        if (editedGroup!=null) {
            if (editedGroup!!.getUploads() != null ) {
                for (row in editedGroup!!.getUploads()) {
                    if (row.video_thumbnail=="false" ) {
                        val attachment = AttachmentModel(
                            row.getImg_url(),
                            null,
                            AttachmentTypeEnum.IMAGE, row.id, null, null
                        )
                        selectedAttachmentList.add(attachment)
                        firsttimeselectedAttachmentList.add(attachment)
                    }  else{
                        val attachment = AttachmentModel(
                            row.getImg_url(),
                            row.getVideo_url(),
                            AttachmentTypeEnum.VIDEO, row.id, null, null
                        )
                        selectedAttachmentList.add(attachment)
                        firsttimeselectedAttachmentList.add(attachment)
                    }
                }
                setImageInViews(selectedAttachmentList)
            }
        }
    }



    /**
     * Returns true if any entry in modifiedAttachmentList is a video, whether it is a kept server
     * upload with an id or a new file; an empty list gives false.
     */
    fun checkifnewmodifiedattachemnetcontainsvideo(): Boolean {
        if (modifiedAttachmentList.size>0) {
            for (row in modifiedAttachmentList) {
                if (row.attachmentType==AttachmentTypeEnum.VIDEO) {
                    Log.d("RemoveId", "checkifattachmentremoved id euqal  : " + row.id)
                    return true
                }
            }
        }
        return false
    }
    /**
     * Decides whether the post currently has a video; the result blocks a second video and is
     * passed to imagePicker.pick. It returns at the first video in selectedAttachmentList. If the
     * user has not edited the list, the original video still counts. If the edited list is empty,
     * the answer is false. Otherwise the answer is true when that video's id is still in
     * modifiedAttachmentList or any video is there. Example: originals are image 5 and video 7,
     * and the user keeps only image 5, so the answer is false and a new video is allowed.
     */
    private fun checkifvideoisalreadyattached(): Boolean {
        Log.d("Removed","selected 1 : "+selectedAttachmentList.toString())
        if (selectedAttachmentList.size>0) {
            for (i in 0..selectedAttachmentList.size - 1) {
                if (selectedAttachmentList.get(i).attachmentType == AttachmentTypeEnum.VIDEO) {
                    Log.d("Removed","contains video 1 : "+selectedAttachmentList.get(i).toString())
                    if (modifiedAttachmentList.size > 0) {
                        Log.d("Removed","modeified video >0  : "+modifiedAttachmentList.toString())
                        if (checkifattachmentremoved(selectedAttachmentList.get(i))) {
                            Log.d("Removed"," checkifattachmentremoved true "+selectedAttachmentList.get(i).id)
                            return true;
                        } else {
                            Log.d("Removed"," checkifattachmentremoved false  "+selectedAttachmentList.get(i).id)
                            if (checkifnewmodifiedattachemnetcontainsvideo()) {
                                Log.d("Removed"," checkifnewmodifiedattachemnetcontainsvideo true "+modifiedAttachmentList.toString())
                                return true;
                            } else {
                                Log.d("Removed"," checkifnewmodifiedattachemnetcontainsvideo false "+modifiedAttachmentList.toString())
                                return false;
                            }
                        }
                    } else {
                        Log.d("Removed"," modifiedAttachmentList.size < 0  or null  but contaoins video "+selectedAttachmentList.toString())
                        return !isAttachedModified;
                    }
                }
            }
        }else{
            // With no attachments selected at all, only a video in the edited list counts.
            Log.d("Removed"," Not contains video 1 : "+selectedAttachmentList.toString())
            if (modifiedAttachmentList.size > 0) {
                if (checkifnewmodifiedattachemnetcontainsvideo()) {
                    Log.d("Removed"," checkifnewmodifiedattachemnetcontainsvideo true "+modifiedAttachmentList.toString())
                    return true;
                } else {
                    return false;
                }
            }

        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Runs on every result, including cancelled ones, before any branch is chosen.
        KeyBoard.show(this as Activity)
        // Branches that end in return never reach the picker's own onActivityResult at the bottom;
        // every other result, including non-OK ones, is passed on to it.
        if (resultCode == Activity.RESULT_OK) {
           Log.d("RemoveId"," requestCode "+requestCode+" "+modifiedAttachmentList.toString())

            if (requestCode == REQUEST_GALLERY_VIDEO || requestCode == REQUEST_CODE_VIDEO_EDITING_BEFORE ) {
                Log.d("RemoveId"," requestCode 2 "+requestCode+" "+modifiedAttachmentList.toString())
                // Gallery videos are resolved from the returned content Uri; a camera video comes
                // from the picker's own videoUri.
                val merchantVideoFile = if (requestCode == REQUEST_GALLERY_VIDEO){
                    ImagePicker.getRealPathFromURI(context, data!!.getData())
                } else {
                    imagePicker!!.videoUri
                }

                // Attachment limit for a gallery video. A post opened with 20 or more attachments
                // and left unedited is rejected. After an edit, or when the post started below 20,
                // the edited list must hold fewer than 20. Example: a post opened with 3 uploads
                // and not edited has an empty edited list, size 0, so it passes on to the
                // single-video check.
                if (requestCode == REQUEST_GALLERY_VIDEO) {
                    if (!TextUtils.isEmpty(merchantVideoFile)) {

                        // Whether video overlays exist or not, the same count and single-video
                        // checks run before compression starts.
                        if (Overlays.getOverlaysForVideo().size == 0) {
                            if (firsttimeselectedAttachmentList.size>=20){
                                if (!isAttachedModified) {
                                    showWarningDialog("Please select not more  than 20 attachments")
                                    return
                                }else if (modifiedAttachmentList.size>=20){
                                    showWarningDialog("Please select not more  than 20 attachments")
                                    return
                                }else{
                                    if (checkifvideoisalreadyattached()){
                                        showWarningDialog("One Video is Already Attached")
                                    }else{
                                        compressVideoFromGallery(merchantVideoFile!!)
                                    }
                                }
                            }else if (modifiedAttachmentList.size>=20) {
                                showWarningDialog("Please select not more  than 20 attachments")
                                return
                            }else{
                                if (checkifvideoisalreadyattached()){
                                    showWarningDialog("One Video is Already Attached")
                                }else{
                                    compressVideoFromGallery(merchantVideoFile!!)
                                }
                            }
                            return
                        } else {
                            if (firsttimeselectedAttachmentList.size>=20){
                                if (!isAttachedModified) {
                                    showWarningDialog("Please select not more  than 20 attachments")
                                    return
                                }else if (modifiedAttachmentList.size>=20) {
                                    showWarningDialog("Please select not more  than 20 attachments")
                                    return
                                }else{
                                    if (checkifvideoisalreadyattached()){
                                        showWarningDialog("One Video is Already Attached")
                                    }else{
                                        compressVideoFromGallery(merchantVideoFile!!)
                                    }
                                }
                            } else if (modifiedAttachmentList.size>=20) {
                                showWarningDialog("Please select not more  than 20 attachments")
                                return
                            }else{
                                if (checkifvideoisalreadyattached()){
                                    showWarningDialog("One Video is Already Attached")
                                }else{
                                    compressVideoFromGallery(merchantVideoFile!!)
                                }
                            }
                        }
                    }
                } else {
                    // Camera videos use the same threshold (>19 is >=20). They go through
                    // compressVideo, which rewrites "/name/" paths, instead of
                    // compressVideoFromGallery.
                    if (firsttimeselectedAttachmentList.size>19){
                        if (!isAttachedModified) {
                            showWarningDialog("Please select not more  than 20 attachments")
                            return
                        }else if (modifiedAttachmentList.size>=20) {
                            showWarningDialog("Please select not more  than 20 attachments")
                            return
                        }else{
                            if (checkifvideoisalreadyattached()){
                                showWarningDialog("One Video is Already Attached")
                            }else{
                                compressVideo(merchantVideoFile!!)
                            }
                        }
                    } else if (modifiedAttachmentList.size>=20) {
                        showWarningDialog("Please select not more  than 20 attachments")
                        return
                    }else{
                        if (checkifvideoisalreadyattached()){
                            showWarningDialog("One Video is Already Attached")
                        }else{
                            compressVideo(merchantVideoFile!!)
                        }
                    }
                }
            } else if (requestCode == REQUEST_CODE_VIDEO_EDITING) {
                if (data != null) {
                    selectedHashTag = data.getStringExtra("intent_key_hashtag")
                    selectedOverlayID = data.getIntExtra("intent_key_overlay_id", -1)
                    compressVideo(data.getStringArrayExtra("typeUri")!![1])
                } else {
                    Toast.makeText(this, getString(R.string.no_video_file_selected), Toast.LENGTH_SHORT).show()
                }
                return
            }

            // A trimmed video goes straight to handleVideo, with no further size check.
            if (requestCode == REQUEST_TRIM_VIDEO && data != null && data.data != null) {
                handleVideo(data.data!!.path!!)
            }

            // An image returned from an editor under code 117 has to pass the same 20-attachment
            // limits. It is then sent to PhotoEditingActivity, whose result arrives as 8801.
            if (resultCode == RESULT_OK && requestCode == 117 && data != null && data.getStringArrayExtra("typeUri") != null) {
                if (firsttimeselectedAttachmentList.size>=20){
                    if (!isAttachedModified) {
                        showWarningDialog("Please select not more  than 20 attachments")
                        return
                    }else if (modifiedAttachmentList.size>=20) {
                        showWarningDialog("Please select not more  than 20 attachments")
                        return
                    }else{
                        cameraSelectedImage = data.getStringArrayExtra("typeUri")!![1]
                        Log.d("DoubleCheck", " starting photo edit  code $requestCode")
                        selectedHashTag = data.getStringExtra("intent_key_hashtag")
                        selectedOverlayID = data.getIntExtra("intent_key_overlay_id", -1)
                        val intent = Intent(this, PhotoEditingActivity::class.java)
                        intent.putExtra("imagePath'", cameraSelectedImage)
                        startActivityForResult(intent, 8801)
                        return
                    }
                } else if (modifiedAttachmentList.size>=20) {
                    showWarningDialog("Please select not more  than 20 attachments")
                    return
                }else{
                    cameraSelectedImage = data.getStringArrayExtra("typeUri")!![1]
                    Log.d("DoubleCheck", " starting photo edit  code $requestCode")
                    selectedHashTag = data.getStringExtra("intent_key_hashtag")
                    selectedOverlayID = data.getIntExtra("intent_key_overlay_id", -1)
                    val intent = Intent(this, PhotoEditingActivity::class.java)
                    intent.putExtra("imagePath'", cameraSelectedImage)
                    startActivityForResult(intent, 8801)
                    return
                }
            }

            // The edited photo becomes a one-item batch, is marked as not yet finished in
            // newImagesAddedHashMAp, and starts uploading at once.
            if (resultCode == RESULT_OK && requestCode == 8801) {
                cameraSelectedImage = data!!.getStringExtra("imagePath'")
                Log.d("RemoveId"," requestCode 3 "+requestCode+"  modified "+modifiedAttachmentList.toString())
                Log.d("RemoveId"," requestCode 3 "+requestCode+"  newImagesAdded "+modifiedAttachmentList.toString())
                newImagesAdded.clear()
                newImagesAdded.add(AttachmentModel(cameraSelectedImage!!, null, AttachmentTypeEnum.IMAGE, null, null, null))
                newImagesAddedHashMAp[cameraSelectedImage!!] = false
                receiveGroup(editedGroup!!)
                return
            }
            // Code 1011 carries a multi-image gallery selection.
            if (requestCode == 1011) {
                onGalleryImageSelectedNew(data!!)
            } else if (requestCode == RQ_IMAGE_EDIT) {
                isAttachedModified = true
                modifiedAttachmentList.clear()
                modifiedAttachmentList.addAll(data!!.getParcelableArrayListExtra("image_list")!!)
                refreshview()
                if (modifiedAttachmentList.size==0) {
                    if (selectedAttachmentList.size>0) {
                        for (i in 0..selectedAttachmentList.size - 1) {
                            if (selectedAttachmentList.get(i).id != null) {
                                Log.d("RemoveId", "Once all are deleted  added : " + selectedAttachmentList.get(i).id)
                                removedIds.add(selectedAttachmentList.get(i).id!!.toInt())
                            }
                        }
                    }
                } else {
                    removedIds.addAll(getAllRemovedItemsIDS())
                }
                setImageInViews(modifiedAttachmentList)
            }
        }
        // A camera image back from ImageEditActivity is appended to the edited list, and originals
        // absent from that list are marked removed.
        if (resultCode == Activity.RESULT_OK && requestCode == RQ_CAMERA_IMAGE_EDIT) {
            val edited_camera_image_url = data!!.getStringExtra("image_url")
            if (!TextUtils.isEmpty(edited_camera_image_url)) {
                isAttachedModified = true
                modifiedAttachmentList.add(AttachmentModel(edited_camera_image_url!!, null, AttachmentTypeEnum.IMAGE, null, null, null))
                removedIds.addAll(getAllRemovedItemsIDS())
                setImageInViews(modifiedAttachmentList)
            }
        }

        imagePicker!!.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only paths beginning with "/name/" are mapped onto external storage, for example
     * "/name/DCIM/a.mp4" becomes "<external storage>/DCIM/a.mp4". The original path is still
     * passed on to handleVideo2.
     */
    private fun compressVideo(merchantVideoFile: String) {
       val filename = "video_${System.currentTimeMillis()}"
        val videoFileInputPath = if(merchantVideoFile.startsWith("/name/")) {
            Environment.getExternalStorageDirectory().path + merchantVideoFile.removePrefix("/name")
        }else ""
        // The compressed copy goes into the app-specific Movies directory under a timestamped
        // name, so successive compressions do not overwrite each other.
        val compressedVideoFile = File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "$filename.mp4")
        val videoFileOutputPath = compressedVideoFile.toString()

        VideoCompressor.start(
            videoFileInputPath,
            videoFileOutputPath,
            object : CompressionListener {
                override fun onStart() {
                    progressParentView.visibility = View.VISIBLE
                }

                // A compressed file within the size limit is attached. A larger one leads to the
                // trim dialog, and the trimmed result returns as REQUEST_TRIM_VIDEO.
                override fun onSuccess() {
                    progressParentView.visibility = View.GONE
                    if (checkVideoFileSize(compressedVideoFile.path)) {
                        handleVideo2(compressedVideoFile.path, merchantVideoFile)
                    } else {
                        showTrimDialog(compressedVideoFile.path)
                    }
                }

                override fun onFailure(failureMessage: String) {
                    progressParentView.visibility = View.GONE
                    showWarning(failureMessage)
                }

                override fun onProgress(percent: Float) {
                    runOnUiThread { progressBar.progress = percent.toInt() }
                }

                override fun onCancelled() {
                    runOnUiThread { progressParentView.visibility = View.GONE }
                }
            },
            VideoQuality.MEDIUM,
            isMinBitRateEnabled = false,
            keepOriginalResolution = true
        )
    }

    /**
     * Same flow as compressVideo, except that the gallery path is used as given.
     */
    private fun compressVideoFromGallery(merchantVideoFile: String) {
        val filename = "video_${System.currentTimeMillis()}"
        val videoFileInputPath = merchantVideoFile
        val compressedVideoFile = File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "$filename.mp4")
        val videoFileOutputPath = compressedVideoFile.toString()

        VideoCompressor.start(
            videoFileInputPath,
            videoFileOutputPath,
            object : CompressionListener {
                override fun onStart() {
                    progressParentView.visibility = View.VISIBLE
                }

                override fun onSuccess() {
                    progressParentView.visibility = View.GONE
                    if (checkVideoFileSize(compressedVideoFile.path)) {
                        handleVideo2(compressedVideoFile.path, merchantVideoFile)
                    } else {
                        showTrimDialog(compressedVideoFile.path)
                    }
                }

                override fun onFailure(failureMessage: String) {
                    progressParentView.visibility = View.GONE
                    showWarning(failureMessage)
                }

                override fun onProgress(percent: Float) {
                    runOnUiThread { progressBar.progress = percent.toInt() }
                }

                override fun onCancelled() {
                    runOnUiThread { progressParentView.visibility = View.GONE }
                }
            },
            VideoQuality.MEDIUM,
            isMinBitRateEnabled = false,
            keepOriginalResolution = true
        )
    }
    /**
     * msg must not be null, because it is dereferenced with !!.
     */
    fun showWarningDialog(msg:String?) {
        DialogUtils.showDescriptionDialog(this, msg!! )
    }

    /**
     * The size is floored to whole megabytes, so a 25.9 MB file counts as 25 and passes a 25 MB
     * limit. A client limit of 0 means the built-in MAX_VIDEO_SIZE applies.
     */
    fun checkVideoFileSize(merchantVideoFile:String) :Boolean{
        val file = File(merchantVideoFile)
        var sizeInMB = file.length() / (1024 * 1024)

        val videoUploadLimitInMB = AppSession.getInstance().obvoMexClient.getForumVideoUploadLimit()
        val maxVideoSizeInMB = if (videoUploadLimitInMB == 0L) MAX_VIDEO_SIZE.toLong() else videoUploadLimitInMB

        return sizeInMB <= maxVideoSizeInMB
    }


    /**
     * The trimmer's result comes back as REQUEST_TRIM_VIDEO, and onActivityResult hands its path
     * to handleVideo.
     */
    private fun openVideoTrimActivity(path: String) {
        val intent = Intent(this, VideoTrimActivity::class.java)
        intent.putExtra("MAIN_OBJ", Uri.parse(path))
        startActivityForResult(intent, REQUEST_TRIM_VIDEO)
    }

    /**
     * The dialog cannot be cancelled or dismissed by tapping outside it. OK opens the trimmer and
     * Cancel only dismisses it, so the oversized video is not attached.
     */
    fun showTrimDialog(videoFile: String) {
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setMessage(getString(R.string.msg_video_trim_alert, AppSession.getInstance().obvoMexClient.getForumVideoUploadLimit().toString()))
        val listener = DialogInterface.OnClickListener { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                openVideoTrimActivity(videoFile)
            }
            dialog.dismiss()
        }
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_ok), listener)
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.button_cancel), listener)
        alertDialog.show()
        // The buttons are coloured only after show(), because AlertDialog.getButton returns null
        // until the dialog has been created.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
    }
    /**
     * Makes a full-screen thumbnail from the compressed file and saves it as a PNG in a new
     * attachment file. It then queues a one-video batch, with the thumbnail as imageUrl and the
     * compressed file as videoUrl, and starts the upload. When no thumbnail can be made, only a
     * toast is shown.
     */
    fun handleVideo2(path: String, videofilename:String 
    ) {
        val bmThumbnail: Bitmap? = ThumbnailUtils.createVideoThumbnail(
            path,
            MediaStore.Images.Thumbnails.FULL_SCREEN_KIND
        )
        if(bmThumbnail != null){
            val file = ImagePicker.generateAttachmentFile(this)

            var filePath = file.path!!

            // The same "/name/" to external-storage mapping as in compressVideo.
            if(filePath.startsWith("/name/")) {
                filePath = Environment.getExternalStorageDirectory().path + filePath.removePrefix("/name")
            }

            saveBitmapOnFile(filePath, bmThumbnail)
            newImagesAdded.clear()
            newImagesAdded.add(AttachmentModel(filePath, path, AttachmentTypeEnum.VIDEO, null, null, null))
            Log.d("HandleVideo","new Images Added "+Gson().toJson(newImagesAdded))
            receiveGroup(editedGroup!!)

        }else{
            Toast.makeText(this,"Failed to Compress Video , Try to upload from gallery", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Same as handleVideo2, except that the thumbnail must exist: a null bitmap throws at the !!
     * below.
     */
    private fun handleVideo(path: String) {
        val bmThumbnail: Bitmap? = ThumbnailUtils.createVideoThumbnail(
            path,
            MediaStore.Images.Thumbnails.FULL_SCREEN_KIND
        )

        val file = ImagePicker.generateAttachmentFile(this)

        var filePath = file.path!!

        if(filePath.startsWith("/name/")) {
            filePath = Environment.getExternalStorageDirectory().path + filePath.removePrefix("/name")
        }
        saveBitmapOnFile(filePath, bmThumbnail!!)
        newImagesAdded.clear()
        newImagesAdded.add(AttachmentModel(filePath, path, AttachmentTypeEnum.VIDEO, null, null, null))
        Log.d("HandleVideo","new Images Added "+Gson().toJson(newImagesAdded))
        receiveGroup(editedGroup!!)
    }
    /**
     * The quality argument is ignored for PNG output. Failures are only printed, not rethrown, so
     * the caller goes on with whatever was written; the stream is closed in every case.
     */
    private fun saveBitmapOnFile(path : String, bitmap: Bitmap) {
        var outStream: FileOutputStream? = null
        try {
            outStream = FileOutputStream(path)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)
        } catch (exception: Exception) {
            exception.printStackTrace()
        } finally {
            try {
                outStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
    fun showMsg(msg:String) {
        val dialog: ButtonDialogFragment.Builder = ButtonDialogFragment.Builder(getString(R.string.client_name), msg)
        dialog.addButton( "ok", getString(R.string.button_ok)).setListener(IDialogListener { _, _ -> })
        dialog.showDialog(this)
    }
    fun checkIfInModifiedImagesAlreadyAdded(imgPath: String): Boolean {
        for (i in modifiedAttachmentList) {
            if (i.imageUrl == imgPath) {
                return true
            }
        }
        return false
    }
    /**
     * Applies the 20-attachment limit to a gallery selection before queueing it. Paths whose
     * earlier batch has already finished are subtracted, since the edited list holds them already.
     * Example: 18 in the edited list plus 3 picks, 1 of them already uploaded, gives 18 + (3 - 1)
     * = 20, which is allowed.
     */
    private fun onGalleryImageSelectedNew(data: Intent) {
        if (firsttimeselectedAttachmentList.size>=20){
            if (!isAttachedModified) {
                showWarningDialog("Please select not more  than 20 attachments")
                return
            }else {
                var newnotselected=0
                val imageList = data.getStringArrayListExtra("selected_image_list")!!
                for (i in imageList) {
                    if (newImagesAddedHashMAp.containsKey(i)){
                        if (newImagesAddedHashMAp[i]==true){
                            newnotselected++
                        }
                    }
                }
                if ((modifiedAttachmentList.size + (imageList.size - newnotselected)) > 20) {
                    showWarningDialog("Please select not more  than 20 attachments")
                    return
                }
            }
        }else {
            // Before any edit, the originals plus the picks, minus the files already merged, must
            // not exceed 20; for example, 15 originals and 7 picks with 2 already merged gives 15
            // + 5 = 20, which passes.
            val imageList = data.getStringArrayListExtra("selected_image_list")
            if(isAttachedModified){
                var newnotselected=0
                for (i in imageList!!) {
                    if (newImagesAddedHashMAp.containsKey(i)) {
                        if (newImagesAddedHashMAp[i] == true) {
                            newnotselected++
                        }
                    }
                }
                if ((modifiedAttachmentList.size + (imageList.size - newnotselected)) > 20) {
                    showWarningDialog("Please select not more  than 20 attachments")
                    return
                }
            }else {
                if (imageList != null) {
                    if ((firsttimeselectedAttachmentList.size + (imageList.size - newImagesAddedinModified.size)) > 20) {
                        showWarningDialog("Please select not more  than 20 attachments")
                        return
                    }
                }
                Log.d(
                    "TAGG",
                    "else Size (selectedAttachmentList.size + imageList.size > 20) : " + (firsttimeselectedAttachmentList.size + (imageList!!.size - newImagesAddedinModified.size))
                )
            }
        }
        // Only paths never seen before are queued, so reselecting images that are already uploaded
        // or in progress does not upload them again. If nothing new was picked, no upload starts.
        val imageList = data.getStringArrayListExtra("selected_image_list")
        newImagesAdded.clear()
        if (imageList != null) {
            for (row in imageList) {
                if (!newImagesAddedHashMAp.containsKey(row)) {
                    newImagesAdded.add(AttachmentModel(row, null, AttachmentTypeEnum.IMAGE, null, null, null))
                    Log.d("NewAdd", " newImagesAddedHashMAp 1 "+row+" "+newImagesAddedHashMAp.toString())
                    Log.d("NewAdd", " newImagesAdded 1 "+row+" "+newImagesAdded.toString())
                    newImagesAddedHashMAp[row] = false
                }
            }

            Log.d("NewAdd", " newImagesAddedHashMAp 2  "+Gson().toJson(newImagesAddedHashMAp))
            Log.d("NewAdd", " newImagesAdded 2  "+Gson().toJson(newImagesAdded))
            if (modifiedAttachmentList.size >= 0) {
                Log.d("TAGG", " Modified of   size  " + modifiedAttachmentList.size)
                Log.d("TAGG", " Modified of   size  " + modifiedAttachmentList.toString())
            }

            Log.d("TAGG", " List of Images  size  " + listOfimagestoupload.size)
            Log.d("TAGG", " List of Images  list :   " + listOfimagestoupload.toString())
            Log.d("TAGG", " ImagesList  " + imageList.size)
            Log.d("TAGG", " ImagesList  list  " + imageList.size)
            Log.d(
                "TAGG",
                " TAGG (selectedAttachmentList.size + imageList.size > 20) : " + (firsttimeselectedAttachmentList.size + imageList.size)
            )

            Log.d("TAGG", " List Of Images Size  " + listOfimagestoupload.size+"  : "+listOfimagestoupload.toString())
            if (newImagesAdded.size > 0) {
                receiveGroup(editedGroup!!)
            }
        }
    }
    /**
     * Hides all five preview slots and the "+N" overlay; callers re-render afterwards with
     * setImageInViews.
     */
    fun refreshview() {
        for (i in 0..discussionImagesList.size-1) {
            discussionImagesList[i].visibility = View.GONE
        }
        tvImageCountOverlay.visibility = View.GONE
    }
    /**
     * Second step of saving: attaches media to the post through uploadmultiplephotoandVideo, once
     * updateGroup has succeeded.
     */
    fun updatePost(){
        // Parses the response into a Group and copies its uploads into postUpdatedGroup; a failure
        // there is only printed. It then returns postUpdatedGroup under the GROUP key in a
        // USER_UPDATED intent and finishes.
        val updatepostlistner: OnResultListener<Response> = object : OnResultListener<Response> {
            override fun onResult(response: Response?) {
                Log.d("MultiphotoResponse1", response!!.getResponse().toString())
                var group = Gson().fromJson(response.getResponse().toString(), Group::class.java)
                Log.d("MultiphotoResponse2", "GroupJSon"+ Gson().toJson(group))
                if (mProgressDialogFragment != null) {
                    if (mProgressDialogFragment!!.attemptDismiss()) {
                        mProgressDialogFragment = null
                    }
                }
                try {
                    postUpdatedGroup!!.uploads=group.uploads
                }catch (e : Exception){
                    e.printStackTrace()
                }
                setResult(
                    Activity.RESULT_OK,
                    Intent("com.obvomex.ObvoMex.intent.action.USER_UPDATED").putExtra(NewDiscussionActivity.GROUP, postUpdatedGroup!!.toBundle())
                )
                finish()
            }
        }
        val imgList: ArrayList<MultiPhotoUploadImagesRequest.Image> = ArrayList()
        if (isAttachedModified){
            if (modifiedAttachmentList.size>=0){
                for (row in modifiedAttachmentList){
                    if (row.id!=null){
                        if (row.attachmentType == AttachmentTypeEnum.VIDEO) {
                            imgList.add(MultiPhotoUploadImagesRequest.Image(null, null, null, null, null, true,row.id))
                        }else{
                            imgList.add(MultiPhotoUploadImagesRequest.Image(null, null, null, null, null, false,row.id))
                        }
                    }else{

                        if (row.attachmentType == AttachmentTypeEnum.VIDEO) {
                            var s1 = row.imageUrl.replace("https://"+AppUtils.getS3BucketURL()+"/"+editedGroup!!.getId()+"_full_","")
                            Log.d("FixedFile"," fixed "+"https://"+AppUtils.getS3BucketURL()+"/"+editedGroup!!.getId()+"_full_")
                            Log.d("FixedFile"," attach url : "+row.imageUrl)
                            Log.d("FixedFile"," after replace url : "+s1)
                            imgList.add(MultiPhotoUploadImagesRequest.Image("image/jpg",s1,"","",row.filesize!!.toInt(),true,null))
                        }else{
                            var s1 = row.imageUrl.replace("https://"+AppUtils.getS3BucketURL()+"/"+editedGroup!!.getId()+"_full_","")
                            Log.d("FixedFile"," fixed "+"https://"+AppUtils.getS3BucketURL()+"/"+editedGroup!!.getId()+"_full_")
                            Log.d("FixedFile"," attach url : "+row.imageUrl)
                            Log.d("FixedFile"," after replace url : "+s1)
                            imgList.add(MultiPhotoUploadImagesRequest.Image("image/jpg",s1,"","",row.filesize!!.toInt(),false,null))
                        }

                    }

                }

            }

        }else{
            // Without an edit, every original upload is sent back by id; new, id-less entries are
            // not included here.
            if (selectedAttachmentList.size>=0){
                for (row in selectedAttachmentList){
                    if (row.id!=null) {
                        if (row.attachmentType == AttachmentTypeEnum.VIDEO) {
                            imgList.add(MultiPhotoUploadImagesRequest.Image(null, null, "", "", null, true,row.id))
                        } else {
                            imgList.add(MultiPhotoUploadImagesRequest.Image(null, null, "", "", null, false,row.id))
                        }
                    }
                }

            }

        }
        Log.d("listof", " list check   : "+Gson().toJson(imgList))
        Log.d("listof", " attched check   : "+Gson().toJson(selectedAttachmentList))
        // The video is left out only when the user edited the list and kept no video in it;
        // otherwise the last uploaded video is sent, which may be null.
        val request = MultiPhotoUploadImagesRequest(imgList, if (isAttachedModified && !checkifnewmodifiedattachemnetcontainsvideo()) null else videoUpload)
        Log.d("FixedFile", " final request  : "+Gson().toJson(request))
        Log.d("MultiphotoResponse", " request  :"+Gson().toJson(request))
        Log.d("MultiphotoResponse", " temp_Group_ID  :"+editedGroup!!.getId())
        RestContext.uploadmultiplephotoandVideo(
            editedGroup!!.getId(), request, updatepostlistner
        )
    }
    /**
     * Result of updateGroup. On success the response is cast to Group, stamped with the current
     * user as creator and passed on to updatePost. Otherwise a toast is shown and the progress
     * dialog is closed, and the screen stays open.
     */
    var updatepostlistner: OnResultListener<Response> = object : OnResultListener<Response> {
        override fun onResult(response: Response?) {
            Log.d("MultiphotoResponse", Gson().toJson(response))
            if (response != null && response.isSuccess()) {
                postUpdatedGroup = response as Group
                postUpdatedGroup!!.setCreated_by(AppSession.getInstance().mainUser as GuestUser)
                Log.d("MultiphotoResponse", " update res "+Gson().toJson(postUpdatedGroup))
                updatePost()
            } else {
                Toast.makeText(context , " Failed to update",  Toast.LENGTH_SHORT).show()
                if (mProgressDialogFragment != null) {
                    if (mProgressDialogFragment!!.attemptDismiss()) {
                        mProgressDialogFragment = null
                    }
                }
            }
        }
    }
    /**
     * Opens the list editor on the selected attachments minus every removed id; new, id-less
     * entries always stay. Example: ids 4, 5 and 6 plus one new file, with 4 removed, shows 5, 6
     * and the new file. first{} throws if a removed id has no match in selectedAttachmentList, and
     * the catch rethrows that exception unchanged.
     */
    fun openAttachmentListScreen() {
        try {
            val tempSelectedList = ArrayList<AttachmentModel>()
            tempSelectedList.addAll(selectedAttachmentList)
            Log.d("RemoveId","selected attchce"+selectedAttachmentList.toString())
            removedIds.addAll(getAllRemovedItemsIDS())
            Log.d("RemoveId",removedIds.toString())
            for (i in removedIds) {
                tempSelectedList.remove(selectedAttachmentList.first { it.id?.toInt() == i.toInt() })
            }
            Log.d("RemoveId","tempSelectedList attchce"+tempSelectedList.toString())
            isFirstTime = false
            val intent = Intent(this,ImageListActivity::class.java)
            intent.putExtra("image_list", tempSelectedList as Serializable)
            startActivityForResult(intent,RQ_IMAGE_EDIT)
        } catch (e: Exception) {
            throw e
        }
    }
    private fun setSelectGroupView() {

        group_filterView.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(context))
        if (!AppUtils.isGroupActive()) {
            group_filterView.visibility = View.GONE
            return
        }
        group_filterView.visibility = View.VISIBLE
        val spinnerGroup: Spinner
        val allForumGroupList: ArrayList<GroupItem>

        spinnerGroup = findViewById<View>(R.id.spinner_group) as Spinner
        if (selectedGroupItem != null) {
            spinnerGroup.isEnabled = false
            allForumGroupList = ArrayList()
            allForumGroupList.add(selectedGroupItem!!)
            selectedGroup = selectedGroupItem!!.cms_id
        } else {
            allForumGroupList = AppUtils.getAllForumGroupList()
            val groupItem = GroupItem()
            groupItem.title = getString(R.string.title_all)
            allForumGroupList.add(0, groupItem)
        }

        val spinnerAdapter: GroupSpinnerAdapter = GroupSpinnerAdapter(this, allForumGroupList)
        spinnerGroup.adapter = spinnerAdapter
        spinnerGroup.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, optionId: Long) {

                if (position != 0)
                    selectedGroup = allForumGroupList[position].cms_id
                else
                    selectedGroup = if (selectedGroupItem != null) selectedGroupItem!!.cms_id else -1
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                // Do nothing.
            }
        }
        if (isEditing) {
            if (editedGroup != null) {
                if (editedGroup!!.getForum_groups().size > 0) {
                    val selectedGroup = editedGroup!!.getForum_groups().get(0)
                    for (i in 0..allForumGroupList.size-1) {
                        if (selectedGroup!!.getCms_id()==allForumGroupList.get(i).getCms_id()) {
                            spinnerGroup.setSelection(i)
                        }
                    }
                }
            }
        }
    }
    /**
     * Binds every view field and wires the click listeners. The five preview slots are added in
     * the order setImageInViews fills them, and the close icon finishes the screen without saving
     * anything.
     */
    fun initializeview() {
        group_filterView=findViewById(R.id.container_select_group)
        ivUserPicture = findViewById(R.id.ivUserPicture)
        tvUserName = findViewById(R.id.tvUserName)
        ivClose = findViewById(R.id.ivClose)
        ivClose.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        etDiscussionText = findViewById(R.id.etDiscussionText)
        tvImageCountOverlay = findViewById(R.id.tv_image_count_overlay)
        discussionImagesList = ArrayList()
        discussionImagesList.add(findViewById(R.id.ivDiscussionImage))
        discussionImagesList.add(findViewById(R.id.ivDiscussionImage2))
        discussionImagesList.add(findViewById(R.id.ivDiscussionImage3))
        discussionImagesList.add(findViewById(R.id.ivDiscussionImage4))
        discussionImagesList.add(findViewById(R.id.ivDiscussionImage5))
        var rl_attachment_container=findViewById<RelativeLayout>(R.id.rl_attachment_container)
        rl_attachment_container.setOnClickListener(this)
        AppUtils.changeEditTextCursor(this, etDiscussionText as TextView)

        tvPost = findViewById(R.id.tvPost)
        tvPost.setOnClickListener(this)

        ivAttachment = findViewById(R.id.ivAttachment)

        ivAttachment.setOnClickListener(this)

        tvUserLevel = findViewById(R.id.tvUserLevel)
        progressimage = findViewById(R.id.progressimage)
        iVipIcon = findViewById(R.id.newdiscussion_vip_coin)
        ivVerfied=findViewById(R.id.ivVerified)
        tvVerified=findViewById(R.id.tvVerified)
        llSocialShare=findViewById(R.id.ll_socialShareLayout)
        checkBox_facebook=findViewById(R.id.checkbox_facebook)
        checkBox_twitter=findViewById(R.id.checkbox_twitter)
        char_limit=findViewById(R.id.char_limit)

        progressParentView = findViewById(R.id.progress_parent)
        progressBar = findViewById(R.id.progressbar)
        tvProgressMessage = findViewById(R.id.tv_progress_msg)
    }

    override fun onClick(v: View) {
        when (v.id) {

            // When permissions are missing, they are requested here. The granted callback calls
            // onClick again, which then resets the picker's path and opens it, telling it whether
            // a video is already attached.
            R.id.ivAttachment -> {

                if (isPermissionGranted(v)) {
                    imagePicker!!.resetImagePath()
                    imagePicker!!.pick(checkifvideoisalreadyattached())
                }
            }
            R.id.tvPost -> {
                // The text must be at least 10 characters long; otherwise a non-cancellable notice
                // appears and nothing is sent.
                if (!TextUtils.isEmpty(etDiscussionText.getText().toString()) && etDiscussionText.text.toString().length>=10) {
                    if (mProgressDialogFragment == null) {
                        mProgressDialogFragment = ProgressDialogFragment.show(this, R.string.dialog_msg_wait)
                    }
                    updateGroupPost()

                } else {
                    val dialog = android.app.AlertDialog.Builder(context)
                        .setTitle(R.string.client_name)
                        .setMessage(getString(R.string.min_character_limit_10))
                    dialog.setPositiveButton(getString(R.string.button_ok)) { dialogInterface, _ -> dialogInterface.dismiss() }
                    dialog.setCancelable(false)
                    val alertDialog = dialog.create()
                    alertDialog.show()
                }
            }
            // Tapping the thumbnails opens the list editor, whose result arrives as RQ_IMAGE_EDIT.
            R.id.rl_attachment_container -> {
                openAttachmentListScreen()
            }
        }
    }
    /**
     * Only the attachment icon needs permissions; every other view returns true. A new helper is
     * built on each call, so hasAskedFor limits the explanation dialog to once per tap.
     */
    private fun isPermissionGranted(v: View): Boolean {
        if (v.id == R.id.ivAttachment) {
            permissionHelper = PermissionHelper.getInstance(this, object : OnPermissionCallback {
                private var hasAskedFor = false
                override fun onPermissionGranted(permissionName: Array<String>) {
                    onClick(v)
                }

                override fun onPermissionDeclined(permissionName: Array<String>) {
                    showAlertDialog(
                        getString(R.string.permission_text),
                        getString(R.string.permission_desc_msg),
                        permissionName
                    )
                }

                override fun onPermissionNeedExplanation(permissionName: Array<String>) {
                    if (!hasAskedFor) {
                        showAlertDialog(
                            getString(R.string.permission_text),
                            getString(R.string.permission_desc_msg),
                            permissions
                        )
                        hasAskedFor = true
                    }
                }

                override fun onPermissionPermanentlyDeclined(permissionName: String) {
                    PermissionHelper.showAlertDialog(
                        context,
                        getString(R.string.permission_text),
                        getString(R.string.permission_desc_msg),
                        permissionName
                    )
                }
            })
            return if (!permissionHelper.isPermissionGranted(permissions)) {
                permissionHelper.request(permissions)
                false
            } else true
        }
        return true
    }
    /**
     * Explains why the permissions are needed; its only button requests the given permissions
     * again through the current helper.
     */
    private fun showAlertDialog(
        title: String,
        message: String,
        permission: Array<String>
    ) {
        val alertDialog = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(
                getString(R.string.request_btn_txt)
            ) { dialog, which -> permissionHelper.requestAfterExplanation(permission) }
            .create()
        alertDialog.show()
    }


    override fun onStart() {
        super.onStart()
    }

    /**
     * First step of saving: sends the text, the removed upload ids, the optional forum group and
     * the creator for the edited post. Example: a selectedGroup of 17 is sent as ["17"]. The
     * request runs on a new thread, and its result goes to updatepostlistner.
     */
    fun updateGroupPost() {
        val builder: RequestBuilder.GroupBuilder = RequestBuilder.getGroupBuilder()
            builder.setName(etDiscussionText.text.toString())
            builder.set_remove_img_ids(removedIds)
        if (selectedGroup != -1L) {
            val groupIds: MutableList<String?> = ArrayList()
            groupIds.add("" + selectedGroup)
            builder.setForumGroupIds(groupIds)
        }

        builder.setCreatedBy(AppDelegate.getUserManager().user.id)
        builder.setPathIds(editedGroup!!.getId())
         var uidificationProcessThread =
            Thread(Runnable {
                RestContext.updateGroup(builder, updatepostlistner)
            })
            uidificationProcessThread.start()
    }

    private class GroupSpinnerAdapter(activity: AppCompatActivity, private val allForumGroupList: ArrayList<GroupItem>) :
        ArrayAdapter<GroupItem>(activity, allForumGroupList.size) {
        var activity: FragmentActivity? = null
        override fun getDropDownView(position: Int, convertView: View, parent: ViewGroup): View {
            val mView = View.inflate(context, R.layout.item_spinner, null)
            val groupText = mView.findViewById<View>(android.R.id.text1) as TextView
            val item: GroupItem = getItem(position)
            groupText.text = if (item.isLocked) "${item.title} (Locked)" else item.title
            groupText.setTextColor(Color.WHITE)
            mView.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(activity))
            return mView
        }

        override fun getCount(): Int {
            return allForumGroupList.size
        }

        override fun getItem(position: Int): GroupItem {
            return allForumGroupList[position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val mView = View.inflate(context, R.layout.dropdown_spinner, null)
            val groupText = mView.findViewById<View>(android.R.id.text1) as TextView
            val item: GroupItem = getItem(position)
            groupText.text = item.title
            return mView
        }
    }

    /**
     * Returns true when modifiedAttachmentList holds an entry with the same non-null id, which
     * means the attachment was kept. It returns false when that list is empty or has no such id.
     */
    fun checkifattachmentremoved(attachment: AttachmentModel): Boolean {
        if (modifiedAttachmentList.size>0) {
            for (row in modifiedAttachmentList) {
                if (row.id != null) {
                    if (row.id!! == attachment.id) {
                        Log.d("RemoveId", "checkifattachmentremoved id euqal  : " + row.id)
                        return true
                    } else {
                        Log.d("RemoveId", "checkifattachmentremoved id Not equal  : " + row.id)
                    }
                }
            }
        }
        return false
    }
    /**
     * Collects the ids of selected attachments with ids that are missing from the edited list; for
     * example, selected 4, 5 and 6 with edited list [5] gives {4, 6}. An empty edited list gives
     * an empty set, so callers handle "all removed" themselves.
     */
    fun getAllRemovedItemsIDS(): HashSet<Int> {
        Log.d("RemoveId","selected : "+Gson().toJson(selectedAttachmentList))
        Log.d("RemoveId","modified  : "+Gson().toJson(modifiedAttachmentList))
        val tempRemoveIds: HashSet<Int> = HashSet()
        if (modifiedAttachmentList.size>0) {
            for (i in selectedAttachmentList) {
                if (i.id!=null) {
                    if (!checkifattachmentremoved(i)) {
                        Log.d("RemoveId", "removeid  added : " + i.id)
                        tempRemoveIds.add(i.id!!.toInt())
                    }
                }
            }
        }
        return tempRemoveIds
    }

    /**
     * Shows the first attachments in the five slots and publishes the total in the picker's shared
     * static count. It never hides slots, which is why callers run refreshview first.
     */
    private fun setImageInViews(selectedAttachmentList: ArrayList<AttachmentModel>?) {
        if (selectedAttachmentList != null && !selectedAttachmentList.isEmpty()) {
            MultiphotoGroupImagePicker.NumberOfMediaFilesSelected=selectedAttachmentList.size
            if (selectedAttachmentList.size > 1) {
                (findViewById<View>(R.id.ll_image_row_container) as LinearLayout).visibility = View.VISIBLE
            }

            for (i in selectedAttachmentList.indices) {
                val discussionImage = discussionImagesList[i]
                discussionImage.visibility = View.VISIBLE
                discussionImage.setImage(selectedAttachmentList[i].imageUrl)
                if (selectedAttachmentList[i].attachmentType == AttachmentTypeEnum.VIDEO) {
                    // show video icon if attachment is video
                    discussionImage.showIcon()
                } else {
                    discussionImage.hideIcon()
                }

                // The loop stops at the fifth slot, so longer lists never index past
                // discussionImagesList. The overlay shows size - 5 + 1, counting the item under
                // the overlay: 8 attachments show 4. Exactly five leaves 0 remaining, and the
                // overlay is hidden.
                if (i == discussionImagesList.size - 1) {
                    (findViewById<View>(R.id.fl_image_count_container) as FrameLayout).visibility = View.VISIBLE
                    val remainingImageCount = selectedAttachmentList.size - discussionImagesList.size
                    if (remainingImageCount != 0) {
                        tvImageCountOverlay.visibility = View.VISIBLE
                        tvImageCountOverlay.text = getString(R.string.images_count_more, (remainingImageCount + 1).toString())
                    } else {
                        tvImageCountOverlay.visibility = View.GONE
                    }
                    break
                }
            }
        }
    }

    /**
     * Maps a "/name/" path onto external storage and opens the image editor; cropped results and
     * errors are ignored.
     */
    var mPickImageDelegate: OnPickImageHandler = object : OnPickCroppedImageHandler {

            override fun onPickImageFile(imagePath: String?) {
                var tempFile = imagePath!!
                if (tempFile.startsWith("/name/")) {
                    tempFile = Environment.getExternalStorageDirectory().getPath() + tempFile.removePrefix("/name")
                }
                openImageEditActivity(tempFile)
            }

            override fun onPickCroppedImageFile(imagePath: String?) {
            }

            override fun onPickError(msg: String?) {
            }
        }

 /**
  * Video handler given to the picker. It stores the trimmed path and returns it on request;
  * getVideoPath throws until a path has been stored.
  */
 private val mPickVideoDelegate= object : OnPickTrimVideoHandler {


        override fun getVideoPath(): String {
            return mFullVideoPath!!
        }

        override fun onPickTrimVideoFile(imagePath: String) {
            mFullVideoPath = imagePath
        }

        override fun onPickError(msg: String) {
            showWarning(msg)
        }
     override fun onPickImageFile(videoPath: String) {

     }
    }
    fun showWarning(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * Pairs with the registerReceiver call in onCreate.
     */
    override fun onDestroy() {
        unregisterReceiver(mNotificationReceiver)
        super.onDestroy()
    }

    // receives the AWS upload results
    private val mNotificationReceiver = object : BroadcastReceiver() {
        // The image type arrives as an enum ordinal, defaulting to OTHERS. A success carries
        // "imageUrl" and "filesize"; a failure carries "amz_img_key". The broadcast must have an
        // action and extras, because both are dereferenced with !!.
        override fun onReceive(context: Context, intent: Intent) {
            val intentAction = intent.action
            Log.d("BroadcastReciever",intentAction!!)
            if ("com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_COMPLETED" == intent.action) {

                Log.d("NewDiscussionFragment","AWS upload  complete success "+Gson().toJson(listOfimagestoupload))
                Log.d("NewDiscussionFragment","AWS Image"+intent.extras!!.getString("imageUrl"))
                Log.d("BroadcastReciever","ACTION_UPLOAD_IMAGE_COMPLETED")
                onUploadSuccess(MultiphotoAWSImageManager.imageType.values()[
                        intent.getIntExtra("imageType", MultiphotoAWSImageManager.imageType.OTHERS.ordinal)],
                    intent.extras!!.getString("imageUrl"), intent.extras!!.getInt("filesize") )
            }
            if ("com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_FAILED" == intent.action) {

                Log.d("NewDiscussionFragment","AWS image upload failed "+
                        Gson().toJson(listOfimagestoupload))
                Log.d("NewDiscussionFragment","AWS Image "+
                        intent.extras!!.getString("imageUrl"))
                onUploadFail(MultiphotoAWSImageManager.imageType.values()[intent.getIntExtra("imageType", MultiphotoAWSImageManager.imageType.OTHERS.ordinal)], intent.extras!!.getString("amz_img_key"))

            }

        }

    }

    /**
     * A file name from which no group id can be read is ignored. Originals, final attachments and
     * video thumbnails go to the accumulator; image thumbnails only mark the edited post as having
     * a photo.
     */
    private fun onUploadSuccess(imageType: MultiphotoAWSImageManager.imageType, imageName: String?, amzKey : Int) {
        val groupIdFromfileName = AppUtils.getGroupIdFromfileName(imageName)
        if(StringUtils.isBlank(groupIdFromfileName)) {
            return
        }
        when(imageType){
            MultiphotoAWSImageManager.imageType.FORUM_POST_IMAGE_ORIGINAL->{
                Log.d("NewDiscussionFragment"," broadcast FORUM_POST_IMAGE_ORIGINAL")
                upload_multiple_images_to_server(imageType,groupIdFromfileName,imageName!!,amzKey)
            }
            MultiphotoAWSImageManager.imageType.FORUM_POST_FINAL_ATTACHMENT -> {
                upload_multiple_images_to_server (imageType,groupIdFromfileName,imageName!!,amzKey)
            }
            MultiphotoAWSImageManager.imageType.FORUM_POST_IMAGE_THUMB -> {
                if (isEditing) {
                    if (editedGroup!=null){
                        editedGroup!!.setHas_photo(true)
                    }
                }
            }
            MultiphotoAWSImageManager.imageType.FORUM_POST_VIDEO_THUMB -> {
                Log.d("NewDiscussionFragment"," broadcast FORUM_POST_VIDEO_THUMB")
                upload_multiple_images_to_server(imageType,groupIdFromfileName,imageName!! ,amzKey)
            }
            else -> {

            }
        }
    }

    fun upload_multiple_images_to_server(imageType : MultiphotoAWSImageManager.imageType, groupidimage : String, filename: String, img_file_size: Int) {

        Log.d("NewDiscussionFragment","before added list "+Gson().toJson(listOfimagestoupload))
        check_all_are_attached = false
        Log.d("NewDiscussionFragment","imge file name "+filename)
        Log.d("NewDiscussionFragment","imgetype  " +imageType)
        if (imageType==MultiphotoAWSImageManager.imageType.FORUM_POST_NON_FINAL_VIDEO
            || imageType==MultiphotoAWSImageManager.imageType.FORUM_POST_FINAL_VIDEO) {
            videoUpload = MultiPhotoUploadImagesRequest.Video(filename,"video/mp4",img_file_size)
            val video_thumb_file_name: String = filename.replace(".mp4",randomvideoString+".jpg")
            val video_thumb_file_cloud_name : String = "https://"+AppUtils.getS3BucketURL()+"/"+editedGroup!!.getId()+"_full_"+video_thumb_file_name
            if(!checkImageAlreadyAdded(video_thumb_file_cloud_name)) {
                val e: MultiPhotoUploadImagesRequest.Image =
                    MultiPhotoUploadImagesRequest.Image(
                        "image/jpg",
                        video_thumb_file_cloud_name,
                        "",
                        "",
                        68762,
                        true, null
                    )
                listOfimagestoupload.add(e)

                Log.d("MultiphotoResponse", "video : " + Gson().toJson(videoUpload))
                Log.d(
                    "MultiphotoResponse",
                    "video image added  new thumb  " + video_thumb_file_cloud_name
                )
                Log.d("MultiphotoResponse", "video image added  1 " + filename)
                Log.d("NewDiscussionFragment", "video image added  1 " + filename)
                Log.d(
                    "MultiphotoResponse",
                    "New Added Video t1" + Gson().toJson(listOfimagestoupload)
                )
            }
        } else if (imageType == MultiphotoAWSImageManager.imageType.FORUM_POST_VIDEO_THUMB){
            // the video thumbnail is added to the list together with the uploaded video
        }else if (imageType == MultiphotoAWSImageManager.imageType.FORUM_POST_IMAGE_THUMB){
            Log.d("MultiphotoResponse", " no image add FORUM_POST_IMAGE_THUMB")
            Log.d("NewDiscussionFragment", "no image add FORUM_POST_IMAGE_THUMB")
        } else {
            var S1= filename.replace(groupidimage+"_full_","")
            Log.d("NewDiscussionFragment", "only image name  "+S1)
            if(!checkImageAlreadyAdded(filename)) {
                listOfimagestoupload.add(
                    MultiPhotoUploadImagesRequest.Image(
                        "image/jpg", filename, "", "", img_file_size,
                        false, null
                    )
                )
                Log.d("NewDiscussionFragment", "image added  " + S1)
                Log.d("MultiphotoResponse", "image added " + S1)
            }
            Log.d("NewDiscussionFragment", "after added list "+Gson().toJson(listOfimagestoupload))
            Log.d("NewDiscussionFragment", "group_id"+groupidimage)
        }
        val listener: OnResultListener<Response> = object : OnResultListener<Response> {
            override fun onResult(response: Response?) {
            }
        }
        // Counts only the current batch: it checks whether newImagesAdded holds a video, which
        // decides which completion test applies.
        var contain_video = false
        var count= 0
        for (i in 0..newImagesAdded.size-1){
            if(newImagesAdded[i].attachmentType==AttachmentTypeEnum.VIDEO){
                contain_video = true
                    Log.d("Count"," contain video true "+i)
            }else{
                count++
                Log.d("Count","no image "+i)
            }
        }
        Log.d("Count", "" + imageType)
        // A video batch is complete when the entries not yet merged equal the batch size and
        // videoUpload is set. Example: 2 merged earlier, a 2-item batch, and 4 entries in the list
        // gives 4 - 2 = 2, which is complete.
        if (contain_video){
            Log.d("Next", " video listOfimagestoupload " + listOfimagestoupload.size.toString())
            Log.d("Next", "video listOfimagestoupload list " + listOfimagestoupload.toString())
            Log.d(
                "Next",
                "video newImagesAddedinModified " + newImagesAddedinModified.size.toString()
            )
            Log.d("Next", "video newImagesAdded " + newImagesAdded.size.toString())
            if (listOfimagestoupload.size - newImagesAddedinModified.size == newImagesAdded.size && videoUpload != null) {
                check_all_are_attached = true
                Log.d(
                    "Count",
                    "if true list size " + listOfimagestoupload.size.toString() + " =  attachment size " + newImagesAdded.size.toString()
                )
                Log.d("Count", "video count = atachment " + count.toString())
                Log.d(
                    "Count",
                    " if contain video " + listOfimagestoupload.size.toString() + " , att " + newImagesAdded.size.toString()
                )
            } else {
                Log.d(
                    "Count",
                    "else list size " + listOfimagestoupload.size.toString() + " =  attachment size " + newImagesAdded.size.toString()
                )
                Log.d(
                    "Count",
                    " if contain video " + listOfimagestoupload.size.toString() + " , att " + newImagesAdded.size.toString()
                )
            }
        }
        // An image-only batch uses the same count without the video condition. Example: 5 entries,
        // 2 merged earlier and a 3-image batch gives 5 - 2 = 3, which is complete.
        if (!contain_video){
            Log.d("Next", "listOfimagestoupload " + listOfimagestoupload.size.toString())
            Log.d("Next", "listOfimagestoupload list " + listOfimagestoupload.toString())
            Log.d("Next", "newImagesAddedinModified " + newImagesAddedinModified.size.toString())
            Log.d("Next", "newImagesAdded " + newImagesAdded.size.toString())
            if (listOfimagestoupload.size - newImagesAddedinModified.size ==  newImagesAdded.size) {
                check_all_are_attached = true
                Log.d(
                    "Count",
                    "not contain video " + listOfimagestoupload.size.toString() + " , att " + newImagesAdded.size.toString()
                )
                Log.d("Count", "not contain video " + count.toString())
            }
        }
        // Runs at most once per batch; showProgressDialog re-arms it when the next batch starts.
        if (check_all_are_attached && !uploading_progress) {
            Log.d("Count", " if check_all_are_attached :"+check_all_are_attached)
            val request = MultiPhotoUploadImagesRequest(listOfimagestoupload, videoUpload)
            Log.d("Count", " request  :"+Gson().toJson(request))
            // Every entry in listOfimagestoupload, not only this batch, is turned into an
            // attachment; checkIfAlreadyaddedInSelected keeps earlier ones from being added twice.
            // Video rows are added only when the video's file name is known.
            if (listOfimagestoupload.size>0){
                for (row in listOfimagestoupload) {
                    if(!row.video_thumbnail) {
                        val attachment = AttachmentModel(
                            row.image_file_name!!,
                            null,
                            AttachmentTypeEnum.IMAGE, null, row.image_file_size.toString(), null
                        )
                        if (!checkIfAlreadyaddedInSelected(attachment)) {
                            selectedAttachmentList.add(attachment)
                        }
                        newImagesAddedinModified.add(row.image_file_name!!)
                    } else{
                        if (videoUpload!=null) {
                            if (videoUpload!!.video_file_name != null) {
                                val attachment = AttachmentModel(
                                    row.image_file_name!!,
                                    videoUpload!!.video_file_name,
                                    AttachmentTypeEnum.VIDEO, null, row.image_file_size.toString(), null
                                )
                                if (!checkIfAlreadyaddedInSelected(attachment)) {
                                    selectedAttachmentList.add(attachment)
                                }
                                newImagesAddedinModified.add(row.image_file_name!!)
                            }
                        }
                    }
                }
            }
            for (row in newImagesAddedHashMAp.keys){// For Updating newly attached
                newImagesAddedHashMAp[row] = true
            }
            Log.d("NewImageAdded", " list "+Gson().toJson(selectedAttachmentList))
            Log.d("MultiphotoResponse", "New Added Video list  "+Gson().toJson(listOfimagestoupload))
            // Hides the spinner and opens the list editor so the user can review the merged
            // attachments, then re-arms the flags.
            dismissProgressDialog()
            openAttachmentListScreen()
            check_all_are_attached = false
            uploading_progress = true
        }
    }
    /**
     * Matches by imageUrl alone; ids and types are not compared.
     */
    private fun checkIfAlreadyaddedInSelected(new_attachment: AttachmentModel): Boolean {
        for (row in selectedAttachmentList) {
            if (row.imageUrl == new_attachment.imageUrl) {
                return true
            }
        }
        return false
    }
    /**
     * component2() is the second property of the Image data class, which the constructor calls in
     * this class fill with the file name.
     */
    private fun checkImageAlreadyAdded(imagename: String): Boolean {
        Log.d("NewDiscussionFragment"," Inside .. checkIfImageAlreadyAded imagename  "+imagename)
        for (i in 0..listOfimagestoupload.size-1) {
            if (listOfimagestoupload.get(i).component2() == imagename) {
                Log.d("NewDiscussionFragment"," Inside .. checkIfImageAlreadyAded true "+imagename)
                return true
            }
        }
        Log.d("NewDiscussionFragment"," Inside .. checkIfImageAlreadyAded false  "+imagename)
        return false
    }
    /**
     * A failed original, final image or video thumbnail ends the screen without setting a result.
     * Any other failed type only hides the spinner. The key is not used.
     */
    private fun onUploadFail(imageType: MultiphotoAWSImageManager.imageType, key: String?) {

        dismissProgressDialog()
         when(imageType){
             MultiphotoAWSImageManager.imageType.FORUM_POST_IMAGE_ORIGINAL, MultiphotoAWSImageManager.imageType.FORUM_POST_FINAL_ATTACHMENT -> {
                Toast.makeText(context , "Failed to Upload",  Toast.LENGTH_LONG).show()
                 finish()
            }
            MultiphotoAWSImageManager.imageType.FORUM_POST_VIDEO_THUMB -> {
                Toast.makeText(context , "Failed to Upload",  Toast.LENGTH_LONG).show()
                 finish()
            }
           else -> {

           }
        }
    }
    /**
     * Besides showing the spinner, it clears uploading_progress so that the next batch's
     * completion can be merged.
     */
    fun showProgressDialog() {
        uploading_progress = false
        progressimage.visibility=View.VISIBLE
    }
    fun dismissProgressDialog() {
        progressimage.visibility=View.GONE
    }
    /**
     * Uploads each queued item; results come back later as broadcasts. For images, decoding only
     * the bounds gives the aspect ratio, so a 4000x3000 photo yields a height of 1920*3000/4000 =
     * 1440, and a copy is resized to 960x720. Both copies share a timestamp and an index suffix
     * i+1. The full decode is keyed "<id>_full_<time><n>", typed as the final attachment for the
     * last item; the resized copy uses the thumbnail type.
     */
    private fun receiveGroup(group:Group) {
        showProgressDialog()
        val id=group.getId()
        temp_Group_ID=group.getId()
        for (i in 0..newImagesAdded.size-1) {
            when (newImagesAdded.get(i).attachmentType) {
                AttachmentTypeEnum.IMAGE -> {
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    options.inMutable = true
                    BitmapFactory.decodeFile(newImagesAdded.get(i).imageUrl, options)
                    fullImageHeight = (FULL_IMAGE_WIDTH) * options.outHeight / options.outWidth

                    val originalBitmap: Bitmap? = ImageUtils.getResizedBitmap1(
                        newImagesAdded.get(i).imageUrl, FULL_IMAGE_WIDTH / 2, fullImageHeight / 2
                    )
                    val currenttime = System.currentTimeMillis().toString()
                    val imagefilepath = ImageUtils.saveBitmap(
                        originalBitmap,
                        ImagePicker.directory(context),
                        "${id}_$currenttime${i+1}"
                    )
                    if (originalBitmap != null) {
                        originalBitmap.recycle()
                    }
                    val bitmap = BitmapFactory.decodeFile(File(newImagesAdded.get(i).imageUrl).absolutePath)
                    val thumbfilepath = ImageUtils.saveBitmap(
                        bitmap,
                        ImagePicker.directory(context),
                        "${id}_full_$currenttime${i+1}"
                    )
                    var type: MultiphotoAWSImageManager.imageType =  MultiphotoAWSImageManager.imageType.FORUM_POST_IMAGE_ORIGINAL
                    if (i == newImagesAdded.size - 1) { // last attachment
                        type =  MultiphotoAWSImageManager.imageType.FORUM_POST_FINAL_ATTACHMENT
                    }
                    MultiphotoAWSImageManager.uploadImageForId(thumbfilepath,"${id}_full_${currenttime}${i+1}"+".jpg",false, type )
                    MultiphotoAWSImageManager.uploadImageFullForId(imagefilepath,"${id}_${currenttime}${i+1}"+".jpg",MultiphotoAWSImageManager.imageType.FORUM_POST_IMAGE_THUMB )
                }
                AttachmentTypeEnum.VIDEO -> {
                     // Each video gets a fresh timestamp, which upload_multiple_images_to_server
                     // later reuses to rebuild the thumbnail URL. The last item in the batch is
                     // typed as the final video.
                     randomvideoString = System.currentTimeMillis().toString()
                    var typthumb = MultiphotoAWSImageManager.imageType.FORUM_POST_NON_FINAL_VIDEO
                    if (i == newImagesAdded.size - 1) {
                        typthumb = MultiphotoAWSImageManager.imageType.FORUM_POST_FINAL_VIDEO
                    }

                        val bitmap_thumb: Bitmap? = ThumbnailUtils.createVideoThumbnail(
                            newImagesAdded.get(i).videoUrl!!,
                            MediaStore.Images.Thumbnails.FULL_SCREEN_KIND
                        )
                        // With a thumbnail, it is uploaded first and then the video. Without one,
                        // nothing for this item is uploaded and the spinner is hidden, so the
                        // batch count cannot complete.
                        if (bitmap_thumb != null) {

                            val imagefilepath = ImageUtils.saveBitmap(
                                bitmap_thumb,
                                ImagePicker.directory(context),
                                "${id}"
                            )
                            MultiphotoAWSImageManager.uploadImageForId(
                                imagefilepath,
                                "${id}_full_${id}"+randomvideoString + ".jpg", false, MultiphotoAWSImageManager.imageType.FORUM_POST_VIDEO_THUMB
                            )
                            uploadVideoOnAws(typthumb, id,newImagesAdded.get(i).videoUrl!!)
                        }else {
                            dismissProgressDialog()
                            Toast.makeText(context , "Fail to Genrate Video Thumb",  Toast.LENGTH_SHORT).show()
                        }
                    }
                else -> {
                }
            }
        }
        // The keyboard is hidden once every upload in the batch has been started; onActivityResult
        // showed it at entry.
        KeyBoard.hide(this)
    }
            /**
             * Uploads one video and feeds the result into the same accumulator as the images.
             * Progress goes to progressBar; a failure notifies mDelegate if it is set and shows
             * the message on the UI thread.
             */
            private fun uploadVideoOnAws(imageType : MultiphotoAWSImageManager.imageType,
            groupID: String,
            videofilepath: String
        ) {
            val delegate: VideoUploadListener = object : VideoUploadListener {
                override fun onUploadStarted() {
                }

                override fun onProgress(progress: Int) {
                    progressBar.progress = progress
                }

                override fun onUploadCompleted(videoUrl: String) {

                }

                override fun onUploadFailed(msg: String) {
                    try {
                        mDelegate?.onRetriveNewGroup(null, true)
                        runOnUiThread {
                            dismissProgressDialog()
                            showWarning(msg)
                        }
                    } catch (e:Exception){
                        e.printStackTrace()
                    }

                }

                // Marks the edited post as having a video. The duration in seconds fills the
                // img_file_size parameter, so it becomes the third argument of the Video record
                // built in upload_multiple_images_to_server.
                override fun onUploadCompleted(videoUrl:String, durationInSecs: Int) {
                    if (isEditing && editedGroup != null) {
                            editedGroup!!.setHas_video(true)
                    }
                    Log.d("NewDiscussionFragment","upload video  success , "+groupID)
                    Log.d("NewDiscussionFragment","upload video  success  url , "+videoUrl)
                    upload_multiple_images_to_server(imageType,groupID,videoUrl,durationInSecs)
                }
            }
            AwsVideoUploadHandler.uploadVideoOnAws(videofilepath, groupID, delegate, true)
        }
    }
