/*
 * Worker, scheduled daily by AdServiceImpl, that writes 0L under openscreen_frequency through
 * KeyValue and always reports success.
 */
package com.cylerex.translate.ads

import android.content.Context
import androidx.annotation.Keep
import androidx.work.Worker
import androidx.work.WorkerParameters

@Keep
class CleanFrequencySpWork (context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        KeyValue.put("openscreen_frequency", 0L)
        return Result.success()
    }
}
