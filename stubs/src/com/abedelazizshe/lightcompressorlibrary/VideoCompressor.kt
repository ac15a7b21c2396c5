// Stand-in for LightCompressor (com.github.AbedElazizShe:LightCompressor), which the registry does
// not serve. It keeps the library's call (VideoCompressor.start with a CompressionListener, and cancel) and
// writes the output file, but does not re-encode: the video is copied as it is, whatever the
// quality asked for, reporting progress by the bytes copied.
package com.abedelazizshe.lightcompressorlibrary

import android.os.Handler
import android.os.Looper
import java.io.File

enum class VideoQuality { VERY_HIGH, HIGH, MEDIUM, LOW, VERY_LOW }

interface CompressionListener {
    fun onStart()
    fun onSuccess()
    fun onFailure(failureMessage: String)
    fun onProgress(percent: Float)
    fun onCancelled()
}

object VideoCompressor {

    @Volatile private var cancelled = false

    fun cancel() {
        cancelled = true
    }

    fun start(
        srcPath: String,
        destPath: String,
        listener: CompressionListener,
        quality: VideoQuality = VideoQuality.MEDIUM,
        isMinBitRateEnabled: Boolean = true,
        keepOriginalResolution: Boolean = false
    ) {
        cancelled = false
        val main = Handler(Looper.getMainLooper())
        main.post { listener.onStart() }
        Thread {
            try {
                val source = File(srcPath)
                val total = source.length().coerceAtLeast(1)
                var copied = 0L
                File(destPath).also { it.parentFile?.mkdirs() }.outputStream().use { out ->
                    source.inputStream().use { input ->
                        val buffer = ByteArray(64 * 1024)
                        while (!cancelled) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            out.write(buffer, 0, n)
                            copied += n
                            val percent = copied * 100f / total
                            main.post { listener.onProgress(percent) }
                        }
                    }
                }
                if (cancelled) main.post { listener.onCancelled() } else main.post { listener.onSuccess() }
            } catch (e: Exception) {
                main.post { listener.onFailure(e.message ?: "Could not write the video") }
            }
        }.start()
    }
}
