package com.cylerex.translate.base.utils

import android.os.SystemClock
import android.view.View

/** Drops a second click on the same view that comes within [INTERVAL] ms of the first. */
object AntiShakeUtils {
    private const val INTERVAL = 500L
    private var lastId = View.NO_ID
    private var lastTime = 0L

    fun isInvalidClick(v: View): Boolean {
        val now = SystemClock.elapsedRealtime()
        val invalid = v.id == lastId && now - lastTime < INTERVAL
        lastId = v.id
        lastTime = now
        return invalid
    }
}
