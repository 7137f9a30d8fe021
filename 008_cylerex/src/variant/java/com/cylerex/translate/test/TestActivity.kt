/*
 * A test screen that runs native image processing on pictures from the camera or the gallery.
 * onCreate configures the CameraView and wires two buttons. A snapshot reaches the CameraListener
 * as a PictureResult. Glide decodes it, the native getTextArea processes it, and the original goes
 * to imageView3 and the result to imageView4. The gallery button starts a pick with request code
 * 1000. onActivityResult hands the chosen URI to setImageFromGallery, which shuts the camera down
 * and runs the same processing on the picked image.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TestActivity : AppCompatActivity() {
    private lateinit var mCamera: CameraView
    private lateinit var binding: TestLayoutBinding

    /**
     * The init block runs when the class is initialised, before any external function can be
     * called, so imgprocessor must be loadable by then or class loading fails.
     */
    companion object {
        init {
            System.loadLibrary("imgprocessor")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TestLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mCamera = binding.camera.apply {
            setEngine(Engine.CAMERA2)
            setExperimental(true)
            setPreview(Preview.GL_SURFACE)
            setPlaySounds(false)
            setGrid(Grid.OFF)
            setFlash(Flash.OFF)
            setAudio(Audio.OFF)
            setFacing(Facing.BACK)
            // Tap is mapped to autofocus and pinch to zoom, while long tap is explicitly given no
            // action.
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            mapGesture(Gesture.LONG_TAP, GestureAction.NONE)
            mapGesture(Gesture.PINCH, GestureAction.ZOOM)
            setMode(Mode.PICTURE)
            setAutoFocusMarker(DefaultAutoFocusMarker())
            setUseDeviceOrientation(false)
            setFrameProcessingFormat(ImageFormat.YUV_420_888)
        }
        // This binds the camera to this activity's lifecycle; setImageFromGallery undoes it by
        // passing null before closing the camera.
        mCamera.setLifecycleOwner(this)
        mCamera.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                // Decode the snapshot and run the text-area detection off the main thread
                lifecycleScope.launch {
                    val bitmap = withContext(Dispatchers.IO) {
                        // submit().get() blocks until Glide finishes decoding, which is why it
                        // runs on Dispatchers.IO. A failed decode makes get() throw inside the
                        // coroutine, and neither image view is updated.
                        val futre = Glide.with(this@TestActivity)
                            .asBitmap()
                            .load(result.data)
                            .submit()
                        futre.get()
                    }
                    // The lifecycleScope coroutine resumes on the main thread here, so touching
                    // the views is allowed.
                    binding.imageView3.setImageBitmap(bitmap)
                    val dealBitmap = withContext(Dispatchers.IO) {
                        getTextArea(bitmap = bitmap)
                    }
                    binding.imageView4.setImageBitmap(dealBitmap)
                }
            }
        })
        binding.button.setOnClickListener {
            mCamera.takePictureSnapshot()
        }
        binding.button2.setOnClickListener {
            // Request code 1000 must match the branch in onActivityResult, or the picked image is
            // ignored.
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, 1000)
        }
    }

    private fun setImageFromGallery(uri: Uri) {
        // The camera is detached from the lifecycle, closed, released and hidden so the gallery
        // image takes its place on screen.
        mCamera.setLifecycleOwner(null)
        mCamera.close()
        mCamera.destroy()
        mCamera.visibility = View.INVISIBLE
        binding.imageView4.visibility = View.VISIBLE
        binding.imageView3.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // Tapping the original image toggles the processed result between visible and
                // invisible.
                if (binding.imageView4.visibility == View.VISIBLE)
                    binding.imageView4.visibility = View.INVISIBLE
                else
                    binding.imageView4.visibility = View.VISIBLE
            }
        }
        // The empty listener makes imageView4 clickable, so taps on it are consumed and do
        // nothing.
        binding.imageView4.setOnClickListener { }
        Glide.with(this)
            .asBitmap()
            .load(uri)
            .listener(object : RequestListener<Bitmap> {
                // Returning false lets Glide handle the failure itself; imageView4 keeps whatever
                // it showed before.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean = false

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // onResourceReady is called on the main thread, so the native call is moved to
                    // Dispatchers.Default. Returning false below still lets Glide put the bitmap
                    // into imageView3.
                    lifecycleScope.launch {
                        val dealBitmap = withContext(Dispatchers.Default) {
                            getTextArea(bitmap = resource)
                        }
                        binding.imageView4.setImageBitmap(dealBitmap)
                    }
                    return false
                }
            })
            .into(binding.imageView3)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000 -> {
                // A cancelled pick usually delivers no data, so the null check leaves the screen
                // unchanged.
                val uri = data?.data
                if (uri != null)
                    setImageFromGallery(uri)
            }
        }
    }

    /**
     * These are implemented in the imgprocessor library. getTextArea is called only from
     * background dispatchers in this class.
     */
    external fun dealPicture(bitmap: Bitmap): Bitmap
    external fun getTextArea(bitmap: Bitmap): Bitmap
    external fun dealThemeColor(bitmap: Bitmap)

};
