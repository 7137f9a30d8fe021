/*
 * Ad service implementation that, when it is constructed, schedules a daily worker to reset the
 * stored open-screen frequency. It builds splash intents that carry the main intent and gets its
 * loaders from AdLoaderCreator.
 */
package com.cylerex.translate.ads

import android.content.Context
import android.content.Intent
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

class AdServiceImpl(context: Context) : AdService {

    companion object {
        const val TAG = "AdService"
        const val OPENSCREEN_STYLE = "openscreen_style"
    }

    init {
        var cleanRequest =
            PeriodicWorkRequest.Builder(CleanFrequencySpWork::class.java, 1, TimeUnit.DAYS).build()
        // The unique name and KEEP mean that building the service again leaves an already
        // scheduled daily reset as it is, without restarting or duplicating it.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "openscreen_frequency", ExistingPeriodicWorkPolicy.KEEP, cleanRequest
        )
    }

    override val name: String
        get() = TAG

    override fun requestSplashActivity(
        context: Context,
        mainIntent: Intent,
        clz: Class<out AbstractAdSplashActivity>
    ): Intent {
        return Intent(
            context,
            clz
        ).putExtra(AdService.MAIN_INTENT, mainIntent)
    }

    override fun getAdLoaders(context: Context): Set<AdLoader> {
        // Each call returns new loader instances, so callers own and must destroy them.
        return AdLoaderCreator.createAdLoader(context)
    }
}
