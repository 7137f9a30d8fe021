/*
 * Runs a camera screen that captures a photo, or takes an image picked from the gallery or shared
 * to the app, then recognizes its text and shows the translation as an overlay on the picture. The
 * fragment owns the view binding, the camera source and an integer status in currentStatus; a
 * PhotoMLState object in mState decides how each state is entered, which languages are offered and
 * how a picture is sent to the ImageTranslate view model. A capture flows from onClick to
 * takePicture, the onPicturetaked callback, onImageSaved, doOcrTranslate, mState.onPictureTaken
 * and then recognitionSuccess or recognitionFailure. Each of those moves currentStatus from camera
 * through translating to a result value. The source and target languages live in view model
 * LiveData, are saved to preferences, and are read back each time the camera state is entered.
 */
package com.cylerex.translate.camera

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.snackbar.Snackbar
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.bramerel.translation.R
import com.bramerel.translation.databinding.FragmentCameraBinding
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.base.state.PhotoMLState
import com.cylerex.translate.base.utils.AntiShakeUtils
import com.cylerex.translate.base.utils.CustomLocale
import com.cylerex.translate.base.utils.ENG_SEQUENCE
import com.cylerex.translate.base.utils.firebaseSourceSupportLanguages
import com.cylerex.translate.base.utils.googleVisionLanguages
import com.cylerex.translate.base.utils.targetSupportLanguages
import com.cylerex.translate.base.utils.translationFailEvent
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.base.utils.isNetworkConnected
import com.cylerex.translate.base.utils.saveLanguage
import com.cylerex.translate.base.utils.getLocaleListCompat
import com.cylerex.translate.base.view.wheel.WheelView
import com.cylerex.translate.camera.view.controls.Facing
import com.cylerex.translate.camera.view.controls.PictureFormat
import com.cylerex.translate.datasource.CameraCompatSource
import com.cylerex.translate.datasource.ICameraSource
import com.cylerex.translate.ocr.ImageTranslate
import com.cylerex.translate.ocr.OcrDispatcher
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.exception.NoContentException
import java.util.Locale

