/*
 * Shows an alert over the whole activity by adding an inflated overlay to the window's decor view.
 * The confirm and cancel buttons only report to the listener, which must call dismiss or
 * dismissImmediately itself. The same binding is reused, so show works again after a dismiss.
 */
package com.cylerex.translate.base.view.alert

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bramerel.translation.databinding.LayoutAlertviewAlertBinding
import com.bramerel.translation.databinding.LayoutAlertviewBinding

/** Told which button of an [AlertView] was pressed. */
interface OnItemClickListener {
    fun onConfirm(view: AlertView)
    fun onCancel(view: AlertView)
}

/** A notice over the whole activity, with a confirm and a cancel button. */
class AlertView(private val activity: Activity, private val listener: OnItemClickListener) {
    private val decor = activity.window.decorView as ViewGroup
    /**
     * The decor view is passed for layout params only; the root is not attached until show.
     */
    private val binding = LayoutAlertviewBinding.inflate(LayoutInflater.from(activity), decor, false)

    init {
        val alert = LayoutAlertviewAlertBinding.inflate(LayoutInflater.from(activity), binding.contentContainer, true)
        alert.confirm.setOnClickListener { listener.onConfirm(this) }
        alert.cancel.setOnClickListener { listener.onCancel(this) }
    }

    fun show() {
        // A fade started by dismiss is cancelled and the alpha is reset. A cancelled animation
        // skips its end action, so a show during a fade-out leaves the alert in place, fully
        // visible.
        binding.root.animate().cancel()
        binding.root.alpha = 1f
        // The parent check keeps a second show from adding the root twice.
        if (binding.root.parent == null) decor.addView(binding.root)
    }

    /** Fades out, then goes. */
    fun dismiss() {
        binding.root.animate().alpha(0f).withEndAction { dismissImmediately() }.start()
    }

    fun dismissImmediately() {
        decor.removeView(binding.root)
    }
}
