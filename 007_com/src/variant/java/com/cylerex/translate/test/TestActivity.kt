/*
 * A test screen for finding text areas in photos. It sets up a back-facing camera view in picture
 * mode with tap-to-focus and pinch-to-zoom. A button takes a snapshot, and the listener then shows
 * the photo in imageView3 and a copy with red outlines around the text areas that PhotoAnalyzer
 * finds in imageView4. Tapping imageView3 shows or hides the outlined image. setImageFromGallery
 * does the same for an image loaded by Glide from a Uri, and it closes the camera first.
 */
package com.cylerex.translate.test

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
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
import com.cylerex.translate.ocr.PhotoAnalyzer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TestActivity : AppCompatActivity() {
    private lateinit var mCamera: CameraView
    lateinit var binding: TestLayoutBinding
    companion object {
        // Native image-processing routines used by the external functions below
        init {
            System.loadLibrary("imgprocessor")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TestLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // apply returns the configured view, so mCamera and binding.camera refer to the same
        // CameraView.
        mCamera = binding.camera.apply {
            engine = Engine.CAMERA2
            experimental = true
            preview = Preview.GL_SURFACE
            playSounds = false
            grid = Grid.OFF
            flash = Flash.OFF
            audio = Audio.OFF
            facing = Facing.BACK
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            mapGesture(Gesture.LONG_TAP, GestureAction.NONE)
            mapGesture(Gesture.PINCH, GestureAction.ZOOM)
            mode = Mode.PICTURE
            setAutoFocusMarker(DefaultAutoFocusMarker())
            useDeviceOrientation = false
            frameProcessingFormat=ImageFormat.YUV_420_888
        }
        // Binding the camera to this activity's lifecycle lets the view open and close the camera
        // as the activity starts and stops.
        mCamera.setLifecycleOwner(this)
        mCamera.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                // The camera is hidden so the two image views are what remains visible.
                mCamera.visibility = View.INVISIBLE
                lifecycleScope.launch {
                    // Turning the result into a Bitmap runs on the IO dispatcher, and the
                    // coroutine resumes on the main thread before the view is updated.
                    val picture = withContext(Dispatchers.IO) {
                        result.bitmap(this@TestActivity)
                    }
                    binding.imageView3.setImageBitmap(picture)
                    // dealImg draws onto the bitmap it receives, so picture and dealBitmap are the
                    // same object.
                    val dealBitmap = withContext(Dispatchers.IO) {
                        dealImg(picture)
                    }
                    binding.imageView4.setImageBitmap(dealBitmap)
                }
                // These lines run as soon as launch returns, before the coroutine has set any
                // bitmap, so both views can show up empty for a moment.
                binding.imageView4.visibility = View.VISIBLE
                binding.imageView3.visibility = View.VISIBLE
                binding.imageView3.setOnClickListener {
                    if (binding.imageView4.visibility == View.VISIBLE) {
                        binding.imageView4.visibility = View.INVISIBLE
                    } else {
                        binding.imageView4.visibility = View.VISIBLE
                    }
                }
                binding.imageView4.setOnClickListener {
                    if (it.visibility == View.VISIBLE) {
                        it.visibility = View.INVISIBLE
                    }
                }
            }
        })

        binding.button.setOnClickListener {
            // The finished snapshot arrives through onPictureTaken in the listener above.
            mCamera.takePictureSnapshot()
        }
    }

    /**
     * Draws in place rather than making a copy, so the bitmap must be mutable because
     * Canvas(bitmap) throws on an immutable one. The return value is the same instance that was
     * passed in.
     */
    suspend fun dealImg(bitmap: Bitmap):Bitmap{
        val analyzer = PhotoAnalyzer

        // Each rectangle that comes back is outlined on the bitmap, and an empty result leaves the
        // image unchanged.
        var textArea= analyzer.findTextAreaFast(bitmap)

        val paint = Paint()
        paint.color = Color.RED
        // The stroke is 2 pixels in the bitmap's own coordinates, so it looks thinner on screen
        // when a large photo is scaled down.
        paint.strokeWidth = 2f
        paint.style = Paint.Style.STROKE
        val c = Canvas(bitmap)
        textArea.forEach {
            c.drawRect(it,paint)
        }
        return bitmap
    }

    /**
     * Each external function binds to a native symbol in the imgprocessor library. If a symbol is
     * missing, the error only appears when that function is first called.
     */
    external fun dealPicture(bitmap:Bitmap): Bitmap
    external fun dealThemeColor(bitmap:Bitmap)
    external fun getTextArea(bitmap:Bitmap): Bitmap
    external fun getPollyBitmap(bitmap:Bitmap): Bitmap
    external fun testBoundingArea(width:Int, height:Int, points:Array<Point>): Bitmap
    external fun findTextArea(bitmap: Bitmap): Array<Rect>

    private fun setImageFromGallery(uri: Uri){
        // Closing the camera here stops the preview, because the image now comes from the Uri.
        mCamera.close()
        mCamera.visibility = View.INVISIBLE
        binding.imageView4.visibility = View.VISIBLE

        binding.imageView3.visibility = View.VISIBLE
        binding.imageView3.setOnClickListener {
            if (binding.imageView4.visibility == View.VISIBLE) {
                binding.imageView4.visibility = View.INVISIBLE

            } else {
                binding.imageView4.visibility = View.VISIBLE
            }
        }
        binding.imageView4.setOnClickListener {
            if (it.visibility == View.VISIBLE) {
                it.visibility = View.INVISIBLE
            }
        }

        Glide.with(this).asBitmap().load(uri).listener(object :
            RequestListener<Bitmap?> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap?>?,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide go on with its normal failure handling for
                // imageView3.
                return false
            }

            override fun onResourceReady(
                resource: Bitmap,
                model: Any?,
                target: Target<Bitmap?>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // launchWhenCreated holds the block until the activity is at least CREATED.
                // resource is the same bitmap Glide shows in imageView3, and dealImg draws on it.
                lifecycleScope.launchWhenCreated {
                    val dealBitmap = withContext(Dispatchers.IO) {
                        dealImg(resource)
                    }
                    binding.imageView4.setImageBitmap(dealBitmap)
                }
                // Returning false lets Glide still put resource into imageView3 by itself.
                return false
            }

        }).into(binding.imageView3)
    }

}
