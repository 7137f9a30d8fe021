/*
 * Shows a camera preview or a gallery image and passes the picture to a native routine, showing
 * the original in imageView3 and the processed result in imageView4. onCreate configures the
 * camera and wires two buttons: one takes a preview snapshot that arrives in onPictureTaken, the
 * other opens the image picker, whose result reaches setImageFromGallery through onActivityResult.
 * Both paths hide the camera, decode a Bitmap with Glide and run dealPicture off the main thread
 * before posting the result back.
 */
package com.cylerex.translate.test

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.net.Uri
import android.os.Bundle
import android.util.Log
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
    private lateinit var binding: TestLayoutBinding
    private lateinit var mCamera: CameraView



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TestLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mCamera = binding.camera
        // Taps focus and pinches zoom, while long taps are mapped to no action.
        mCamera.apply {
            setEngine(Engine.CAMERA2)
            setExperimental(true)
            setPreview(Preview.GL_SURFACE)
            setPlaySounds(false)
            setGrid(Grid.OFF)
            setFlash(Flash.OFF)
            setAudio(Audio.OFF)
            setFacing(Facing.BACK)
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            mapGesture(Gesture.LONG_TAP,  GestureAction.NONE)
            mapGesture(Gesture.PINCH, GestureAction.ZOOM)
            mode = Mode.PICTURE
            setAutoFocusMarker(DefaultAutoFocusMarker())
            useDeviceOrientation = false
            setFrameProcessingFormat(ImageFormat.YUV_420_888)
        }

        // Binding the camera to this activity's lifecycle is undone in setImageFromGallery by
        // passing null there.
        mCamera.setLifecycleOwner(this)


        mCamera.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                // The preview is hidden so that the two image views become the visible content.
                mCamera.visibility = View.INVISIBLE
                lifecycleScope.launch {
                    // Decode the snapshot off the main thread, then run the native processing on it
                    val bitmap = withContext(Dispatchers.IO) {
                        // submit().get() blocks until Glide has decoded the snapshot bytes, which
                        // is why it runs on the IO dispatcher.
                        Glide.with(this@TestActivity).asBitmap().load(result.data).submit().get()
                    }
                    binding.imageView3.setImageBitmap(bitmap)
                    // The native dealPicture call runs off the main thread, and its returned
                    // Bitmap goes to imageView4 once the coroutine resumes on the main thread.
                    val dealBitmap = withContext(Dispatchers.IO) {
                        dealPicture(bitmap)
                    }
                    Log.d("cjslog","origin bitmap size:${bitmap.height} ${bitmap.width}")
                    Log.d("cjslog","deal bitmap size:${dealBitmap.height} ${dealBitmap.width}")
                    binding.imageView4.setImageBitmap(dealBitmap)
                }

                // These lines run straight away, before the coroutine above finishes, so both
                // views become visible while their bitmaps may still be loading.
                binding.imageView4.visibility = View.VISIBLE
                binding.imageView3.visibility = View.VISIBLE
                // Tapping imageView3 toggles imageView4, whereas tapping imageView4 only hides it,
                // so imageView3 is the only way to show it again.
                binding.imageView3.setOnClickListener {
                    if (binding.imageView4.visibility == View.VISIBLE) binding.imageView4.visibility = View.INVISIBLE else binding.imageView4.visibility = View.VISIBLE
                }
                binding.imageView4.setOnClickListener { if (it.visibility == View.VISIBLE) it.visibility = View.INVISIBLE }
            }
        })

        binding.button.setOnClickListener {
            // The snapshot result is delivered to onPictureTaken in the listener added above.
            mCamera.takePictureSnapshot()
        }
        binding.button2.setOnClickListener {
            // Request code 1000 is the value that onActivityResult matches to route the chosen URI
            // here.
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, 1000)
        }




    }

    private fun setImageFromGallery(uri: Uri){
        // The camera is unbound from the lifecycle and released first, since a gallery image
        // replaces the live preview for the rest of this activity.
        mCamera.setLifecycleOwner(null)
        mCamera.close()
        mCamera.destroy()
        mCamera.visibility = View.INVISIBLE
        binding.imageView4.visibility = View.VISIBLE
        binding.imageView3.visibility = View.VISIBLE
        binding.imageView3.setOnClickListener {
            if (binding.imageView4.visibility == View.VISIBLE) binding.imageView4.visibility = View.INVISIBLE else binding.imageView4.visibility = View.VISIBLE
        }
        binding.imageView4.setOnClickListener { if (it.visibility == View.VISIBLE) it.visibility = View.INVISIBLE }
        // Glide puts the bitmap into imageView3 itself, and the listener also hands the same
        // decoded resource on to dealPicture.
        Glide.with(this).asBitmap().load(uri).listener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide handle the failure as usual, so a failed load leaves
                // imageView4 without a processed image.
                return false
            }

            override fun onResourceReady(
                resource: Bitmap,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // Processing runs on the Default dispatcher, and the result is set on imageView4
                // from the lifecycle scope; returning false below still lets Glide set imageView3.
                lifecycleScope.launchWhenCreated {
                    val bitmap = withContext(Dispatchers.Default){
                        dealPicture(resource)
                    }
                    binding.imageView4.setImageBitmap(bitmap)

                }
                return false
            }

        }).into(binding.imageView3)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            // Any result carrying a non-null URI is passed on, and a null intent or URI does
            // nothing.
            1000 -> data?.data?.let {
                setImageFromGallery(it)
            }
        }
    }

    /**
     * These bodies come from the native libraries loaded in the companion initializer.
     */
    external fun processor(bitmap: Bitmap):Bitmap
    external fun dealPicture(bitmap: Bitmap):Bitmap
    external fun imageRecify(bitmap: Bitmap): Bitmap
    external fun getTextArea(bitmap: Bitmap): Bitmap
    external fun dealThemeColor(bitmap: Bitmap)
    companion object{
        // The initializer runs when the class is first initialized, so both libraries are loaded
        // before any external function can be called; imgprocessor is loaded first.
        init{
            System.loadLibrary("imgprocessor")
            System.loadLibrary("opencv_java4")
        }
    }

}
