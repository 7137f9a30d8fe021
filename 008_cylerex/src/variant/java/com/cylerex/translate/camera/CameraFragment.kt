/*
 * Runs a camera screen that captures a photo, or takes an image picked from the gallery or shared
 * by another app, loads it into the preview with Glide, and passes it to the current PhotoMLState
 * for either text translation or object recognition through the ImageTranslate view model. An
 * integer status, currentStatus, drives the flow: it starts in camera mode, moves to a translating
 * status when work starts, then to a success or failure result status, and enterCameraState brings
 * it back. The mState setter turns LiveData observers off for the old mode and on for the new one.
 * mMetadata from the last capture must be set before translateImage or itemRecognize will run.
 * onViewCreated must bind views and create the camera source before enterCameraState and
 * handleIntent run.
 */
package com.cylerex.translate.camera

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable

import androidx.activity.OnBackPressedCallback
import androidx.annotation.RestrictTo
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.bramerel.translation.R
import com.bramerel.translation.databinding.FragmentCameraBinding
import com.cylerex.translate.base.adapter.Feature
import com.cylerex.translate.base.adapter.FeatureAdapter
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.base.state.PhotoMLState
import com.cylerex.translate.base.utils.AntiShakeUtils
import com.cylerex.translate.base.utils.ENG_SEQUENCE
import com.cylerex.translate.base.utils.CustomLocale
import com.cylerex.translate.base.utils.firebaseSourceSupportLanguages
import com.cylerex.translate.base.utils.googleVisionLanguages
import com.cylerex.translate.base.utils.targetSupportLanguages
import com.cylerex.translate.base.utils.getLocaleListCompat
import com.cylerex.translate.base.utils.isNetworkConnected
import com.cylerex.translate.base.utils.saveLanguage
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.base.utils.translationFailEvent
import com.cylerex.translate.base.view.wheel.WheelView
import com.cylerex.translate.camera.view.gesture.ViewPageGestureWrapper
import com.cylerex.translate.camera.view.preview.ViewTouchListener
import com.cylerex.translate.datasource.CameraCompatSource
import com.cylerex.translate.datasource.ICameraSource
import com.cylerex.translate.imglabel.ImageLabelData
import com.cylerex.translate.ocr.ImageTranslate
import com.cylerex.translate.ocr.OcrDispatcher
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.exception.NoContentException
import com.cylerex.translate.repository.box.collins.SenseNew
import com.tapla.textspeech.TextSpeech

import java.util.Locale

