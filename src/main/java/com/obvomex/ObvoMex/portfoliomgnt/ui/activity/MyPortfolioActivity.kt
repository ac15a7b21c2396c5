/*
 * Shows the user's portfolio as Photos, Videos and Docs tabs, each backed by a fragment that fills
 * the frame container, and lets the user add new images, videos or documents. The plus button
 * checks permissions and the 20-attachment limit, then starts the group picker. Picker, editor and
 * gallery results all come back through onActivityResult. There each chosen path becomes an
 * AttachmentModel in the pending lists, and EditPortfolioActivity is opened for preview under
 * request code 141. The fields declared at the bottom of the class are initialized at
 * construction, so they already exist when init runs from onCreate.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.tabs.TabLayout
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.ui.listener.OnInputListener
import com.obvomex.ObvoMex.ecourse.util.showToast
import com.obvomex.ObvoMex.enums.AttachmentTypeEnum
import com.obvomex.ObvoMex.imagepicker.model.AttachmentModel
import com.obvomex.ObvoMex.picker.ImagePicker
import com.obvomex.ObvoMex.picker.MultiphotoImagePicker
import com.obvomex.ObvoMex.picker.PortfolioGroupImagePicker
import com.obvomex.ObvoMex.picker.core.OnPickCroppedImageHandler
import com.obvomex.ObvoMex.picker.core.OnPickTrimVideoHandler
import com.obvomex.ObvoMex.portfoliomgnt.ui.fragment.PortfolioDocumentFragment
import com.obvomex.ObvoMex.portfoliomgnt.ui.fragment.PortfolioPhotoFragment
import com.obvomex.ObvoMex.portfoliomgnt.ui.fragment.PortfolioVideoFragment
import com.obvomex.ObvoMex.portfoliomgnt.utils.MyPortfolioType
import com.obvomex.ObvoMex.portfoliomgnt.utils.PrefManager
import com.obvomex.ObvoMex.portfoliomgnt.utils.Utils
import com.obvomex.ObvoMex.ui.activity.PhotoEditingActivity
import com.obvomex.ObvoMex.utils.getFileSizeInKB
import com.obvomex.ObvoMex.utils.ImageUtils
import com.obvomex.ObvoMex.utils.permission.OnPermissionCallback
import com.obvomex.ObvoMex.utils.permission.PermissionHelper

import java.io.File
import java.io.Serializable

/**
 * Owns two shared lists, selectedAttachmentList and newImagesAdded, which most pick handlers clear
 * and refill before opening the preview. Tab visibility can also be changed from outside through
 * the OnInputListener callback.
 */
class MyPortfolioActivity : PortfolioBaseActivity(), OnInputListener {
    private var imagePicker: PortfolioGroupImagePicker? = null
    private var mOriginalImagePath: String? = null
    private var tabLayout: TabLayout? = null
    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    private var permissionHelper: PermissionHelper? = null
    /**
     * Refers to this activity itself; it is passed to the picker and to the permanent-denial
     * dialog.
     */
    var context: Context = this@MyPortfolioActivity

    /**
     * Returns the picker built in init; before init has run it is null.
     */
    fun getGroupImagePicker(): PortfolioGroupImagePicker?{
        return imagePicker
    }

    /**
     * init must run before onClick, because onClick dereferences tabLayout, which init assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_portfolio)
        init()
        onClick()
    }

    private fun onClick() {
        // Reselecting a tab also replaces the fragment, so tapping the current tab reattaches the
        // same fragment instance.
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                setCurrentTabFragment("${tab!!.text}")
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                setCurrentTabFragment("${tab!!.text}")
            }

        })

        // themeColor must be a string that Color.parseColor accepts, such as "#RRGGBB"; otherwise
        // parseColor throws IllegalArgumentException and the screen fails to start.
        tabLayout!!.setSelectedTabIndicatorColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        // Unselected tabs are drawn in white and the selected tab in the theme color.
        tabLayout!!.setTabTextColors(
            Color.WHITE,
            Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor)
        )

        findViewById<ImageView>(R.id.ivstar).setOnClickListener {
            startActivity(Intent(this@MyPortfolioActivity, StarredPortfolioActivity::class.java))
        }

        findViewById<ImageView>(R.id.ivleaderboard).setOnClickListener {
            startActivity(
                Intent(
                    this@MyPortfolioActivity,
                    PortfolioLeaderboardActivity::class.java
                )
            )
        }

        // If permissions are missing, isPermissionGranted requests them and returns false, and the
        // granted callback clicks this button again to retry. With 20 or more pending attachments
        // the pick is refused. resetImagePath is called on the picker before each pick.
        findViewById<ImageView>(R.id.ivplus).setOnClickListener {
            if (isPermissionGranted(it)) {
                if (selectedAttachmentList.size >= 20) {
                    showToast(getString(R.string.error_max_files_selected))
                } else {
                    imagePicker!!.resetImagePath()
                    imagePicker!!.pick(false)
                }
            }
        }
    }

    /**
     * Matches the tab label exactly; any other text leaves the current fragment in place.
     */
    private fun setCurrentTabFragment(text: String) {
        when (text) {
            "Photos" -> {
                replaceFragment(fragmentPhoto)
            }
            "Videos" -> {
                replaceFragment(fragmentVideo)
            }
            "Docs" -> {
                replaceFragment(fragmentDoc)
            }
        }
    }

