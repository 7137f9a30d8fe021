/*
 * Lets the user photograph text, run OCR on the shot and pick which recognised paragraphs to send
 * back to the calling activity. The camera source is created and bound to the preview container in
 * onViewCreated, and it reports back through the ICameraSource.Status callbacks. A captured photo
 * arrives in onPicturetaked, where Glide decodes it into a bitmap for the preview and then hands
 * it to the translation view model for OCR. A usable result fills the selectable list in
 * showChooseDialog, and submit returns the chosen blocks with RESULT_OK. A failed or empty OCR run
 * brings back the camera controls through enterCameraState.
 */
package com.cylerex.translate.camera

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bramerel.translation.R
import com.bramerel.translation.databinding.CameraPickerFragmentBinding
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.base.view.drag.DragSelectTouchListener
import com.cylerex.translate.base.view.drag.DragSelectionProcessor
import com.cylerex.translate.datasource.CameraCompatSource
import com.cylerex.translate.datasource.CameraPickerSource
import com.cylerex.translate.datasource.ICameraSource
import com.cylerex.translate.ocr.ImageTranslate
import com.cylerex.translate.ocr.result.OcrResult
import com.cylerex.translate.ocr.result.OcrTransferWrapper

/**
 * Acts as the click listener for its own controls and as the status callback of the camera source,
 * so camera events and button presses are all handled here.
 */
