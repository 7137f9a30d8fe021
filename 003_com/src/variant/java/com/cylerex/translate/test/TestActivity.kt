/*
 * Shows a camera preview and a screen for a still image taken by the camera or picked from the
 * gallery. Both paths end with the same pair of image views. The camera is set up once in onCreate
 * and tied to the activity lifecycle. A shutter tap leads to onPictureTaken, which hides the
 * camera and passes the result to onPictureTakenTask in a coroutine. A gallery pick returns
 * through onActivityResult to setImageFromGallery, which shuts the camera down for good, lets
 * Glide decode the image into imageView3, and passes the decoded bitmap to onResourceReadyTask.
 */
package com.cylerex.translate.test

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bramerel.translation.databinding.TestLayoutBinding
import com.cylerex.translate.camera.view.CameraListener
import com.cylerex.translate.camera.view.CameraView
import com.cylerex.translate.camera.view.PictureResult
import com.cylerex.translate.camera.view.controls.Audio
import com.cylerex.translate.camera.view.controls.Engine
import com.cylerex.translate.camera.view.controls.Facing
import com.cylerex.translate.camera.view.controls.Flash
import com.cylerex.translate.camera.view.controls.Grid
import com.cylerex.translate.camera.view.controls.Mode
import com.cylerex.translate.camera.view.controls.Preview
import com.cylerex.translate.camera.view.gesture.Gesture
import com.cylerex.translate.camera.view.gesture.GestureAction
import com.cylerex.translate.camera.view.markers.DefaultAutoFocusMarker
import kotlinx.coroutines.launch

class TestActivity: AppCompatActivity() {
    lateinit var binding: TestLayoutBinding
    private lateinit var mCamera: CameraView

    /**
     * Declared as JNI functions, so their bodies must come from the native libraries loaded in the
     * companion object before any of them is called.
     */
    external fun processor(bitmap: Bitmap): Bitmap

    external fun dealPicture(bitmap: Bitmap): Bitmap

    external fun imageRecify(bitmap: Bitmap): Bitmap

    external fun getTextArea(bitmap: Bitmap):Bitmap

    external fun dealThemeColor(bitmap: Bitmap)

    companion object {
        // Loads the native image processing libraries when the class is initialized.
        init {
            System.loadLibrary("imgprocessor")
            System.loadLibrary("opencv_java4")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TestLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mCamera = binding.camera
        val camera = mCamera
        // Engine, preview and frame format are set before setLifecycleOwner below, so the camera
        // first opens with these values.
        camera.engine = Engine.CAMERA2
        camera.experimental = true
        camera.preview = Preview.GL_SURFACE
        camera.playSounds = false
        camera.grid = Grid.OFF
        camera.flash = Flash.OFF
        camera.audio = Audio.OFF
        camera.facing = Facing.BACK
        // Tap focuses and pinch zooms, while a long tap is mapped to nothing so it does not
        // trigger another action.
        camera.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);
        camera.mapGesture(Gesture.LONG_TAP, GestureAction.NONE);
        camera.mapGesture(Gesture.PINCH, GestureAction.ZOOM);
        camera.mode = Mode.PICTURE
        camera.autoFocusMarker = DefaultAutoFocusMarker()
        camera.useDeviceOrientation = false;
        camera.frameProcessingFormat = ImageFormat.YUV_420_888
        // From here on, the activity lifecycle opens and closes the camera, so no manual open call
        // is needed in the camera path.
        camera.setLifecycleOwner(this)
        mCamera.addCameraListener(object: CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                run {
                    mCamera.visibility = View.INVISIBLE
                    // The picture is handled in lifecycleScope, so the work is cancelled if the
                    // activity is destroyed before it finishes.
                    lifecycleScope.launch {
                        onPictureTakenTask(this@TestActivity,result)
                    }
                    binding.imageView4.visibility = View.VISIBLE
                    binding.imageView3.visibility = View.VISIBLE
                    // Tapping imageView3 toggles imageView4 on and off.
                    binding.imageView3.setOnClickListener {
                        if (binding.imageView4.visibility == View.VISIBLE) {
                            binding.imageView4.visibility = View.INVISIBLE
                        }else{
                            binding.imageView4.visibility = View.VISIBLE
                        }
                    }
                    // imageView4 can only hide itself, because an invisible view gets no clicks,
                    // so imageView3 is the only way to bring it back.
                    binding.imageView4.setOnClickListener { v ->
                        if (v.visibility == View.VISIBLE) {
                            v.visibility = View.INVISIBLE
                        } }
                }
            }
        })

        binding.button.setOnClickListener{
            // Produces a snapshot of the preview rather than a full capture, and the result
            // arrives in onPictureTaken above.
            mCamera.takePictureSnapshot()
        }

        binding.button2.setOnClickListener{
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            // Request code 1000 must match the check in onActivityResult, or the picked image is
            // ignored.
            startActivityForResult(intent,1000)
        }
    }

    private fun setImageFromGallery(uri:Uri){
        // The camera is detached from the lifecycle, closed and released because the gallery image
        // replaces the preview for the rest of this screen.
        mCamera.setLifecycleOwner(null)
        mCamera.close()
        mCamera.destroy()
        mCamera.visibility = View.INVISIBLE
        binding.imageView4.visibility = View.VISIBLE
        binding.imageView3.visibility = View.VISIBLE
        // Same toggle pair as in the camera path, because this screen ends in the same state.
        binding.imageView3.setOnClickListener {
            if (binding.imageView4.visibility == View.VISIBLE) {
                binding.imageView4.visibility = View.INVISIBLE
            }else{
                binding.imageView4.visibility = View.VISIBLE
            }
        }
        binding.imageView4.setOnClickListener { v ->
            if (v.visibility == View.VISIBLE) {
                v.visibility = View.INVISIBLE
            } }

        // Both callbacks return false, so Glide still sets the bitmap, or its failure handling, on
        // imageView3 itself. The listener only adds the extra processing.
        Glide.with(this).asBitmap().load(uri).listener(object: RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }

            override fun onResourceReady(
                resource: Bitmap,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // launchWhenCreated holds the task until the activity is at least CREATED, and the
                // task is dropped once the activity is destroyed.
                lifecycleScope.launchWhenCreated {
                    onResourceReadyTask(this@TestActivity, resource)
                }
                return false
            }

        }).into(binding.imageView3)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored. A cancelled pick usually gives null data, so the let
        // below skips it and the camera stays open.
        if (requestCode == 1000){
            val uri: Uri? = data?.data
            uri?.let { setImageFromGallery(it) }
        }
    }
}
