/*
 * Lets the user crop a local image file and returns the path of the cropped copy to the caller.
 * The caller passes a file path in the IMAGE_URL extra. onCreate shows that file in the crop view
 * and also decodes it into bitmap, whose size initView uses as the upper crop limit. Done crops on
 * a background coroutine, saves the result to a new attachment file, then returns that path under
 * the same key with RESULT_OK on the main thread. Close finishes without setting a result.
 */
package com.obvomex.ObvoMex.imagepicker.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import com.theartofdev.edmodo.cropper.CropImageView
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.picker.ImagePicker
import com.obvomex.ObvoMex.ui.activity.BaseActivity
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.visible
import java.io.File
import kotlinx.android.synthetic.main.activity_crop_image.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CropImageActivity : BaseActivity() {

    var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop_image)

        // With no path there is nothing to crop, so the activity closes, and the return keeps
        // initView from running.
        if (!intent.hasExtra(IMAGE_URL)) {
            finish()
            return
        }

        val imageUrl = intent.getStringExtra(IMAGE_URL)
        imageUrl?.let {
            cropImageView.setImageUriAsync(Uri.fromFile(File(it)))
            // This decode runs on the main thread and exists to give initView the full image
            // dimensions.
            bitmap = MediaStore.Images.Media.getBitmap(contentResolver, Uri.fromFile(File(it)))
        }
        initView()
    }

    private fun initView() {
        cropImageView.cropShape = CropImageView.CropShape.RECTANGLE
        cropImageView.setMinCropResultSize(MIN_CROP_WIDTH, MIN_CROP_HEIGHT)
        // The crop result is kept between 480x200 and the full decoded image size.
        cropImageView.setMaxCropResultSize(bitmap!!.width, bitmap!!.height)
        cropImageView.scaleType = CropImageView.ScaleType.FIT_CENTER
        cropImageView.autoZoomEnabled = true
        cropImageView.showProgressBar = true

        iv_close.setOnClickListener {
            finish()
        }
        tv_done.setOnClickListener {
            onDoneClicked()
        }

        tv_rotate.setOnClickListener {
            // Each tap turns the image a further 90 degrees.
            cropImageView.rotateImage(90)
        }
    }

    private fun onDoneClicked() {
        loaderView.visible()
        val bitmapResult = cropImageView.croppedImage
        // If the view yields no cropped bitmap, nothing is saved and the activity stays open.
        bitmapResult?.let {
            GlobalScope.launch(Dispatchers.Default) {
                val file = ImagePicker.generateAttachmentFile(this@CropImageActivity)
                // Paths under the "/name" root are mapped onto external storage
                val filePath = file.path?.let {
                    if (it.startsWith("/name/")) {
                        val sdCardDirectory: File = Environment.getExternalStorageDirectory()
                        // For example, "/name/Pictures/a.jpg" becomes the external storage path
                        // followed by "/Pictures/a.jpg".
                        sdCardDirectory.path + it.removePrefix("/name")
                    } else {
                        it
                    }
                }
                val croppedImageFile = File(filePath!!)
                AppUtils.saveBitmapToDevice(it, croppedImageFile)

                // The result is set and the activity finished only after the bitmap has been
                // written, back on the main thread.
                withContext(Dispatchers.Main) {
                    val intent = Intent()
                    intent.putExtra(IMAGE_URL, filePath)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    companion object {
        /**
         * The same key carries the input path and the returned cropped path.
         */
        const val IMAGE_URL = "image_url"
        const val MIN_CROP_WIDTH = 480
        const val MIN_CROP_HEIGHT = 200
    }
}