/**
 * Camera screen that captures or picks an image and shows its translation
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
class CameraFragment : Fragment(R.layout.fragment_camera), View.OnClickListener, ICameraSource.Status {

    /**
     * Holds one of the STATE_ constants from the companion object. Back press, the control button,
     * the finish button and the language submit handler all branch on it, so every path that
     * starts or ends a translation must update it.
     */
    internal var currentStatus: Int = STATE_CAMERA

    /**
     * Last successful recognition and translation. It is set only on success and cleared on
     * entering the camera state; changeLanguageAfter compares its source language to decide
     * between a full re-run and a target-only re-translation.
     */
    internal var mCompleteResult: CompleteResult? = null

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the language LiveData and
     * translation requests last as long as the fragment instance, not just its view.
     */
    internal val translateViewModel: ImageTranslate by lazy {
        ViewModelProvider(this).get(ImageTranslate::class.java)
    }

    /**
     * Assigned in onViewCreated; any member that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var binding: FragmentCameraBinding

    /**
     * Created in onViewCreated before initPreviewView, which needs it, and before the status
     * callback is registered.
     */
    internal lateinit var mCameraSource: CameraCompatSource

    /**
     * The setter first turns off the old state (which removes its LiveData observers), then turns
     * on the new one, and only then stores it. The initial value is a separate PhotoTranslateState
     * instance from photoTranslateState, so the first assignment in onViewCreated switches
     * observers from one to the other.
     */
    internal var mState: PhotoMLState = PhotoTranslateState()
        set(value) {
            field.onStateChange(false)
            value.onStateChange(true)
            field = value
        }

    /**
     * The only state instance assigned to mState in this fragment.
     */
    internal val photoTranslateState = PhotoTranslateState()

    /**
     * Frame data for the picture being translated. The camera path sets it from the capture, the
     * gallery path clears it so doOcrTranslate builds one from the decoded bitmap, and
     * translateImage does nothing while it is null.
     */
    internal var mMetadata: FrameMetadata? = null

    /**
     * Decoded picture kept so a language change in a result state can re-translate without
     * capturing again.
     */
    internal var mPreviewBitmap: Bitmap? = null

    /**
     * Torch state to restore when returning to the camera. It is saved before the torch is forced
     * off for a capture and reset to false when the gallery is opened.
     */
    internal var mPreTorchState = false

    /**
     * Read by AbstractState.enterCameraState, which finishes the activity instead of resetting the
     * screen while this is true.
     */
    internal var screenShotMode = false // Whether in image shot mode

    /**
     * Order matters: binding is needed by initPreviewView and initView, and mState must be
     * assigned before enterCameraState so the language observers and the state's own camera logic
     * are in place. Observers added before binding is set are safe because LiveData delivers only
     * once the fragment is started.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // hide the system bars and go full screen
        val bar = ImmersionBar.with(this)
        bar.hideBar(BarHide.FLAG_HIDE_BAR)
        bar.fullScreen(true)
        bar.init()

        // Triggers the setter, which registers observers that write the language names into the
        // two text views.
        mState = photoTranslateState

        binding = FragmentCameraBinding.bind(view)
        mCameraSource = CameraCompatSource()
        initPreviewView(view)
        initView(view)
        // Puts the UI into the camera state and loads the saved languages through readLanguage.
        mState.enterCameraState()

        // Runs after the camera state is entered so that a shared image immediately moves the
        // screen into the translating state.
        handleIntent()

        mCameraSource.setStatusCallback(this)

        requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    // From any of the four result states, back returns to the live camera; from
                    // the camera or a translating state it closes the activity.
                    override fun handleOnBackPressed() {
                        when (currentStatus) {
                            STATE_RESULT_FROM_CAMERA_FAIL,
                            STATE_RESULT_FROM_GALLERY_FAIL,
                            STATE_RESULT_FROM_CAMERA_SUCCESS,
                            STATE_RESULT_FROM_GALLERY_SUCCESS -> {
                                mState.enterCameraState()
                            }
                            else -> {
                                activity?.finish()
                            }
                        }
                    }
                }
        )
    }

    /**
     * Camera start-up failure shows a blocking dialog whose OK button finishes the activity.
     */
    override fun cameraInitializeFail(exception: Exception) {
        showErrorAlert(requireContext(), exception)
    }

    /**
     * Returns when the fragment is detached or when the activity is null or destroyed, because
     * onImageSaved touches the binding and starts a Glide load.
     */
    override fun onPicturetaked(data: ByteArray, metadata: FrameMetadata) {
        if (isDetached || activity?.isDestroyed != false) return

        onImageSaved(data, metadata)
    }

    override fun onPicturetakeFail(exception: Exception) {
        showErrorAlert(requireActivity(), exception)
    }

    /**
     * Keeps the torch checkbox in step with the camera's torch; other status codes are ignored.
     */
    override fun onStatusChange(state: Int) {
        when (state) {
            ICameraSource.TORCH_ON -> binding.torchSelector.isChecked = true
            ICameraSource.TORCH_OFF -> binding.torchSelector.isChecked = false
        }
    }

    /**
     * Only ACTION_SEND with an EXTRA_STREAM Uri is handled; any other action, or a missing stream,
     * leaves the screen in the camera state.
     */
    private fun handleIntent() {
        when (requireActivity().intent?.action) {
            Intent.ACTION_SEND -> {
                (requireActivity().intent?.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))?.let {
                    setImageFromGallery(it)
                }
            }
        }
    }

    /**
     * The torch is switched off when the fragment pauses; mPreTorchState is left unchanged.
     */
    override fun onPause() {
        super.onPause()

        mCameraSource.torch(false)
    }

    /**
     * Locks the language controls and the capture button and hides the overlay, torch and gallery
     * buttons while a translation runs. enterResultState or enterCameraState undoes it.
     */
    internal fun enterTranslateState() {
        binding.run {
            tvSourceLanguage.isClickable = false
            tvTargetLanguage.isClickable = false

            btnControl.startAnim()
            btnControl.isClickable = false

            // 102 of 255 dims the selector background to about 40 percent opacity.
            languageSelector.background?.alpha = 102
            languageSelector.isClickable = false

            tvSourceLanguage.setTextColor(ContextCompat.getColor(requireContext(), R.color.camera_tool_bg2))
            tvTargetLanguage.setTextColor(ContextCompat.getColor(requireContext(), R.color.camera_tool_bg2))
            ivExchange.alpha = 0.5F
            ivExchange.isClickable = false

            overlay.visibility = View.INVISIBLE
            torchSelector.visibility = View.INVISIBLE
            ivSelectImage.visibility = View.INVISIBLE
        }
    }

    /**
     * The fragment is the single click listener for these views; onClick dispatches on view id.
     * The torch selector is wired in enterCameraState instead, because the result state gives it a
     * different listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView(view: View) {
        binding.run {
            btnControl.setOnClickListener(this@CameraFragment)
            ivSelectImage.setOnClickListener(this@CameraFragment)
            ivExchange.setOnClickListener(this@CameraFragment)
            languageSelector.setOnClickListener(this@CameraFragment)
            ivFinish.setOnClickListener(this@CameraFragment)
            tvSourceLanguage.setOnClickListener(this@CameraFragment)
            tvTargetLanguage.setOnClickListener(this@CameraFragment)
            // Intercept click events
            progress.setOnTouchListener { v, event -> true }
        }
    }
    
    /**
     * Read and initialize language list data
     */
    internal fun readLanguage() {
        val defaultSourceLan = if (Locale.getDefault().language == Locale.ENGLISH.language) {
            Locale.ENGLISH.language
        } else {
            Locale.ENGLISH.language
        }

        // A null context means the fragment is not attached, so there is nothing to read from.
        val widgetPref = context?.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE) ?: return
        var sourceLang = widgetPref.getString("key_source_lang", defaultSourceLan) ?: defaultSourceLan
        if (!ENG_SEQUENCE.contains(sourceLang)) {
            // fall back to English when the saved language is not supported
            sourceLang = Locale.ENGLISH.language
        }
        val targetLang = widgetPref.getString("key_target_lang", Locale.getDefault().language) ?: Locale.getDefault().language
        translateViewModel.getSourceData(mState).value = sourceLang
        translateViewModel.getTargetData(mState).value = targetLang

    }

    /**
     * 切换语种数据初始化
     * 切换源语言跟目标语言，对应的值也需要切换
     */
    internal fun readLanguageLabel() {
        val widgetPref = context?.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE) ?: return
        var sourceLang = widgetPref.getString("key_source_lang_label", translateViewModel.targetLiveData.value) ?: translateViewModel.targetLiveData.value
        if (!ENG_SEQUENCE.contains(sourceLang)) {
            // fall back to English when the saved language is not supported
            sourceLang = Locale.ENGLISH.language
        }
        val targetLang = widgetPref.getString("key_target_lang_label", translateViewModel.sourceLiveData.value) ?: translateViewModel.sourceLiveData.value
        translateViewModel.getSourceData(mState).value = sourceLang
        translateViewModel.getTargetData(mState).value = targetLang
    }

    /**
     * Logic for allowing exchange of source and target languages
     */
    private fun judgeExchangeEnable(source: Locale, target: Locale, availableSourceList: LocaleListCompat, availableTargetList: LocaleListCompat): Boolean {
        val sourceOffset = availableSourceList.indexOf(target)
        val targetOffset = availableTargetList.indexOf(source)
        return sourceOffset != -1 && targetOffset != -1
    }

    @SuppressLint("InflateParams")
    private fun languagePicker(context: Context, anchorView: View) {
        val bottomSheetDialog = Dialog(requireActivity(), R.style.custom_dialog)
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_language_picker, null)
        bottomSheetDialog.setContentView(contentView)

        val sourcePicker = contentView.findViewById<WheelView<CustomLocale>>(R.id.np_source_picker)
        val targetPicker = contentView.findViewById<WheelView<CustomLocale>>(R.id.np_target_picker)
        val submit = contentView.findViewById<View>(R.id.submit_language)
        val exchange = contentView.findViewById<View>(R.id.exchange_language)

        val supportSourceLanguages: LocaleListCompat = mState.supportSourceLanguage

        // Each wheel item pairs a language code with its display name, in the order of the state's
        // supported list.
        val sourceValues = Array(supportSourceLanguages.size()) { index ->
            CustomLocale(supportSourceLanguages[index].language, supportSourceLanguages[index].displayLanguage)
        }
        // Preselects the current source; with no match the wheel stays at index 0.
        val defaultSourceTag = translateViewModel.getSourceData(mState).value
        var defaultSourceIndex = 0
        defaultSourceTag?.let {
            for (index in sourceValues.indices) {
                if (sourceValues[index].languageTag == defaultSourceTag) {
                    defaultSourceIndex = index
                }
            }
        }
        sourcePicker.setData(sourceValues.toList())
        sourcePicker.selectedItemPosition = defaultSourceIndex

        val supportTargetLanguages: LocaleListCompat = mState.supportTargetLanguage
        val targetValues = Array(supportTargetLanguages.size()) { i ->
            CustomLocale(supportTargetLanguages[i].language, supportTargetLanguages[i].displayLanguage)
        }
        val defaultTargetTag = translateViewModel.getTargetData(mState).value
        var defaultTargetIndex = 0
        defaultTargetTag?.let {
            for (i in 0..supportTargetLanguages.size()) {
                if (supportTargetLanguages[i]?.language == defaultTargetTag) {
                    defaultTargetIndex = i
                    break
                }
            }
        }
        targetPicker.setData(targetValues.toList())
        targetPicker.selectedItemPosition = defaultTargetIndex

        // Tracks the two wheel selections so the exchange check and the submit handler see the
        // latest pair without reading the wheels again.
        var sourceLocale: CustomLocale = sourceValues[sourcePicker.selectedItemPosition]
        var targetLocale: CustomLocale = targetValues[targetPicker.selectedItemPosition]

        val sourceSelectedListener = object : WheelView.OnItemSelectedListener<CustomLocale> {
            override fun onItemSelected(wheelView: WheelView<CustomLocale>, data: CustomLocale, position: Int) {
                sourceLocale = wheelView.getItemData(position)
                exchange.isEnabled = judgeExchangeEnable(Locale.forLanguageTag(sourceLocale.languageTag), Locale.forLanguageTag(targetLocale.languageTag), supportSourceLanguages, supportTargetLanguages)
            }
        }
        val targetSelectedListener = object : WheelView.OnItemSelectedListener<CustomLocale> {
            override fun onItemSelected(wheelView: WheelView<CustomLocale>, data: CustomLocale, position: Int) {
                targetLocale = wheelView.getItemData(position)
                exchange.isEnabled = judgeExchangeEnable(Locale.forLanguageTag(sourceLocale.languageTag), Locale.forLanguageTag(targetLocale.languageTag), supportSourceLanguages, supportTargetLanguages)
            }
        }

        // Sets the initial exchange state before any wheel has scrolled.
        exchange.isEnabled = judgeExchangeEnable(Locale.forLanguageTag(sourceLocale.languageTag), Locale.forLanguageTag(targetLocale.languageTag), supportSourceLanguages, supportTargetLanguages)

        sourcePicker.setOnItemSelectedListener(sourceSelectedListener)
        targetPicker.setOnItemSelectedListener(targetSelectedListener)

        // swap the selected source and target languages in the pickers
        exchange.setOnClickListener {
            val oldSource = sourceLocale
            sourcePicker.selectedItemPosition = sourcePicker.data.indexOf(targetLocale)
            targetPicker.selectedItemPosition = targetPicker.data.indexOf(oldSource)
        }
        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (bottomSheetDialog.isShowing) {
                    bottomSheetDialog.dismiss()
                }
                // The network is checked only in a result state, because only there does
                // changeLanguageAfter start a new translation; in the camera state the choice is
                // just saved.
                if (currentStatus != STATE_RESULT_FROM_CAMERA_SUCCESS &&
                        currentStatus != STATE_RESULT_FROM_GALLERY_SUCCESS &&
                        currentStatus != STATE_RESULT_FROM_CAMERA_FAIL &&
                        currentStatus != STATE_RESULT_FROM_GALLERY_FAIL) {
                    // no check network
                } else if (!context.isNetworkConnected()) {
                    val snackbar = Snackbar.make(anchorView, R.string.network_unavailable, Snackbar.LENGTH_SHORT)
                    snackbar.show()
                    return
                }
                mState.changeLanguageAfter(sourceLocale, targetLocale)
                // The event is logged after changeLanguageAfter, so it reports the newly stored
                // pair.
                val type = mState.getType()
                if (type == PhotoMLState.TYPE_TEXT) {
                    val source = translateViewModel.getSourceData(mState).value ?: return
                    val target = translateViewModel.getTargetData(mState).value ?: return
                    logEvent("PT_lan_click_success", "source_target_language", "$source&$target")
                } else if (type == PhotoMLState.TYPE_OBJECT) {
                    val source = translateViewModel.getSourceData(mState).value ?: return
                    val target = translateViewModel.getTargetData(mState).value ?: return
                    logEvent("LO_lan_click_success", "source_target_language", "$source&$target")
                }

            }
        })

        // The selector is hidden while the dialog is up and restored on dismiss, along with
        // full-screen mode, only if the fragment still has an activity.
        bottomSheetDialog.setOnShowListener {
            binding.languageSelector.visibility = View.INVISIBLE
        }

        bottomSheetDialog.setOnDismissListener {
            if (activity != null) {
                binding.languageSelector.visibility = View.VISIBLE
                ImmersionBar.with(this@CameraFragment).fullScreen(true).init()
            }
        }

        targetPicker.setVibratorEnable(true)
        sourcePicker.setVibratorEnable(true)
        bottomSheetDialog.show()

    }

    /**
     * Swaps the current pair directly, without the picker. It returns if either language is unset,
     * then calls changeLanguageAfter, which saves the pair and re-translates when a result is on
     * screen.
     */
    private fun exchangeLanguage(context: Context) {
        val sourceLanguage = translateViewModel.getTargetData(mState).value ?: return
        val targetLanguage = translateViewModel.getSourceData(mState).value ?: return
        translateViewModel.getSourceData(mState).value = sourceLanguage
        translateViewModel.getTargetData(mState).value = targetLanguage
        mState.changeLanguageAfter(
                CustomLocale(sourceLanguage, Locale.forLanguageTag(sourceLanguage).displayLanguage),
                CustomLocale(targetLanguage, Locale.forLanguageTag(targetLanguage).displayLanguage))
    }

    private fun initPreviewView(view: View) {
        mCameraSource.initialize(requireContext(), binding.previewContainer, this)
    }

    /**
     * Asynchronous: the image arrives later through onPicturetaked or the failure through
     * onPicturetakeFail.
     */
    private fun takePicture(context: Context) {
        mCameraSource.takePicture()
    }

    /**
     * Picture Recognition and Translation
     * @param img image data or uri to load
     */
    private fun doOcrTranslate(img: Any) {
        Glide.with(requireContext())
                .asBitmap()
                .load(img)
                .listener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        val bitmap = resource ?: return false
                        mPreviewBitmap = bitmap
                        binding.ivPreview.visibility = View.VISIBLE
                        showProgressBar()
                        // If either language is unset, translation is not started and the progress
                        // bar stays visible.
                        val source = translateViewModel.getSourceData(mState).value ?: return false
                        val targetLanguage = translateViewModel.getTargetData(mState).value ?: return false
                        // A picked or shared picture has no camera frame data: it is upright as decoded.
                        if (mMetadata == null) mMetadata = FrameMetadata.Builder().setWidth(bitmap.width).setHeight(bitmap.height)
                                .setCameraFacing(Facing.BACK).setPictureFormat(PictureFormat.JPEG).setRotation(0).build()
                        // Hands off to the state, which observes the translation result and moves
                        // to the result state.
                        mState.onPictureTaken(bitmap, source, targetLanguage)
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        // A decode failure is reported as a failed recognition and the screen
                        // returns to the camera.
                        recognitionFailure(e)
                        mState.enterCameraState()
                        return false
                    }
                })
                .into(binding.ivPreview)
    }

    /**
     * The capture metadata is stored before doOcrTranslate so the gallery default is not built for
     * camera frames. The torch state is saved before the torch is forced off, so enterCameraState
     * can turn it back on.
     */
    private fun onImageSaved(data: ByteArray, metadata: FrameMetadata) {
        mMetadata = metadata
        // CENTER_CROP on both views keeps the preview and the translated overlay aligned as they
        // were on the full-screen camera.
        binding.ivPreview.scaleType = ImageView.ScaleType.CENTER_CROP
        binding.overlay.scaleType = ImageView.ScaleType.CENTER_CROP
        doOcrTranslate(data)
        mPreTorchState = binding.torchSelector.isChecked
        mCameraSource.torch(false)
    }

    /**
     * Control button: capture in the camera state, return to camera from any result state. Clicks
     * in a translating state fall through, and the button is unclickable then anyway.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_control -> {
                // Repeated taps caught by AntiShakeUtils are dropped before any state change.
                if (AntiShakeUtils.isInvalidClick(v)) return

                when (currentStatus) {
                    STATE_CAMERA -> {


                        if (!v.context.isNetworkConnected()) {
                            val snackbar = Snackbar.make(v, R.string.network_unavailable, Snackbar.LENGTH_SHORT)
                            snackbar.show()
                            return
                        }
                        // The status must be set before the capture so that recognitionSuccess or
                        // recognitionFailure know the result came from the camera.
                        currentStatus = STATE_TRANSLATING_CAMERA
                        // update UI
                        enterTranslateState()

                        takePicture(v.context)
                        val type = mState.getType()
                        if (type == PhotoMLState.TYPE_TEXT) {
                            logEvent("PT_camera_click")
                        } else if (type == PhotoMLState.TYPE_OBJECT) {
                            logEvent("LO_camera_click")
                        }
                    }
                    STATE_RESULT_FROM_CAMERA_SUCCESS,
                    STATE_RESULT_FROM_GALLERY_SUCCESS,
                    STATE_RESULT_FROM_CAMERA_FAIL,
                    STATE_RESULT_FROM_GALLERY_FAIL -> {
                        mState.enterCameraState()
                        val type = mState.getType()
                        if (type == PhotoMLState.TYPE_TEXT) {
                            logEvent("PT_exit")
                            logEvent("PT_camera_refresh")
                        } else if (type == PhotoMLState.TYPE_OBJECT) {
                            logEvent("LO_camera_refresh")
                        }
                    }
                }
            }
            R.id.iv_select_image -> {
                if (AntiShakeUtils.isInvalidClick(v)) return
                if (!v.context.isNetworkConnected()) {
                    val snackbar = Snackbar.make(v, R.string.network_unavailable, Snackbar.LENGTH_SHORT)
                    snackbar.show()
                    return
                }
                // Without a gallery app the launch throws ActivityNotFoundException; a message is
                // shown for 2000 ms instead.
                try {
                    val intent = Intent(Intent.ACTION_PICK)
                    intent.type = "image/*"
                    startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE)
                    logEvent("PT_gallery_click")
                } catch (ex: ActivityNotFoundException) {
                    binding.failToast.visibility = View.VISIBLE
                    binding.failToastText.text = getContext()?.getString(R.string.gallery_not_found)
                    binding.failToast.postDelayed(object : Runnable {
                        override fun run() {
                            binding.failToast.visibility = View.GONE
                        }
                    }, 2000)
                }
                // The torch is turned off and the saved state cleared, so returning from the
                // gallery does not relight it.
                mCameraSource.torch(false)
                mPreTorchState = false
            }
            // Reached only while this fragment is the selector's click listener, which
            // enterCameraState sets; in a successful result the selector instead toggles the
            // overlay.
            R.id.torch_selector -> {
                val isChecked = (v as? Checkable)?.isChecked

                mCameraSource.torch(isChecked == true)

                mPreTorchState = isChecked == true
                logEvent("PT_flash_click")
            }
            R.id.iv_finish -> {
                if (AntiShakeUtils.isInvalidClick(v)) return
                // Same rule as back press: result states go back to the camera, all others close
                // the activity.
                when (currentStatus) {
                    STATE_RESULT_FROM_CAMERA_FAIL,
                    STATE_RESULT_FROM_GALLERY_FAIL,
                    STATE_RESULT_FROM_CAMERA_SUCCESS,
                    STATE_RESULT_FROM_GALLERY_SUCCESS -> {
                        mState.enterCameraState()
                    }
                    else -> {
                        activity?.finish()
                    }
                }
            }
            R.id.tv_source_language,
            R.id.tv_target_language,
            R.id.language_selector -> {
                if (AntiShakeUtils.isInvalidClick(v)) return
                languagePicker(v.context, v)
            }
            R.id.iv_exchange -> {
                if (AntiShakeUtils.isInvalidClick(v)) return
                exchangeLanguage(v.context)
                logEvent("PT_lan_click_switch")
            }
        }
    }

    /**
     * Behaves the same as setImageFromGallery, including the logged event.
     */
    fun setImageFromShot(uri: Uri) {
        setImageFromUri(uri)
        logEvent("PT_gallery_iden_click")
    }

    fun setImageFromGallery(uri: Uri) {
        setImageFromUri(uri)
        logEvent("PT_gallery_iden_click")
    }

    /**
     * In screenshot mode, going back to the camera state finishes the host activity instead
     */
    fun setScreenShotMode(mode: Boolean) {
        screenShotMode = mode
    }

    /**
     * Status becomes gallery-translating and the metadata is cleared so doOcrTranslate builds it
     * from the bitmap. CENTER_INSIDE shows the whole picture, since a gallery image need not match
     * the screen shape.
     */
    private fun setImageFromUri(uri: Uri) {
        currentStatus = STATE_TRANSLATING_GALLERY
        mMetadata = null
        binding.ivPreview.scaleType = ImageView.ScaleType.CENTER_INSIDE
        binding.overlay.scaleType = ImageView.ScaleType.CENTER_INSIDE
        enterTranslateState()
        doOcrTranslate(uri)
    }

    /**
     * A picked image starts translation. A returned language tag is only saved, and is picked up
     * by readLanguage on the next entry to the camera state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_SELECT_IMAGE -> {
                // A cancelled pick gives null data and leaves the screen as it was.
                data?.data?.let {
                    setImageFromGallery(it)
                }
            }
            REQUEST_CODE_SELECT_SOURCE_LANGUAGE -> {
                val languageTag = data?.getStringExtra("languageTag")
                val context = context
                if (languageTag != null && context != null) {
                    context.saveLanguage("key_source_lang", languageTag)
                }
            }
            REQUEST_CODE_SELECT_TARGET_LANGUAGE -> {
                val languageTag = data?.getStringExtra("languageTag")
                val context = context
                if (languageTag != null && context != null) {
                    context.saveLanguage("key_target_lang", languageTag)
                }
            }
        }
    }

    /**
     * Shared UI logic for entering the camera and result states; subclasses add their own controls
     * and the translation calls.
     */
    abstract inner class AbstractState : PhotoMLState {

        /**
         * Resets everything a translation set: result, metadata, status, button state, overlay,
         * preview and progress. It also restores the torch to its saved state and removes the
         * overlay's press listener.
         */
        override fun enterCameraState() {
            if (screenShotMode) {
                // finish the host activity in screenshot mode
                activity?.finish()
                return
            }

            mCompleteResult = null
            mMetadata = null
            currentStatus = STATE_CAMERA

            binding.btnControl.visibility = View.VISIBLE
            binding.btnControl.state = binding.btnControl.cameraState
            binding.btnControl.revertAnim()
            binding.btnControl.isClickable = true

            binding.overlay.visibility = View.GONE
            binding.ivPreview.visibility = View.INVISIBLE

            // Gives the selector back its torch role, undoing the contrast toggle set by a
            // successful result.
            binding.torchSelector.setOnClickListener(this@CameraFragment)
            binding.torchSelector.setButtonDrawable(R.drawable.selector_torch)

            hideProgressBar()

            // Set the default state of the language selection button
            binding.tvSourceLanguage.isClickable = true
            binding.tvTargetLanguage.isClickable = true

            binding.tvSourceLanguage.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            binding.tvTargetLanguage.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            binding.ivExchange.alpha = 1f
            binding.ivExchange.isClickable = true

            mCameraSource.torch(mPreTorchState)

            binding.ivPreview.setOnTouchListener(null)
            binding.overlay.setOnTouchListener(null)
        }

        /**
         * Unlocks the controls locked by enterTranslateState and switches the control button to
         * its result look; the selector background returns to full opacity, 255.
         */
        protected open fun enterResultState(isSuccess: Boolean) {
            hideProgressBar()

            // Set the default state of the language selection button
            binding.tvSourceLanguage.isClickable = true
            binding.tvTargetLanguage.isClickable = true

            binding.btnControl.revertAnim()
            binding.btnControl.state = binding.btnControl.resultState
            binding.btnControl.isClickable = true
            binding.btnControl.visibility = View.VISIBLE

            binding.languageSelector.background?.alpha = 255
            binding.languageSelector.isClickable = true

            binding.tvSourceLanguage.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            binding.tvTargetLanguage.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            binding.ivExchange.alpha = 1f
            binding.ivExchange.isClickable = true
        }

    }

    /**
     * Text photo translation: supplies the language lists, starts translations and re-translates
     * when the language changes in a result.
     */
    inner class PhotoTranslateState : AbstractState() {

        /**
         * Registered with the fragment as owner, so the observers follow the fragment's lifecycle
         * rather than the view's; losing focus removes all observers this fragment holds on the
         * two LiveData.
         */
        override fun onStateChange(focus: Boolean) {
            if (focus) {
                translateViewModel.sourceLiveData.observe(this@CameraFragment, Observer {
                    binding.tvSourceLanguage.text = Locale.forLanguageTag(it).displayLanguage
                })
                translateViewModel.targetLiveData.observe(this@CameraFragment, Observer {
                    binding.tvTargetLanguage.text = Locale.forLanguageTag(it).displayLanguage
                })
            } else {
                translateViewModel.sourceLiveData.removeObservers(this@CameraFragment)
                translateViewModel.targetLiveData.removeObservers(this@CameraFragment)
            }
        }

        override fun getType(): Int {
            return PhotoMLState.TYPE_TEXT
        }

        /**
         * When Google OCR is enabled, the Vision languages are added to the base source list.
         */
        override val supportSourceLanguage: LocaleListCompat
            get() = if (OcrDispatcher.googleOcrEnable) {
                getLocaleListCompat(firebaseSourceSupportLanguages, googleVisionLanguages)
            } else {
                getLocaleListCompat(firebaseSourceSupportLanguages)
            }


        override val supportTargetLanguage: LocaleListCompat
            get() = getLocaleListCompat(targetSupportLanguages)

        /**
         * Nothing is observed when translateImage returns null because no metadata is set.
         * Otherwise a success stores the result, draws the overlay and enters the result state,
         * and a failure shows the error.
         */
        override fun onPictureTaken(bitmap: Bitmap, sourceLanguage: String, targetLanguage: String) {
            translateImage(bitmap, sourceLanguage, targetLanguage)?.observe(viewLifecycleOwner, Observer { result ->
                result.onSuccess {
                    mCompleteResult = it
                    recognitionSuccess(mPreviewBitmap)
                    enterResultState(true)
                }.onFailure {
                    recognitionFailure(it)
                    enterResultState(false)
                }
            })
            logEvent("Trans_start_translate", hashMapOf("language" to "$sourceLanguage-$targetLanguage",
                    "moduleType" to "modulePic"))
        }

        /**
         * After the shared reset, this state shows the torch and gallery buttons, reloads the
         * saved languages and updates the exchange button for that pair.
         */
        override fun enterCameraState() {
            super.enterCameraState()
            binding.torchSelector.visibility = View.VISIBLE
            binding.ivSelectImage.visibility = View.VISIBLE
            readLanguage()
            binding.ivExchange.isEnabled = judgeExchangeEnable(Locale.forLanguageTag(translateViewModel.getSourceData(this).value), Locale.forLanguageTag(translateViewModel.getTargetData(this).value), supportSourceLanguage, supportTargetLanguage)
        }

        /**
         * Saves the new pair, pushes it to the LiveData and updates the exchange button; in a
         * result state it also re-translates the stored bitmap. It returns early without a context
         * or without a stored bitmap.
         */
        override fun changeLanguageAfter(sourceLocale: CustomLocale, targetLocale: CustomLocale) {

            val context = context ?: return

            context.saveLanguage("key_source_lang", sourceLocale.languageTag)
            context.saveLanguage("key_target_lang", targetLocale.languageTag)

            translateViewModel.getSourceData(mState).value = sourceLocale.languageTag
            translateViewModel.getTargetData(mState).value = targetLocale.languageTag

            binding.ivExchange.isEnabled = judgeExchangeEnable(Locale.forLanguageTag(translateViewModel.getSourceData(this).value), Locale.forLanguageTag(translateViewModel.getTargetData(this).value), supportSourceLanguage, supportTargetLanguage)

            if (currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS
                || currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS
                || currentStatus == STATE_RESULT_FROM_CAMERA_FAIL
                || currentStatus == STATE_RESULT_FROM_GALLERY_FAIL) {

                val bitmap = mPreviewBitmap ?: return
                showProgressBar()
                enterTranslateState()

                // Only success states become translating again. A fail state stays as it is, and
                // recognitionSuccess later maps it straight to the matching success state.
                if (currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS) {
                    currentStatus = STATE_TRANSLATING_CAMERA
                } else if (currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS) {
                    currentStatus = STATE_TRANSLATING_GALLERY
                }

                val completeResult = mCompleteResult

                if (completeResult != null) {

                    // A different source language needs recognition run again, so the whole image
                    // is translated anew; with the same source only the target changes, and the
                    // view model re-translates the blocks already found.
                    if (completeResult.sourceLanguage != sourceLocale.languageTag) {
                        translateImage(bitmap, sourceLocale.languageTag, targetLocale.languageTag)?.observe(viewLifecycleOwner, Observer { result ->
                            result.onSuccess {
                                mCompleteResult = it
                                recognitionSuccess(bitmap)
                                enterResultState(true)
                            }.onFailure {
                                recognitionFailure(it)
                                enterResultState(false)
                            }
                        })
                    } else {
                        // if targetLanguage did change. re-translate blocks
                        translateViewModel.changeTargetLanguage(bitmap,
                                translateViewModel.getSourceData(mState).value ?: return,
                                translateViewModel.getTargetData(mState).value ?: return,
                                mMetadata ?: return)
                                .observe(viewLifecycleOwner, Observer { result ->
                                    result.onSuccess {
                                        mCompleteResult = it
                                        recognitionSuccess(bitmap)
                                        enterResultState(true)
                                    }.onFailure {
                                        recognitionFailure(it)
                                        enterResultState(false)
                                    }
                                })
                    }
                } else {
                    // recognized error
                    recognitionFailure(NoContentException(context.getString(R.string.no_content_identified)))
                    enterResultState(false)
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun enterResultState(isSuccess: Boolean) {
            super.enterResultState(isSuccess)

            // hold the overlay to compare with the original picture
            binding.overlay.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> binding.overlay.imageAlpha = 0
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> binding.overlay.imageAlpha = 255
                }
                true
            }
            // On success the torch button becomes a contrast switch: checked hides the overlay,
            // unchecked shows it.
            if (isSuccess) {
                binding.torchSelector.visibility = View.VISIBLE
                binding.torchSelector.setButtonDrawable(R.drawable.ic_contrast)
                binding.torchSelector.setOnClickListener { v ->
                    val isChecked = (v as? Checkable)?.isChecked ?: false
                    binding.overlay.visibility = if (isChecked) View.INVISIBLE else View.VISIBLE
                }
            }

            binding.ivSelectImage.visibility = View.INVISIBLE
        }

    }

    /**
     * Returns null and starts nothing while mMetadata is null; otherwise the view model receives
     * the bitmap, metadata and language pair.
     */
    internal fun translateImage(bitmap: Bitmap, sourceLanguage: String, targetLanguage: String): LiveData<Result<CompleteResult>>? {
        return mMetadata?.let { translateViewModel.translate(bitmap, it, sourceLanguage, targetLanguage) }
    }

    // Called when recognition or translation fails
    internal fun recognitionFailure(throwable: Throwable? = null) {
        when (currentStatus) {
            STATE_TRANSLATING_CAMERA -> {
                currentStatus = STATE_RESULT_FROM_CAMERA_FAIL
            }
            STATE_TRANSLATING_GALLERY -> {
                currentStatus = STATE_RESULT_FROM_GALLERY_FAIL
            }
        }
        showTranslateError(throwable)
        val type = mState.getType()

        if (type == PhotoMLState.TYPE_TEXT) {
            translationFailEvent("PT__camera_click_fail", currentStatus, throwable)
        } else if (type == PhotoMLState.TYPE_OBJECT) {
            translationFailEvent("LO__camera_click_fail", currentStatus, throwable)
        }
        val source = translateViewModel.getSourceData(mState).value ?: return
        val target = translateViewModel.getTargetData(mState).value ?: return
        logEvent("Trans_translate_failure", hashMapOf("language" to "$source-$target",
                "moduleType" to "modulePic",
                "errorMessage" to (throwable?.message ?: "unknown error")))
    }

    // Called when recognition succeeds; shows the result bitmap in the overlay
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
                val source1 = translateViewModel.getSourceData(mState).value ?: return
                val target2 = translateViewModel.getTargetData(mState).value ?: return
                logEvent("Trans_translate_success", hashMapOf("language" to "$source1-$target2",
                        "moduleType" to "modulePic"))
            }
            STATE_TRANSLATING_GALLERY -> {
                currentStatus = STATE_RESULT_FROM_GALLERY_SUCCESS
                logEvent("PT__gallery_click_success")
                val source2 = translateViewModel.getSourceData(mState).value ?: return
                val target2 = translateViewModel.getTargetData(mState).value ?: return
                logEvent("Trans_translate_success", hashMapOf("language" to "$source2-$target2",
                        "moduleType" to "modulePic"))
            }
        }

        val matrix = binding.overlay.imageMatrix
        context?.let {
            Glide.with(it)
                    .load(newBitmap)
                    .listener(object : RequestListener<Drawable> {
                        // Returning true stops Glide from setting the image itself, so the overlay
                        // is made visible and given the drawable here.
                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // make sure to show binding.overlay when picture finish load
                            binding.overlay.visibility = View.VISIBLE
                            binding.overlay.setImageDrawable(resource)
                            return true
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            return false
                        }

                    })
                    .into(binding.overlay)
        }
    }

    internal fun showProgressBar() {
        binding.progress.visibility = View.VISIBLE
    }

    internal fun hideProgressBar() {
        binding.progress.visibility = View.GONE
    }

    /**
     * With no throwable, or one without a message, the toast shows empty text; it hides after 2000
     * ms.
     */
    private fun showTranslateError(throwable: Throwable? = null) {
        binding.failToast.visibility = View.VISIBLE
        binding.failToastText.text = throwable?.message ?: ""
        binding.failToast.postDelayed(object : Runnable {
            override fun run() {
                binding.failToast.visibility = View.GONE
            }
        }, 2000)
    }

    /**
     * The dialog cannot be cancelled, and its only button finishes the activity; it shows a fixed
     * camera-unavailable message whatever the exception.
     */
    private fun showErrorAlert(context: Context, exc: Exception) {
        val dialogClickListener = DialogInterface.OnClickListener { _, _ -> activity?.finish() }

        AlertDialog.Builder(context)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.camera_unavailable)
                .setPositiveButton(android.R.string.ok, dialogClickListener)
                .setCancelable(false)
                .create()
                .show()
    }

    /**
     * Status codes: 100 is the live camera, 4xx are results from camera or gallery with success or
     * failure, and 5xx are translations in progress. The request codes identify the results
     * handled in onActivityResult.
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

        const val REQUEST_CODE_SELECT_IMAGE = 1000

        const val REQUEST_CODE_SELECT_SOURCE_LANGUAGE = 1100
        const val REQUEST_CODE_SELECT_TARGET_LANGUAGE = 1200
        const val EXTRA_DATA = "data"

        const val ACTION_FOR_DICTIONARY_TRANS = "com.cylerex.translate.ACTION_FOR_DICTIONARY_TRANS_DETAIL"
    }


}
