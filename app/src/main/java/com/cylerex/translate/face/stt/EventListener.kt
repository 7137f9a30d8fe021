/*
 * Receives engine events as a numeric code plus an optional bundle.
 */
package com.cylerex.translate.face.stt

import android.os.Bundle

import androidx.annotation.Keep

/**
 * 事件回调接口
 */
@Keep
interface EventListener{
    fun onEvent(code:Int,bundle: Bundle?)
}