    /**
     * commit schedules the transaction instead of running it at once, and whatever is in
     * frame_container is swapped for the given fragment.
     */
    fun replaceFragment(fragment: Fragment) {
val fragmentManager: FragmentManager = getSupportFragmentManager()
val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
fragmentTransaction.replace(R.id.frame_container, fragment)
fragmentTransaction.commit()
}

    /**
     * Builds a new PermissionHelper with a fresh callback on every call. It returns true only when
     * all three permissions are already granted; otherwise it starts a request and returns false,
     * and the outcome arrives later through the callback.
     */
    private fun isPermissionGranted(view: View): Boolean {
        permissionHelper = PermissionHelper.getInstance(
            this@MyPortfolioActivity,
            object : OnPermissionCallback {
                // Belongs to this callback instance only, so because each call makes a new helper,
                // the explanation dialog shows at most once per button press.
                private var hasAskedFor = false

                override fun onPermissionGranted(permissionName: Array<String>) {
                    // Re-clicking the plus button runs the whole check again, which now passes and
                    // continues to the picker.
                    findViewById<ImageView>(R.id.ivplus).performClick()
                }

                override fun onPermissionDeclined(permissionName: Array<String>) {
                    showAlertDialog(
                        getString(R.string.permission_text),
                        getString(R.string.permission_desc_msg), permissionName
                    )
                }

                // Shows the dialog for the full permission set rather than only the names passed
                // in, and only the first time within this helper.
                override fun onPermissionNeedExplanation(permissionName: Array<String>) {
                    if (!hasAskedFor) {
                        showAlertDialog(
                            getString(R.string.permission_text),
                            getString(R.string.permission_desc_msg), permissions
                        )
                        hasAskedFor = true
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
            return false
        }
        return true
    }

    /**
     * The first Photos tab is added before onClick attaches the tab listener, so that selection
     * fires no callback. setCurrentTabFragment is therefore called directly to show the photo
     * fragment.
     */
    private fun init() {
        setToolbar(false)
        setScreenTitle(PrefManager.getUserName() + " " + AppSession.getInstance().getObvoMexClient().getPortfolio_setting().portfolioName)
        setLeaderBoardButtonVisibility()
        // The starred and add buttons are shown only when PrefManager reports the screen was
        // reached from the user's own portfolio.
        if (PrefManager.fromMyPortfolio()){
            setStarredButtonVisibility()
            setAddButtonVisibility()
        }
        tabLayout = findViewById(R.id.tlView)
        tabLayout!!.addTab(tabLayout!!.newTab().setText("Photos"), true)
        setCurrentTabFragment("Photos")
        // The picker receives the two delegates below, which route cropped images to the photo
        // editor and store trimmed video paths.
        imagePicker = PortfolioGroupImagePicker(
            context, mPickCroppedImageDelegate, mPickVideoDelegate,
            MultiphotoImagePicker.forEditDiscussion(this), ArrayList()
        )
    }

    /**
     * Set by onPickTrimVideoFile and read by getVideoPath, which throws if it is read while still
     * null.
     */
    private var mFullVideoPath: String? = null

    /**
     * Branches on resultCode first. RESULT_OK handles picks and edits. Result codes 3000 to 3004
     * are forwarded to every attached fragment. RESULT_CANCELED drops pending picks. Any other
     * result is checked for request 142. Unless a branch returns early, the picker then gets the
     * same result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            Log.d("RemoveId", " requestCode $requestCode $selectedAttachmentList")
            // There is no return here, so after handleVideo the result still falls through to the
            // checks below and to the picker; an empty resolved path is ignored.
            if (requestCode == REQUEST_GALLERY_VIDEO || requestCode == REQUEST_CODE_VIDEO_EDITING_BEFORE) {
                Log.d("RemoveId", " requestCode 2 $requestCode $selectedAttachmentList")
                val path = ImagePicker.getRealPathFromURI(this, data!!.data)
                if (!TextUtils.isEmpty(path)) {
                    handleVideo(path!!)
                }
            } else if (requestCode == REQUEST_CODE_VIDEO_EDITING) {
                // The video editor returns a hashtag, an overlay id (-1 when absent) and a path
                // array whose element at index 1 is the edited video.
                if (data != null) {
                    selectedHashTag = data.getStringExtra("intent_key_hashtag")
                    selectedOverlayID = data.getIntExtra("intent_key_overlay_id", -1)
                    handleVideo(data.getStringArrayExtra("typeUri")!![1])
                } else {
                    Toast.makeText(this, getString(R.string.no_video_file_selected), Toast.LENGTH_SHORT).show()
                }
                return
            } else if (requestCode == REQUEST_CODE_DOC) {
                if (data != null) {
                    onDocumentSelected(data)
                } else {
                    Toast.makeText(this, getString(R.string.no_doc_file_selected), Toast.LENGTH_SHORT).show()
                }
                return
            }

            // For request 117 carrying "typeUri": when the first-time list holds 20 or more, the
            // pick is blocked outright unless attachments were modified, and then only if the
            // current list is also at 20. Otherwise the current list alone is checked; for
            // example, 20 pending items gives a warning and stops.
            if (resultCode == Activity.RESULT_OK && requestCode == 117 && data != null && data.getStringArrayExtra(
                    "typeUri"
                ) != null) {
                if (firsttimeselectedAttachmentList.size >= 20) {
                    if (!isAttachedModified) {
                        showWarningDialog("Please select not more than 20 attachments")
                        return
                    } else if (selectedAttachmentList.size >= 20) {
                        showWarningDialog("Please select not more than 20 attachments")
                        return
                    }
                } else if (selectedAttachmentList.size >= 20) {
                    showWarningDialog("Please select not more than 20 attachments")
                    return
                }
                // As with video, element 1 of "typeUri" holds the file path that is sent on to the
                // photo editor.
                cameraSelectedImage = data.getStringArrayExtra("typeUri")!![1]
                Log.d("DoubleCheck", " starting photo edit  code $requestCode")
                selectedHashTag = data.getStringExtra("intent_key_hashtag")
                selectedOverlayID = data.getIntExtra("intent_key_overlay_id", -1)
                val intent = Intent(this, PhotoEditingActivity::class.java)
                intent.putExtra("imagePath'", cameraSelectedImage)
                // The editor's result returns as request 8801, the same code the cropped-image
                // delegate uses, so both paths end in the branch below.
                startActivityForResult(intent, 8801)
                return
            } else if (resultCode == Activity.RESULT_OK && requestCode == 8801) {
                // Reads the edited path back under the same extra key used to send it, then
                // replaces the pending lists with that single image and opens the preview as
                // IMAGE.
                cameraSelectedImage = data!!.getStringExtra("imagePath'")
                val fileSize = cameraSelectedImage!!.getFileSizeInKB().toString()
                newImagesAdded.clear()
                selectedAttachmentList.clear()
                newImagesAdded.add(
                    AttachmentModel(
                        cameraSelectedImage!!,
                        null,
                        AttachmentTypeEnum.IMAGE,
                        null,
                        fileSize,
                        cameraSelectedImage!!
                    )
                )
                selectedAttachmentList.addAll(newImagesAdded)
                openAttachmentListScreen(MyPortfolioType.IMAGE.type)
                return
            }

            if (requestCode == 1011) { // Selected images from gallery
                onGalleryImageSelected(data!!)
            } else if (requestCode == 141) {
                isAttachedModified = true
                newImagesAdded.clear()
                selectedAttachmentList.clear()
                selectedAttachmentList.addAll(data!!.getParcelableArrayListExtra("image_list")!!)
            }
        } else if (resultCode == 3001 || resultCode == 3002 || resultCode == 3003 || resultCode == 3004 || resultCode == 3000) {
            val fragmentManager = supportFragmentManager
            for (fragment in fragmentManager.fragments
            ) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled screen discards whatever was pending, so the next pick starts from
            // empty.
            newImagesAdded.clear()
            selectedAttachmentList.clear()
        } else if (requestCode == 142) {
            // Reached only when the result is not OK, not cancelled and not 3000 to 3004. Unlike
            // the other handlers it appends one image rather than clearing the list first.
            val imageUrl = data!!.getStringExtra("image_url")
            if (!TextUtils.isEmpty(imageUrl)) {
                val fileSize = imageUrl!!.getFileSizeInKB().toString()
                isAttachedModified = true

                selectedAttachmentList.add(
                    AttachmentModel(
                        imageUrl,
                        null,
                        AttachmentTypeEnum.IMAGE,
                        null,
                        fileSize,
                        null
                    )
                )
            }
        }
        // Every result that did not return early, cancellations included, is also passed to the
        // picker.
        imagePicker!!.onActivityResult(requestCode, resultCode, data)
    }

    private fun handleVideo(path: String) {
        // createVideoThumbnail returns null when it cannot decode the video, and that case ends in
        // the toast below.
        val bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
        if (bitmap != null) {
            // The thumbnail is named with the current millisecond timestamp, so each call writes a
            // new file in the picker directory.
            val fileName = "${System.currentTimeMillis()}.jpg"
            val directory = ImagePicker.directory(this)
            val file = ImageUtils.getCompressBitmap(bitmap, File(directory, fileName), 100)
            val fileSize = file.absolutePath.getFileSizeInKB().toString()
            // The first path is the JPEG thumbnail and the second is the original video; the
            // pending lists are replaced by this single entry and the preview opens as VIDEO.
            val model = AttachmentModel(
                file.absolutePath,
                path,
                AttachmentTypeEnum.VIDEO,
                null,
                fileSize, null)
            newImagesAdded.clear()
            selectedAttachmentList.clear()
            newImagesAdded.add(model)
            selectedAttachmentList.addAll(newImagesAdded)
            openAttachmentListScreen(MyPortfolioType.VIDEO.type)
        } else {
            showToast("Failed to Compress Video , Try to upload from gallery")
        }
    }

    private val mPickCroppedImageDelegate = object : OnPickCroppedImageHandler {
        override fun onPickImageFile(result: String) {
            mOriginalImagePath = result
        }

        // Sends the cropped file to PhotoEditingActivity under request 8801, where
        // onActivityResult turns the edited result into the pending image.
        override fun onPickCroppedImageFile(result: String) {
            cameraSelectedImage = result
           val intent =  Intent(context, PhotoEditingActivity::class.java)
                intent.putExtra("imagePath'", cameraSelectedImage)
            startActivityForResult(intent, 8801)
        }

        override fun onPickError(message: String) {
            showWarning(message)
        }
    }

    private val mPickVideoDelegate = object : OnPickTrimVideoHandler {
        // Image files coming from the video picker are ignored.
        override fun onPickImageFile(result: String) {
        }

        override fun getVideoPath(): String {
            return mFullVideoPath!!
        }

        override fun onPickTrimVideoFile(result: String) {
            mFullVideoPath = result
        }

        override fun onPickError(message: String) {
            showWarning(message)
        }
    }

    /**
     * If the extra is missing, the pending lists are left untouched. An empty list clears them but
     * opens no preview, because of the size check below.
     */
    private fun onGalleryImageSelected(data: Intent) {
        val images =
            data.getStringArrayListExtra("selected_image_list")
        if (images != null) {
            newImagesAdded.clear()
            selectedAttachmentList.clear()
            for (imagePath in images) {
                val fileSize = imagePath.getFileSizeInKB().toString()
                newImagesAdded.add(
                    AttachmentModel(
                        imagePath,
                        null,
                        AttachmentTypeEnum.IMAGE,
                        null,
                        fileSize,
                        imagePath
                    )
                )
            }
            if (newImagesAdded.size > 0) {
                selectedAttachmentList.addAll(newImagesAdded)
                openAttachmentListScreen(MyPortfolioType.IMAGE.type)
            }
        }
    }

    /**
     * Document selection handling
     */
    private var fileExceeded: Boolean = false
    /**
     * A multi-select result carries its items in clipData, and a single pick carries one URI in
     * data. fileExceeded is reset on each call, so at most one size toast appears however many
     * files are too large, and oversized files are dropped while the rest still reach the preview.
     */
    private fun onDocumentSelected(data: Intent) {
        newImagesAdded.clear()
        selectedAttachmentList.clear()
        fileExceeded = false
        val clipData = data.clipData
        if (clipData != null) {
            for (i in 0 until clipData.itemCount) {
                val item = clipData.getItemAt(i)
                val uri = item.uri
                // Handle uri
                addSelectedDocument(uri)
            }
        } else {
            val uri = data.data
            addSelectedDocument(uri!!)
        }
        if (fileExceeded) {
            showToast(
                "The maximum of " + AppSession.getInstance().obvoMexClient.portfolio_setting.max_size_doc + "MB size file could be uploaded."
            )
        }
        if (newImagesAdded.size > 0) {
            selectedAttachmentList.addAll(newImagesAdded)
            openAttachmentListScreen(MyPortfolioType.DOC.type)
        }
    }

    private fun addSelectedDocument(uri: Uri) {
        // A URI that resolves to no file path is skipped without any message.
        val path = Utils.getFilePath(this, uri) ?: return
        val fileSize = path.getFileSizeInKB().toString()
        // The KB size string is parsed back to a Long, converted with Utils.getSizeInMB, and
        // compared against the max_size_doc setting.
        val isFileExceeded =
            Utils.getSizeInMB(fileSize.toLong()) > AppSession.getInstance().obvoMexClient.portfolio_setting.max_size_doc
        if (!isFileExceeded) {
            // Only files within the limit reach this branch, so the exceeded flag stored in the
            // model is always false here.
            newImagesAdded.add(
                AttachmentModel(
                    path,
                    null,
                    AttachmentTypeEnum.DOC,
                    null,
                    fileSize,
                    path,
                    isFileExceeded
                )
            )
        } else {
            fileExceeded = true
        }
    }

    /**
     * open preview screen
     */
    private fun openAttachmentListScreen(portfolioType: String) {
        // Copies the pending list into a new ArrayList that is sent as a Serializable extra along
        // with the content type. from_edit is false, and the screen's result comes back as request
        // 141.
        val list = ArrayList<AttachmentModel>()
        list.addAll(selectedAttachmentList)
        val intent = Intent(this@MyPortfolioActivity, EditPortfolioActivity::class.java)
        intent.putExtra("image_list", list as Serializable)
        intent.putExtra("content_type", portfolioType)
        intent.putExtra("from_edit", false)
        startActivityForResult(intent, 141)
    }

    /**
     * Photos is never removed. Docs is removed before Videos is added, so Videos always ends up
     * ahead of Docs. For example, tabs [Photos, Docs] with both flags true become [Photos, Videos,
     * Docs]. Any tab whose flag is false is removed at the end.
     */
    override fun sendTabVisibility(showVideo: Boolean, showDoc: Boolean) {
        if(showVideo || showDoc) {
            tabLayout!!.minimumWidth = 0
            if (showVideo && !isMatching("Videos")) {
                removeTab("Docs")
                tabLayout!!.addTab(tabLayout!!.newTab().setText("Videos"))
            }
            if (showDoc && !isMatching("Docs")) {
                tabLayout!!.addTab(tabLayout!!.newTab().setText("Docs"))
            }
        }
        if(!showVideo)
            removeTab("Videos")
        if(!showDoc)
            removeTab("Docs")
    }

    /**
     * Compares each tab label as a string; a null tab reads as "null" and therefore never matches
     * a real label.
     */
    private fun isMatching(text: String): Boolean {
        var flag = false
        for (i in 0 until tabLayout!!.tabCount) {
            val tab: TabLayout.Tab? = tabLayout!!.getTabAt(i)
            if("${tab?.text}" == text){
                flag =  true
                break
            }
        }
        return flag
    }

    private fun removeTab(text: String) {
        // Removes only the first tab with this label. The break is needed because removing a tab
        // shifts the indexes of the tabs after it.
        for (i in 0 until tabLayout!!.tabCount) {
            val tab: TabLayout.Tab? = tabLayout!!.getTabAt(i)
            if("${tab?.text}" == text){
               tabLayout!!.removeTabAt(i)
                break
            }
        }
    }

    /**
     * Each fragment is created once with the activity and reused on every tab switch.
     */
    private val fragmentPhoto = PortfolioPhotoFragment()
    private val fragmentVideo = PortfolioVideoFragment()
    private val fragmentDoc = PortfolioDocumentFragment()

    private val selectedAttachmentList = ArrayList<AttachmentModel>()
    private val newImagesAdded = ArrayList<AttachmentModel>()

    /**
     * Set when the preview screen returns a list (141) or an image URL arrives (142). The 117
     * branch reads it to decide which list the 20-item limit applies to.
     */
    var isAttachedModified: Boolean = false

    private var cameraSelectedImage: String? = null

    /**
     * 3002 and 3004 are used here as request codes, but they also fall within the result codes
     * 3000 to 3004 that onActivityResult forwards to the fragments.
     */
    val REQUEST_GALLERY_VIDEO = 500
    val REQUEST_CODE_VIDEO_EDITING_BEFORE = 3002
    private val firsttimeselectedAttachmentList = ArrayList<AttachmentModel>()
    private var selectedHashTag: String? = null
    /**
     * Starts at -1, the same default that getIntExtra uses when the editor sends no overlay id.
     */
    private var selectedOverlayID = -1
    private val REQUEST_CODE_VIDEO_EDITING = 3004
    private val REQUEST_CODE_DOC = 600
}
