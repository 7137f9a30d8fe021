/*
 * Holds the application context set by initialize, which must run before appContext is read, or
 * lateinit throws.
 */
package com.cylerex.translate.base

import android.content.Context
import android.util.Log
import com.cylerex.translate.base.trace.HiTranslateTrace

object BaseApp {

    lateinit var appContext: Context

    val traceEvent: HiTranslateTrace
        get() = HiTranslateTrace

    fun initialize(context: Context) {
        this.appContext = context
        Log.i("Photo_application", "init_version:dev")
    }

}
