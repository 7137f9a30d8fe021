/*
 * Drives a camera screen that captures a picture, or takes one from the gallery or a share intent,
 * and sends it either for text translation or for object labelling, then shows the result over the
 * preview. Two inner state objects, one per page of the feature ViewPager, implement PhotoMLState;
 * assigning mState tells the old one it lost focus and the new one it gained it, so only the
 * active state's language observers stay attached. The Int currentStatus holds the camera,
 * translating or result phase, and clicks, back presses and language changes branch on it. A
 * capture runs btnControl click, enterTranslateState, takePicture, onPicturetaked, onImageSaved,
 * doOcrTranslate, mState.onPictureTaken, then a view-model LiveData whose result leads to
 * recognitionSuccess or labelSuccess, or to recognitionFailure, and finally enterResultState.
 * Language choices are read from the "prefer_camera" preferences and written back through
 * saveLanguage.
 */
package com.cylerex.translate.camera

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.RectF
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
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.annotation.RestrictTo
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.os.LocaleListCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.viewpager.widget.ViewPager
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
import com.cylerex.translate.base.utils.CustomLocale
import com.cylerex.translate.base.utils.ENG_SEQUENCE
import com.cylerex.translate.base.utils.firebaseSourceSupportLanguages
import com.cylerex.translate.base.utils.getLocaleListCompat
import com.cylerex.translate.base.utils.googleVisionLanguages
import com.cylerex.translate.base.utils.isNetworkConnected
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.base.utils.saveLanguage
import com.cylerex.translate.base.utils.targetSupportLanguages
import com.cylerex.translate.base.utils.translationFailEvent
import com.cylerex.translate.base.view.photoview.OnMatrixChangedListener
import com.cylerex.translate.base.view.photoview.OnViewTapListener
import com.cylerex.translate.base.view.wheel.WheelView
import com.cylerex.translate.camera.view.controls.Facing
import com.cylerex.translate.camera.view.controls.PictureFormat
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
import com.cylerex.translate.repository.box.collins.SenseNew
import com.tapla.textspeech.TextSpeech
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.util.Locale

