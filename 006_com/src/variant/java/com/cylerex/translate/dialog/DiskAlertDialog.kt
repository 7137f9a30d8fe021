/*
 * Shows the disk-usage alert layout in a dialog with a fully transparent window background. The
 * confirm button tap is forwarded to the hosting activity when it implements Callback.
 */
package com.cylerex.translate.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bramerel.translation.R

class DiskAlertDialog : DialogFragment(){
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        val view = inflater.inflate(R.layout.disk_usage_alert, container)
        // When the activity does not implement Callback, the tap does nothing, and the dialog is
        // not dismissed here.
        view.findViewById<View>(R.id.confirm).setOnClickListener {
            (activity as? Callback?)?.onLackUsageConfirm()
        }
        return view
    }
    interface Callback{
        fun onLackUsageConfirm()
    }
}
