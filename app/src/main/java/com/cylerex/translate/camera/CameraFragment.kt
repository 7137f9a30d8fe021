/*
 * Runs a full-screen camera screen with two modes: text translation of a photo, and object
 * labelling. Either mode takes its image from a camera shot, a picked gallery image or an image
 * shared through an ACTION_SEND intent. Every image goes through doOcrTranslate, which decodes it
 * with Glide into the preview and hands the bitmap to the active PhotoMLState. That state asks the
 * ImageTranslate view model for a LiveData result, and on arrival the fragment records success or
 * failure, draws the overlay or shows a fail toast, and unlocks the controls in result layout. An
 * integer currentStatus tracks the camera, translating and result phases, and the control button,
 * back press, finish icon and language changes all branch on it. mState selects which of two inner
 * state objects answers, and swapping it moves the language observers between them, while each
 * state keeps its own stored language pair.
 */
package com.cylerex.translate.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.RestrictTo
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.bramerel.translation.R
import com.bramerel.translation.databinding.FragmentCameraBinding
import com.cylerex.translate.base.adapter.Feature
import com.cylerex.translate.base.adapter.FeatureAdapter
import com.cylerex.translate.base.state.PhotoMLState
import com.cylerex.translate.base.utils.AntiShakeUtils
import com.cylerex.translate.base.utils.CustomLocale
import com.cylerex.translate.base.utils.ENG_SEQUENCE
import com.cylerex.translate.base.utils.freeOcrLanguages
import com.cylerex.translate.base.utils.nonFreeOcrLanguages
import com.cylerex.translate.base.utils.targetSupportLanguages
import com.cylerex.translate.base.utils.getLocaleListCompat
import com.cylerex.translate.base.utils.saveLanguage
import com.cylerex.translate.base.utils.isNetworkConnected
import com.cylerex.translate.base.utils.translationFailEvent
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.base.view.wheel.WheelView
import com.cylerex.translate.camera.view.gesture.ViewPageGestureWrapper
import com.cylerex.translate.camera.view.preview.ViewTouchListener
import com.cylerex.translate.datasource.CameraCompatSource
import com.cylerex.translate.datasource.ICameraSource
import com.cylerex.translate.imglabel.ImageLabelData
import com.cylerex.translate.ocr.CombineViewModel
import com.cylerex.translate.ocr.ImageTranslate
import com.cylerex.translate.ocr.OcrDispatcher
import com.cylerex.translate.ocr.Utils
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.exception.NoContentException
import com.cylerex.translate.ocr.result.CompleteTransfer
import com.cylerex.translate.ocr.result.ContrastActivity
import com.cylerex.translate.repository.db.StarTable
import com.tapla.textspeech.TextSpeech
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.util.Locale

