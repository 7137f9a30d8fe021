/*
 * Shows a disk-usage alert as a dialog fragment with a see-through window. Its confirm button
 * reports back to the host activity through the nested Callback interface.
 */
package com.cylerex.translate.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bramerel.translation.R

class DiskAlertDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Clears the window background so only the inflated layout's own background is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        val rootView = inflater.inflate(R.layout.disk_usage_alert, container)

        rootView.findViewById<View>(R.id.confirm).setOnClickListener {
            val activity = activity
            // A host that does not implement Callback gets no notice, and nothing here dismisses
            // the dialog.
            if (activity is Callback) {
                activity.onLackUsageConfirm()
            }
        }
        return rootView
    }

    interface Callback {
        fun onLackUsageConfirm()
    }
}
