package com.obvomex.ObvoMex.ecourse.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates, times and sizes as the course screens show them and the course server takes them.
 */
object Utilities {

    /** Now, as the server records when a step was completed. */
    fun getCurrentTime(): String {
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(Date())
    }
}