/**
 * Implements View.OnClickListener for every tappable control in the layout, ICameraSource.Status
 * for torch and capture callbacks, and ViewTouchListener so the camera preview's touches can be
 * forwarded to the feature pager's gesture wrapper.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class CameraFragment : Fragment(R.layout.fragment_camera),
    View.OnClickListener, ICameraSource.Status, ViewTouchListener {

    /**
     * Set in onViewCreated before any view work. Every view access in this class goes through it,
     * so public entry points such as setImageFromGallery must not be called before the view
     * exists.
     */
    internal lateinit var binding: FragmentCameraBinding
    /**
     * Holds one of the STATE_ constants from the companion. A camera shot moves it from
     * STATE_CAMERA to STATE_TRANSLATING_CAMERA, then to STATE_RESULT_FROM_CAMERA_SUCCESS or _FAIL.
     * A gallery image takes the _GALLERY pair instead. Back press, the control button, the finish
     * icon and both changeLanguageAfter versions decide what to do from it, so any new path must
     * set it before recognitionSuccess or recognitionFailure runs.
     */
    internal var currentStatus = STATE_CAMERA
    
    /**
     * Last text translation result. Its renderResult bitmap is the overlay drawn over the photo,
     * and saveToGallery merges it with the preview. Text mode's changeLanguageAfter compares its
     * sourceLanguage with the new source to choose between full recognition and a target-only
     * retranslation.
     */
    internal var mCompleteResult: CompleteResult? = null
    /**
     * Last object-label result, read by ItemRecognizeState.changeLanguageAfter to retranslate the
     * same labels for a new pair. cleanUp clears its sourceBitmap and the reference itself.
     */
    internal var mItemRecognizeResult: ImageLabelData? = null
    /**
     * Created in onViewCreated around the feature pager. onTouchEvent and onInterceptTouchEvent
     * pass the preview's touches to it, and while it is null those forwards do nothing.
     */
    private var mViewPageGestureWrapper: ViewPageGestureWrapper? = null
    /**
     * Built on first use by TranslateViewModelInitializer, not by a viewModels delegate. The first
     * use happens inside the mState setter in onViewCreated, when the old state removes its
     * observers.
     */
    internal val translateViewModel: ImageTranslate by lazy { viewModelFactory() }

    /**
     * Constructs the initializer with this fragment and invokes it as a function; the resulting
     * type is fixed by translateViewModel's declaration.
     */
    private fun viewModelFactory() = TranslateViewModelInitializer(this)()

    /**
     * Created in onViewCreated before initPreviewView needs it. onPause and every enterCameraState
     * call torch on it, so none of these may run before onViewCreated.
     */
    internal lateinit var mCameraSource: CameraCompatSource
    /**
     * The active mode. The setter tells the old state it loses focus before the new one gains it,
     * so the old mode's language observers are removed before the new mode's are added. Assigning
     * the same object still makes both calls, in that order. The initial value is a separate
     * PhotoTranslateState instance, which onViewCreated replaces at once with photoTranslateState.
     */
    internal var mState: PhotoMLState = PhotoTranslateState()
        set(value) {
            field.onStateChange(false)
            value.onStateChange(true)
            field = value
        }

    /**
     * The two long-lived mode objects. The pager's onPageSelected switches mState between them:
     * page 0 is text translation, and any other page is object recognition.
     */
    internal val photoTranslateState = PhotoTranslateState()
    internal val itemRecognizeState = ItemRecognizeState()
    /**
     * Holds the two Feature pages, text translation first. That order matters because
     * onPageSelected maps position 0 to photoTranslateState.
     */
    internal var mFeatureAdapter: FeatureAdapter? = null

    /**
     * Bitmap Glide decoded for the last shot or picked image. saveToGallery saves it alone or
     * merged with the overlay, and cleanUp drops it on return to the camera.
     */
    internal var mPreviewBitmap: Bitmap? = null
    /**
     * Rotation that came with the last image. Text mode reuses it when a language change
     * translates the preview again, and gallery images always carry the default 0.
     */
    private var mPreviewRotation = 0

    /**
     * Torch setting restored when the camera layout comes back. A shot copies the switch's checked
     * state here before turning the torch off. Opening the gallery and entering object mode both
     * clear it to false.
     */
    internal var mPreTorchState = false

    /**
     * Merges the preview photo and the translation overlay into one bitmap for saving. It is
     * scoped to this fragment and created through a plain NewInstanceFactory.
     */
    private val combineViewModel: CombineViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * When true, enterCameraState closes the activity instead of resetting. Any path back from a
     * result therefore ends the screen rather than showing the live camera.
     */
    internal var screenShotMode = false

    /**
     * Launches ACTION_PICK for the given MIME type. It is registered as a property initializer so
     * it exists before the fragment is created, as registerForActivityResult requires.
     */
    private val gallerySelector: ActivityResultLauncher<String> = registerForActivityResult(object : ActivityResultContract<String, Uri?>() {
        override fun createIntent(context: Context, input: String): Intent {
            return Intent(Intent.ACTION_PICK).setType(input)
        }
        // Gives the picked Uri only for RESULT_OK. A cancel, or an OK without data, yields null,
        // and the callback below returns without doing anything.
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return intent?.data.takeIf {
                resultCode == Activity.RESULT_OK
            }
        }
    }) { uri ->
        val imgUri = uri ?: return@registerForActivityResult
        // A picked image takes the gallery translate path, with CENTER_INSIDE scaling and rotation
        // 0.
        setImageFromGallery(imgUri)
    }

    /**
     * Drops every reference to the last results and the preview bitmap. The nested bitmaps are
     * cleared before their holders, so the result objects stop pointing at them even if another
     * reference to a result is still alive. It is called from enterCameraState and onDestroy.
     */
    private fun cleanUp() {
        mCompleteResult?.renderResult = null
        mCompleteResult = null
        mItemRecognizeResult?.sourceBitmap = null
        mItemRecognizeResult = null
        mPreviewBitmap = null
    }

    /**
     * Order matters here. mState is assigned before binding exists, but the observers it adds use
     * the fragment as owner, and LiveData delivers only once that owner is started. The camera
     * source must exist before initPreviewView. enterCameraState runs before handleIntent so the
     * camera reset cannot overwrite a shared image's translating state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the system bars for a full-screen preview. The language picker's dismiss listener
        // applies fullScreen again.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR)
            .fullScreen(true)
            .init()

        mState = photoTranslateState
        binding = FragmentCameraBinding.bind(view)
        // The wrapper is given the pager it steers and kept in a field so the touch callbacks can
        // reach it.
        ViewPageGestureWrapper(requireContext()).apply {
            setViewPager(binding.feature)
        }.also {
            mViewPageGestureWrapper = it
        }

        mCameraSource = CameraCompatSource()
        initPreviewView()
        initView()
        mState.enterCameraState()
        handleIntent()
        // From here on, torch status changes reach onStatusChange and capture results reach
        // onPicturetaked or onPicturetakeFail.
        mCameraSource.setStatusCallback(this)

        // Tied to the view lifecycle, so it is dropped together with the view. Any playing speech
        // stops first. In one of the four result states, back returns to the live camera; in
        // camera or translating states it closes the activity. The finish icon in onClick follows
        // the same rule.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (TextSpeech.isSpeaking()) {
                    TextSpeech.stopSpeak()
                }
                if ( currentStatus == STATE_RESULT_FROM_CAMERA_FAIL ||
                    currentStatus == STATE_RESULT_FROM_GALLERY_FAIL ||
                    currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS ||
                    currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS
                ) {
                    mState.enterCameraState()
                } else {
                    activity?.finish()
                }
            }
        })
    }

    /**
     * Any camera start failure shows the same fixed, non-cancelable dialog. Its OK button closes
     * the activity.
     */
    override fun cameraInitializeFail(exception: Exception) {
        showErrorAlert(requireContext(), exception)
    }

    /**
     * A shot can arrive after the fragment or its activity is gone. A null activity counts as
     * destroyed, because null != false is true, so the image is dropped before any view is
     * touched.
     */
    override fun onPicturetaked(data: ByteArray, rotation: Int) {
        if (isDetached) { return }
        if (activity?.isDestroyed != false) { return }
        onImageSaved(data, rotation)
    }

    /**
     * Uses requireActivity, which throws if the fragment is no longer attached when the failure
     * arrives.
     */
    override fun onPicturetakeFail(exception: Exception) {
        showErrorAlert(requireActivity(), exception)
    }

    /**
     * Keeps the torch switch in step with the camera's own torch state. Any other status value is
     * ignored.
     */
    override fun onStatusChange(state: Int) {
        //kTorch 0 kTorchOff 1
        when(state) {
            ICameraSource.TORCH_ON -> binding.torchSelector.isChecked = true
            ICameraSource.TORCH_OFF -> binding.torchSelector.isChecked = false
        }
    }

    /**
     * A shared image (ACTION_SEND with EXTRA_STREAM) is translated at once as a gallery image. Any
     * other intent, or a send without a stream, leaves the camera layout as it is.
     */
    private fun handleIntent() {
        requireActivity().intent?.apply {
            if (this.action == Intent.ACTION_SEND) {
                (getParcelableExtra<Uri?>(Intent.EXTRA_STREAM))?.let {
                    setImageFromGallery(it)
                }
            }
        }
    }

    /**
     * Turns the torch off but keeps mPreTorchState, so the user's choice is restored by the next
     * enterCameraState.
     */
    override fun onPause() {
        super.onPause()
        mCameraSource.torch(false)
    }

    /**
     * Releases the result bitmaps when the fragment itself is destroyed, not just its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        cleanUp()
    }

    /**
     * Holds the layout changes both modes share. enterCameraState resets the controls for live
     * capture, and enterResultState unlocks them once a result arrives. Subclasses call super
     * first and then adjust their own views and listeners.
     */
    abstract inner class AbstractState: PhotoMLState {
        /** The fragment this state drives, for the handler classes that stand for its lambdas. */
        internal val fragment: CameraFragment get() = this@CameraFragment


        /**
         * In screenshot mode there is no live camera to return to, so the activity closes and no
         * reset runs. Otherwise results are released, the status becomes STATE_CAMERA, and the
         * torch switch and gallery icon get back their camera listener and images. The torch is
         * restored from mPreTorchState as the last step.
         */
        override fun enterCameraState() {
            if (screenShotMode) {
                activity?.finish()
                return
            }
            cleanUp()
            currentStatus = STATE_CAMERA

            binding.btnControl.visibility = View.VISIBLE
            binding.btnControl.setState(binding.btnControl.cameraState)
            binding.btnControl.revertAnim()
            binding.btnControl.isClickable = true

            binding.overlay.visibility = View.GONE
            binding.ivPreview.visibility = View.INVISIBLE
            // Text mode's result layout points this switch at a contrast listener, so the
            // fragment's own onClick must be set again here.
            binding.torchSelector.setOnClickListener(this@CameraFragment)
            binding.torchSelector.setButtonDrawable(R.drawable.selector_torch)
            binding.ivSelectImage.setImageResource(R.drawable.icon_gallery)

            hideProgressBar()

            binding.tvSourceLanguage.apply {
                isClickable = true
                setTextColor(ContextCompat.getColor(requireContext(), R.color.camera_tool_bg))
            }
            binding.tvTargetLanguage.apply {
                isClickable = true
                setTextColor(ContextCompat.getColor(requireContext(), R.color.camera_tool_bg))
            }
            binding.ivExchange.apply {
                alpha = 1.0f
                isClickable = true
            }
            binding.tabLayout.isEnabled = true

            mCameraSource.torch(mPreTorchState)
        }

        /**
         * Undoes enterTranslateState for the shared controls: the language views become clickable
         * and full-color, the selector regains full alpha, and the control button shows its result
         * state. The pager tabs stay disabled, so the mode cannot change while a result is shown.
         * Only subclasses read isSuccess.
         */
        internal open fun enterResultState(isSuccess: Boolean) {
            hideProgressBar()
            binding.tabLayout.isEnabled = false
            binding.tvSourceLanguage.isClickable = true
            binding.tvTargetLanguage.isClickable = true
            binding.btnControl.revertAnim()
            binding.btnControl.setState(binding.btnControl.resultState)
            binding.btnControl.isClickable = true
            binding.btnControl.visibility = View.VISIBLE
            // 255 is full opacity. enterTranslateState dims the selector to 102, which is 40%.
            binding.languageSelector.background?.alpha = 255
            binding.languageSelector.isClickable = true
            binding.tvSourceLanguage.apply {
                isClickable = true
                setTextColor(ContextCompat.getColor(requireContext(), R.color.camera_tool_bg))
            }
            binding.tvTargetLanguage.apply {
                isClickable = true
                setTextColor(ContextCompat.getColor(requireContext(), R.color.camera_tool_bg))
            }
            binding.ivExchange.apply {
                alpha = 1.0f
                isClickable = true
            }
        }
    }

    /**
     * Text mode. Photos are OCR-translated, and the result is an overlay bitmap drawn over the
     * preview. Its language pair is stored under key_source_lang and key_target_lang.
     */
    inner class PhotoTranslateState: AbstractState() {

        /**
         * On focus it observes the view model's source and target LiveData, with the fragment as
         * owner. When focus is lost, removeObservers drops every observer that owner holds on
         * those two, including any added elsewhere.
         */
        override fun onStateChange(focus: Boolean) {
            if (focus) {
                translateViewModel.sourceLiveData.observe(this@CameraFragment, SourceLanguageObserver<Unit>(this))
                translateViewModel.targetLiveData.observe(this@CameraFragment, TargetLanguageObserver<Unit>(this))
                return
            }
            translateViewModel.sourceLiveData.removeObservers(this@CameraFragment)
            translateViewModel.targetLiveData.removeObservers(this@CameraFragment)
        }

        override val type: Int
            get() = PhotoMLState.TYPE_TEXT

        /**
         * Starts OCR translation and observes the result with the view lifecycle, so a reply that
         * arrives after the view is destroyed is not delivered. If translateImage returns null,
         * nothing is observed, but the start event is still logged.
         */
        override fun onPictureTaken(bitmap: Bitmap, sourceLanguage: String, targetLanguage: String, rotation: Int) {

            translateImage(bitmap, sourceLanguage, targetLanguage, rotation)
                ?.observe(viewLifecycleOwner, PictureTakenObserver<Unit>(this))

            logEvent(
                "Trans_start_translate", hashMapOf(
                "language" to "$sourceLanguage-$targetLanguage",
                "moduleType" to "modulePic"
            ))
        }

        /**
         * Reloads the stored language pair before judging the exchange button. If either value is
         * null, the return inside apply leaves the whole method, so the matrix listeners below are
         * not set for that visit.
         */
        override fun enterCameraState() {
            super.enterCameraState()
            binding.torchSelector.visibility = View.VISIBLE
            binding.ivSelectImage.visibility = View.VISIBLE
            binding.ivSelectImage.setOnClickListener(this@CameraFragment)
            binding.include.root.visibility = View.GONE
            readLanguage()

            binding.ivExchange.apply {
                val sourceSelected = Locale.forLanguageTag(translateViewModel.getSourceData(this@PhotoTranslateState).value ?: return)
                val targetSelected = Locale.forLanguageTag(translateViewModel.getTargetData(this@PhotoTranslateState).value ?: return)
                isEnabled = judgeExchangeEnable(
                    sourceSelected, targetSelected,
                    supportSourceLanguage, supportTargetLanguage
                )
            }

            // Each listener copies one view's matrix to the other. This keeps the translated
            // overlay aligned with the photo under it while the user zooms or pans.
            binding.overlay.setOnMatrixChangeListener {
                binding.ivPreview.imageMatrix = binding.overlay.imageMatrix
            }
            binding.ivPreview.setOnMatrixChangeListener {
                binding.overlay.imageMatrix = binding.ivPreview.imageMatrix
            }
        }

        /**
         * Sources are the OCR languages. The non-free set is added only while
         * OcrDispatcher.googleOcrEnable is on.
         */
        override val supportSourceLanguage: LocaleListCompat
            get() = if (OcrDispatcher.googleOcrEnable) getLocaleListCompat(freeOcrLanguages, nonFreeOcrLanguages)
            else getLocaleListCompat(freeOcrLanguages)

        override val supportTargetLanguage: LocaleListCompat
            get() = getLocaleListCompat(targetSupportLanguages)

        /**
         * Saves and publishes the new pair, then judges the exchange button again. If a result is
         * on screen and the preview still has a drawable, the preview is translated again. With no
         * stored result, a no-content failure is reported instead.
         */
        override fun changeLanguageAfter(sourceLocale: CustomLocale, targetLocale: CustomLocale) {
            val context = this@CameraFragment.context ?: return
            saveLanguage(context, "key_source_lang", sourceLocale.languageTag)
            saveLanguage(context, "key_target_lang", targetLocale.languageTag)
            translateViewModel.getSourceData(mState).value = sourceLocale.languageTag
            translateViewModel.getTargetData(mState).value = targetLocale.languageTag

            binding.ivExchange.isEnabled = judgeExchangeEnable(
                Locale.forLanguageTag(translateViewModel.getSourceData(this).value),
                Locale.forLanguageTag(translateViewModel.getTargetData(this).value),
                supportSourceLanguage, supportTargetLanguage
            )

            if (currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS ||
                currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS ||
                currentStatus == STATE_RESULT_FROM_CAMERA_FAIL ||
                currentStatus == STATE_RESULT_FROM_GALLERY_FAIL
            ) {
                // The bitmap is taken from the preview's drawable, not from mPreviewBitmap. With
                // no drawable, nothing happens and the old result stays on screen.
                binding.ivPreview.drawable?.toBitmap()?.let { bitmap ->
                    showProgressBar()
                    enterTranslateState()
                    // Only the success states become translating. A fail state is left as it is,
                    // and recognitionSuccess or recognitionFailure maps it later. For example,
                    // STATE_RESULT_FROM_GALLERY_FAIL becomes STATE_RESULT_FROM_GALLERY_SUCCESS on
                    // success, without the success events being logged.
                    if (currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS) {
                        currentStatus = STATE_TRANSLATING_CAMERA
                    } else if (currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS) {
                        currentStatus = STATE_TRANSLATING_GALLERY
                    }
                    val result = mCompleteResult
                    if (result != null) {
                        // For example, if the last result was recognized from "en" and the new
                        // source is "fr", the whole image goes through translateImage again. If
                        // the source stays "en" and only the target changes, the other branch
                        // runs.
                        if (result.sourceLanguage != sourceLocale.languageTag) {
                            translateImage(bitmap, sourceLocale.languageTag, targetLocale.languageTag, mPreviewRotation)
                                ?.observe(viewLifecycleOwner) {
                                    handleTranslateResult(it)
                                }
                        } else {
                            // These read back the values this method just published, so they match
                            // the new pair unless they are null.
                            val sourceLanguage = translateViewModel.getSourceData(mState).value
                            val targetLanguage = translateViewModel.getTargetData(mState).value
                            if (sourceLanguage != null && targetLanguage != null) {
                                // the same source: the last OCR is translated again, not recognized again
                                translateViewModel.changeTargetLanguage(bitmap, mPreviewRotation, sourceLanguage, targetLanguage)
                                    .observe(viewLifecycleOwner) { transResult ->
                                        handleTranslateResult(transResult)
                                    }
                            }
                        }
                    } else {
                        // With no previous result there is nothing to retranslate, so a no-content
                        // failure is reported and the controls are unlocked.
                        recognitionFailure(NoContentException(context.getString(R.string.no_content_identified)))
                        enterResultState(false)
                    }
                }
            }
        }

        /**
         * A successful result is stored before recognitionSuccess, so later saves and language
         * changes see it. A failure keeps the previous mCompleteResult. The result layout is
         * entered in both cases, with the success flag.
         */
        private fun handleTranslateResult(result: Result<CompleteResult>) {
            if (result.isSuccess) {
                mCompleteResult = result.getOrNull()
                recognitionSuccess(mCompleteResult?.renderResult)
            } else {
                recognitionFailure(result.exceptionOrNull())
            }
            enterResultState(result.isSuccess)
        }

        /**
         * The tap listeners on the preview and the overlay are set after every result. On success,
         * the torch switch becomes the contrast toggle and the gallery icon becomes save. On
         * failure both stay hidden, as enterTranslateState left them.
         */
        override fun enterResultState(isSuccess: Boolean) {
            super.enterResultState(isSuccess)
            binding.ivPreview.setOnViewTapListener(EnterResultTapListener1(this))
            binding.overlay.setOnViewTapListener(EnterResultTapListener2(this))
            if (isSuccess) {
                binding.torchSelector.apply {
                    visibility = View.VISIBLE
                    setButtonDrawable(R.drawable.ic_contrast)
                    setOnClickListener(EnterResultContrastClickListener(this@PhotoTranslateState))
                }
                binding.ivSelectImage.apply {
                    setImageResource(R.drawable.ic_save_img)
                    visibility = View.VISIBLE
                    setOnClickListener(EnterResultSaveClickListener(this@PhotoTranslateState))
                }
            }
            // Turns clicks back on for the label panel buttons that enterTranslateState disabled.
            binding.include.dict.isClickable = true
            binding.include.sound.isClickable = true
        }
    }


    /**
     * Object mode. A photo is labelled, and the top label with its alternatives is shown in the
     * included panel. Its language pair is stored under the _label keys, apart from text mode's
     * pair.
     */
    inner class ItemRecognizeState: AbstractState() {

        /**
         * On focus it observes objectSource and objectTarget and logs an event; each regain of
         * focus logs it again. When focus is lost, all of the fragment's observers on those two
         * are removed.
         */
        override fun onStateChange(focus: Boolean) {
            if (focus) {
                translateViewModel.objectSource.observe(this@CameraFragment, StateChangeSourceLanguageObserver(this))
                translateViewModel.objectTarget.observe(this@CameraFragment, StateChangeTargetLanguageObserver(this))
                logEvent("LO_Identify_objects")
                return
            }
            translateViewModel.objectSource.removeObservers(this@CameraFragment)
            translateViewModel.objectTarget.removeObservers(this@CameraFragment)
        }

        override val type: Int
            get() = PhotoMLState.TYPE_OBJECT

        /**
         * Observed with the fragment as owner, not the view lifecycle as in text mode. No start
         * event is logged for this mode.
         */
        override fun onPictureTaken(bitmap: Bitmap, sourceLanguage: String, targetLanguage: String, rotation: Int) {
            translateViewModel.itemRecognize(bitmap, rotation, sourceLanguage, targetLanguage)
                .observe(this@CameraFragment, PictureTakenResultObserver(this))
        }

        /**
         * Clears the tap listeners that text mode sets on these same views, so a tap on an object
         * result does nothing.
         */
        override fun enterResultState(isSuccess: Boolean) {
            super.enterResultState(isSuccess)
            binding.ivPreview.setOnViewTapListener(null)
            binding.overlay.setOnViewTapListener(null)
        }

        /**
         * Dictionary extras appear only when the target value is exactly "en". A tag such as
         * "en-US", or a null value, gives false.
         */
        internal fun showDict(): Boolean = translateViewModel.getTargetData(mState).value == "en"

        /**
         * target is read in parallel with source: the chip for source[i] carries target[i] as its
         * tag. So target must hold at least as many entries as source. The first chip starts bold
         * and checked.
         */
        internal fun labelSuccess(labelData: ImageLabelData) {

            binding.include.root.visibility = View.VISIBLE
            // The headline word and the dictionary button's tag both come from the first target
            // entry, so labelData.target must not be empty.
            binding.include.word.text = labelData.target[0].data?.translated
            binding.include.dict.tag = labelData.target[0]

            binding.include.dict.visibility = if (showDict()) View.VISIBLE else View.GONE

            // The pronunciation line is shown only when it is non-empty and the dictionary extras
            // apply.
            labelData.target[0].data?.pronunciation.apply {
                if (TextUtils.isEmpty(this) || !showDict()) {
                    binding.include.prounce.visibility = View.GONE
                } else {
                    binding.include.prounce.visibility = View.VISIBLE
                    binding.include.prounce.text = this
                }
            }

            // Chips from an earlier result are removed before the new ones are added.
            binding.include.replacement.removeAllViews()

            // Each chip is inflated without attaching and then added by hand. If the fragment has
            // lost its context, only that chip is skipped, not the whole loop.
            labelData.source.forEachIndexed { index, mSense ->
                val context = this@CameraFragment.context ?: return@forEachIndexed
                val item = (LayoutInflater.from(context)
                    .inflate(R.layout.image_label_tab_item, binding.include.replacement, false)
                        as CheckBox).also {
                    it.text = mSense.data?.translated
                    it.tag = labelData.target[index]
                    if (index == 0) {
                        it.typeface = Typeface.DEFAULT_BOLD
                    }
                    it.setOnClickListener(LabelWordClickListener(this, labelData))
                }
                binding.include.replacement.addView(item)
            }

            (binding.include.replacement.getChildAt(0) as CheckBox).isChecked = true

            // If the target value is null, the method returns here. The dict and sound listeners,
            // the explanation text, the status change and the success event below are then all
            // skipped.
            if (TextSpeech.isLanguageAvailable(Locale.forLanguageTag(translateViewModel.getTargetData(mState).value ?: return))) {
                binding.include.sound.visibility = View.VISIBLE
            } else {
                binding.include.sound.visibility = View.INVISIBLE
            }

            // The dictionary button reads the first target entry placed in its tag above.
            binding.include.dict.setOnClickListener(DictionaryDetailClickListener(this))

            // Stops any speech in progress, then reads the headline word aloud in the target
            // language. The animation runs between the engine's start and done callbacks and is
            // then reset to its first frame. A null target makes the tap do nothing.
            binding.include.sound.setOnClickListener {
                if (TextSpeech.isSpeaking()) {
                    TextSpeech.stopSpeak()
                }
                val langKey = translateViewModel.getTargetData(mState).value ?: return@setOnClickListener
                TextSpeech.speak(binding.include.word.text.toString(),
                    Locale.forLanguageTag(langKey), object : TextSpeech.SoundProgressListener {
                        override fun onStart() {
                            binding.include.sound.playAnimation()
                        }

                        override fun onDone() {
                            binding.include.sound.cancelAnimation()
                            binding.include.sound.progress = 0f
                        }
                    })
                logEvent("LO_to_action", hashMapOf(
                    "type" to "speak"
                ))
            }

            // Joins the first target's definitions as speechPart.source, one per line, with no
            // newline after the last. For example, two definitions give two lines, and none give
            // an empty string.
            if (!showDict()) {
                binding.include.explainTv.visibility = View.GONE
            } else {
                val sb = StringBuilder()
                val subNumber = labelData.target[0].data?.definitions?.size ?: 0
                labelData.target[0].data?.definitions?.forEachIndexed { subIndex, definition ->
                    sb.append(definition.speechPart).append(".").append(definition.source)
                    if (subIndex < subNumber -1) {
                        sb.append("\n")
                    }
                }
                binding.include.explainTv.text = sb.toString()
                binding.include.explainTv.visibility = View.VISIBLE
            }

            // The scroll reset is posted so it runs after the new chips have been laid out.
            binding.include.labelContainer.post {
                binding.include.labelContainer.scrollTo(0, 0)
            }

            // Only STATE_TRANSLATING_CAMERA moves to a result state here; any other status is left
            // unchanged.
            if (currentStatus == STATE_TRANSLATING_CAMERA) {
                currentStatus = STATE_RESULT_FROM_CAMERA_SUCCESS
            }

            // The success event is skipped when either language is null.
            logEvent("LO_camera_click_success",hashMapOf(
                "source_target_language" to (translateViewModel.getSourceData(mState).value ?: return)+ "-" +
                        (translateViewModel.getTargetData(mState).value ?: return)
            ))


        }

        /**
         * super has just restored the torch from mPreTorchState. Object mode has no torch or
         * gallery button, so both are hidden, the torch is switched off and the stored state is
         * cleared.
         */
        override fun enterCameraState() {
            super.enterCameraState()
            binding.torchSelector.visibility = View.INVISIBLE
            binding.ivSelectImage.visibility = View.INVISIBLE
            mCameraSource.torch(false)
            mPreTorchState = false

            readLanguageLabel()
            binding.include.root.visibility = View.GONE
        }

        /**
         * These lists mirror text mode: sources come from targetSupportLanguages and targets from
         * the OCR sets.
         */
        override val supportSourceLanguage: LocaleListCompat
            get() = getLocaleListCompat(targetSupportLanguages)

        override val supportTargetLanguage: LocaleListCompat
            get() = if (OcrDispatcher.googleOcrEnable) getLocaleListCompat(freeOcrLanguages, nonFreeOcrLanguages)
            else getLocaleListCompat(freeOcrLanguages)

        /**
         * Unlike text mode, it publishes before saving and does not judge the exchange button
         * again. When a result is shown and labels are held, those labels are retranslated for the
         * new pair instead of the photo being labelled again. The observer gets both locales for
         * use on completion.
         */
        override fun changeLanguageAfter(sourceLocale: CustomLocale, targetLocale: CustomLocale) {
            val context = this@CameraFragment.context ?: return
            translateViewModel.getSourceData(mState).value = sourceLocale.languageTag
            translateViewModel.getTargetData(mState).value = targetLocale.languageTag
            saveLanguage(context, "key_source_lang_label", sourceLocale.languageTag)
            saveLanguage(context, "key_target_lang_label", targetLocale.languageTag)

            if (currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS ||
                currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS ||
                currentStatus == STATE_RESULT_FROM_CAMERA_FAIL ||
                currentStatus == STATE_RESULT_FROM_GALLERY_FAIL
            ) {
                if (currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS) {
                    currentStatus = STATE_TRANSLATING_CAMERA
                } else if (currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS) {
                    currentStatus = STATE_TRANSLATING_GALLERY
                }
                mItemRecognizeResult?.let { labelData ->
                    showProgressBar()
                    enterTranslateState()
                    translateViewModel.imageLabelChangeLanguage(
                        labelData,
                        sourceLocale.languageTag, targetLocale.languageTag)
                        .observe(this@CameraFragment, ChangeLanguageResultObserver(this, sourceLocale, targetLocale))
                }
            }
        }
    }

    /**
     * Locks the screen while a request runs. The language controls and the control button stop
     * taking clicks and are dimmed, the overlay, torch and gallery buttons are hidden, and the
     * pager tabs are disabled. enterResultState and enterCameraState undo most of this, while the
     * torch and gallery icons come back only through a subclass.
     */
    internal fun enterTranslateState() {
        binding.tvSourceLanguage.isClickable = false
        binding.tvTargetLanguage.isClickable = false
        binding.btnControl.startAnim()
        binding.btnControl.isClickable = false
        // 102 out of 255 is 40% opacity. enterResultState sets it back to 255.
        binding.languageSelector.background?.alpha = 102
        binding.languageSelector.isClickable = false
        binding.tvSourceLanguage.setTextColor(ContextCompat.getColor(requireContext(), R.color.camera_tool_bg2))
        binding.tvTargetLanguage.setTextColor(ContextCompat.getColor(requireContext(), R.color.camera_tool_bg2))
        binding.ivExchange.apply {
            alpha = 0.5f
            isClickable = false
        }
        binding.overlay.visibility = View.INVISIBLE
        binding.torchSelector.visibility = View.INVISIBLE
        binding.ivSelectImage.visibility = View.INVISIBLE

        binding.include.dict.isClickable = false
        binding.include.sound.isClickable = false
        binding.tabLayout.isEnabled = false
    }

    /**
     * With nothing stored, the source is "hi" on an English-language device and "en" otherwise.
     * Any stored source not in ENG_SEQUENCE falls back to English. The target defaults to the
     * device language, with "fil" and "tl" both mapped to "tl". For example, a German device with
     * nothing saved gives en to de. Without a context, the LiveData are left unchanged.
     */
    internal fun readLanguage() {
        val defaultSource = if (Locale.getDefault().language == Locale.ENGLISH.language) "hi" else Locale.ENGLISH.language
        val prefer = context?.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE) ?: return
        var sourceLanguage = prefer.getString("key_source_lang", defaultSource) ?: defaultSource
        if (!ENG_SEQUENCE.contains(sourceLanguage)) {
            sourceLanguage = Locale.ENGLISH.language
        }
        val defaultTarget = if (Locale.getDefault().language == "fil" || Locale.getDefault().language == "tl")
            "tl" else Locale.getDefault().language
        val targetLanguage = prefer.getString("key_target_lang", defaultTarget) ?: defaultTarget

        translateViewModel.getSourceData(mState).value = sourceLanguage
        translateViewModel.getTargetData(mState).value = targetLanguage
    }

    internal fun readLanguageLabel() {
        val prefer = context?.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE) ?: return
        // With nothing stored, object mode starts from text mode's pair reversed: the source
        // defaults to targetLiveData's value and the target to sourceLiveData's. A source outside
        // ENG_SEQUENCE becomes English. For example, text mode en to fr with nothing saved gives
        // fr to en, provided "fr" is in ENG_SEQUENCE.
        var sourceLanguage: String? = prefer.getString("key_source_lang_label",
            translateViewModel.targetLiveData.value) ?: translateViewModel.targetLiveData.value
        if (!ENG_SEQUENCE.contains(sourceLanguage)) {
            sourceLanguage = Locale.ENGLISH.language
        }
        val targetLanguage = prefer.getString("key_target_lang_label",
            translateViewModel.sourceLiveData.value) ?: translateViewModel.sourceLiveData.value

        translateViewModel.getSourceData(mState).value = sourceLanguage
        translateViewModel.getTargetData(mState).value = targetLanguage
    }

    /**
     * Swapping is allowed only when each side would be valid on the other side. The chosen target
     * must appear in the source list, and the chosen source in the target list. Either one missing
     * gives false.
     */
    internal fun judgeExchangeEnable(
        sourceSelected: Locale, targetSelected: Locale,
        sourceList: LocaleListCompat, targetList: LocaleListCompat,
    ): Boolean {
        return sourceList.indexOf(targetSelected) != -1 &&
                targetList.indexOf(sourceSelected) != -1
    }

    /**
     * Shows a bottom sheet with two wheels, filled from the current mode's supported lists.
     * Choices stay in local variables and are applied only on submit, through
     * mState.changeLanguageAfter, so dismissing the sheet changes nothing.
     */
    @SuppressLint("InflateParams")
    private fun languagePicker(context: Context, anchorView: View) {
        val sheetDialog = BottomSheetDialog(requireActivity())
        val content = LayoutInflater.from(context).inflate(R.layout.layout_language_picker, null)

        sheetDialog.setContentView(content)
        // Clears the bottom sheet container's own background so the layout's background shows
        // through.
        sheetDialog.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(
            android.R.color.transparent
        )
        val sourcePicker = content.findViewById<WheelView>(R.id.np_source_picker)
        val targetPicker = content.findViewById<WheelView>(R.id.np_target_picker)
        val submit = content.findViewById<View>(R.id.submit_language)
        val exchange = content.findViewById<View>(R.id.exchange_language)
        val sourceLanguages = mState.supportSourceLanguage
        val sourceTagDataList = Array(sourceLanguages.size()) {
            CustomLocale(sourceLanguages[it]!!.language,  sourceLanguages[it]!!.displayLanguage)
        }
        // Compares the stored value with each entry's languageTag and keeps the last match. For
        // example, if entries 3 and 7 both match, the wheel opens at 7. With no match, or no
        // stored value, it opens at 0.
        val defaultSourceIndex: Int = translateViewModel.getSourceData(mState).value?.let {
                sourceTagDataList.indexOfLast { tag ->
                tag.languageTag == it
            }.takeIf { index -> index >= 0 } ?: 0
        } ?: 0

        sourcePicker.setData(sourceTagDataList.toList())
        sourcePicker.setSelectedItemPosition(defaultSourceIndex)

        val targetLanguages = mState.supportTargetLanguage
        val targetLanguageSize = targetLanguages.size()
        val targetTagDataList = Array(targetLanguageSize) {
            CustomLocale(targetLanguages[it]!!.language,  targetLanguages[it]!!.displayLanguage)
        }

        // matched by plain language code against the supported target locales
        val defaultTargetIndex = translateViewModel.getTargetData(mState).value?.let { targetLanguageTag ->
            var index = 0
            // Here the first match wins, unlike the source wheel, and with no match the index
            // stays 0.
            for (i in 0 until targetLanguageSize) {
                val tempTag = targetLanguages[i]?.language ?: continue
                if (tempTag == targetLanguageTag) {
                    index = i
                    break
                }
            }
            index
        } ?: 0

        targetPicker.setData(targetTagDataList.toList())
        targetPicker.setSelectedItemPosition(defaultTargetIndex)

        // Seeded from the wheels after the default positions are set, so they reflect what is
        // shown before the user scrolls.
        var defaultSource : CustomLocale = sourceTagDataList[sourcePicker.selectedItemPosition]
        var defaultTarget : CustomLocale = targetTagDataList[targetPicker.selectedItemPosition]

        val sourceSelectedListener = object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(wheelView: WheelView, data: Any?, position: Int) {
                defaultSource = data as CustomLocale
                exchange.isEnabled = judgeExchangeEnable(
                    Locale.forLanguageTag(defaultSource.languageTag),
                    Locale.forLanguageTag(defaultTarget.languageTag),
                    sourceLanguages, targetLanguages
                )
            }
        }
        val targetSelectedListener = object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(wheelView: WheelView, data: Any?, position: Int) {
                defaultTarget = data as CustomLocale
                exchange.isEnabled = judgeExchangeEnable(
                    Locale.forLanguageTag(defaultSource.languageTag),
                    Locale.forLanguageTag(defaultTarget.languageTag),
                    sourceLanguages, targetLanguages
                )
            }
        }

        // Sets the exchange button's initial enabled state for the seeded pair.
        exchange.isEnabled = judgeExchangeEnable(
            Locale.forLanguageTag(defaultSource.languageTag),
            Locale.forLanguageTag(defaultTarget.languageTag),
            sourceLanguages, targetLanguages
        )
        // The listeners are attached only after seeding, so the initial positioning does not run
        // them.
        sourcePicker.onItemSelectedListener = sourceSelectedListener
        targetPicker.onItemSelectedListener = targetSelectedListener


        // Moves each wheel to the other's current language, falling back to position 0 when that
        // language is missing from the list.
        // The pair is read before the first move, whose listener already changes defaultSource.
        exchange.setOnClickListener {
            val (source, target) = defaultSource to defaultTarget
            sourcePicker.setSelectedItemPosition(
                sourceTagDataList.indexOfFirst { target.languageTag == it.languageTag }.takeIf { it != -1 } ?: 0
            )
            targetPicker.setSelectedItemPosition(
                targetTagDataList.indexOfFirst { source.languageTag == it.languageTag }.takeIf { it != -1 } ?: 0
            )
        }


        // Dismisses the sheet first. While a result is shown and the network is down, the change
        // is refused with a snackbar and the shown result stays. In camera state no network is
        // needed, because changeLanguageAfter starts no request there. The logged pair is read
        // after the change and joined with "&".
        submit.setOnClickListener {
            if (sheetDialog.isShowing) {
                sheetDialog.dismiss()
            }
            if ((currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS ||
                currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS ||
                currentStatus == STATE_RESULT_FROM_CAMERA_FAIL ||
                currentStatus == STATE_RESULT_FROM_GALLERY_FAIL) &&
                !context.isNetworkConnected()) {

                Snackbar.make(anchorView, R.string.network_unavailable, Snackbar.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            mState.changeLanguageAfter(defaultSource, defaultTarget)


            if (mState.type == PhotoMLState.TYPE_TEXT) {
                logEvent(
                    "PT_lan_click_success", "source_target_language",
                    (translateViewModel.getSourceData(mState).value ?: return@setOnClickListener)+ "&" +
                            (translateViewModel.getTargetData(mState).value ?: return@setOnClickListener)
                )
            } else if (mState.type == PhotoMLState.TYPE_OBJECT) {
                logEvent(
                    "LO_lan_click_success", "source_target_language",
                    (translateViewModel.getSourceData(mState).value ?: return@setOnClickListener)+ "&" +
                            (translateViewModel.getTargetData(mState).value ?: return@setOnClickListener)
                )
            }
        }

        // The inline selector bar is hidden while the sheet is up and shown again on dismiss.
        sheetDialog.setOnShowListener {
            binding.languageSelector.visibility = View.INVISIBLE
        }

        // Dismiss can come after the fragment has left its activity; views are then left alone.
        // Otherwise the bar returns and full-screen mode is applied again.
        sheetDialog.setOnDismissListener {
            if (activity == null) {
                return@setOnDismissListener
            }
            binding.languageSelector.visibility = View.VISIBLE
            ImmersionBar.with(this).fullScreen(true).init()
        }

        targetPicker.setVibratorEnable(true)
        sourcePicker.setVibratorEnable(true)
        sheetDialog.show()
    }

    /**
     * Swaps the pair in the LiveData first, then builds CustomLocales with display names and
     * passes them to changeLanguageAfter. That call saves them and, when a result is shown,
     * translates again. For example, en to fr becomes fr to en. If either value is null, nothing
     * is swapped.
     */
    private fun exchangeLanguage(context: Context) {

        val sourceLanguage = translateViewModel.getTargetData(mState).value ?: return
        val targetLanguage = translateViewModel.getSourceData(mState).value ?: return
        translateViewModel.getSourceData(mState).value = sourceLanguage
        translateViewModel.getTargetData(mState).value = targetLanguage


        val sourcePair =  Locale.forLanguageTag(sourceLanguage)
        val targetPair =  Locale.forLanguageTag(targetLanguage)
        val sourceLocale = CustomLocale(sourceLanguage, sourcePair.displayLanguage)
        val targetLocale = CustomLocale(targetLanguage, targetPair.displayLanguage)

        mState.changeLanguageAfter(sourceLocale, targetLocale)
    }

    /**
     * Gives the preview container to the camera source and routes its touches back to this
     * fragment's ViewTouchListener methods.
     */
    private fun initPreviewView() {
        mCameraSource.initialize(requireContext(), binding.previewContainer, this)
        mCameraSource.setViewTouchListener(this)
    }

    /**
     * Returns early without a context, leaving the pager and all click listeners unset.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        val context = context ?: return
        mFeatureAdapter = FeatureAdapter(context, arrayListOf(Feature.PHOTO_TRANSLATE, Feature.ITEM_RECOGNIZE))
        binding.feature.apply {
            setAdapter(mFeatureAdapter)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Assigning mState moves the language observers. enterCameraState then resets
                    // the layout for the chosen mode and reloads that mode's stored languages.
                    mState = if (position == 0) photoTranslateState else itemRecognizeState
                    mState.enterCameraState()
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
        binding.tabLayout.setViewPager(binding.feature)

        binding.btnControl.setOnClickListener(this)
        binding.ivSelectImage.setOnClickListener(this)
        binding.ivExchange.setOnClickListener(this)
        binding.languageSelector.setOnClickListener(this)
        binding.ivFinish.setOnClickListener(this)
        binding.tvSourceLanguage.setOnClickListener(this)
        binding.tvTargetLanguage.setOnClickListener(this)
        // swallow touches while the progress overlay is shown
        binding.progress.setOnTouchListener { _, _ -> true }

    }

    private fun takePicture() {
        mCameraSource.takePicture()
    }

    /**
     * Takes raw bytes from the camera or a content Uri; Glide decodes either one and also shows it
     * in ivPreview. The rotation defaults to 0 for gallery images. A missing language falls back
     * to "en".
     */
    private fun doOcrTranslate(img: Any?, degree: Int = 0) {
        Glide.with(this)
            .asBitmap()
            .load(img)
            .listener(object : RequestListener<Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean,
                ): Boolean {
                    // The bitmap and rotation are kept for saving and for retranslation after a
                    // language change.
                    mPreviewBitmap = resource
                    mPreviewRotation = degree
                    binding.ivPreview.visibility = View.VISIBLE

                    val sourceLanguage = translateViewModel.getSourceData(mState).value ?: "en"
                    val targetLanguage = translateViewModel.getTargetData(mState).value ?: "en"
                    showProgressBar()

                    // Recognition starts before Glide places the image. Returning false then lets
                    // Glide go on and set the bitmap into ivPreview.
                    mState.onPictureTaken(resource, sourceLanguage, targetLanguage, degree)

                    return false
                }

                // A failed decode shows the fail toast for 2000 ms and returns to the camera
                // layout. Returning false leaves the target's own error handling to Glide.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean,
                ): Boolean {
                    binding.failToast.visibility = View.VISIBLE
                    binding.failToastText.text = getString(R.string.load_image_fail)
                    binding.failToast.postDelayed({
                        binding.failToast.visibility = View.GONE
                    }, 2000)
                    mState.enterCameraState()
                    return false
                }

            })
            .into(binding.ivPreview)
    }

    /**
     * Camera shots fill the view with CENTER_CROP, while gallery images use CENTER_INSIDE. Preview
     * and overlay always share one scale type so the overlay lines up with the photo.
     */
    private fun onImageSaved(data: ByteArray, degree: Int) {
        binding.ivPreview.scaleType = ImageView.ScaleType.CENTER_CROP
        binding.overlay.scaleType = ImageView.ScaleType.CENTER_CROP
        doOcrTranslate(data, degree)

        // The torch choice is saved before the torch goes off, so the next enterCameraState can
        // restore it.
        mPreTorchState = binding.torchSelector.isChecked
        mCameraSource.torch(false)
    }

    /**
     * The exception is not shown: the dialog always reads camera_unavailable and cannot be
     * cancelled. OK is the only way out, and it closes the activity.
     */
    private fun showErrorAlert(context: Context, exc: Exception) {

        val finishListener = DialogInterface.OnClickListener { _, _ ->
            activity?.finish()
        }
        AlertDialog.Builder(context)
            .setTitle(android.R.string.dialog_alert_title)
            .setMessage(R.string.camera_unavailable)
            .setPositiveButton(android.R.string.ok, finishListener)
            .setCancelable(false)
            .create()
            .show()
    }

    internal fun showProgressBar() {
        binding.progress.visibility = View.VISIBLE
    }

    internal fun hideProgressBar() {
        binding.progress.visibility = View.GONE
    }

    /**
     * Returns the view model's LiveData unchanged. The nullable return type lets callers skip
     * observing.
     */
    internal fun translateImage(bitmap: Bitmap, sourceLanguage: String, targetLanguage: String,
                               rotation: Int): LiveData<Result<CompleteResult>>? {

        return translateViewModel.translate(bitmap, rotation, sourceLanguage, targetLanguage)
    }

    /**
     * Shows the error message for 2000 ms. With no throwable or message, the toast appears with
     * blank text.
     */
    private fun showTranslateError(throwable: Throwable? = null) {
        binding.failToast.visibility = View.VISIBLE
        binding.failToastText.text = throwable?.message ?: ""
        binding.failToast.postDelayed({
            binding.failToast.visibility = View.GONE
        }, 2000)
    }

    /**
     * Moves only a translating status to its matching fail state. For example,
     * STATE_TRANSLATING_GALLERY becomes STATE_RESULT_FROM_GALLERY_FAIL; any other status is kept.
     * The failure event name follows the mode, and the general failure event is skipped when
     * either language is null.
     */
    internal fun recognitionFailure(throwable: Throwable? = null) {
        if (currentStatus == STATE_TRANSLATING_CAMERA) {
            currentStatus = STATE_RESULT_FROM_CAMERA_FAIL
        } else if (currentStatus == STATE_TRANSLATING_GALLERY) {
            currentStatus = STATE_RESULT_FROM_GALLERY_FAIL
        }

        showTranslateError(throwable)

        if (mState.type == PhotoMLState.TYPE_TEXT) {
            translationFailEvent("PT__camera_click_fail", currentStatus, throwable)
        } else if (mState.type == PhotoMLState.TYPE_OBJECT) {
            translationFailEvent("LO__camera_click_fail", currentStatus, throwable)
        }
        logEvent(
            "Trans_translate_failure", hashMapOf(
                "language" to (translateViewModel.getSourceData(mState).value ?: return)+ "-" +
                        (translateViewModel.getTargetData(mState).value ?: return),
                "moduleType" to "modulePic",
                "errorMessage" to (throwable?.message ?: "unknown error")
            )
        )
    }


    /**
     * Maps the status to its success form, and only the translating states log success events. A
     * null language in either logging block returns from the whole method, so the overlay below is
     * then not loaded.
     */
    internal fun recognitionSuccess(newBitmap: Bitmap?) {

        when (currentStatus) {
            STATE_RESULT_FROM_CAMERA_FAIL -> {
                currentStatus = STATE_RESULT_FROM_CAMERA_SUCCESS
            }
            STATE_RESULT_FROM_GALLERY_FAIL -> {
                currentStatus = STATE_RESULT_FROM_GALLERY_SUCCESS
            }
            STATE_TRANSLATING_CAMERA -> {
                currentStatus = STATE_RESULT_FROM_CAMERA_SUCCESS
                logEvent("PT__camera_click_success")
                logEvent(
                    "Trans_translate_success", hashMapOf(
                        "language" to (translateViewModel.getSourceData(mState).value ?: return)+ "-" +
                                (translateViewModel.getTargetData(mState).value ?: return),
                        "moduleType" to "modulePic"
                    )
                )
            }
            STATE_TRANSLATING_GALLERY -> {
                currentStatus = STATE_RESULT_FROM_GALLERY_SUCCESS
                logEvent("PT__gallery_click_success")
                logEvent(
                    "Trans_translate_success", hashMapOf(
                        "language" to (translateViewModel.getSourceData(mState).value ?: return)+ "-" +
                                (translateViewModel.getTargetData(mState).value ?: return),
                        "moduleType" to "modulePic"
                    )
                )
            }
        }
        // The overlay's matrix is captured before loading, so the new overlay keeps the current
        // zoom and pan.
        val matrix = binding.overlay.imageMatrix

        Glide.with(this)
            .load(newBitmap)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean,
                ): Boolean {
                    // Returning true tells Glide not to set the drawable itself. It is set here
                    // and followed by the saved matrix, so that matrix is not lost.
                    binding.overlay.visibility = View.VISIBLE
                    binding.overlay.setImageDrawable(resource)
                    binding.overlay.setDisplayMatrix(matrix)
                    return true
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean,
                ): Boolean {
                    return false
                }
            })
            .into(binding.overlay)
        
    }

    /**
     * With combine true, both the overlay and the preview must exist and be unrecycled. They are
     * merged by combineViewModel and saved on Dispatchers.IO. With combine false, only the photo
     * is saved. Files are named "HD-" plus the current milliseconds plus ".jpeg". A toast appears
     * only when saving returns true and a context is still present.
     */
    internal fun saveToGallery(combine: Boolean) {
        logEvent("PT_save_to_gallery")
        val overlay = mCompleteResult?.renderResult
        val preview = mPreviewBitmap

        if (combine) {
            overlay ?: return
            if (overlay.isRecycled) {
                return
            }
            preview ?: return
            if (preview.isRecycled) {
                return
            }
            // switchMap saves each merged bitmap as it arrives, and the flow is collected on
            // Dispatchers.IO.
            combineViewModel.combine(preview, overlay).switchMap {
                flow {
                    emit(Utils.saveBitmap(requireContext(), it,
                        "HD-" + System.currentTimeMillis() + ".jpeg"))
                }.asLiveData(Dispatchers.IO)
            }.observe(this) {
                if (it != true) return@observe
                Toast.makeText(context ?: return@observe, getString(R.string.save_toast_string), Toast.LENGTH_SHORT).show()
            }
        } else {
            preview ?: return
            if (preview.isRecycled) {
                return
            }
            // The photo-only path moves the save to Dispatchers.IO with flowOn instead.
            flow {
                emit(Utils.saveBitmap(requireContext(), preview,
                    "HD-" + System.currentTimeMillis() + ".jpeg"))
            }.flowOn(Dispatchers.IO).asLiveData().observe(this) {
                if (it != true) return@observe
                Toast.makeText(context ?: return@observe, getString(R.string.save_toast_string), Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Forwards preview touches so gestures over the camera can reach the feature pager.
     */
    override fun onTouchEvent(event: MotionEvent) {
        mViewPageGestureWrapper?.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(event: MotionEvent) {
        mViewPageGestureWrapper?.onInterceptTouchEvent(event)
    }

    /**
     * Any click stops speech first. Buttons that start work go through AntiShakeUtils, which drops
     * rapid repeat taps; the torch switch does not.
     */
    override fun onClick(v: View) {
        if (TextSpeech.isSpeaking()) {
            TextSpeech.stopSpeak()
        }
        when (v.id) {
            R.id.btn_control -> {
                // In camera state a shot needs the network. The status becomes translating and the
                // controls lock before the picture is requested. In any result state the button
                // returns to the camera. In the translating states it does nothing, and
                // enterTranslateState has made it unclickable anyway.
                if (AntiShakeUtils.isInvalidClick(v)) return
                when (currentStatus) {
                    STATE_CAMERA -> {
                        if (!v.context.isNetworkConnected()) {
                            Snackbar.make(
                                v,
                                R.string.network_unavailable,
                                Snackbar.LENGTH_SHORT
                            ).show()
                            return
                        }
                        currentStatus = STATE_TRANSLATING_CAMERA
                        enterTranslateState()
                        takePicture()
                        if (mState.type == PhotoMLState.TYPE_TEXT) {
                            logEvent("PT_camera_click")
                        } else if (mState.type == PhotoMLState.TYPE_OBJECT) {
                            logEvent("LO_camera_click")
                        }
                    }

                    STATE_RESULT_FROM_CAMERA_SUCCESS, STATE_RESULT_FROM_GALLERY_SUCCESS,
                    STATE_RESULT_FROM_CAMERA_FAIL, STATE_RESULT_FROM_GALLERY_FAIL -> {
                        mState.enterCameraState()
                        if (mState.type == PhotoMLState.TYPE_TEXT) {
                            logEvent("PT_exit")
                            logEvent("PT_camera_refresh")
                        } else if (mState.type == PhotoMLState.TYPE_OBJECT) {
                            logEvent("LO_camera_refresh")
                        }
                    }
                }
            }

            // Needs the network. If no app handles ACTION_PICK, a toast shows for 2000 ms. The
            // torch goes off and its stored state is cleared whether or not the picker opened.
            R.id.iv_select_image -> {
                if (AntiShakeUtils.isInvalidClick(v)) return
                if (!v.context.isNetworkConnected()) {
                    Snackbar.make(v, R.string.network_unavailable, Snackbar.LENGTH_SHORT).show()
                    return
                }
                try {
                    gallerySelector.launch("image/*")
                    logEvent("PT_gallery_click")
                } catch (e: ActivityNotFoundException) {
                    binding.failToast.visibility = View.VISIBLE
                    binding.failToastText.text = context?.getString(R.string.gallery_not_found)
                    binding.failToast.postDelayed({
                        binding.failToast.visibility = View.GONE
                    }, 2000)
                }
                mCameraSource.torch(false)
                mPreTorchState = false

            }

            R.id.torch_selector -> {
                // Reads the switch's checked state after the tap and applies it to the torch and
                // to mPreTorchState. A view that is not Checkable counts as off.
                val selectState = (v as? Checkable)?.isChecked
                mCameraSource.torch(selectState == true)

                mPreTorchState = selectState == true
                logEvent("PT_flash_click")
            }
            // Follows the same rule as back press: from a result it returns to the camera, and
            // otherwise it closes the activity.
            R.id.iv_finish -> {
                if (AntiShakeUtils.isInvalidClick(v)) return
                if ( currentStatus == STATE_RESULT_FROM_CAMERA_FAIL ||
                    currentStatus == STATE_RESULT_FROM_GALLERY_FAIL ||
                    currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS ||
                    currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS
                    ) {
                    mState.enterCameraState()
                } else {
                    activity?.finish()
                }
            }
            // All three language views open the same picker, anchored to the tapped view for its
            // snackbar.
            R.id.tv_source_language, R.id.tv_target_language, R.id.language_selector -> {
                if (AntiShakeUtils.isInvalidClick(v)) return
                languagePicker(v.context, v)
            }
            // Unlike the picker, the swap here has no network check before changeLanguageAfter
            // runs.
            R.id.iv_exchange -> {
                if (AntiShakeUtils.isInvalidClick(v)) return
                exchangeLanguage(v.context)
                logEvent("PT_lan_click_switch")
            }
        }
    }

    /**
     * Status values are grouped by hundreds. 100 is camera and 300 is image selection. 400 to 403
     * are the results: camera success, gallery success, camera fail and gallery fail. 500 and 501
     * are translating from camera and from gallery.
     */
    companion object {
        const val STATE_CAMERA = 100
        const val STATE_SELECT_IMAGE = 300

        const val STATE_RESULT_FROM_CAMERA_SUCCESS = 400
        const val STATE_RESULT_FROM_GALLERY_SUCCESS = 401

        const val STATE_RESULT_FROM_CAMERA_FAIL = 402
        const val STATE_RESULT_FROM_GALLERY_FAIL = 403

        const val STATE_TRANSLATING_CAMERA = 500
        const val STATE_TRANSLATING_GALLERY = 501

        const val EXTRA_DATA = "data"
        const val ACTION_FOR_DICTIONARY_TRANS = "com.cylerex.translate.ACTION_FOR_DICTIONARY_TRANS_DETAIL"
    }

    /**
     * Both public entry points start the gallery-style path for a Uri and log the same event.
     * binding must already be set when either is called.
     */
    fun setImageFromShot(uri:Uri) {
        setImageFromUri(uri)
        logEvent("PT_gallery_iden_click")
    }

    fun setImageFromGallery(uri: Uri) {
        setImageFromUri(uri)
        logEvent("PT_gallery_iden_click")
    }

    /**
     * The status is set before anything else so the result handlers later map it to the gallery
     * result states. CENTER_INSIDE shows the whole image, and the rotation passed on is 0.
     */
    private fun setImageFromUri(uri: Uri) {
        currentStatus = STATE_TRANSLATING_GALLERY
        binding.ivPreview.scaleType = ImageView.ScaleType.CENTER_INSIDE
        binding.overlay.scaleType = ImageView.ScaleType.CENTER_INSIDE
        enterTranslateState()
        doOcrTranslate(uri)
    }

    /**
     * Read only by enterCameraState, which closes the activity instead of resetting while this is
     * true.
     */
    fun setScreenShotMode(mode: Boolean) {
        this.screenShotMode = mode
    }
}
