/*
 * When clicked, wraps the fragment's current CompleteResult in a CompleteTransfer binder and
 * stores it under "complete_result". It then opens ContrastActivity with that bundle and logs an
 * analytics event.
 */
package com.cylerex.translate.camera

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.camera.CameraFragment.PhotoTranslateState
import com.cylerex.translate.ocr.result.CompleteTransfer
import com.cylerex.translate.ocr.result.ContrastActivity

internal class EnterResultClickListener(private val state: PhotoTranslateState) : View.OnClickListener {
    override fun onClick(it: View) {
        val bundle = Bundle().apply {
            putBinder("complete_result", CompleteTransfer(state.fragment.mCompleteResult))
        }
        // If the fragment has no context, nothing is started and no event is logged.
        state.fragment.context?.let {
            val intent = Intent(it, ContrastActivity::class.java)
            intent.putExtras(bundle)
            state.fragment.startActivity(intent)
            logEvent("PT_camera_contrast")
        }
    }
}
