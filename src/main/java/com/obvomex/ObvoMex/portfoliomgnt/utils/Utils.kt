/*
 * Stateless helpers used around portfolio posts. They resize a bitmap so its longer side is 1080
 * pixels, and copy picked content into the cache directory to get a real file path. They also
 * split off a file extension, turn byte counts into decimal sizes, abbreviate large counts, and
 * build a post's share URL. Only getShareLink reaches outside its arguments, reading the base URL
 * from AppSession.
 */
package com.obvomex.ObvoMex.portfoliomgnt.utils

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts
import java.io.File
import java.io.FileOutputStream
import kotlin.math.ln
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToLong

object Utils {

    fun scaleBitmap(originalBitmap: Bitmap): Bitmap? {
        val width = originalBitmap.width;
        val height = originalBitmap.height;
        val newWidth = 1080;
        val newHeight = 1080;
        val scaledWidth: Int;
        val scaledHeight: Int;
        // The longer side becomes 1080 and the other keeps the ratio through integer division. For
        // example, 4000x3000 gives 1080x810, and a square goes through the else branch. Smaller
        // images are enlarged the same way.
        if (width > height) {
            scaledWidth = newWidth;
            scaledHeight = (height * newWidth) / width;
        } else {
            scaledHeight = newHeight;
            scaledWidth = (width * newHeight) / height;
        }
        // A filter value of false asks for scaling without bilinear filtering.
        return Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, false);
    }

    /**
     * Returns the absolute path of a cache copy of the content. It returns null when the query
     * gives no cursor, when the name would resolve outside the cache directory, or when any step
     * throws.
     */
    fun getFilePath(context: Context, contentUri: Uri): String? {
        try {
            val returnCursor: Cursor? = context.getContentResolver().query(
                contentUri, arrayOf(
                    MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.TITLE,
                    OpenableColumns.SIZE,
                    MediaStore.MediaColumns.DATE_ADDED,
                    OpenableColumns.DISPLAY_NAME
                ), null, null, null
            )
            returnCursor?.use {

                // moving to first row
                returnCursor.moveToFirst()
                val DisplayNamecolIndex =
                    returnCursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                // Wrapping the display name in File and taking name keeps only its last path
                // segment.
                val name = File(returnCursor.getString(DisplayNamecolIndex)).name

                // copy the content into a file of the same name in the cache directory
                val cacheDir = context.getCacheDir()
                val cacheFile = File(cacheDir, name)
                // The canonical path check rejects names such as ".." that would resolve outside
                // the cache directory.
                if (!cacheFile.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)) {
                    Log.d("", "invalid file name at getFilePath(): " + name)
                    return null;
                }
                // An existing cache file with the same name is overwritten.
                context.getContentResolver().openInputStream(contentUri).use { inputStream ->
                FileOutputStream(cacheFile).use { outputStream ->
                val buffers = ByteArray(
                    min(inputStream!!.available(), 1024 * 1024).takeIf { it > 0 } ?: (1024 * 1024)
                )
                var read = inputStream.read(buffers)
                while (read != -1) {
                    outputStream.write(buffers, 0, read)
                    read = inputStream.read(buffers)
                }
                }
                }
                return cacheFile.absolutePath
            } ?: run {
                Log.d("", "returnCursor is null")
                return null;
            }

        } catch (e: Exception) {
            // Any failure ends here with null, including an empty cursor, a missing display-name
            // column or an I/O error.
            Log.d("", "exception caught at getFilePath(): " + e)
            return null;
        }
    }

    /**
     * Returns the text after the last dot, so "a.tar.gz" gives "gz". With no dot, lastIndexOf
     * gives -1 and the whole name comes back.
     */
    fun getFileExt(fileName: String) : String {
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length)
    }

    /**
     * Divides by 1000 once and rounds to two decimals, so 123456 gives 123.46. Zero or negative
     * input gives 0.0.
     */
    fun getSizeInMB(sizeInBytes: Long): Double {
        var sizeInMB = sizeInBytes
        if (sizeInMB > 0) {
            sizeInMB = (sizeInMB / 1000.0 * 100.0).roundToLong()
            return (sizeInMB / 100.0)
        }
        return 0.0
    }

    /**
     * Null gives "0", and counts under 1000 come back as plain digits. Otherwise exp is the whole
     * power of 1000, so 1500 gives "1.5 k" and 2500000 gives "2.5 M". Formatting uses the default
     * locale, so the decimal separator may be a comma.
     */
    fun getFormatedNumber(count: Long?): String {
        return count?.let {
            if (count < 1000) return "" + count;
            val exp = (ln(count.toDouble()) / ln(1000.0)).toInt();
            return String.format("%.1f %c", count / 1000.0.pow(exp.toDouble()), "kMGTPE".get(exp - 1))
        } ?: "0"
    }

    fun getShareLink(portfolioPost: PortfolioPosts.PortfolioPost) : String{
        // Builds base/profile/<user_name>/portfolio/<id> from the client's community base URL.
        return AppSession.getInstance().obvoMexClient.community_base_url + "/profile/" + portfolioPost.user?.user_name + "/portfolio/" + portfolioPost.id
    }
}
