/*
 * Bundles an app key and BackTaskTable rows for upload; timestamp defaults to construction time,
 * not send time.
 */
package com.cylerex.translate.repository.net.upload

import androidx.annotation.Keep
import com.cylerex.translate.repository.db.BackTaskTable

@Keep
data class UploadRequest(
    var appKey: String,
    var timestamp:Long = System.currentTimeMillis(),
    var data: List<BackTaskTable> = emptyList()
)
