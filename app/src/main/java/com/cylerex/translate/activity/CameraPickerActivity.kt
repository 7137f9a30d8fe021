/*
 * Shows the camera picker layout full screen, and only once camera permission is held. onCreate
 * hides the system bars, then either inflates the layout or, when checkPermission reports false,
 * asks for permission and stops. onRequestPermissionsResult then finishes the job: it inflates the
 * layout if permission is now held, or closes the activity otherwise.
 */
package com.cylerex.translate.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.bramerel.translation.R
import com.cylerex.translate.base.utils.checkPermission

class CameraPickerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .fullScreen(true)
            .init()
        if (!checkPermission(this)) {
            ActivityCompat.requestPermissions(
                this,
                PERMISSIONS_REQUIRED, REQUEST_CODE_PERMISSIONS)
            // Returning here leaves the activity without content until the permission result
            // arrives.
            return
        }
        setContentView(R.layout.camera_picker_activity)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (checkPermission(applicationContext)) {
                setContentView(R.layout.camera_picker_activity)
            } else {
                finish()
            }
        }
        // Results for other request codes pass straight through to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