class CameraPickerFragment : Fragment(R.layout.camera_picker_fragment),
    View.OnClickListener,
    ICameraSource.Status {

    /**
     * Bound in onViewCreated; because it is lateinit, any use before that throws.
     */
    private lateinit var binding: CameraPickerFragmentBinding

    /**
     * Assigned in onViewCreated, so onPause and every callback depend on that having run first.
     */
    internal lateinit var mCameraSource: CameraCompatSource  //用于图像采集

    /**
     * Holds the rotation reported with the last captured picture, and stays null until the first
     * capture.
     */
    internal var mMetadata: Int? = null

    /**
     * Built lazily on first use, which happens when the first decoded bitmap is sent for OCR.
     */
    internal val translateViewModel: ImageTranslate by lazy { TranslateViewModelInitializer(this)() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = CameraPickerFragmentBinding.bind(view)

        mCameraSource = CameraPickerSource()
        // The camera gets this fragment as its callback here, and the next line registers the same
        // fragment again as its status callback.
        mCameraSource.initialize(requireContext(), binding.previewContainer, this)
        mCameraSource.setStatusCallback(this)

        binding.btnControl.setOnClickListener(this)
        binding.ivFinish.setOnClickListener(this)

        binding.ocrResult.submit.setOnClickListener(this)
        binding.torchSelector.setOnClickListener(this)
    }

    /**
     * Switches the torch off whenever the fragment pauses, so the light is not left on while the
     * screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        mCameraSource.torch(false)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_control -> {
                logEvent("PT_camera_picker_click")
                // Take Photo
                mCameraSource.takePicture()
            }
            R.id.iv_finish -> {
                logEvent("PT_camera_picker_back_click")
                activity?.finish()
            }
            R.id.submit -> {
                // The cast assumes showChooseDialog has installed a PickerParagraphAdapter; that
                // method enables submit only while the selection is non-empty.
                val adapter =
                    binding.ocrResult.recyclerView.adapter as PickerParagraphAdapter
                // Turns each selected position into its item, in the order the selection set
                // yields them.
                val blocks = adapter.selection.map {
                    adapter.getItem(it)
                }.toTypedArray()
                logEvent("PT_camera_picker_submit")
                // The blocks travel as a binder inside a bundle under the key ocr_result, and the
                // bundle is put in the result intent under the same key, so the receiver must
                // unwrap both levels.
                val bundle = Bundle().apply {
                    putBinder("ocr_result", OcrTransferWrapper(blocks))
                }
                activity?.setResult(Activity.RESULT_OK, Intent().putExtra("ocr_result", bundle))
                activity?.finish()
            }
            R.id.torch_selector -> {
                // A view that is not Checkable gives null here, and the true == comparison below
                // turns that null into false, which switches the torch off.
                val isChecked = (v as? Checkable)?.isChecked
                logEvent("PT_camera_picker_torch")
                mCameraSource.torch(true == isChecked)
            }
        }
    }

    override fun cameraInitializeFail(exception: Exception) {
        // Camera is not available
        showErrorAlert(requireContext(), exception)
    }

    override fun onStatusChange(state: Int) {

    }

    override fun onPicturetakeFail(exception: Exception) {
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and pressing it finishes the
     * activity.
     */
    private fun showErrorAlert(context: Context, exc: Exception) {
        val listener =
            DialogInterface.OnClickListener { dialog, which -> activity?.finish() }

        AlertDialog.Builder(context)
            .setTitle(android.R.string.dialog_alert_title)
            .setMessage(R.string.camera_unavailable)
            .setPositiveButton(android.R.string.ok, listener)
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * Records the rotation and switches the torch off, then lets Glide decode the raw bytes into a
     * bitmap for the preview image.
     */
    override fun onPicturetaked(data: ByteArray, rotation: Int) {
        mMetadata = rotation
        mCameraSource.torch(false)

        Glide.with(requireContext())
            .asBitmap()
            .load(data)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves the failure to Glide, and no OCR is started when
                    // decoding fails.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {

                    // Shows the loading overlay and the result panel, and hides the capture
                    // controls while OCR runs.
                    binding.loading.root.visibility = View.VISIBLE
                    binding.ocrResult.root.visibility = View.VISIBLE
                    binding.bottomControl.visibility = View.INVISIBLE

                    translateViewModel.doOcrOnly(resource, rotation)
                        .observe(this@CameraPickerFragment, Observer {
                            // The loading overlay is hidden on every outcome. Only a successful,
                            // non-null result opens the selection list; a failure or a null result
                            // shows the same toast and returns to the camera controls.
                            binding.loading.root.visibility = View.GONE
                            if (it.isSuccess) {
                                val result = it.getOrNull()
                                if (result != null) {
                                    showChooseDialog(result)
                                } else {
                                    Toast.makeText(context, R.string.no_content_identified, Toast.LENGTH_SHORT).show()
                                    enterCameraState()
                                }
                            } else {
                                Toast.makeText(context, R.string.no_content_identified, Toast.LENGTH_SHORT).show()
                                enterCameraState()
                            }
                        })
                    // Returning false lets Glide still place the bitmap into the preview image.
                    return false
                }

            })
            .into(binding.ocrResult.ivPreview)

    }

    /**
     * Hides the result panel, restores the capture controls and detaches the list adapter of the
     * previous result.
     */
    internal fun enterCameraState() {
        binding.ocrResult.root.visibility = View.INVISIBLE
        binding.bottomControl.visibility = View.VISIBLE
        binding.ocrResult.recyclerView.adapter = null
    }

    /**
     * Builds the list for one OCR result with two ways of selecting: a tap toggles one paragraph,
     * and a long press starts a drag that selects a range through the processor. Each path updates
     * the adapter's selection and then enables submit only when that selection is non-empty.
     */
    fun showChooseDialog(ocrResult: OcrResult) {
        val adapter = PickerParagraphAdapter(ocrResult)

        val selectionProcessor = DragSelectionProcessor(object :
            DragSelectionProcessor.ISelectionHandler {

            override fun getSelection(): Set<Int> {
                return adapter.selection
            }

            override fun isSelected(index: Int): Boolean {
                return adapter.selection.contains(index)
            }

            // The processor reports a range from start to end, and the whole range is set to
            // isSelected in one call. For example, start 1, end 3 and true marks positions 1
            // through 3.
            override fun updateSelection(
                start: Int,
                end: Int,
                isSelected: Boolean,
                calledFromOnStart: Boolean
            ) {
                adapter.selectRange(start, end, isSelected)
                binding.ocrResult.submit.isEnabled = adapter.selection.isNotEmpty()
            }

        }).withMode(DragSelectionProcessor.Mode.Simple)

        val touchListener = DragSelectTouchListener()
            .withSelectListener(selectionProcessor)

        adapter.setClickListener(object : PickerParagraphAdapter.ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                adapter.toggleSelection(position)
                binding.ocrResult.submit.isEnabled = adapter.selection.isNotEmpty()
            }

            override fun onItemLongClick(view: View, position: Int): Boolean {
                // Returning true consumes the long press, so it only starts the drag selection.
                touchListener.startDragSelection(position)
                return true
            }
        })

        binding.ocrResult.recyclerView
            .addOnItemTouchListener(touchListener)
        binding.ocrResult.recyclerView.adapter = adapter

        binding.ocrResult.recyclerView
            // Similar to a global layout listener. Will perform some work once the view has been
            // measured.
            .doOnPreDraw {
                // Runs once, just before the list is first drawn, and sets submit from whatever
                // selection the new adapter starts with.
                binding.ocrResult.submit.isEnabled = adapter.selection.isNotEmpty()
            }

        // Clears any transition listener, then animates the result panel to its end state.
        binding.ocrResult.root.setTransitionListener(null)
        binding.ocrResult.root.transitionToEnd()

        // The toolbar's navigation button finishes the whole activity instead of returning to the
        // camera.
        binding.ocrResult.toolbar.setNavigationOnClickListener { _ ->
            activity?.finish()
        }
    }
}
