package com.cylerex.translate.face.common

import android.util.Log
import androidx.annotation.Keep

@Keep
class Logcat {
    @Keep
    companion object {

        private const val DEFAULT_TAG = "FaceToFace"

        // All output goes under DEFAULT_TAG; the tag argument is not used.
        fun d(tag: String = DEFAULT_TAG, msg: String, throwable: Throwable? = null) {
            // A non-null throwable adds its stack trace to the entry; otherwise only msg is
            // logged.
            if (throwable != null) {
                Log.d(DEFAULT_TAG, msg, throwable)
            } else {
                Log.d(DEFAULT_TAG, msg)
            }
        }
    }


}
