/*
 * Opens ContrastActivity from the result page. It passes the fragment's stored recognition result,
 * wrapped in a binder, as an intent extra and logs an analytics event.
 */
package com.cylerex.translate.camera

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.ocr.result.CompleteTransfer
import com.cylerex.translate.ocr.result.ContrastActivity

internal class EnterResultContrastClickListener(val state: CameraFragment.PhotoTranslateState) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val bundle = Bundle()
        bundle.putBinder("complete_result", CompleteTransfer(state.fragment.mCompleteResult))
        // When the fragment has no context, the click does nothing, and that includes the log
        // event.
        state.fragment.context?.let {
            val intent = Intent(it, ContrastActivity::class.java)
            intent.putExtras(bundle)
            state.fragment.startActivity(intent)
            logEvent(
                "PT_camera_contrast"
            )
        }
    }
}
