/*
 * App Startup initializer that sets up KeyValue storage and then registers an AdServiceImpl with
 * MediatorService.
 */
package com.cylerex.translate.ads

import android.content.Context
import androidx.annotation.Keep
import androidx.startup.Initializer
import androidx.work.WorkManagerInitializer

@Keep
class AdServiceInitializer :Initializer<Unit>{

    override fun create(context: Context) {
        KeyValue.init(context)
        MediatorService.register(AdService::class.java,AdServiceImpl(context))
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        // WorkManager must be ready first, because the AdServiceImpl constructor enqueues periodic
        // work.
        return mutableListOf(WorkManagerInitializer::class.java)
    }

}
