/*
 * Holds a process-wide context set by initialize and exposes HiTranslateTrace through traceEvent.
 */
package com.cylerex.translate.base

import android.content.Context
import android.util.Log
import com.cylerex.translate.base.trace.HiTranslateTrace

object BaseApp {
    /**
     * Reading this before initialize has run throws an exception.
     */
    lateinit var appContext: Context;
    fun initialize(context: Context) {
        appContext = context;
        Log.i("Photo_application", "init_version:foreign");
    }


    val traceEvent: HiTranslateTrace
        get() = HiTranslateTrace;
}
