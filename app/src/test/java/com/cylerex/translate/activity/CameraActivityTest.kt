/*
 * Checks the camera screen: how PhotoTranslateController starts it, what it shows, the low-storage
 * dialog, the shutter button and the torch. Each test first grants camera and storage permissions
 * and mounts external storage. freeBlocks then sets the free space that StatFs reports for that
 * storage, before open() creates the activity. open() takes the activity through setup and drains
 * the main looper, so work it posted, such as the storage dialog, has run before anything is
 * asserted.
 */
package com.cylerex.translate.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bramerel.translation.R
import com.cylerex.PhotoTranslateController
import com.cylerex.translate.base.view.CaptureButton
import com.cylerex.translate.camera.view.CameraView
import com.cylerex.translate.camera.view.controls.Flash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {
    @Before
    fun grant() {
        // Granted up front so the activity never stops to ask for a permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    /** Free blocks of 4 KiB on the external storage. */
    private fun freeBlocks(blocks: Int) =
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks)

    private fun open(): Activity = Robolectric.buildActivity(CameraActivity::class.java).setup().get().also {
        // Drains the tasks posted during setup, so dialogs and view state are in place before the
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startCameraCollectionOpensTheCameraScreen() {
        freeBlocks(100_000)
        // A plain host activity lets its shadow record what startCameraCollection starts, together
        // with request code 7.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhotoTranslateController.startCameraCollection(host, 7)
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, started.intent.component?.className)
        assertEquals(7, started.requestCode)
        // in a new task the caller would get its result, cancelled, at once, or be cleared away
        assertEquals(0, started.intent.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))

        val camera = open()
        assertNotNull(camera.findViewById<CameraView>(R.id.preview_container))
        // On a fresh open with no languages chosen, the labels read Hindi as the source and
        // English as the target.
        assertEquals("Hindi", camera.findViewById<TextView>(R.id.tv_source_language).text.toString())
        assertEquals("English", camera.findViewById<TextView>(R.id.tv_target_language).text.toString())
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.btn_control).visibility)
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.iv_select_image).visibility)
    }

    @Test
    fun theShutterWithNoStateDrawsNothingYetMeasures() {
        // setState(null) leaves the button nothing to draw. measure(0, 0) passes UNSPECIFIED specs
        // of size 0, and the measured width comes out 0 without throwing.
        val shutter = CaptureButton(RuntimeEnvironment.getApplication()).apply { setState(null) }
        shutter.measure(0, 0)
        assertEquals(0, shutter.measuredWidth)
    }

    @Test
    fun lowStorageShowsTheDialogAndConfirmFinishes() {
        freeBlocks(7_000) // 28 000 KiB, under 30 MiB
        val camera = open() as CameraActivity
        // The dialog is found by its tag. Because it is not cancelable, confirm is the only way
        // out, and confirm finishes the activity.
        val dialog = camera.supportFragmentManager.findFragmentByTag("DiskAlertDialog") as DialogFragment
        assertFalse(dialog.isCancelable)
        dialog.requireView().findViewById<View>(R.id.confirm).performClick()
        assertTrue(camera.isFinishing)
    }

    @Test
    fun enoughStorageShowsNoDialog() {
        freeBlocks(8_000) // 32 000 KiB
        val camera = open() as CameraActivity
        // 30 MiB is 30 720 KiB, so 8 000 blocks lie above the limit and no fragment with the
        // dialog's tag is added.
        assertEquals(null, camera.supportFragmentManager.findFragmentByTag("DiskAlertDialog"))
    }

    @Test
    fun torchTurnsOnAndOffThenFinishCloses() {
        freeBlocks(100_000)
        val camera = open()
        val torch = camera.findViewById<CheckBox>(R.id.torch_selector)
        val preview = camera.findViewById<CameraView>(R.id.preview_container)
        // The checkbox and the preview's flash move together: checked means TORCH, unchecked means
        // OFF.
        torch.performClick()
        assertTrue(torch.isChecked)
        assertEquals(Flash.TORCH, preview.flash)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // a second tap within 500 ms is dropped
        torch.performClick()
        assertFalse(torch.isChecked)
        assertEquals(Flash.OFF, preview.flash)

        // The finish button closes the screen whatever the torch state.
        camera.findViewById<View>(R.id.iv_finish).performClick()
        assertTrue(camera.isFinishing)
    }
}
