package com.cylerex.translate.camera

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.ocr.result.CompleteTransfer
import com.cylerex.translate.ocr.result.ContrastActivity

/**
 * Click handler that opens ContrastActivity with the fragment's current CompleteResult. The result
 * is put in the intent extras as a binder under "complete_result". An analytics event is logged
 * after the activity is started.
 */
internal class PhotoTranslateStateEnterResultState3(
    private val state: CameraFragment.PhotoTranslateState
) : View.OnClickListener {
    override fun onClick(it: View?) {
        val bundle = Bundle()
        bundle.putBinder(
            "complete_result",
            CompleteTransfer(state.fragment.mCompleteResult)
        )
        // If the fragment has no context, for example when it is detached, nothing is started or
        // logged.
        state.fragment.context?.let {
            state.fragment.startActivity(Intent(it, ContrastActivity::class.java).apply {
                putExtras(bundle)
            })
            logEvent("PT_camera_contrast")
        }
    }
}