/**
 * Serves as the click listener for its controls, the camera source's status callback and the
 * preview's touch listener. Touch events from the preview are handed to a ViewPageGestureWrapper
 * bound to the feature pager, so swipes on the camera image can change pages.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class CameraFragment : Fragment(R.layout.fragment_camera), View.OnClickListener, ICameraSource.Status, ViewTouchListener {
    /**
     * Built with the CombineViewModel companion as its factory; saveToGallery uses it to merge the
     * preview bitmap with the rendered overlay.
     */
    private val combineViewModel by viewModels<CombineViewModel> {
        CombineViewModel.Companion
    }
    @Suppress("ObjectPropertyName")
    companion object {
        /**
         * Status codes kept in currentStatus: 100 is live preview, the 40x values are result
         * screens (camera or gallery, success or fail), and the 50x values mean a recognition is
         * running. A run moves from STATE_TRANSLATING_CAMERA to a CAMERA result, and from
         * STATE_TRANSLATING_GALLERY to a GALLERY result.
         */
        const val STATE_CAMERA = 100 //实时预览中
        const val STATE_SELECT_IMAGE = 300 //从相册选图成功 进入等待状态
        const val STATE_RESULT_FROM_CAMERA_SUCCESS = 400
        const val STATE_RESULT_FROM_GALLERY_SUCCESS = 401
        const val STATE_RESULT_FROM_CAMERA_FAIL = 402
        const val STATE_RESULT_FROM_GALLERY_FAIL = 403
        const val STATE_TRANSLATING_CAMERA = 500
        const val STATE_TRANSLATING_GALLERY = 501
        /**
         * Request codes matched in onActivityResult; the first one belongs to the gallery pick
         * started from the iv_select_image click.
         */
        const val REQUEST_CODE_SELECT_IMAGE = 1000
        const val REQUEST_CODE_SELECT_SOURCE_LANGUAGE = 1100
        const val REQUEST_CODE_SELECT_TARGET_LANGUAGE = 1200
        /**
         * Extra key under which the dictionary intent carries the selected SenseNew.
         */
        const val EXTRA_DATA = "data"
        //快速翻译界面到字典界面
        const val ACTION_FOR_DICTIONARY_TRANS = "com.cylerex.translate.ACTION_FOR_DICTIONARY_TRANS_DETAIL"
    }

    /**
     * Bound in onViewCreated; because it is lateinit, any access before that throws.
     */
    internal lateinit var binding: FragmentCameraBinding
    /**
     * Phase of the screen; the back callback, onClick and both changeLanguageAfter implementations
     * read it to choose between returning to the camera, retranslating or finishing.
     */
    internal var currentStatus = STATE_CAMERA

    /**
     * Kept after a text result: saveToGallery uses its renderResult, and changeLanguageAfter
     * compares its sourceLanguage to decide between a full translation and a target-only change.
     */
    internal var mCompleteResult : CompleteResult? = null //拍照识别后存储结果使用
    /**
     * Kept after a label result, so a language change can relabel the same data without a new
     * capture.
     */
    internal var mItemRecognizeResult : ImageLabelData? = null //涂抹标签后存储结果使用
    /**
     * Scoped to the activity, so the language LiveData survive this fragment's view; lazy, so
     * requireActivity is not called before the fragment is attached.
     */
    internal val translateViewModel by lazy {
        ViewModelProvider(requireActivity()).get(ImageTranslate::class.java)
    }
    private var mViewPageGestureWrapper : ViewPageGestureWrapper? = null
    /**
     * Created in onViewCreated before initPreviewView, which initializes it; every later torch or
     * capture call depends on it.
     */
    internal lateinit var mCameraSource : CameraCompatSource

    /**
     * The setter calls onStateChange(false) on the old state and onStateChange(true) on the new
     * one before storing it. Assigning the state that is already current still removes and then
     * re-adds that state's observers. The initial value is a separate PhotoTranslateState
     * instance, which is replaced by photoTranslateState in onViewCreated.
     */
    internal var mState: PhotoMLState = PhotoTranslateState()
        set(value) {
            field.onStateChange(false)
            value.onStateChange(true)
            field = value
        }

    /**
     * One state object per feature page: index 0 uses photoTranslateState and index 1 uses
     * itemRecognizeState, as selected in onPageSelected.
     */
    internal val photoTranslateState = PhotoTranslateState()
    internal val itemRecognizeState = ItemRecognizeState()

    /**
     * UI steps shared by both modes: enterResultState unlocks the controls that
     * enterTranslateState locked, and enterCameraState returns the screen to live preview.
     * Subclasses extend both methods.
     */
    abstract inner class AbstractState : PhotoMLState {
        protected open fun enterResultState(isSuccess : Boolean) {

            // Undoes the locking done by enterTranslateState. The tab strip stays disabled, so the
            // mode cannot change while a result is shown.
            hideProgressBar()
            binding.tabLayout.isEnabled = false
            binding.tvSourceLanguage.isClickable = true
            binding.tvTargetLanguage.isClickable = true
            binding.btnControl.revertAnim()
            with(binding.btnControl) {
                // The control button shows its result look; its next click goes through the result
                // branch of onClick, which returns to the camera.
                setState(resultState)
                isClickable = true
                visibility = View.VISIBLE
            }
            // 255 is full opacity and restores the 102 set while translating.
            binding.languageSelector.background?.alpha = 255
            binding.languageSelector.isClickable = true
            binding.tvSourceLanguage.setTextColor(ContextCompat.getColor(requireContext(), R.color.camera_tool_bg))
            binding.tvTargetLanguage.setTextColor(ContextCompat.getColor(requireContext(), R.color.camera_tool_bg))
            binding.ivExchange.alpha = 1f
            binding.ivExchange.isClickable = true
        }

        override fun enterCameraState() {
            // In screenshot mode, leaving a result closes the activity instead of reopening the
            // live camera.
            if (screenShotMode) {
                activity?.finish()
                return
            }
            // Results are dropped so that neither saving nor a later language change can reuse a
            // picture that is no longer shown.
            mCompleteResult = null
            mItemRecognizeResult = null
            currentStatus = STATE_CAMERA
            binding.btnControl.visibility = View.VISIBLE
            binding.btnControl.setState(binding.btnControl.cameraState)
            binding.btnControl.revertAnim()
            binding.btnControl.isClickable = true
            binding.overlay.visibility = View.GONE
            binding.ivPreview.visibility = View.INVISIBLE
            // The photo result state replaces this click listener and icon with a contrast toggle,
            // so both are restored here.
            binding.torchSelector.setOnClickListener(this@CameraFragment)
            binding.torchSelector.setButtonDrawable(R.drawable.selector_torch)
            binding.ivSelectImage.setImageResource(R.drawable.icon_gallery)
            hideProgressBar()
            binding.tvSourceLanguage.isClickable = true
            binding.tvTargetLanguage.isClickable = true
            binding.tabLayout.isEnabled = true
            binding.tvSourceLanguage.setTextColor(ContextCompat.getColor(requireContext(), R.color.camera_tool_bg))
            binding.tvTargetLanguage.setTextColor(ContextCompat.getColor(requireContext(), R.color.camera_tool_bg))
            binding.ivExchange.alpha = 1f
            binding.ivExchange.isClickable = true
            // Turns the torch back to the state remembered when the last picture was taken, or
            // when the user last toggled it.
            mCameraSource.torch(mPreTorchState)
            // Clears the zoom and pan of both image views so the next result starts unscaled.
            binding.ivPreview.attacher.resetMatrix()
            binding.overlay.attacher.resetMatrix()
        }
    }

    internal var mFeatureAdapter : FeatureAdapter? = null

    /**
     * Any camera start failure ends in a non-cancelable alert whose OK button finishes the
     * activity.
     */
    override fun cameraInitializeFail(exception: Exception) {
        showErrorAlert(requireContext(), exception)
    }

    internal var mMetadata : FrameMetadata? = null

    /**
     * The capture callback can arrive after the screen has gone; processing runs only while the
     * fragment is attached and its activity is still alive.
     */
    override fun onPicturetaked(data: ByteArray, metadata: FrameMetadata) {
        if (!isDetached && activity != null && !(activity?.isDestroyed!!)) {
            onImageSaved(data, metadata)
        }
    }

    override fun onPicturetakeFail(exception: Exception) {
        showErrorAlert(requireActivity(), exception)
    }

    /**
     * Keeps the torch checkbox in step with the camera's torch. Any other status value is ignored.
     */
    override fun onStatusChange(state: Int) {
        when(state) {
            ICameraSource.TORCH_ON -> {
                binding.torchSelector.isChecked = true
            }
            ICameraSource.TORCH_OFF -> {
                binding.torchSelector.isChecked = false
            }
        }
    }

    /**
     * Order matters: the camera source must exist before initPreviewView initializes it, and
     * binding and listeners must be ready before enterCameraState touches them. handleIntent runs
     * last so that a shared image can move the screen straight from camera to translating. The
     * observers added by the mState assignment only fire once the fragment is started, and binding
     * is set by then.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).fullScreen(true).init()
        mState = photoTranslateState
        binding = FragmentCameraBinding.bind(view)
        with(ViewPageGestureWrapper(requireContext())) {
            setViewPager(binding.feature)
            this
        }.also {
            mViewPageGestureWrapper = it
        }
        mCameraSource = CameraCompatSource()
        initPreviewView(view)
        initView(view)
        mState.enterCameraState()
        handleIntent()
        mCameraSource.setStatusCallback(this)
        // Tied to viewLifecycleOwner, so it is removed together with the view. From a result
        // screen, back returns to the camera; from any other status it finishes the activity.
        // Speech is stopped in both cases.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (TextSpeech.isSpeaking) TextSpeech.stopSpeak()
                if (currentStatus == STATE_RESULT_FROM_GALLERY_FAIL || currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS ||
                    currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS || currentStatus == STATE_RESULT_FROM_CAMERA_FAIL) {
                    mState.enterCameraState()
                    return
                } else {
                    activity?.finish()
                }
            }
        })
    }

    /**
     * Turns the torch off without touching mPreTorchState, so enterCameraState can turn it back on
     * later.
     */
    override fun onPause() {
        super.onPause()
        mCameraSource.torch(false)
    }

    /**
     * Locks everything that could start another job or change languages while a recognition runs.
     * The 102 background alpha is about 40% of 255. enterResultState or enterCameraState undoes
     * these changes.
     */
    internal fun enterTranslateState() {
        binding.tvSourceLanguage.isClickable = false
        binding.tvTargetLanguage.isClickable = false
        binding.btnControl.startAnim()
        binding.btnControl.isClickable = false
        binding.languageSelector.background?.alpha = 102
        binding.languageSelector.isClickable = false
        binding.tvSourceLanguage.setTextColor(ContextCompat.getColor(requireContext(), R.color.camera_tool_bg2))
        binding.tvTargetLanguage.setTextColor(ContextCompat.getColor(requireContext(), R.color.camera_tool_bg2))
        binding.ivExchange.alpha = 0.5f
        binding.ivExchange.isClickable = false
        binding.overlay.visibility = View.INVISIBLE
        binding.torchSelector.visibility = View.INVISIBLE
        binding.ivSelectImage.visibility = View.INVISIBLE
        binding.include.dict.isClickable = false
        binding.include.sound.isClickable = false
        binding.tabLayout.isEnabled = false
    }

    /**
     * Torch state that is restored by enterCameraState: set from the checkbox on capture and on
     * toggle, and cleared when the gallery is opened or the object mode is entered.
     */
    internal var mPreTorchState = false
    @SuppressLint("ClickableViewAccessibility")
    private fun initView(v: View) {
        // Returns without any setup when the fragment has no context. The adapter order, photo
        // first and item second, is the page index that onPageSelected maps to a state.
        mFeatureAdapter = FeatureAdapter(context?: return, arrayListOf(Feature.PHOTO_TRANSLATE, Feature.ITEM_RECOGNIZE))
        binding.feature.adapter = mFeatureAdapter
        binding.feature.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // pages follow the adapter order: photo translate first, then item recognize
                mState = if (position == 0) photoTranslateState else itemRecognizeState
                mState.enterCameraState()
            }

        })
        // Lets the tab strip follow and drive the same pager, so tab taps and swipes both go
        // through onPageSelected.
        binding.tabLayout.setViewPager(binding.feature)
        binding.btnControl.setOnClickListener(this)
        binding.ivSelectImage.setOnClickListener(this)
        binding.ivExchange.setOnClickListener(this)
        binding.languageSelector.setOnClickListener(this)
        binding.ivFinish.setOnClickListener(this)

        binding.tvSourceLanguage.setOnClickListener(this)
        binding.tvTargetLanguage.setOnClickListener(this)

        // The progress view consumes every touch, so controls beneath it cannot be pressed while
        // it is visible.
        binding.progress.setOnTouchListener { _, _ -> true }
    }

    /**
     * Loads the text-mode pair into the LiveData chosen for mState, which is why it is called from
     * the photo state's enterCameraState. The default source is "hi" when the device language is
     * English and "en" otherwise. A stored source not in ENG_SEQUENCE is replaced by "en". The
     * target falls back to the device language. For example, on a French device with nothing
     * stored, the pair becomes "en" to "fr".
     */
    internal fun readLanguage() {
        val defaultSourceLang = if (Locale.getDefault().language == Locale.ENGLISH.language) "hi" else Locale.ENGLISH.language
        context?.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE)?.apply {
            val sourceLanguage : String = with(getString("key_source_lang", defaultSourceLang)?: defaultSourceLang) {
                if (ENG_SEQUENCE.contains(this)) {
                    this
                } else {
                    Locale.ENGLISH.language
                }
            }
            val targetLanguage = getString("key_target_lang", Locale.getDefault().language)?: Locale.getDefault().language
            translateViewModel.getSourceData(mState).value = sourceLanguage
            translateViewModel.getTargetData(mState).value = targetLanguage
        }
    }

    /**
     * Loads the object-mode pair. When nothing is stored, the defaults are crossed: the source
     * falls back to the current text target and the target falls back to the text source. For
     * example, with a text pair of en to fr, the object source becomes "fr" if ENG_SEQUENCE
     * contains it and "en" otherwise, and the object target becomes "en".
     */
    internal fun readLanguageLabel() {
        context?.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE)?.apply {
            val sourceLanguage : String? = with(getString("key_source_lang_label", translateViewModel.targetLiveData.value)?: translateViewModel.targetLiveData.value) {
                if (ENG_SEQUENCE.contains(this)) {
                    this
                } else {
                    Locale.ENGLISH.language
                }
            }
            val targetLanguage = getString("key_target_lang_label", translateViewModel.sourceLiveData.value)?: translateViewModel.sourceLiveData.value
            translateViewModel.getSourceData(mState).value = sourceLanguage
            translateViewModel.getTargetData(mState).value = targetLanguage
        }
    }

    // languages can only be swapped when each selection is supported on the other side
    private fun judgeExchangeEnable(sourceSelected : Locale, targetSelected : Locale
                                    , sourceSupported : LocaleListCompat, targetSupported : LocaleListCompat) : Boolean {
        // Locale equality decides membership. For example, with source "en" and target "hi", the
        // swap is allowed only if "hi" is in the source list and "en" is in the target list.
        val hasSource = sourceSupported.indexOf(targetSelected) != -1
        val hasTarget = targetSupported.indexOf(sourceSelected) != -1
        return hasSource && hasTarget
    }

    @SuppressLint("InflateParams")
    private fun languagePicker(context : Context, anchorView: View) {
        val pickerDialog = BottomSheetDialog(requireActivity())
        val view = LayoutInflater.from(context).inflate(R.layout.layout_language_picker, null)
        pickerDialog.setContentView(view)
        // Makes the sheet's default container transparent so that only the inflated layout's own
        // background is drawn.
        pickerDialog.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
        val sourcePicker = view.findViewById<WheelView<CustomLocale>>(R.id.np_source_picker)
        val targetPicker = view.findViewById<WheelView<CustomLocale>>(R.id.np_target_picker)
        val confirm = view.findViewById<View>(R.id.submit_language)
        val exchange = view.findViewById<View>(R.id.exchange_language)
        val supportedSourceLanguage = mState.supportSourceLanguage
        // Each supported Locale becomes a CustomLocale of language code and display name, in list
        // order, so wheel positions match list indices.
        val sourceValues = Array(supportedSourceLanguage.size()) {
            CustomLocale(supportedSourceLanguage[it]!!.language, supportedSourceLanguage[it]!!.displayLanguage)
        }
        val oriSourceLanguage = translateViewModel.getSourceData(mState).value
        // With no loop break, the last matching index wins; when nothing matches, or there is no
        // current source, the wheel starts at 0.
        val defaultSourceLanguage = if (oriSourceLanguage != null) {
            var defaultPosition = 0
            sourceValues.forEachIndexed { index, customLocale ->
                if (customLocale.languageTag == oriSourceLanguage) {
                    defaultPosition = index
                }
            }
            defaultPosition
        } else 0
        sourcePicker.setData(sourceValues.toList())
        sourcePicker.selectedItemPosition = defaultSourceLanguage
        val supportedTargetLanguage = mState.supportTargetLanguage
        val targetValues = Array(supportedTargetLanguage.size()) {
            CustomLocale(supportedTargetLanguage[it]!!.language, supportedTargetLanguage[it]!!.displayLanguage)
        }
        val oriTargetLanguage = translateViewModel.getTargetData(mState).value
        // Unlike the source search, this stops at the first matching index; with no current
        // target, the wheel starts at 0.
        val defaultTargetLanguage = if (oriTargetLanguage != null) {
            var defaultPosition = 0
            for (i in 0..targetValues.size) {
                if (supportedTargetLanguage[i]?.language == oriTargetLanguage) {
                    defaultPosition = i
                    break
                }
            }
            defaultPosition
        } else 0
        targetPicker.setData(targetValues.toList())
        targetPicker.selectedItemPosition = defaultTargetLanguage

        // Hold the wheels' current choices; the item listeners update them, and exchange and
        // confirm read them.
        var sourceLanguage : CustomLocale = sourceValues[sourcePicker.selectedItemPosition]
        var targetLanguage : CustomLocale = targetValues[targetPicker.selectedItemPosition]

        sourcePicker.onItemSelectedListener = object : WheelView.OnItemSelectedListener<CustomLocale> {
            override fun onItemSelected(wheelView: WheelView<CustomLocale>, data: CustomLocale, position: Int) {
                sourceLanguage = wheelView.getItemData(position)

                // Whenever either wheel moves, the swap button is enabled again only if the new
                // pair passes judgeExchangeEnable.
                exchange.isEnabled = judgeExchangeEnable(
                    Locale.forLanguageTag(sourceLanguage.languageTag),
                    Locale.forLanguageTag(targetLanguage.languageTag),
                    supportedSourceLanguage,
                    supportedTargetLanguage
                )
            }
        }

        targetPicker.onItemSelectedListener = object : WheelView.OnItemSelectedListener<CustomLocale> {
            override fun onItemSelected(wheelView: WheelView<CustomLocale>, data: CustomLocale, position: Int) {
                targetLanguage = wheelView.getItemData(position)
                exchange.isEnabled = judgeExchangeEnable(
                    Locale.forLanguageTag(sourceLanguage.languageTag),
                    Locale.forLanguageTag(targetLanguage.languageTag),
                    supportedSourceLanguage,
                    supportedTargetLanguage
                )
            }
        }
        // Sets the initial enabled state for the preset pair before any wheel moves.
        exchange.isEnabled = judgeExchangeEnable(
            Locale.forLanguageTag(sourceLanguage.languageTag),
            Locale.forLanguageTag(targetLanguage.languageTag),
            supportedSourceLanguage,
            supportedTargetLanguage
        )
        // Swaps the two chosen languages and moves each wheel to the new choice by matching
        // language tags; it does not apply the pair until confirm is pressed.
        exchange.setOnClickListener {
            val sourceValue = targetLanguage
            targetLanguage = sourceLanguage
            sourceLanguage = sourceValue

            val sorIndex = sourceValues.indexOfFirst { it.languageTag == sourceLanguage.languageTag }
            val tarIndex = targetValues.indexOfFirst { it.languageTag == targetLanguage.languageTag }
            sourcePicker.selectedItemPosition = sorIndex
            targetPicker.selectedItemPosition = tarIndex
        }

        confirm.setOnClickListener {
            // The sheet is closed before the pair is applied, so the dismiss listener runs even
            // when the network check fails.
            if (pickerDialog.isShowing) {
                pickerDialog.dismiss()
            }

            // Outside a result screen the pair is applied at once. On a result screen a change
            // starts a new translation, so it is applied only when the network is connected. For
            // example, with status 400 while offline, only the snackbar appears.
            if ((currentStatus != STATE_RESULT_FROM_CAMERA_SUCCESS && currentStatus != STATE_RESULT_FROM_GALLERY_FAIL
                        && currentStatus != STATE_RESULT_FROM_CAMERA_FAIL && currentStatus != STATE_RESULT_FROM_GALLERY_SUCCESS)
                || context.isNetworkConnected()) {
                mState.changeLanguageAfter(sourceLanguage, targetLanguage)
                when(mState.type) {
                    PhotoMLState.TYPE_TEXT -> {
                        // The analytics event is skipped when either language value is null; by
                        // then the pair has already been applied.
                        logEvent("PT_lan_click_success", "source_target_language", "${translateViewModel.getSourceData(mState).value?: return@setOnClickListener}&${translateViewModel.getTargetData(mState).value?: return@setOnClickListener}")
                    }
                    PhotoMLState.TYPE_OBJECT -> {
                        logEvent("LO_lan_click_success", "source_target_language", "${translateViewModel.getSourceData(mState).value?: return@setOnClickListener}&${translateViewModel.getTargetData(mState).value?: return@setOnClickListener}")
                    }
                }
            } else {
                Snackbar.make(anchorView, R.string.network_unavailable, Snackbar.LENGTH_SHORT).show()
            }
        }

        // The language bar is hidden while the sheet is showing and restored on dismiss, when
        // fullscreen mode is also applied again, but only while the fragment still has an
        // activity.
        pickerDialog.setOnShowListener {
            binding.languageSelector.visibility = View.INVISIBLE
        }
        pickerDialog.setOnDismissListener {
            activity?.run {
                binding.languageSelector.visibility = View.VISIBLE
                ImmersionBar.with(this@CameraFragment).fullScreen(true).init()
            }
        }
        targetPicker.vibratorEnable = true
        sourcePicker.vibratorEnable = true
        pickerDialog.show()
    }

    /**
     * Swaps the stored pair of the active state and returns with nothing changed if either side is
     * unset. changeLanguageAfter then receives the already-swapped tags, with display names taken
     * from Locale, so it persists them, rechecks the swap button and, on a result screen,
     * translates again.
     */
    private fun exchangeLanguage(context: Context) {
        val targetLanguageTag = translateViewModel.getTargetData(mState).value?: return
        val sourceLanguageTag = translateViewModel.getSourceData(mState).value?: return
        translateViewModel.getSourceData(mState).value = targetLanguageTag
        translateViewModel.getTargetData(mState).value = sourceLanguageTag
        val sourceLocale = Locale.forLanguageTag(targetLanguageTag)
        val targetLocale = Locale.forLanguageTag(sourceLanguageTag)
        mState.changeLanguageAfter(CustomLocale(targetLanguageTag, sourceLocale.displayLanguage), CustomLocale(sourceLanguageTag, targetLocale.displayLanguage))
    }

    /**
     * Binds the camera to the preview container, with this fragment as status callback and touch
     * listener, so capture results come back through onPicturetaked or onPicturetakeFail.
     */
    private fun initPreviewView(v : View) {
        binding.previewContainer.run {
            mCameraSource.initialize(requireContext()
                , this, this@CameraFragment
            )
        }
        mCameraSource.setViewTouchListener(this)
    }

    private fun takePicture(context: Context) {
        // Asynchronous: the picture arrives later through onPicturetaked, or an error through
        // onPicturetakeFail.
        mCameraSource.takePicture()
    }

    private fun doOcrTranslate(img : Any) {
        // Glide decodes the bytes or Uri into a bitmap and shows it in ivPreview. Both callbacks
        // return false, so Glide still sets the image or the error itself. A decode failure is
        // reported and the screen goes back to the camera.
        Glide.with(requireContext()).asBitmap().load(img).listener(object : RequestListener<Bitmap?> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>?, isFirstResource: Boolean): Boolean {
                recognitionFailure(e)
                mState.enterCameraState()
                return false
            }

            override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap?>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                // Kept so saveToGallery can save the picture that was recognized.
                mPreviewBitmap = resource
                // A picked or shared picture has no camera frame data: it is upright as decoded.
                if (mMetadata == null) mMetadata = FrameMetadata.Builder().setWidth(resource.width).setHeight(resource.height)
                    .setCameraFacing(Facing.BACK).setPictureFormat(PictureFormat.JPEG).setRotation(0).build()
                // Returns without recognizing anything if either language is unset; otherwise the
                // active state starts its own recognition on the decoded bitmap.
                mState.onPictureTaken(resource, translateViewModel.getSourceData(mState).value?: return false, translateViewModel.getTargetData(mState).value?: return false)
                return false
            }
        }).into(binding.ivPreview)
    }

    internal var mPreviewBitmap : Bitmap? = null
    /**
     * The metadata is saved before decoding so that translateImage can use the camera frame data.
     * The torch state is remembered before the torch is turned off for the result screen.
     */
    private fun onImageSaved(data : ByteArray, metadata: FrameMetadata) {
        mMetadata = metadata
        doOcrTranslate(data)
        mPreTorchState = binding.torchSelector.isChecked
        mCameraSource.torch(false)
    }

    /**
     * The exception is not shown to the user; the message is always the fixed camera-unavailable
     * text, and OK finishes the activity.
     */
    private fun showErrorAlert(context: Context, exc: Exception) {
        val listener = DialogInterface.OnClickListener { _, _ -> activity?.finish() }
        AlertDialog.Builder(context).setTitle(android.R.string.dialog_alert_title).setMessage(R.string.camera_unavailable)
            .setPositiveButton(android.R.string.ok, listener).setCancelable(false).create().show()
    }

    /**
     * Returns null when no frame metadata is set, in which case a caller's safe-call observe does
     * nothing; otherwise it returns the view model's result LiveData.
     */
    internal fun translateImage(bitmap : Bitmap, sourceLanguage : String, targetLanguage : String) = mMetadata?.run { translateViewModel.translate(bitmap, this, sourceLanguage, targetLanguage) }

    /**
     * Moves a translating status to the matching failure status; any other status is kept, so a
     * failed retry from 402 stays 402. The error is shown and failure events are logged, but the
     * summary event is skipped when either language is unset.
     */
    internal fun recognitionFailure(throwable : Throwable? = null) {
        currentStatus = when(currentStatus) {
            STATE_TRANSLATING_CAMERA -> STATE_RESULT_FROM_CAMERA_FAIL
            STATE_TRANSLATING_GALLERY -> STATE_RESULT_FROM_GALLERY_FAIL
            else -> currentStatus
        }
        showTranslateError(throwable)
        when (mState.type) {
            PhotoMLState.TYPE_TEXT -> translationFailEvent("PT__camera_click_fail", currentStatus, throwable)
            PhotoMLState.TYPE_OBJECT -> translationFailEvent("LO__camera_click_fail", currentStatus, throwable)
        }
        logEvent( "Trans_translate_failure", hashMapOf(
            "language" to "${translateViewModel.getSourceData(mState).value?: return}-${translateViewModel.getTargetData(mState).value?: return}",
            "moduleType" to "modulePic",
            "errorMessage" to (throwable?.message?: "unknown error")
        ))
    }

    internal fun recognitionSuccess(newBitmap : Bitmap?) {
        // A failure status turns into success here without logging; this is how a language change
        // made after a failed run, which leaves the status at 402 or 403, ends as 400 or 401. A
        // translating status also logs the success events.
        when(currentStatus) {
            STATE_RESULT_FROM_CAMERA_FAIL -> {
                currentStatus = STATE_RESULT_FROM_CAMERA_SUCCESS
            }
            STATE_RESULT_FROM_GALLERY_FAIL -> {
                currentStatus = STATE_RESULT_FROM_GALLERY_SUCCESS
            }
            STATE_TRANSLATING_CAMERA -> {
                currentStatus = STATE_RESULT_FROM_CAMERA_SUCCESS
                logEvent("PT__camera_click_success")
                logEvent("Trans_translate_success", hashMapOf(
                    "language" to "${translateViewModel.getSourceData(mState).value?: return}-${translateViewModel.getTargetData(mState).value?: return}",
                    "moduleType" to "modulePic"
                ))
            }
            STATE_TRANSLATING_GALLERY -> {
                currentStatus = STATE_RESULT_FROM_GALLERY_SUCCESS
                logEvent("PT__gallery_click_success")
                logEvent("Trans_translate_success", hashMapOf(
                    "language" to "${translateViewModel.getSourceData(mState).value?: return}-${translateViewModel.getTargetData(mState).value?: return}",
                    "moduleType" to "modulePic"
                ))
            }
        }
        // The overlay's current matrix is captured before loading so the new overlay keeps the
        // same zoom and pan. onResourceReady returns true, so Glide does not set the drawable
        // itself; the code sets the drawable and then the matrix.
        val matrix = binding.overlay.imageMatrix
        context?.run {
            Glide.with(this).load(newBitmap)
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean
                    ) = false
                    override fun onResourceReady(
                        resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean
                    ): Boolean {
                        binding.overlay.visibility = View.VISIBLE
                        binding.overlay.setImageDrawable(resource)
                        binding.overlay.setDisplayMatrix(matrix)
                        return true
                    }
                }).into(binding.overlay)
        }
    }

    /**
     * With combine set, the preview and the rendered overlay are merged through combineViewModel
     * and saved on the IO dispatcher as "ALL-<millis>.jpeg". Otherwise only the preview is saved,
     * as "HD-<millis>.jpeg". Missing or recycled bitmaps make it return silently. A toast appears
     * only when saveBitmap emits true.
     */
    private fun saveToGallery(combine : Boolean) {
        logEvent("PT_save_to_gallery")
        val overlay = mCompleteResult?.renderResult
        val story = mPreviewBitmap
        if (combine) {
            if (overlay == null || overlay.isRecycled || story == null || story.isRecycled) {
                return
            }
            val save = combineViewModel.combine(story, overlay)
                .switchMap { combineBitmap ->
                    combineBitmap ?: return@switchMap MutableLiveData(false)
                    flow {
                        val filename = "ALL-${System.currentTimeMillis()}.jpeg"
                        emit(Utils.saveBitmap(requireContext(), combineBitmap, filename))
                    }.flowOn(Dispatchers.IO).asLiveData()
                }

            save.observe(this) {
                if (it != true) return@observe
                context?.run {
                    Toast.makeText(this, getString(R.string.save_toast_string), Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            if (story == null || story.isRecycled) {
                return
            }
            flow {
                val filename = "HD-${System.currentTimeMillis()}.jpeg"
                emit(Utils.saveBitmap(requireContext(), story, filename))
            }.flowOn(Dispatchers.IO).asLiveData().observe(this) {
                if (it != true) return@observe
                context?.run {
                    Toast.makeText(this, getString(R.string.save_toast_string), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    internal fun showProgressBar() {
        binding.progress.visibility = View.VISIBLE
    }

    internal fun hideProgressBar() {
        binding.progress.visibility = View.GONE
    }

    /**
     * Shows the error message, or an empty text when there is none, and hides the banner 2000 ms
     * later.
     */
    private fun showTranslateError(throwable : Throwable? = null) {
        binding.failToast.visibility = View.VISIBLE
        binding.failToastText.text = throwable?.message ?: ""
        binding.failToast.postDelayed({
            binding.failToast.visibility = View.GONE
        } , 2000)
    }

    /**
     * Metadata is cleared so that doOcrTranslate builds upright metadata from the decoded bitmap's
     * size instead of reusing the last camera frame's data.
     */
    private fun setImageFromUri(uri : Uri) {
        currentStatus = STATE_TRANSLATING_GALLERY //识别中
        mMetadata = null
        enterTranslateState()
        doOcrTranslate(uri)
    }

    fun setImageFromShot(uri : Uri) {
        setImageFromUri(uri)
        logEvent("PT_gallery_iden_click")
    }

    fun setImageFromGallery(uri : Uri) {
        setImageFromUri(uri)
        logEvent("PT_gallery_iden_click")
    }

    /**
     * Set from outside through setScreenShotMode; when true, enterCameraState finishes the
     * activity instead of showing the camera.
     */
    internal var screenShotMode = false
    fun setScreenShotMode(mode : Boolean) {
        this.screenShotMode = mode
    }

    /**
     * Only ACTION_SEND with a Uri in EXTRA_STREAM is handled, and it goes through the gallery
     * flow; all other actions leave the live camera as it is.
     */
    private fun handleIntent() {
        requireActivity().intent?.run {
            when(action) {
                Intent.ACTION_SEND -> {
                    getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.run {
                        setImageFromGallery(this)
                    }
                }
                else -> {
                    //doNothing
                }
            }
        }
    }

    /**
     * Any click first stops speech that is playing. Clicks that AntiShakeUtils marks as invalid
     * are ignored for the controls that check it.
     */
    override fun onClick(v: View) {
        if (TextSpeech.isSpeaking) TextSpeech.stopSpeak()
        when (v.id) {
            R.id.btn_control -> {
                if (AntiShakeUtils.isInvalidClick(v)) return
                // From live preview a capture needs a network connection; from any result screen
                // the click returns to the camera. While a status is translating there is no
                // branch, and the button is not clickable then anyway.
                when (currentStatus) {
                    STATE_CAMERA -> {
                        if (!v.context.isNetworkConnected()) {
                            Snackbar.make(v, R.string.network_unavailable, Snackbar.LENGTH_SHORT).show()
                            return
                        }
                        currentStatus = STATE_TRANSLATING_CAMERA //识别中
                        enterTranslateState()
                        takePicture(v.context)
                        when(mState.type) {
                            PhotoMLState.TYPE_TEXT -> {
                                logEvent("PT_camera_click")
                            }
                            PhotoMLState.TYPE_OBJECT -> {
                                logEvent("LO_camera_click")
                            }
                        }
                    }
                    STATE_RESULT_FROM_CAMERA_SUCCESS,
                    STATE_RESULT_FROM_GALLERY_SUCCESS,
                    STATE_RESULT_FROM_CAMERA_FAIL,
                    STATE_RESULT_FROM_GALLERY_FAIL -> {
                        mState.enterCameraState()
                        when(mState.type) {
                            PhotoMLState.TYPE_TEXT -> {
                                logEvent("PT_exit")
                                logEvent("PT_camera_refresh")
                            }
                            PhotoMLState.TYPE_OBJECT -> {
                                logEvent("LO_camera_refresh")
                            }
                        }
                    }
                }
            }
            R.id.iv_select_image -> {
                if (AntiShakeUtils.isInvalidClick(v)) return
                // Opening the gallery needs a network connection. If no app handles ACTION_PICK,
                // the failure banner shows for 2000 ms instead. In both cases the torch is turned
                // off and forgotten.
                if (!v.context.isNetworkConnected()) {
                    Snackbar.make(v, R.string.network_unavailable, Snackbar.LENGTH_SHORT).show()
                    return
                }
                try {
                    val intent = Intent(Intent.ACTION_PICK)
                    intent.type = "image/*"
                    startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE)
                    logEvent("PT_gallery_click")
                } catch (e: ActivityNotFoundException) {
                    binding.failToast.visibility = View.VISIBLE
                    binding.failToastText.text = context?.getString(R.string.gallery_not_found)
                    binding.failToast.postDelayed(
                        {
                            binding.failToast.visibility = View.GONE
                        }, 2000
                    )
                }
                mCameraSource.torch(false)
                mPreTorchState = false
            }
            R.id.torch_selector -> {
                // The checkbox has already toggled when this listener runs, so its new state is
                // applied to the torch and remembered for the next camera state.
                val checked = (v as? Checkable)?.isChecked
                mCameraSource.torch(checked == true)
                mPreTorchState = checked == true
                logEvent("PT_flash_click")
            }
            R.id.iv_finish -> {
                if (AntiShakeUtils.isInvalidClick(v)) return
                // Same rule as the back callback: a result screen returns to the camera, and any
                // other status closes the activity.
                if (currentStatus == STATE_RESULT_FROM_GALLERY_FAIL || currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS ||
                    currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS || currentStatus == STATE_RESULT_FROM_CAMERA_FAIL) {
                    mState.enterCameraState()
                } else {
                    activity?.finish()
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
            else -> {

            }
        }
    }

    /**
     * A picked image enters the gallery flow. The two language request codes only store the
     * returned tag through saveLanguage; the live pair is updated by the next readLanguage call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_SELECT_IMAGE -> {
                data?.data?.run {
                    setImageFromGallery(this)
                }
            }
            REQUEST_CODE_SELECT_SOURCE_LANGUAGE -> {
                val languageTag = data?.getStringExtra("languageTag") ?: return
                saveLanguage(context ?: return, "key_source_lang", languageTag)
            }
            REQUEST_CODE_SELECT_TARGET_LANGUAGE -> {
                val languageTag = data?.getStringExtra("languageTag") ?: return
                saveLanguage(context ?: return, "key_target_lang", languageTag)
            }
        }
    }

    /**
     * Both touch hooks forward to the gesture wrapper, which drives the feature pager.
     */
    override fun onTouchEvent(event: MotionEvent) {
        mViewPageGestureWrapper?.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(event: MotionEvent) {
        mViewPageGestureWrapper?.onInterceptTouchEvent(event)
    }

    /**
     * Text mode: a picture is translated into a rendered overlay that is drawn over the preview,
     * and the result can be saved or have its languages changed.
     */
    inner class PhotoTranslateState : AbstractState() {

        /**
         * With focus, the language labels follow the text-mode LiveData through observers tied to
         * the fragment's lifecycle. On losing focus, every observer this fragment holds on those
         * two LiveData is removed.
         */
        override fun onStateChange(focus: Boolean) {
            if (focus) {
                translateViewModel.sourceLiveData.observe(this@CameraFragment, Observer { languageTag ->
                    binding.tvSourceLanguage.text = Locale.forLanguageTag(languageTag ?: return@Observer).displayLanguage
                })
                translateViewModel.targetLiveData.observe(this@CameraFragment, Observer { languageTag ->
                    binding.tvTargetLanguage.text = Locale.forLanguageTag(languageTag ?: return@Observer).displayLanguage
                })
            } else {
                translateViewModel.sourceLiveData.removeObservers(this@CameraFragment)
                translateViewModel.targetLiveData.removeObservers(this@CameraFragment)
            }
        }

        /**
         * Read on each access, so the list follows the current OcrDispatcher.googleOcrEnable
         * value; with the flag set, googleVisionLanguages are added to the base list.
         */
        override val supportSourceLanguage: LocaleListCompat
            get() {
                return if (OcrDispatcher.googleOcrEnable) getLocaleListCompat(firebaseSourceSupportLanguages, googleVisionLanguages)
                else getLocaleListCompat(firebaseSourceSupportLanguages)
            }
        override val supportTargetLanguage: LocaleListCompat
            get() = getLocaleListCompat(targetSupportLanguages)

        override val type: Int
            get() = PhotoMLState.TYPE_TEXT

        override fun onPictureTaken(bitmap : Bitmap, sourceLanguage : String, targetLanguage : String) {
            // Both outcomes end in enterResultState. A success stores the result before drawing
            // its overlay so that saving and later language changes can use it.
            translateImage(bitmap, sourceLanguage, targetLanguage)?.observe(viewLifecycleOwner, Observer { result ->
                result.fold(
                    onSuccess = {
                        mCompleteResult = it
                        recognitionSuccess(it.renderResult)
                        enterResultState(true)
                    },
                    onFailure = {
                        recognitionFailure(it)
                        enterResultState(false)
                    }
                )
            })

            // The start event is logged even when translateImage returned null for missing
            // metadata.
            logEvent("Trans_start_translate", hashMapOf("language" to "$sourceLanguage-$targetLanguage", "moduleType" to "modulePic"))
        }

        /**
         * readLanguage must run before the swap check so the check uses the stored pair. The empty
         * matrix listeners replace any listeners set earlier on the two image views.
         */
        override fun enterCameraState() {
            super.enterCameraState()
            binding.torchSelector.visibility = View.VISIBLE
            binding.ivSelectImage.visibility = View.VISIBLE
            binding.ivSelectImage.setOnClickListener(this@CameraFragment)
            binding.include.root.visibility = View.GONE
            readLanguage()
            binding.ivExchange.isEnabled = judgeExchangeEnable(
                Locale.forLanguageTag(translateViewModel.getSourceData(this).value),
                Locale.forLanguageTag(translateViewModel.getTargetData(this).value),
                supportSourceLanguage,
                supportTargetLanguage
            )
            binding.overlay.setOnMatrixChangeListener(object : OnMatrixChangedListener {
                override fun onMatrixChanged(rect: RectF?) {
                }
            })
            binding.ivPreview.setOnMatrixChangeListener(object : OnMatrixChangedListener {
                override fun onMatrixChanged(rect: RectF?) {
                }
            })
        }

        /**
         * Persists the pair, updates the LiveData and rechecks the swap button. On a result screen
         * it translates the shown picture again. Failure statuses stay unchanged during the retry,
         * and recognitionSuccess later turns them into success; for example, 402 stays 402 until
         * success sets 400.
         */
        override fun changeLanguageAfter(sourceLocale: CustomLocale, targetLocale: CustomLocale) {
            val ctx = context ?: return
            saveLanguage(ctx, "key_source_lang", sourceLocale.languageTag)
            saveLanguage(ctx, "key_target_lang", targetLocale.languageTag)
            translateViewModel.getSourceData(mState).value = sourceLocale.languageTag
            translateViewModel.getTargetData(mState).value = targetLocale.languageTag
            binding.ivExchange.isEnabled = judgeExchangeEnable(
                Locale.forLanguageTag(translateViewModel.getSourceData(this).value),
                Locale.forLanguageTag(translateViewModel.getTargetData(this).value),
                supportSourceLanguage,
                supportTargetLanguage
            )
            if (currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS || currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS ||
                currentStatus == STATE_RESULT_FROM_CAMERA_FAIL || currentStatus == STATE_RESULT_FROM_GALLERY_FAIL) {
                // translate the picture already on screen again with the new languages
                val bitmap = binding.ivPreview.drawable?.toBitmap() ?: return
                showProgressBar()
                enterTranslateState()
                if (currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS) {
                    currentStatus = STATE_TRANSLATING_CAMERA //识别中
                } else if (currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS) {
                    currentStatus = STATE_TRANSLATING_GALLERY
                }
                val result = mCompleteResult
                if (result != null) {
                    // A different source language runs translateImage from scratch. With the same
                    // source, changeTargetLanguage is called with the stored pair.
                    if (result.sourceLanguage != sourceLocale.languageTag) {
                        translateImage(bitmap, sourceLocale.languageTag, targetLocale.languageTag)
                            ?.observe(viewLifecycleOwner, Observer { translated ->
                                translated.fold(
                                    onSuccess = {
                                        mCompleteResult = it
                                        recognitionSuccess(it.renderResult)
                                        enterResultState(true)
                                    },
                                    onFailure = {
                                        recognitionFailure(it)
                                        enterResultState(false)
                                    }
                                )
                            })
                    } else {
                        // same source language, only the target side is translated again
                        translateViewModel.changeTargetLanguage(
                            bitmap,
                            translateViewModel.getSourceData(mState).value ?: return,
                            translateViewModel.getTargetData(mState).value ?: return
                        ).observe(viewLifecycleOwner, Observer { translated ->
                            translated.fold(
                                onSuccess = {
                                    mCompleteResult = it
                                    recognitionSuccess(it.renderResult)
                                    enterResultState(true)
                                },
                                onFailure = {
                                    recognitionFailure(it)
                                    enterResultState(false)
                                }
                            )
                        })
                    }
                } else {
                    // With no earlier text result there is nothing to retranslate, so the change
                    // is reported as a failure with a no-content message.
                    recognitionFailure(NoContentException(ctx.getString(R.string.no_content_identified)))
                    enterResultState(false)
                }
            }
        }

        /**
         * In text results, a tap on either image view toggles the overlay by its attacher tag. The
         * tag starts unset, so the first tap sets "fade" and animates to alpha 0, and the next tap
         * sets "show" and animates back to 1, each over 300 ms.
         */
        override fun enterResultState(isSuccess : Boolean) {
            super.enterResultState(isSuccess)
            binding.ivPreview.setOnViewTapListener(object : OnViewTapListener {
                override fun onViewTap(view: View?, x: Float, y: Float) {
                    val alpha: Float = if (binding.overlay.attacher.tag == "fade") {
                        binding.overlay.attacher.tag = "show"
                        1f
                    } else {
                        binding.overlay.attacher.tag = "fade"
                        0f
                    }
                    binding.overlay.animate().alpha(alpha).setDuration(300).start()
                }

            })
            binding.overlay.setOnViewTapListener(object : OnViewTapListener {
                override fun onViewTap(view: View?, x: Float, y: Float) {
                    val alpha: Float = if (binding.overlay.attacher.tag == "fade") {
                        binding.overlay.attacher.tag = "show"
                        1f
                    } else {
                        binding.overlay.attacher.tag = "fade"
                        0f
                    }
                    binding.overlay.animate().alpha(alpha).setDuration(300).start()
                }

            })
            // Only on success are the torch and gallery buttons shown again, turned into an
            // overlay show/hide toggle and a save button. After a failure they stay hidden from
            // enterTranslateState.
            if (isSuccess) {
                binding.torchSelector.visibility = View.VISIBLE
                binding.torchSelector.setButtonDrawable(R.drawable.ic_contrast)
                binding.torchSelector.setOnClickListener {
                    binding.overlay.visibility = if (binding.overlay.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
                }
                binding.ivSelectImage.setImageResource(R.drawable.ic_save_img)
                binding.ivSelectImage.visibility = View.VISIBLE
                binding.ivSelectImage.setOnClickListener {
                    saveToGallery(true)
                }
            }
            // Re-enables the label panel's dictionary and sound buttons that enterTranslateState
            // disabled.
            binding.include.dict.isClickable = true
            binding.include.sound.isClickable = true
        }
    }

    /**
     * Object mode: a picture is labelled and the labels are shown in the included panel. Its
     * source and target lists are the reverse of the text mode's lists.
     */
    inner class ItemRecognizeState : AbstractState() {
        override fun onStateChange(focus: Boolean) {
            if (focus) {
                // Uses the object-mode LiveData; the event is logged each time this mode gains
                // focus.
                translateViewModel.objectSource.observe(this@CameraFragment, Observer { languageTag ->
                    binding.tvSourceLanguage.text = Locale.forLanguageTag(languageTag ?: return@Observer).displayLanguage
                })
                translateViewModel.objectTarget.observe(this@CameraFragment, Observer { languageTag ->
                    binding.tvTargetLanguage.text = Locale.forLanguageTag(languageTag ?: return@Observer).displayLanguage
                })
                logEvent("LO_Identify_objects")
            } else {
                translateViewModel.objectSource.removeObservers(this@CameraFragment)
                translateViewModel.objectTarget.removeObservers(this@CameraFragment)
            }
        }

        override val type: Int
            get() = PhotoMLState.TYPE_OBJECT

        override val supportSourceLanguage: LocaleListCompat
            get() = getLocaleListCompat(targetSupportLanguages)

        override val supportTargetLanguage: LocaleListCompat
            get() {
                return if (OcrDispatcher.googleOcrEnable) getLocaleListCompat(firebaseSourceSupportLanguages, googleVisionLanguages)
                else getLocaleListCompat(firebaseSourceSupportLanguages)
            }

        /**
         * Stores the pair under the label keys and updates the LiveData. On a result screen it
         * relabels the previous result through imageLabelChangeLanguage; nothing is relabelled
         * when there is no previous label result. Does nothing when the fragment has no context.
         */
        override fun changeLanguageAfter(sourceLocale: CustomLocale, targetLocale: CustomLocale) {
            context?.run {
                translateViewModel.getSourceData(mState).value = sourceLocale.languageTag
                translateViewModel.getTargetData(mState).value = targetLocale.languageTag
                saveLanguage(this, "key_source_lang_label", sourceLocale.languageTag)
                saveLanguage(this, "key_target_lang_label", targetLocale.languageTag)
                if (currentStatus == STATE_RESULT_FROM_GALLERY_FAIL || currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS ||
                    currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS || currentStatus == STATE_RESULT_FROM_CAMERA_FAIL) {
                    if (currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS) {
                        currentStatus = STATE_TRANSLATING_CAMERA //识别中
                    } else if (currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS) {
                        currentStatus = STATE_TRANSLATING_GALLERY
                    }
                    mItemRecognizeResult?.run {
                        showProgressBar()
                        enterTranslateState()
                        translateViewModel.imageLabelChangeLanguage(this, sourceLocale.languageTag, targetLocale.languageTag).observe(this@CameraFragment as LifecycleOwner, Observer { result ->
                            result.fold(
                                onSuccess = {
                                    mItemRecognizeResult = it
                                    labelSuccess(it)
                                    enterResultState(true)
                                },
                                onFailure = {
                                    recognitionFailure(it)
                                    enterResultState(false)
                                }
                            )
                        })
                    }
                }
            }
        }

        /**
         * Dictionary details, meaning the dict button, pronunciation and definitions, are shown
         * only when the target tag is exactly "en".
         */
        private fun showDict() = translateViewModel.getTargetData(mState).value == "en"

        /**
         * The first target entry is the main word. Each source entry becomes a CheckBox whose tag
         * is the target entry at the same index, and the first one is bold and checked. A tap
         * bolds only the chosen box and moves the word text and the dict tag to its entry.
         */
        private fun labelSuccess(labelData: ImageLabelData) {
            binding.include.root.visibility = View.VISIBLE
            binding.include.word.text = (labelData.target.get(0) as SenseNew).data?.translated
            binding.include.dict.tag = labelData.target.get(0)
            binding.include.dict.visibility = if (showDict()) View.VISIBLE else View.GONE
            @Suppress("UsePropertyAccessSyntax") val p = (labelData.target.get(0) as SenseNew).data?.getPronunciation()
            if (!TextUtils.isEmpty(p) && showDict()) {
                binding.include.prounce.visibility = View.VISIBLE
                binding.include.prounce.text = p
            } else {
                binding.include.prounce.visibility = View.GONE
            }
            binding.include.replacement.removeAllViews()
            labelData.source.forEachIndexed { index, _item ->
                val item = _item as SenseNew
                context?.run {
                    LayoutInflater.from(this).inflate(R.layout.image_label_tab_item, binding.include.replacement, false).let {
                        it as CheckBox
                        it.text = item.data?.translated
                        it.tag = labelData.target.get(index)
                        if (index == 0) {
                            it.typeface = Typeface.DEFAULT_BOLD
                        }
                        it.setOnClickListener { v : View ->
                            val checkBox = (v as? CheckBox)?: return@setOnClickListener
                            binding.include.replacement.children.forEach { child ->
                                (child as? CheckBox)?.typeface = if (child == checkBox) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                            }
                            binding.include.word.setText(((v.tag as SenseNew).data?.translated))
                            binding.include.dict.tag = (v.tag as SenseNew)
                        }
                        binding.include.replacement.addView(it)
                    }
                }
            }
            binding.include.replacement.getChildAt(0).run {
                (this as CheckBox).isChecked = true
            }
            // The sound button is shown only when speech supports the target language; if the
            // target is unset, the method stops here.
            if (TextSpeech.isLanguageAvailable(Locale.forLanguageTag(translateViewModel.getTargetData(mState).value?: return))) {
                binding.include.sound.visibility = View.VISIBLE
            } else {
                binding.include.sound.visibility = View.INVISIBLE
            }
            // The dict tag always holds the current entry, so the dictionary screen opens with
            // whichever box was picked last.
            binding.include.dict.setOnClickListener {
                startActivity(
                    Intent(ACTION_FOR_DICTIONARY_TRANS).apply {
                        putExtra(EXTRA_DATA, it.tag as SenseNew)
                    }
                )
            }

            // Speaks the English text of the current entry in English and does nothing when the
            // entry has none.
            binding.include.sound.setOnClickListener {
                //语音播报
                if (TextSpeech.isSpeaking) TextSpeech.stopSpeak()
                TextSpeech.speak(
                    textToSpeak = (binding.include.dict.tag as? SenseNew)?.data?.english?: return@setOnClickListener,
                    motherTongue = TextSpeech.SPEECH_ON,
                    locale = Locale.ENGLISH
                )
            }

            if (showDict()) {
                // Each definition becomes "speechPart.source", with newlines between them but not
                // after the last one; for example, two definitions give "n.x\nv.y".
                val sb = StringBuilder()
                val defSize = (labelData.target.get(0) as SenseNew).data?.definitions?.size?: 0
                (labelData.target.get(0) as SenseNew).data?.definitions?.forEachIndexed { index, it ->
                    sb.append(it.speechPart)
                    sb.append(".")
                    sb.append(it.source)
                    if (index < defSize - 1) sb.append("\n")
                }
                binding.include.explainTv.text = sb.toString()
                binding.include.explainTv.visibility = View.VISIBLE
            } else {
                binding.include.explainTv.visibility = View.GONE
            }

            // The container is shown in a posted runnable, after the views added above have been
            // queued for layout.
            val runnable = {
                binding.include.labelContainer.visibility = View.VISIBLE
            }
            binding.include.labelContainer.post(runnable)
            // Label runs do not go through recognitionSuccess, so the camera translating status is
            // moved to success here.
            if (currentStatus == STATE_TRANSLATING_CAMERA) {
                currentStatus = STATE_RESULT_FROM_CAMERA_SUCCESS
            }
            logEvent("LO_camera_click_success", hashMapOf("source_target_language" to "${translateViewModel.getSourceData(mState).value?: return}-${translateViewModel.getTargetData(mState).value?: return}"))
        }

        /**
         * Object mode has no torch or gallery buttons, so the torch is turned off and forgotten.
         * The label pair is reloaded. Observers are also registered on the view's lifecycle;
         * removing them first prevents duplicates when this method runs again.
         */
        override fun enterCameraState() {
            super.enterCameraState()
            binding.torchSelector.visibility = View.INVISIBLE
            binding.ivSelectImage.visibility = View.INVISIBLE
            mCameraSource.torch(false)
            mPreTorchState = false
            readLanguageLabel()
            binding.include.root.visibility = View.GONE

            translateViewModel.objectSource.removeObservers(viewLifecycleOwner)
            translateViewModel.objectTarget.removeObservers(viewLifecycleOwner)
            translateViewModel.objectSource.observe(viewLifecycleOwner, Observer { languageTag ->
                binding.tvSourceLanguage.text = Locale.forLanguageTag(languageTag ?: return@Observer).displayLanguage
            })
            translateViewModel.objectTarget.observe(viewLifecycleOwner, Observer { languageTag ->
                binding.tvTargetLanguage.text = Locale.forLanguageTag(languageTag ?: return@Observer).displayLanguage
            })
        }

        /**
         * Object results have no tap-to-fade overlay, so the tap listeners from text mode are
         * cleared.
         */
        override fun enterResultState(isSuccess: Boolean) {
            super.enterResultState(isSuccess)
            binding.ivPreview.setOnViewTapListener(null)
            binding.overlay.setOnViewTapListener(null)
        }

        override fun onPictureTaken(bitmap: Bitmap, sourceLanguage: String, targetLanguage: String) {
            // Returns without starting anything when no frame metadata is set; otherwise labels
            // the bitmap and stores the result before showing it.
            translateViewModel.itemRecognize(bitmap, mMetadata?: return, sourceLanguage, targetLanguage)
                .observe(this@CameraFragment as LifecycleOwner, Observer { result ->
                    result.fold(
                        onSuccess = {
                            mItemRecognizeResult = it
                            labelSuccess(it)
                            enterResultState(true)
                        },
                        onFailure = {
                            recognitionFailure(it)
                            enterResultState(false)
                        }
                    )
                })
        }
    }
}