/**
 * Serves as the click listener for the controls wired in initView and enterCameraState, as the
 * status callback of CameraCompatSource, and as the ViewTouchListener whose events go to the
 * gesture wrapper.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class CameraFragment : Fragment(R.layout.fragment_camera),
    View.OnClickListener,
    ICameraSource.Status, ViewTouchListener {
    /**
     * The factory lambda runs on first access and builds the view model from the activity's
     * Application, so the first use must come after the fragment is attached, or requireActivity
     * throws.
     */
    internal val translateViewModel by viewModels<ImageTranslate> {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }
    /**
     * Created in onViewCreated before initPreviewView; onPause and every state method call it, so
     * reaching them before onViewCreated throws UninitializedPropertyAccessException.
     */
    internal lateinit var mCameraSource: CameraCompatSource

    /**
     * Bound to the already-inflated layout view in onViewCreated, and every UI method below reads
     * it.
     */
    internal lateinit var binding: FragmentCameraBinding

    /**
     * Holds one of the STATE_ codes. A shutter click sets STATE_TRANSLATING_CAMERA and
     * setImageFromUri sets STATE_TRANSLATING_GALLERY. recognitionSuccess and recognitionFailure
     * turn those into the matching RESULT_ codes, and enterCameraState returns to STATE_CAMERA.
     * Back, finish and submit handling all branch on it.
     */
    internal var currentStatus = STATE_CAMERA
    /**
     * The last text recognition result. enterCameraState clears it, and
     * PhotoTranslateState.changeLanguageAfter reads it to choose between full OCR, translating the
     * target only, or reporting NoContentException when it is null.
     */
    internal var mCompleteResult: CompleteResult? = null
    /**
     * The last object-label result. enterCameraState clears it, and
     * ItemRecognizeState.changeLanguageAfter translates the labels again only while it is
     * non-null.
     */
    internal var mItemRecognizeResult: ImageLabelData? = null

    /**
     * Stays null until onViewCreated, so the safe calls in onInterceptTouchEvent and onTouchEvent
     * drop any touch that arrives earlier.
     */
    private var mViewPageGestureWrapper: ViewPageGestureWrapper? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bar = ImmersionBar.with(this)
        bar.hideBar(BarHide.FLAG_HIDE_BAR)
        bar.fullScreen(true)
        bar.init()
        // Assigning runs the mState setter: the default state's onStateChange(false) removes
        // source and target observers owned by this fragment, then
        // photoTranslateState.onStateChange(true) registers its own observers. It runs before
        // binding is set, so those observers must not touch views until the lifecycle starts
        // delivering values.
        mState = photoTranslateState
        binding = FragmentCameraBinding.bind(view)
        // The wrapper is tied to the feature pager, and the preview's touch events reach it
        // through the ViewTouchListener overrides at the end of the class.
        mViewPageGestureWrapper = ViewPageGestureWrapper(requireContext()).apply {
            setViewPager(binding.feature)
        }
        // The camera source must exist before initPreviewView, which initializes it with the
        // preview container and registers this fragment as its touch listener.
        mCameraSource = CameraCompatSource()
        initPreviewView(view)
        initView(view)
        // Runs after initView because it sets button states, reads saved languages, installs
        // matrix listeners and restores the torch from mPreTorchState, which is still false here.
        mState.enterCameraState()
        // Runs after the camera state is set, so a shared image then switches the status to
        // gallery translating and starts loading it.
        handleIntent()
        mCameraSource.setStatusCallback(this)
        // The callback lives as long as the view. It stops any speech, then in the four result
        // statuses returns to camera mode, and otherwise finishes the activity, including while a
        // translation is still running. The iv_finish button follows the same rule.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (TextSpeech.isSpeaking()) {
                        TextSpeech.stopSpeak()
                    }
                    if (currentStatus == STATE_RESULT_FROM_GALLERY_FAIL
                        || currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS
                        || currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS
                        || currentStatus == STATE_RESULT_FROM_CAMERA_FAIL) {
                        mState.enterCameraState()
                    } else {
                        activity?.finish()
                    }
                }

            })
    }

    /**
     * Camera start failure shows a dialog that cannot be cancelled, and its OK button finishes the
     * activity.
     */
    override fun cameraInitializeFail(exception: Exception) {
        showErrorAlert(requireContext(), exception)
    }

    /**
     * Captures that arrive after the fragment is detached or the activity is destroyed are
     * dropped, because onImageSaved uses binding, requireContext and the camera source.
     */
    override fun onPicturetaked(data: ByteArray, metadata: FrameMetadata) {
        if (!isDetached && activity?.isDestroyed == false) {
            onImageSaved(data, metadata)
        }
    }

    /**
     * Uses requireActivity as the dialog context, which throws if the fragment is no longer
     * attached when the failure arrives.
     */
    override fun onPicturetakeFail(exception: Exception) {
        showErrorAlert(requireActivity(), exception)
    }

    /**
     * Keeps the torch checkbox in step with the camera's own torch state. Other status codes are
     * ignored.
     */
    override fun onStatusChange(state: Int) {
        when (state) {
            ICameraSource.TORCH_ON -> binding.torchSelector.isChecked = true
            ICameraSource.TORCH_OFF -> binding.torchSelector.isChecked = false
        }
    }

    /**
     * Receives an image shared by another app.
     */
    private fun handleIntent() {
        // Only ACTION_SEND is handled. A missing or null EXTRA_STREAM leaves the screen in camera
        // mode, and a present Uri goes through the same path as a gallery pick, including its log
        // event.
        when (requireActivity().intent?.action) {
            Intent.ACTION_SEND -> { //from other app outside.
                requireActivity().intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.let {
                    setImageFromGallery(it)
                }
            }
        }
    }


    /**
     * Turns the torch off while paused but leaves mPreTorchState alone, so the next
     * enterCameraState can turn it back on.
     */
    override fun onPause() {
        super.onPause()
        mCameraSource.torch(false)
    }

    /**
     * 改变UI展现语言识别中
     */
    internal fun enterTranslateState() {
        binding.tvSourceLanguage.isClickable = false
        binding.tvTargetLanguage.isClickable = false
        binding.btnControl.startAnim()
        binding.btnControl.isClickable = false
        // Drawable alpha runs from 0 to 255; enterResultState puts the selector background back to
        // 255.
        binding.languageSelector.background?.alpha = 102
        binding.languageSelector.isClickable = false
        binding.tvSourceLanguage.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.camera_tool_bg2
            )
        )
        binding.tvTargetLanguage.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.camera_tool_bg2
            )
        )
        binding.ivExchange.alpha = 0.5f
        binding.ivExchange.isClickable = false
        // Hides the previous translated overlay so it does not sit on top of the new image while
        // it loads.
        binding.overlay.visibility = View.INVISIBLE
        binding.torchSelector.visibility = View.INVISIBLE
        binding.ivSelectImage.visibility = View.INVISIBLE
        binding.include.dict.isClickable = false
        binding.include.sound.isClickable = false
        // The feature tabs stay disabled through the result state too; only enterCameraState
        // enables them again, so the mode can change only from the camera view.
        binding.tabLayout.isEnabled = false
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView(view: View) {
        // Returns without wiring anything if the fragment is not attached. The pages are added in
        // fixed order, photo translate at index 0 and item recognition at index 1, and
        // PageChangeListener receives the fragment.
        val ctx = context ?: return
        val list = arrayListOf<Feature>().apply {
            add(Feature.PHOTO_TRANSLATE)
            add(Feature.ITEM_RECOGNIZE)
        }
        mFeatureAdapter = FeatureAdapter(ctx, list)
        binding.feature.adapter = mFeatureAdapter
        binding.feature.addOnPageChangeListener(PageChangeListener(this))
        binding.tabLayout.setViewPager(binding.feature)

        // The torch selector is left out here because enterCameraState sets its listener, and the
        // text result state later swaps that listener.
        binding.btnControl.setOnClickListener(this)
        binding.ivSelectImage.setOnClickListener(this)
        binding.languageSelector.setOnClickListener(this)
        binding.ivFinish.setOnClickListener(this)
        binding.tvSourceLanguage.setOnClickListener(this)
        binding.tvTargetLanguage.setOnClickListener(this)
        // Returning true consumes every touch on the progress view, so controls underneath cannot
        // be pressed while it is visible.
        binding.progress.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return true
            }
        })
    }

    /**
     * 读取图片翻译语言
     */
    internal fun readLanguage() {
        // The default source is "hi" when the device language is English and English otherwise. A
        // saved or default source not listed in ENG_SEQUENCE falls back to English, while the
        // target is taken as stored, defaulting to the device language. For example, on a French
        // device with no saved values the source is "en" if ENG_SEQUENCE lists it and the target
        // is "fr". The values go only into the current state's LiveData and are not written back.
        val defaultSourceLanguage =
            if (Locale.getDefault().language == Locale.ENGLISH.language) // avoid translate english to english.
                "hi" else Locale.ENGLISH.language
        val pref = getContext()?.getSharedPreferences(
            "prefer_camera",
            Context.MODE_PRIVATE
        ) ?: return
        var sourceLanguageTag =
            pref.getString("key_source_lang", defaultSourceLanguage) ?: defaultSourceLanguage
        // 判断是否在支持范围 .
        if (sourceLanguageTag !in ENG_SEQUENCE) {
            sourceLanguageTag = Locale.ENGLISH.language
        }
        var targetLanguageTag = pref.getString(
            "key_target_lang",
            Locale.getDefault().language
        ) ?: Locale.getDefault().language
        translateViewModel.getSourceData(mState).value = sourceLanguageTag
        translateViewModel.getTargetData(mState).value = targetLanguageTag
    }

    /**
     * 读取识别语言
     */
    internal fun readLanguageLabel() {
        val pref = getContext()?.getSharedPreferences(
            "prefer_camera",
            Context.MODE_PRIVATE
        ) ?: return
        // With nothing saved, the defaults are crossed: the label source comes from
        // getTargetLiveData and the label target from getSourceLiveData. If those hold "en" and
        // "fr", the label pair becomes "fr" (when ENG_SEQUENCE lists it, else "en") to "en".
        var sourceLanguageTag = pref.getString(
            "key_source_lang_label",
            translateViewModel.getTargetLiveData().value
        ) ?: translateViewModel.getTargetLiveData().value
        // 判断是否在支持范围 .
        if (sourceLanguageTag !in ENG_SEQUENCE) {
            sourceLanguageTag = Locale.ENGLISH.language
        }
        var targetLanguageTag = pref.getString(
            "key_target_lang_label",
            translateViewModel.getSourceLiveData().value
        ) ?: translateViewModel.getSourceLiveData().value
        translateViewModel.getSourceData(mState).value = sourceLanguageTag
        translateViewModel.getTargetData(mState).value = targetLanguageTag
    }

    @SuppressLint("InflateParams")
    private fun languagePicker(context: Context, anchorView: View) {
        with(BottomSheetDialog(requireActivity())) {
            val contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_language_picker, null)
            setContentView(contentView)
            // Clears the sheet container's default background so only the inflated layout's
            // background shows.
            window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
            val sourcePicker = contentView.findViewById<WheelView<CustomLocale>>(R.id.np_source_picker)
            val targetPicker = contentView.findViewById<WheelView<CustomLocale>>(R.id.np_target_picker)
            val submit = contentView.findViewById<View>(R.id.submit_language)
            val supportSourceLanguages = mState.getSupportSourceLanguage()
            // Each Locale becomes a CustomLocale of its language code and display name, in list
            // order, so wheel positions match indexes in supportSourceLanguages.
            val sourceValues = Array(supportSourceLanguages.size()) { index ->
                CustomLocale(
                    supportSourceLanguages[index].language,
                    supportSourceLanguages[index].displayLanguage
                )
            }
            val sourceLanguage = translateViewModel.getSourceData(mState).value
            // Every entry is scanned, so the last matching index wins. With no match, or a null
            // current value, the first entry stays selected.
            var sourceSelect = 0
            sourceLanguage?.let {
                sourceValues.forEachIndexed { index, customLocale ->
                    if (customLocale.languageTag == sourceLanguage) {
                        sourceSelect = index
                    }
                }
            }
            sourcePicker.setData(sourceValues.asList())
            sourcePicker.setSelectedItemPosition(sourceSelect)
            val supportTargetLanguages = mState.getSupportTargetLanguage()
            val targetValues = Array(supportTargetLanguages.size()) { index ->
                CustomLocale(
                    supportTargetLanguages[index].language,
                    supportTargetLanguages[index].displayLanguage
                )
            }
            // The target search compares language codes straight from the LocaleListCompat and
            // stops at the first match. If nothing matches, position 0 is preselected.
            val targetLanguage = translateViewModel.getTargetData(mState).value
            var targetSelect = 0
            targetLanguage?.let {
                for (i in 0..supportTargetLanguages.size()) {
                    val tempTag = supportTargetLanguages[i]?.language
                    if (tempTag == targetLanguage) {
                        targetSelect = i
                        break
                    }
                }
            }
            targetPicker.setData(targetValues.asList())
            targetPicker.setSelectedItemPosition(targetSelect)
            // Read from the wheels after the preselection, so submitting without scrolling applies
            // the preselected pair.
            var curSelectSource = sourceValues[sourcePicker.selectedItemPosition]
            var curSelectTarget = targetValues[targetPicker.selectedItemPosition]

            sourcePicker.setOnItemSelectedListener { _, item, _ ->
                curSelectSource = item
            }

            targetPicker.setOnItemSelectedListener { _, item, _ ->
                curSelectTarget = item
            }

            // The sheet closes before the checks. In a result status with no network, a snackbar
            // is shown and the old languages stay, because changeLanguageAfter would start network
            // recognition. In camera status the change applies offline.
            submit.setOnClickListener {
                if (isShowing) {
                    dismiss()
                }
                if ((currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS
                            || currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS
                            || currentStatus == STATE_RESULT_FROM_GALLERY_FAIL
                            || currentStatus == STATE_RESULT_FROM_CAMERA_FAIL) && !isNetworkConnected(
                        context
                    )
                ) {
                    Snackbar.make(anchorView, R.string.network_unavailable, Snackbar.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                }

                // The log reads the values changeLanguageAfter just wrote, and it is skipped if
                // either is null. The event name depends on the mode.
                mState.changeLanguageAfter(curSelectSource, curSelectTarget)
                when (mState.getType()) {
                    PhotoMLState.TYPE_TEXT -> {
                        val sourceValue =
                            translateViewModel.getSourceData(mState).value ?: return@setOnClickListener
                        val sourceTargetValue = translateViewModel.getTargetData(mState).value
                            ?: return@setOnClickListener
                        logEvent(
                            "PT_lan_click_success",
                            "source_target_language",
                            "$sourceValue&$sourceTargetValue"
                        )
                    }
                    PhotoMLState.TYPE_OBJECT -> {
                        val sourceValue =
                            translateViewModel.getSourceData(mState).value ?: return@setOnClickListener
                        val sourceTargetValue = translateViewModel.getTargetData(mState).value
                            ?: return@setOnClickListener
                        logEvent(
                            "LO_lan_click_success",
                            "source_target_language",
                            "$sourceValue&$sourceTargetValue"
                        )
                    }
                }
            }
            // The selector is hidden while the sheet covers the screen and shown again on dismiss.
            setOnShowListener {
                binding.languageSelector.visibility = View.INVISIBLE
            }
            setOnDismissListener {
                // The activity check keeps a late dismiss from touching views or reapplying
                // full-screen mode once the fragment is detached.
                activity?.let {
                    binding.languageSelector.visibility = View.VISIBLE
                    ImmersionBar.with(this@CameraFragment).fullScreen(true).init()
                }
            }

            targetPicker.setVibratorEnable(true)
            sourcePicker.setVibratorEnable(true)

            show()
        }

    }

    /**
     * 语言交换并持久化
     */
    private fun exchangeLanguage(context: Context) {
        val sourceLanguageTag = translateViewModel.getTargetData(mState).value ?: return
        val targetLanguageTag = translateViewModel.getSourceData(mState).value ?: return
        context.saveLanguage(
            "key_source_lang",
            sourceLanguageTag
        )
        context.saveLanguage(
            "key_target_lang",
            targetLanguageTag
        )
        translateViewModel.getSourceData(mState).value = sourceLanguageTag
        translateViewModel.getTargetData(mState).value = targetLanguageTag
    }

    private fun initPreviewView(view: View) {
        val context = requireContext()
        // The preview is attached to previewContainer, and the touch listener set next sends
        // preview touches to onInterceptTouchEvent and onTouchEvent.
        mCameraSource.initialize(
            context,
            binding.previewContainer,
            this
        )

        mCameraSource.setViewTouchListener(this)
    }

    /**
     * The result arrives asynchronously through onPicturetaked or onPicturetakeFail.
     */
    private fun takePicture(context: Context) {
        mCameraSource.takePicture()
    }

    /**
     * Takes Any because Glide loads both the ByteArray from a capture and the Uri from the gallery
     * or a share. DoOcrTranslateListener receives the fragment along with the bitmap load outcome.
     */
    private fun doOcrTranslate(img: Any) {
        // Load the image (bytes or URI) into the preview with Glide.
        Glide.with(requireContext())
            .asBitmap()
            .load(img)
            .listener(DoOcrTranslateListener(this))
            .into(binding.ivPreview)
    }


    /**
     * Metadata is stored before loading because translateImage and
     * ItemRecognizeState.onPictureTaken run only when mMetadata is non-null. setImageFromUri
     * leaves mMetadata unchanged, so a gallery image uses whatever the last capture left.
     */
    private fun onImageSaved(data: ByteArray, metadata: FrameMetadata) {
        mMetadata = metadata
        doOcrTranslate(data)

        // Saves the torch state from before the capture and turns the torch off; enterCameraState
        // turns it back on from mPreTorchState.
        mPreTorchState = binding.torchSelector.isChecked
        mCameraSource.torch(false)

    }

    /**
     * The exception is not shown; the message is always the camera-unavailable string, and the
     * only way out is OK, which finishes the activity.
     */
    private fun showErrorAlert(context: Context, exc: Exception) {
        val dialogClickListener =
            DialogInterface.OnClickListener { _, _ -> activity?.finish() }

        AlertDialog.Builder(context)
            .setTitle(android.R.string.dialog_alert_title)
            .setMessage(R.string.camera_unavailable)
            .setPositiveButton(android.R.string.ok, dialogClickListener)
            .setCancelable(false)
            .create()
            .show()

    }

    internal fun translateImage(
        bitmap: Bitmap,
        sourceLanguage: String,
        targetLanguage: String
    ): LiveData<Result<CompleteResult>>? {
        // Returns null when no metadata is stored. Callers use ?.observe, so in that case nothing
        // is observed and the status stays translating.
        return mMetadata?.let { translateViewModel.translate(bitmap, it, sourceLanguage, targetLanguage) }
    }

    /**
     * Only the two translating statuses change, to their failure status; a call made while already
     * in a result status keeps that status. A null exception shows an empty toast and logs
     * "unknown error". The return inside the language template leaves the method before the
     * generic failure event if either language is null.
     */
    internal fun recognitionFailure(exception: Throwable? = null) {
        if (currentStatus == STATE_TRANSLATING_CAMERA) {
            currentStatus = STATE_RESULT_FROM_CAMERA_FAIL
        } else if (currentStatus == STATE_TRANSLATING_GALLERY) {
            currentStatus = STATE_RESULT_FROM_GALLERY_FAIL
        }

        showTranslateError(exception)

        when (mState.getType()) {
            PhotoMLState.TYPE_TEXT -> {
                translationFailEvent("PT__camera_click_fail", currentStatus, exception)
            }
            PhotoMLState.TYPE_OBJECT -> {
                translationFailEvent("LO__camera_click_fail", currentStatus, exception)
            }
        }
        logEvent(
            "Trans_translate_failure",
            hashMapOf(
                "language" to "${translateViewModel.getSourceData(mState).value ?: return}-${
                    translateViewModel.getTargetData(mState).value ?: return}",
                "moduleType" to "modulePic",
                "errorMessage" to (exception?.message ?: "unknown error")
            )
        )
    }

    internal fun recognitionSuccess(
        newBitmap: Bitmap?,
    ) {
        // Failure statuses turn into success when a language change made from a failed result
        // works. Translating statuses log success events, so a re-translation from a success
        // result, which changeLanguageAfter first resets to translating, logs success again. If
        // either language is null, the return in the template leaves the method before the overlay
        // loads.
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
                    "Trans_translate_success",
                    hashMapOf(
                        "language" to "${translateViewModel.getSourceData(mState).value ?: return}-${
                            translateViewModel.getTargetData(mState).value ?: return
                        }",
                        "moduleType" to "modulePic"
                    )
                )

            }
            STATE_TRANSLATING_GALLERY -> {
                currentStatus = STATE_RESULT_FROM_GALLERY_SUCCESS
                logEvent("PT__gallery_click_success")
                logEvent(
                    "Trans_translate_success",
                    hashMapOf(
                        "language" to "${translateViewModel.getSourceData(mState).value ?: return}-${
                            translateViewModel.getTargetData(mState).value ?: return
                        }",
                        "moduleType" to "modulePic"
                    )
                )
            }
        }
        // The overlay's current display matrix is captured before the load and applied again once
        // the new drawable is set, so the overlay keeps the same zoom and pan as before.
        binding.overlay.imageMatrix.let { matrix ->
            Glide.with(context ?: return)
                .load(newBitmap)
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide deliver the failure to the target as usual, and
                    // the overlay stays in whatever visibility it had.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    // Returning true tells Glide the resource was handled, so the listener itself
                    // sets the drawable, shows the overlay and applies the matrix.
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.overlay.visibility = View.VISIBLE
                        binding.overlay.setImageDrawable(resource)
                        binding.overlay.setDisplayMatrix(matrix)
                        return true
                    }
                })
                .into(binding.overlay)
        }
    }

    /**
     * The progress view consumes all touches, so showing it blocks the controls beneath.
     */
    internal fun showProgressBar() {
        binding.progress.visibility = View.VISIBLE
    }

    internal fun hideProgressBar() {
        binding.progress.visibility = View.GONE
    }

    /**
     * Shows the exception message, or an empty text when it is null or empty, and hides the toast
     * 2000 ms later. Each call posts its own hide, so an earlier pending hide can shorten a later
     * toast: shown at 0 ms and again at 1500 ms, it disappears at 2000 ms.
     */
    private fun showTranslateError(exception: Throwable? = null) {
        binding.failToast.visibility = View.VISIBLE
        if (exception?.message?.isNotEmpty() == true) {
            binding.failToastText.text = exception.message ?: ""
        } else {
            binding.failToastText.text = ""
        }
        binding.failToast.postDelayed({
            binding.failToast.visibility = View.GONE
        }, 2 * 1000)
    }

    /**
     * Set the image from a URI to be processed for translation and update the current status.
     *
     * @param uri The URI of the image to be processed.
     */
    private fun setImageFromUri(uri: Uri) {
        // The status is set before the load, so the result callbacks map this run to the gallery
        // success or failure codes.
        currentStatus = STATE_TRANSLATING_GALLERY
        enterTranslateState()
        doOcrTranslate(uri)
    }

    /**
     * Set the image from a URI to be processed for translation and update the current status.
     *
     * @param uri The URI of the image to be processed.
     */
    fun setImageFromShot(uri: Uri) {
        setImageFromUri(uri)
        logEvent("PT_gallery_iden_click")
    }

    /**
     * Set the image from a URI to be processed for translation and update the current status.
     *
     * @param uri The URI of the image to be processed.
     */
    fun setImageFromGallery(uri: Uri) {
        setImageFromUri(uri)
        logEvent("PT_gallery_iden_click")
    }

    /**
     * 是否返回应用直接finish
     */
    internal var screenShotMode = false
    /**
     * When true, enterCameraState finishes the activity instead of resetting the camera UI, so
     * leaving a result, or the first enterCameraState in onViewCreated if set before it, closes
     * the screen.
     */
    fun setScreenShotMode(mode: Boolean) {
        screenShotMode = mode
    }

    override fun onClick(v: View) {
        // Any click, even one later dropped by the anti-shake check, stops speech first.
        if (TextSpeech.isSpeaking()) {
            TextSpeech.stopSpeak()
        }
        when (v.id) {
            R.id.btn_control -> {
                // Capture and reset both need a network connection. From camera status it locks
                // the UI and takes a picture. From any result status it returns to the camera.
                // Clicks during translating statuses fall to the empty else branch.
                if (AntiShakeUtils.isInvalidClick(v)) return
                if (!isNetworkConnected(v.context)) {
                    Snackbar.make(v, R.string.network_unavailable, Snackbar.LENGTH_SHORT).show()
                    return
                }
                when (currentStatus) {
                    STATE_CAMERA -> {
                        currentStatus = STATE_TRANSLATING_CAMERA
                        enterTranslateState()
                        takePicture(v.context)
                        when (mState.getType()) {
                            PhotoMLState.TYPE_TEXT -> {
                                logEvent("PT_camera_click")
                            }
                            PhotoMLState.TYPE_OBJECT -> {
                                logEvent("LO_camera_click")
                            }
                        }

                    }
                    STATE_RESULT_FROM_CAMERA_SUCCESS, STATE_RESULT_FROM_GALLERY_SUCCESS, STATE_RESULT_FROM_CAMERA_FAIL, STATE_RESULT_FROM_GALLERY_FAIL -> {
                        mState.enterCameraState()
                        when (mState.getType()) {
                            PhotoMLState.TYPE_TEXT -> {
                                logEvent("PT_exit")
                                logEvent("PT_camera_refresh")
                            }
                            PhotoMLState.TYPE_OBJECT -> {
                                logEvent("LO_camera_refresh")
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
            // Opens the system image picker for a result under REQUEST_CODE_SELECT_IMAGE. If no
            // app handles the pick, a two-second toast is shown. Either way the torch is turned
            // off and mPreTorchState becomes false, so it stays off on return.
            R.id.iv_select_image -> {
                if (AntiShakeUtils.isInvalidClick(v)) return
                if (!isNetworkConnected(v.context)) {
                    Snackbar.make(v, R.string.network_unavailable, Snackbar.LENGTH_SHORT).show()
                    return
                }
                try {
                    val intent = Intent(Intent.ACTION_PICK)
                    intent.type = "image/*"
                    startActivityForResult(
                        intent,
                        REQUEST_CODE_SELECT_IMAGE
                    )
                    logEvent("PT_gallery_click")
                } catch (exception: ActivityNotFoundException) {
                    binding.failToast.visibility = View.VISIBLE
                    binding.failToastText.text = context?.getString(R.string.gallery_not_found)
                    binding.failToast.postDelayed({
                        binding.failToast.visibility = View.GONE
                    }, 2 * 1000)
                }
                mCameraSource.torch(false)
                mPreTorchState = false
            }
            // Reached only while this fragment is the torch's click listener, which
            // enterCameraState sets. In a successful text result the button becomes a contrast
            // toggle with its own listener.
            R.id.torch_selector -> {
                val isChecked = (v as? Checkable)?.isChecked
                mCameraSource.torch(isChecked == true)
                mPreTorchState = isChecked == true
                logEvent("PT_flash_click")
            }
            // Same rule as the back callback: return to camera from a result status, otherwise
            // finish the activity.
            R.id.iv_finish -> {
                if (AntiShakeUtils.isInvalidClick(v)) return
                if (currentStatus == STATE_RESULT_FROM_GALLERY_FAIL
                    || currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS
                    || currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS
                    || currentStatus == STATE_RESULT_FROM_CAMERA_FAIL) {
                    mState.enterCameraState()
                } else {
                    activity?.finish()
                }
            }
            // All three language views open the same picker, and the clicked view anchors the
            // offline snackbar.
            R.id.tv_source_language, R.id.tv_target_language, R.id.language_selector -> {
                if (AntiShakeUtils.isInvalidClick(v)) return
                languagePicker(v.context, v)
            }
            else -> {
            }
        }

    }


    /**
     * A gallery pick starts translation with the returned Uri. The two language request codes only
     * save the returned tag under the text-mode keys and do not update the current LiveData, which
     * readLanguage reads on the next camera entry. A null data or missing tag does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_SELECT_IMAGE -> {
                data?.data?.let {
                    setImageFromGallery(it)
                }
            }
            REQUEST_CODE_SELECT_SOURCE_LANGUAGE -> {
                data?.getStringExtra("languageTag")?.let {
                    getContext()?.saveLanguage(
                        "key_source_lang",
                        it
                    )
                } ?: return
            }
            REQUEST_CODE_SELECT_TARGET_LANGUAGE -> {
                data?.getStringExtra("languageTag")?.let {
                    getContext()?.saveLanguage(
                        "key_target_lang",
                        it
                    )
                } ?: return
            }
        }
    }

    /**
     * Holds the camera and result UI changes shared by both modes. Subclasses call super first and
     * then add mode-specific views, languages and listeners.
     */
    abstract inner class AbstractState : PhotoMLState {
        override fun enterCameraState() {
            // This return leaves only the base body; a subclass override that called super still
            // runs its own lines afterwards.
            if (screenShotMode) {
                activity?.finish()
                return
            }
            // Clearing both results keeps changeLanguageAfter from translating an image the user
            // has already left.
            mCompleteResult = null
            mItemRecognizeResult = null
            currentStatus = STATE_CAMERA
            binding.btnControl.visibility = View.VISIBLE
            binding.btnControl.setState(binding.btnControl.cameraState)
            binding.btnControl.revertAnim()
            binding.btnControl.isClickable = true
            binding.overlay.visibility = View.GONE
            binding.ivPreview.visibility = View.INVISIBLE
            // Makes this fragment the torch's listener again, replacing the contrast listener a
            // text result may have installed, and restores the torch drawable.
            binding.torchSelector.setOnClickListener(this@CameraFragment)
            binding.torchSelector.setButtonDrawable(R.drawable.selector_torch)
            hideProgressBar()
            binding.tvSourceLanguage.isClickable = true
            binding.tvTargetLanguage.isClickable = true
            binding.tabLayout.isEnabled = true
            binding.tvSourceLanguage.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.camera_tool_bg
                )
            )
            binding.tvTargetLanguage.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.camera_tool_bg
                )
            )
            // The exchange button is restored only while enabled; in camera status it is
            // clickable, whereas enterResultState keeps it unclickable.
            if (binding.ivExchange.isEnabled) {
                binding.ivExchange.alpha = 1.0F
                binding.ivExchange.isClickable = true
            }
            // Turns the torch back to its state from before the last capture; gallery picks and
            // object mode force that state to false.
            mCameraSource.torch(mPreTorchState)
            // Resets the preview and overlay zoom so the next image starts unzoomed.
            binding.ivPreview.attacher.resetMatrix()
            binding.overlay.attacher.resetMatrix()
        }

        /**
         * 切换到结果态.
         */
        protected open fun enterResultState(isSuccess: Boolean) {
            hideProgressBar()
            binding.tabLayout.isEnabled = false
            binding.tvSourceLanguage.isClickable = true
            binding.tvTargetLanguage.isClickable = true
            binding.btnControl.revertAnim()
            binding.btnControl.setState(binding.btnControl.resultState)
            binding.btnControl.isClickable = true
            binding.btnControl.visibility = View.VISIBLE
            binding.languageSelector.background?.alpha = 255
            binding.languageSelector.isClickable = true
            binding.tvSourceLanguage.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.camera_tool_bg
                )
            )
            binding.tvTargetLanguage.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.camera_tool_bg
                )
            )
            if (binding.ivExchange.isEnabled) {
                binding.ivExchange.alpha = 1.0F
                binding.ivExchange.isClickable = false
            }
        }
    }

    /**
     * Text mode: source languages come from the OCR lists, target languages from
     * targetSupportLanguages, and results appear as an overlay drawn over the preview.
     */
    inner class PhotoTranslateState : AbstractState() {
        override fun getType() = PhotoMLState.TYPE_TEXT


        /**
         * Observers are owned by the fragment, not its view. Losing focus removes every observer
         * this fragment owns on those two LiveData, including any not added here.
         */
        override fun onStateChange(focus: Boolean) {
            if (focus) {
                translateViewModel.getSourceLiveData()
                    .observe(
                        this@CameraFragment, SourceLiveDataObserver(this)
                    )
                translateViewModel.getTargetLiveData()
                    .observe(
                        this@CameraFragment, TargetLiveDataObserver(this)
                    )

            } else {
                translateViewModel.getSourceLiveData().removeObservers(this@CameraFragment)
                translateViewModel.getTargetLiveData().removeObservers(this@CameraFragment)
            }
        }

        /**
         * When metadata is missing, translateImage returns null and nothing observes the result,
         * but the start event is still logged.
         */
        override fun onPictureTaken(bitmap: Bitmap, sourceLanguage: String, targetLanguage: String) {
            translateImage(bitmap, sourceLanguage, targetLanguage)?.observe(
                viewLifecycleOwner, PictureTakenObserver(this)
            )

            logEvent(
                "Trans_start_translate",
                hashMapOf(
                    "language" to "${sourceLanguage}-${targetLanguage}",
                    "moduleType" to "modulePic"
                )
            )

        }

        /**
         * Hides the object-label card, reloads the text-mode language pair, and installs matrix
         * listeners on the overlay and preview.
         */
        override fun enterCameraState() {
            super.enterCameraState()
            binding.torchSelector.visibility = View.VISIBLE
            binding.ivSelectImage.visibility = View.VISIBLE
            binding.include.root.visibility = View.GONE
            // 读取语言
            readLanguage()
            binding.overlay.setOnMatrixChangeListener(OverlayMatrixChangeListener(this))
            binding.ivPreview.setOnMatrixChangeListener(PreviewMatrixChangeListener(this))
        }

        /**
         * With Google OCR enabled, the Google Vision languages are merged with the Firebase source
         * list; otherwise only the Firebase list is offered.
         */
        override fun getSupportSourceLanguage(): LocaleListCompat {
            return if (OcrDispatcher.getGoogleOcrEnable()) {
                getLocaleListCompat(firebaseSourceSupportLanguages, googleVisionLanguages)
            } else {
                getLocaleListCompat(firebaseSourceSupportLanguages)
            }
        }

        override fun getSupportTargetLanguage(): LocaleListCompat {
            return getLocaleListCompat(targetSupportLanguages)
        }

        /**
         * Tapping the preview or overlay now goes to the tap listeners. Only on success does the
         * torch button become a contrast toggle; enterCameraState restores it. The gallery button
         * stays hidden while a result is shown.
         */
        override fun enterResultState(isSuccess: Boolean) {
            super.enterResultState(isSuccess)

            binding.ivPreview.setOnViewTapListener(PreviewTapListener(this))
            binding.overlay.setOnViewTapListener(OverlayTapListener(this))

            if (isSuccess) {
                binding.torchSelector.visibility = View.VISIBLE
                binding.torchSelector.setButtonDrawable(R.drawable.ic_contrast)
                binding.torchSelector.setOnClickListener(TorchContrastClickListener(this))
            }
            binding.ivSelectImage.visibility = View.INVISIBLE
            binding.include.dict.isClickable = true
            binding.include.sound.isClickable = true
        }

        /**
         * Saves and applies the new pair, then re-runs only from a result status. Success statuses
         * switch back to translating; failure statuses stay, so recognitionSuccess takes its
         * failure-to-success branch. A new source language runs full OCR through translateImage;
         * an unchanged source translates the stored text with changeTargetLanguage. For example,
         * en to fr changed to en to de takes the second path, and es to fr takes the first.
         * Without a stored result it reports NoContentException and shows a failed result.
         */
        override fun changeLanguageAfter(sourceLocale: CustomLocale, targetLocale: CustomLocale) {
            val ctx: Context = context ?: return
            ctx.saveLanguage(
                "key_source_lang",
                sourceLocale.languageTag
            )
            ctx.saveLanguage(
                "key_target_lang",
                targetLocale.languageTag
            )
            translateViewModel.getSourceData(mState).value = sourceLocale.languageTag
            translateViewModel.getTargetData(mState).value = targetLocale.languageTag
            if (currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS
                || currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS
                || currentStatus == STATE_RESULT_FROM_GALLERY_FAIL
                || currentStatus == STATE_RESULT_FROM_CAMERA_FAIL
            ) {
                // The image to translate again is taken from the preview's drawable; with no
                // drawable the method returns with the languages saved and the UI untouched.
                val bitmap: Bitmap =
                    binding.ivPreview.drawable?.toBitmap() ?: return
                showProgressBar()
                enterTranslateState()
                if (currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS) {
                    currentStatus = STATE_TRANSLATING_CAMERA
                } else if (currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS) {
                    currentStatus = STATE_TRANSLATING_GALLERY
                }
                val completeResult = mCompleteResult
                if (completeResult != null) {
                    if (completeResult.sourceLanguage != sourceLocale.languageTag) {
                        translateImage(
                            bitmap,
                            sourceLocale.languageTag,
                            targetLocale.languageTag
                        )?.observe(viewLifecycleOwner, ChangeLanguageSourceObserver(bitmap, this, sourceLocale, targetLocale, ctx))
                        return
                    }
                    translateViewModel.changeTargetLanguage(
                        bitmap,
                        translateViewModel.getSourceData(mState).value ?: return,
                        translateViewModel.getTargetData(mState).value ?: return
                    ).observe(viewLifecycleOwner, ChangeLanguageTargetObserver(bitmap, this, sourceLocale, targetLocale, ctx))
                    return
                } else {
                    recognitionFailure(
                        NoContentException(
                            ctx.getString(R.string.no_content_identified)
                        )
                    )
                    enterResultState(false)
                }
            }
        }
    }


    /**
     * Object mode reverses the text-mode lists: its source list is targetSupportLanguages and its
     * target list is the OCR language list. Results appear in the label card, not the overlay.
     */
    inner class ItemRecognizeState : AbstractState() {
        override fun getType() = PhotoMLState.TYPE_OBJECT

        /**
         * Each gain of focus registers the object observers with the fragment as owner and logs an
         * entry event; losing focus removes only observers owned by the fragment.
         */
        override fun onStateChange(focus: Boolean) {
            if (focus) {
                translateViewModel.getObjectSource()
                    .observe(this@CameraFragment, ObjectSourceObserver(this))
                translateViewModel.getObjectTarget()
                    .observe(this@CameraFragment, ObjectTargetObserver(this))
                logEvent("LO_Identify_objects")
            } else {
                translateViewModel.getObjectSource().removeObservers(this@CameraFragment)
                translateViewModel.getObjectTarget().removeObservers(this@CameraFragment)
            }
        }

        /**
         * Runs only with capture metadata present; without it nothing is started and no failure is
         * shown. The observer is owned by the fragment, not its view.
         */
        override fun onPictureTaken(bitmap: Bitmap, sourceLanguage: String, targetLanguage: String) {
            mMetadata?.let {
                translateViewModel.itemRecognize(
                    bitmap, it,
                    sourceLanguage = sourceLanguage,
                    targetCode = targetLanguage
                ).observe(this@CameraFragment, ItemRecognizeObserver(this))
            }
        }

        override fun getSupportSourceLanguage(): LocaleListCompat {
            return getLocaleListCompat(targetSupportLanguages)
        }

        override fun getSupportTargetLanguage(): LocaleListCompat {
            return if (OcrDispatcher.getGoogleOcrEnable()) {
                getLocaleListCompat(firebaseSourceSupportLanguages, googleVisionLanguages)
            } else {
                getLocaleListCompat(firebaseSourceSupportLanguages)
            }
        }

        override fun enterResultState(isSuccess: Boolean) {
            super.enterResultState(isSuccess)
            binding.ivPreview.setOnViewTapListener(null)
            binding.overlay.setOnViewTapListener(null)
        }

        /**
         * Applies the pair to the LiveData, then saves it under the label keys. In a result
         * status, success codes switch back to translating before the stored result is checked,
         * and labels are translated again only when mItemRecognizeResult is non-null.
         */
        override fun changeLanguageAfter(sourceLocale: CustomLocale, targetLocale: CustomLocale) {
            val context: Context = context ?: return
            translateViewModel.getSourceData(mState).value = sourceLocale.languageTag
            translateViewModel.getTargetData(mState).value = targetLocale.languageTag
            context.saveLanguage(
                "key_source_lang_label",
                sourceLocale.languageTag
            )
            context.saveLanguage(
                "key_target_lang_label",
                targetLocale.languageTag
            )
            if (currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS
                || currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS
                || currentStatus == STATE_RESULT_FROM_GALLERY_FAIL
                || currentStatus == STATE_RESULT_FROM_CAMERA_FAIL
            ) {
                if (currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS) {
                    currentStatus = STATE_TRANSLATING_CAMERA
                } else if (currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS) {
                    currentStatus = STATE_TRANSLATING_GALLERY
                }
                mItemRecognizeResult?.let {
                    showProgressBar()
                    enterTranslateState()
                    translateViewModel.imageLabelChangeLanguage(
                        it,
                        sourceLocale.languageTag,
                        targetLocale.languageTag
                    ).observe(this@CameraFragment, ImageLabelChangeObserver(this, sourceLocale, targetLocale))
                }
            }
        }


        /**
         * Dictionary extras (the dict button, pronunciation and definitions) are shown only when
         * the target language is exactly "en".
         */
        fun showDict() = translateViewModel.getTargetData(mState).value == "en"

        /**
         * Fills the label card from the result. The first target entry supplies the headword, dict
         * tag, pronunciation and definitions. Each source entry becomes a chip tagged with the
         * target entry at the same index, so target must have at least as many entries as source,
         * and both must be non-empty for the target[0] reads and for checking the first chip. Only
         * the TRANSLATING_CAMERA status changes here, to camera success.
         */
        fun labelSuccess(it: ImageLabelData) {
            binding.include.root.visibility = View.VISIBLE
            binding.include.word.text =
                (it.target[0] as SenseNew).data?.translated
            binding.include.dict.tag = it.target[0]
            binding.include.dict.visibility = if (showDict()) View.VISIBLE else View.GONE

            val prounceString =
                (it.target[0] as SenseNew).data?.pronunciation
            if (prounceString.isNullOrEmpty().not() && showDict()) {
                binding.include.prounce.visibility = View.VISIBLE
                binding.include.prounce.text = prounceString
            } else {
                binding.include.prounce.visibility = View.GONE
            }

            binding.include.replacement.removeAllViews()
            it.source.forEachIndexed { index, any ->
                val senseNew = any as SenseNew
                getContext()?.let { ctx ->
                    val item = LayoutInflater.from(ctx).inflate(
                        R.layout.image_label_tab_item,
                        binding.include.replacement,
                        false
                    ) as CheckBox
                    item.text = senseNew.data?.translated
                    item.tag = it.target[index]
                    // The first chip matches the headword shown above, so it is bolded here and
                    // checked after the loop.
                    if (index == 0) {
                        item.typeface = Typeface.DEFAULT_BOLD
                    }
                    item.setOnClickListener(TabClickListener(this, it))
                    binding.include.replacement.addView(item)
                }
            }
            (binding.include.replacement.getChildAt(0) as CheckBox).isChecked = true
            // If the target is null, the method returns before setting sound visibility, the dict
            // and sound listeners, definitions, the status change and logging.
            val language = translateViewModel.getTargetData(mState).value ?: return
            val locale = Locale.forLanguageTag(language)
            // The sound button stays in the layout but is invisible when the speech engine lacks
            // the target locale.
            if (TextSpeech.isLanguageAvailable(locale)) {
                binding.include.sound.visibility = View.VISIBLE
            } else {
                binding.include.sound.visibility = View.INVISIBLE
            }

            binding.include.dict.setOnClickListener(DictClickListener(this))
            binding.include.sound.setOnClickListener(SoundClickListener(this))

            if (showDict()) {
                // Each definition becomes "speechPart.source", with newlines only between entries:
                // definitions (n, "a fruit") and (v, "to pick") give "n.a fruit\nv.to pick" with
                // no trailing newline.
                val sb = StringBuilder()
                val defSize = (it.target[0] as SenseNew).data?.definition?.size ?: 0
                (it.target[0] as SenseNew).data?.definition?.forEachIndexed { index, it ->
                    sb.append(it.speechPart)
                    sb.append(".")
                    sb.append(it.source)
                    if (index < defSize - 1) {
                        sb.append("\n")
                    }
                }
                binding.include.explainTv.text = sb.toString()
                binding.include.explainTv.visibility = View.VISIBLE
            } else {
                binding.include.explainTv.visibility = View.GONE
            }
            // Posted so it runs on a later main-thread pass, after the chips added above are
            // attached to the container.
            binding.include.labelContainer.post(LabelContainerRunnable(this))

            if (currentStatus == STATE_TRANSLATING_CAMERA) {
                currentStatus = STATE_RESULT_FROM_CAMERA_SUCCESS
            }

            logEvent(
                "LO_camera_click_success",
                hashMapOf(
                    "source_target_language" to "${translateViewModel.getSourceData(mState).value ?: return}-${
                        translateViewModel.getTargetData(mState).value ?: return
                    }"
                )
            )
        }

        override fun enterCameraState() {
            super.enterCameraState()

            // Runs after super, so forcing the torch off here overrides the restore in the base
            // method, and the torch and gallery buttons stay hidden in object mode.
            binding.torchSelector.visibility = View.INVISIBLE
            binding.ivSelectImage.visibility = View.INVISIBLE
            mCameraSource.torch(false)
            mPreTorchState = false

            // 读取要识别的语言
            readLanguageLabel()
            // The card is hidden before any new result arrives; labelSuccess shows it again.
            binding.include.root.visibility = View.GONE

            // These observers use the view lifecycle. Each time object mode enters the camera
            // state, the previous ones are removed before new ones are added.
            translateViewModel.getObjectSource().removeObservers(viewLifecycleOwner)
            translateViewModel.getObjectTarget().removeObservers(viewLifecycleOwner)
            translateViewModel.getObjectSource()
                .observe(viewLifecycleOwner, ObjectSourceObserver1(this))
            translateViewModel.getObjectTarget()
                .observe(viewLifecycleOwner, ObjectTargetObserver1(this))
        }
    }

    /**
     * A Kotlin property initializer does not call the setter, so this default state never receives
     * onStateChange(true). Each later assignment calls onStateChange(false) on the old state
     * before onStateChange(true) on the new one, then stores it. Assigning the same instance
     * removes and re-adds its observers.
     */
    internal var mState: PhotoMLState = PhotoTranslateState() // default.
        set(value) {
            field.onStateChange(false)
            value.onStateChange(true)
            field = value
        }
    /**
     * One instance per mode is kept for the fragment's lifetime, so switching modes reuses the
     * same state objects.
     */
    internal val photoTranslateState: PhotoTranslateState = PhotoTranslateState()
    internal val itemRecognizeState: ItemRecognizeState = ItemRecognizeState()

    /**
     * Set in initView and read elsewhere through this field.
     */
    internal var mFeatureAdapter: FeatureAdapter? = null
    /**
     * Set only in onImageSaved from the capture frame. Both translateImage and item recognition
     * need it non-null.
     */
    internal var mMetadata: FrameMetadata? = null

    /**
     * The torch state enterCameraState restores. It is set from the torch checkbox at capture and
     * on torch clicks, and forced to false by a gallery click and by object mode.
     */
    internal var mPreTorchState = false

    /**
     * Status codes are grouped by hundreds: 100 for camera, 400 to 403 for results, 500 and 501
     * for translating. Within each group the camera entry comes first.
     */
    companion object {
        const val STATE_CAMERA = 100 //初始态

        const val STATE_SELECT_IMAGE = 300 //非初始态

        const val STATE_RESULT_FROM_CAMERA_SUCCESS = 400 //拍照结果成功

        const val STATE_RESULT_FROM_GALLERY_SUCCESS = 401 //相册结果成功

        const val STATE_RESULT_FROM_CAMERA_FAIL = 402 //拍照结果失败

        const val STATE_RESULT_FROM_GALLERY_FAIL = 403 //相册结果失败

        const val STATE_TRANSLATING_CAMERA = 500 // 翻译中 拍照入口

        const val STATE_TRANSLATING_GALLERY = 501 // 翻译中 相册入口

        /**
         * The three request codes are matched in onActivityResult to tell a gallery pick from the
         * two language results.
         */
        const val REQUEST_CODE_SELECT_IMAGE = 1000 // For launching the image selector.

        const val REQUEST_CODE_SELECT_SOURCE_LANGUAGE = 1100

        const val REQUEST_CODE_SELECT_TARGET_LANGUAGE = 1200

        /**
         * intent param key.
         */
        const val EXTRA_DATA = "data"

        const val ACTION_FOR_DICTIONARY_TRANS =
            "com.cylerex.translate.ACTION_FOR_DICTIONARY_TRANS_DETAIL"
    }

    /**
     * Preview touches go to the gesture wrapper, which is tied to the feature pager; before
     * onViewCreated the wrapper is null and the event is dropped.
     */
    override fun onInterceptTouchEvent(event: MotionEvent) {
        mViewPageGestureWrapper?.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent) {
        mViewPageGestureWrapper?.onTouchEvent(event)
    }

}
