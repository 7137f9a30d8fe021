/*
 * Opens ContrastActivity for the current recognition result and logs the event. The result travels
 * in the extras as a binder wrapped in CompleteTransfer under the key "complete_result".
 */
package com.cylerex.translate.camera

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.ocr.result.CompleteTransfer
import com.cylerex.translate.ocr.result.ContrastActivity

class ContrastClickListener(private val state: CameraFragment.PhotoTranslateState) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val bundle = Bundle().apply {
            putBinder("complete_result", CompleteTransfer(state.fragment.mCompleteResult))
        }
        // When the fragment has no context, the click does nothing: no activity is started and no
        // event is logged.
        state.fragment.context?.let {
            val intent = Intent(it, ContrastActivity::class.java)
            intent.putExtras(bundle)
            state.fragment.startActivity(intent)
            logEvent("PT_camera_contrast")
        }
    }
}
