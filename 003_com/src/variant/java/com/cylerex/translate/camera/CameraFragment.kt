/*
 * Runs a photo-translation screen made of a camera preview, two language labels, an exchange
 * button and a result sheet. A camera shot (onPicturetaked) or an image URI from the gallery, a
 * share intent or a screenshot reaches doOcrTranslate. That method loads the image into the
 * preview with Glide and hands the bitmap to the current PhotoMLState. The state calls the
 * translate view model and observes its LiveData, and the result lands in recognitionSuccess or
 * recognitionFailure. The integer currentStatus tracks the camera, translating and result phases
 * and decides what the control and back buttons do. Language tags live in the view model's
 * LiveData and in the "prefer_camera" preferences, which readLanguage and changeLanguageAfter keep
 * in step.
 */
package com.cylerex.translate.camera

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bramerel.translation.R
import com.bramerel.translation.databinding.FragmentCameraBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cylerex.lib.language.open.LanguageSelectDialog
import com.cylerex.lib.language.util.ScreenHelper
import com.cylerex.lib.language.viewModel.LDLanguageViewModel
import com.cylerex.lib.language.viewModel.ScreenViewModel
import com.cylerex.translate.base.state.PhotoMLState
import com.cylerex.translate.base.utils.AntiShakeUtils
import com.cylerex.translate.base.utils.CustomLocale
import com.cylerex.translate.base.utils.ENG_SEQUENCE
import com.cylerex.translate.base.utils.freeOcrLanguages
import com.cylerex.translate.base.utils.getLocaleListCompat
import com.cylerex.translate.base.utils.getOrderedLanguages
import com.cylerex.translate.base.utils.getScreenWidth
import com.cylerex.translate.base.utils.isHiOS
import com.cylerex.translate.base.utils.isNetworkConnected
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.base.utils.nonFreeOcrLanguages
import com.cylerex.translate.base.utils.saveLanguage
import com.cylerex.translate.base.utils.translationFailEvent
import com.cylerex.translate.base.view.PhotoClickImageView
import com.cylerex.translate.base.view.dp2px
import com.cylerex.translate.camera.viewmodel.LanguageViewModel
import com.cylerex.translate.datasource.CameraCompatSource
import com.cylerex.translate.datasource.ICameraSource
import com.cylerex.translate.dialog.UserGuideDialog
import com.cylerex.translate.ocr.ImageTranslate
import com.cylerex.translate.ocr.OcrDispatcher
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.exception.NoContentException
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val COMPLETE_RESULT = "complete_result"


/**
 * Returns the first locale of the resource configuration, or null when the configured list is
 * empty. For example, a list of fr-FR then en-US gives fr-FR.
 */
fun Context.getDefaultLanguage(): Locale? {
    val configuration = resources.configuration
    val localeListCompat = ConfigurationCompat.getLocales(configuration)
    return if (localeListCompat.size() > 0) {
        localeListCompat.get(0)
    } else null
}

/**
 * Besides being the screen, the fragment is its own click listener, the record button's listener
 * and the camera source's status callback. Those callbacks arrive in cameraInitializeFail,
 * onPicturetaked, onPicturetakeFail and onStatusChange.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
@Keep
class CameraFragment : Fragment(R.layout.fragment_camera), View.OnClickListener , PhotoClickImageView.OnRecordListener,
    ICameraSource.Status {


    /**
     * Bound in onViewCreated, so any member that touches the views must not run before then.
     */
    internal lateinit var binding: FragmentCameraBinding
    /**
     * At most one language dialog is held at a time: languagePicker dismisses the old one before
     * creating a new one, and onDestroyView clears it.
     */
    private var mLanguageSelectDialog: LanguageSelectDialog? = null
    /**
     * Holds one of the STATE_* codes from the companion. A shutter press moves STATE_CAMERA to
     * STATE_TRANSLATING_CAMERA, and setImageFromUri sets STATE_TRANSLATING_GALLERY. The
     * recognition callbacks then move it to a matching RESULT code, and enterCameraState resets it
     * to STATE_CAMERA.
     */
    internal var currentStatus = STATE_CAMERA
    /**
     * Reset to null each time the non-screenshot camera state is entered.
     */
    internal var mCompleteResult: CompleteResult? = null
    /**
     * Created on first use with the tag "PT"; its source and target LiveData, looked up through
     * mState, are the working copy of the chosen languages.
     */
    internal val translateViewModel by lazy {
        ImageTranslate.createTranslateViewModel(this, "PT")
    }
    internal val languageViewModel by lazy {
        LanguageViewModel(this)
    }
    /**
     * Cached by initLanguageDialog so that its observers are registered only once per fragment.
     */
    private var mLDLanguageViewModel: LDLanguageViewModel? = null
    internal lateinit var mCameraSource: CameraCompatSource
    /**
     * Scoped to the activity, so the screen state it collects is shared with the activity rather
     * than owned by this fragment.
     */
    private val screenViewModel : ScreenViewModel by viewModels(
        {requireActivity()},
        {
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        }
    )
    private lateinit var screenHelper: ScreenHelper
    /**
     * Remembers the first height reported with changed set. It is not updated afterwards, so later
     * reports are all compared against that first height.
     */
    private var mLastHeight = 0
    /**
     * Non-null from the moment recognitionSuccess builds a sheet until that sheet's dismiss
     * listener clears it.
     */
    private var resultDialog : ResultBottomSheetFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate because it needs the activity and the activity-scoped screenViewModel,
        // both available once the fragment is attached.
        screenHelper = ScreenHelper(requireActivity(), this, screenViewModel)
    }

    /**
     * Observe the foldable device screen switching status.
     * When the template is switched,
     * you may need to re-adapt the layout.
     */
    private fun screenFeature() {
        // Collection runs in the fragment's lifecycleScope and is cancelled with it, so each
        // layout change is handled only while the fragment exists.
        lifecycleScope.launch {
            screenViewModel.screen.collect(
                createScreenCollector(this@CameraFragment)
            )
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ImmersionBar.with(this, false)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .fullScreen(true)
            .init()

        // Assigning mState runs its setter: the previous state drops its label observers and
        // photoTranslateState starts observing the language LiveData. LiveData delivers to those
        // observers only after the fragment starts, by which time binding is set on the next line.
        mState = photoTranslateState
        binding = FragmentCameraBinding.bind(view)
        // Created before initPreviewView, which initializes this source with the preview
        // container.
        mCameraSource = CameraCompatSource()
        screenFeature()
        initPreviewView()
        initView()
        // Needs binding, the camera source and the click listeners from the calls above. It resets
        // the UI and reads the saved languages into the view model.
        mState.enterCameraState()
        // Runs after the camera state is set up, so a shared image moves straight from the fresh
        // camera UI into the gallery translating flow.
        handleIntent()
        mCameraSource.setStatusCallback(this)
        // The callback is tied to viewLifecycleOwner and goes away with the view. It mirrors the
        // on-screen back button: from any result status it returns to the live camera, and
        // otherwise it finishes the activity.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (currentStatus == STATE_RESULT_FROM_GALLERY_FAIL || currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS || currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS || currentStatus == STATE_RESULT_FROM_CAMERA_FAIL) {
                        mState.enterCameraState()
                    } else {
                        activity?.finish()
                    }
                }

            }
        )
        // Example: the first callback with changed=true and height 1000 stores 1000 and does
        // nothing else. A later report of 1200 calls updateWidthHeight, but only while the result
        // sheet exists and is added.
        binding.autoLayout.setBlock { changed, height ->
            if (mLastHeight == 0 && changed) {
                mLastHeight = height
            }
            if (changed && height != mLastHeight) {
                if (resultDialog != null) {
                    if (resultDialog?.isAdded == true) {
                        resultDialog?.updateWidthHeight()
                    }
                }
            }
        }
    }

    override fun cameraInitializeFail(exception: Exception) {
        // Shows a dialog that can't be cancelled; its OK button finishes the activity.
        showErrorAlert(requireContext(), exception)
    }

    override fun onPicturetaked(data: ByteArray, rotation: Int) {
        // A shot can arrive after the fragment has left its activity or the activity is destroyed;
        // in that case the image is dropped instead of touching dead views.
        if (!isDetached && activity!= null && !activity!!.isDestroyed){
            onImageSaved(data, rotation)
        }
    }

    override fun onPicturetakeFail(exception: Exception) {
        showErrorAlert(requireActivity(), exception)
    }

    /**
     * Only state 1 has an effect here: it dismisses an open result sheet. Other values are just
     * logged.
     */
    override fun onStatusChange(state: Int) {
        Log.i("CameraView","camera-->onStatusChange state:$state")
        when(state){
            1 ->{
                resultDialog?.dismiss()
            }
        }
    }

    private fun handleIntent() {
        // Only an ACTION_SEND intent carrying an EXTRA_STREAM Uri starts a translation. Any other
        // action, or a send without a stream, leaves the camera state as it is.
        val intent = requireActivity().intent ?: return
        when (intent.action) {
            Intent.ACTION_SEND -> {
                val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) ?: return
                setImageFromGallery(uri)
            }
            else -> {}
        }
    }

    override fun onPause() {
        super.onPause()
        // The torch is switched off whenever the fragment pauses.
        mCameraSource.torch(false)
    }

    //----------------------------------------------View----------------------------------------------

    internal fun enterTranslateState() {
        // Locks the language labels, exchange button and shutter while a translation runs, greys
        // the labels and hides the overlay. enterCameraState and enterResultState undo these
        // changes.
        binding.tvSourceLanguage.isClickable = false
        binding.tvTargetLanguage.isClickable = false
        binding.btnControl.isClickable = false
        binding.tvSourceLanguage.setTextColor(ContextCompat.getColor(requireContext(), R.color.camera_tool_bg2))
        binding.tvTargetLanguage.setTextColor(ContextCompat.getColor(requireContext(), R.color.camera_tool_bg2))
        binding.ivExchange.alpha = 0.5f
        binding.ivExchangeClick.isClickable = false
        binding.overlay.visibility = View.INVISIBLE
    }



    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        binding.btnControl.setOnClickListener(this)
        binding.ivExchangeClick.setOnClickListener(this)
        binding.tvSourceLanguage.setOnClickListener(this)
        binding.tvTargetLanguage.setOnClickListener(this)
        binding.molCameraIvBackClick.setOnClickListener(this)
        // Returning true consumes every touch on the progress layer, so the controls beneath it
        // can't be pressed during recognition.
        binding.progress.root.setOnTouchListener { _, _ ->
            true
        }
        binding.infoClick.setOnClickListener(this)
        context?.let {
            // Each label may take 34% of the screen width minus 18dp. For example, a 1080 px
            // screen gives 367.2 px minus the pixel size of 18dp, truncated to Int.
            val width = getScreenWidth(it) * 0.17f * 2 - dp2px( 18f)
            binding.tvSourceLanguage.maxWidth = width.toInt()
            binding.tvTargetLanguage.maxWidth = width.toInt()
        }
    }

    //----------------------------------------------Language----------------------------------------------

    internal fun readLanguage() {
        // Uses the device's first configured language, falling back to Locale.getDefault() when
        // there is no context or the lookup yields null.
        val systemLanguage =
            context?.let { getDefaultLanguage(it)?.language } ?: Locale.getDefault().language
        val defaultSourceLan = Locale.ENGLISH.language
        Log.i("Hi-Camera","defaultSourceLan:${defaultSourceLan}, systemLanguage:${systemLanguage}, Locale.getDefault().language:${Locale.getDefault().language}, ConfigurationCompat.getLocales(resources.configuration).get(0):${context?.let { getDefaultLanguage(it)?.language }}")
        // Without a context nothing is read and the view model keeps its current values.
        val prefer = context?.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE) ?: return
        // True until a source language has ever been stored.
        val isFirst: Boolean = !prefer.contains("key_source_lang")
        var sourceLanguageTag = prefer.getString("key_source_lang", defaultSourceLan) ?: defaultSourceLan
        // A stored source tag that isn't in ENG_SEQUENCE is replaced by English.
        if (!ENG_SEQUENCE.contains(sourceLanguageTag)){
            sourceLanguageTag = Locale.ENGLISH.language
        }
        val targetLanguages = prefer.getString("key_target_lang", systemLanguage)
        // Only on the first run: if the default source equals the target, the source is switched
        // to "et". For example, system language "en" gives source "en" and target "en", so the
        // source becomes "et".
        if (isFirst && sourceLanguageTag == targetLanguages) {
            sourceLanguageTag = "et"
        }
        // Writes both keys when either is missing, so the next call finds them and isFirst is
        // false.
        if (!prefer.contains("key_source_lang") ||  !prefer.contains("key_target_lang")){
            prefer.edit().putString("key_source_lang", sourceLanguageTag).putString("key_target_lang", targetLanguages).apply()
        }

        // Setting the LiveData values updates the on-screen labels through the observers added in
        // onStateChange.
        translateViewModel.getSourceData(mState).value = sourceLanguageTag
        translateViewModel.getTargetData(mState).value = targetLanguages
    }

    internal fun readLanguageLabel() {
        val prefer = context?.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE) ?: return
        // The "_label" keys default crosswise: the source falls back to the current target value
        // and the target to the current source value. Missing keys therefore swap the pair, after
        // which the source still has to pass the ENG_SEQUENCE check.
        var sourceLanguageTag = prefer.getString("key_source_lang_label", translateViewModel.targetLiveData.value) ?: translateViewModel.targetLiveData.value
        if (!ENG_SEQUENCE.contains(sourceLanguageTag)){
            sourceLanguageTag = Locale.ENGLISH.language
        }
        val targetLanguages = prefer.getString("key_target_lang_label", translateViewModel.sourceLiveData.value) ?: translateViewModel.sourceLiveData.value
        translateViewModel.getSourceData(mState).value = sourceLanguageTag

        translateViewModel.getTargetData(mState).value = targetLanguages
    }

    private fun judgeExchangeEnable(
        sourceSelected: Locale,
        targetSelected: Locale,
        sourceList: LocaleListCompat,
        targetList: LocaleListCompat,
    ): Boolean {
        // Exchange is allowed only when each selected locale appears in the other side's supported
        // list. For example, source en and target ja need ja in the source list and en in the
        // target list.
        return sourceList.indexOf(targetSelected) != -1 &&
                targetList.indexOf(sourceSelected) != -1
    }

    @SuppressLint("InflateParams")
    private fun languagePicker(context: Context, anchorView: View) {
        // The dialog view model is reused between openings. It receives the labels' display names,
        // not the language tags.
        val viewModel = initLanguageDialog()
        viewModel.sourceLang.value = binding.tvSourceLanguage.text.toString()
        viewModel.targetLang.value = binding.tvTargetLanguage.text.toString()
        dismissLanguageDialog()
        mLanguageSelectDialog = LanguageSelectDialog()

        // The last argument is true for any anchor except the target label, so a tap on the source
        // label opens the dialog for the source side.
        mLanguageSelectDialog?.show(context, viewModel, R.id.tv_target_language != anchorView.id)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes an open language dialog so it doesn't outlive the fragment's view.
        dismissLanguageDialog()
    }

    private fun dismissLanguageDialog() {
        mLanguageSelectDialog?.dismiss()
        mLanguageSelectDialog = null
    }

    private fun initLanguageDialog(): LDLanguageViewModel {
        if (mLDLanguageViewModel != null) {
            return mLDLanguageViewModel!!
        }
        // Throws if the fragment isn't attached, because of the non-null assertion.
        val application = activity?.application!!
        val vm = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(LDLanguageViewModel::class.java)
        mLDLanguageViewModel = vm
        // Offers the same list as supportSourceLanguage: free and non-free OCR languages when
        // Google OCR is enabled, otherwise only the free ones.
        if (OcrDispatcher.googleOcrEnable) {
            val languages = arrayOf(freeOcrLanguages, nonFreeOcrLanguages)
            vm.initLanguageList(languages.getOrderedLanguages())
        } else {
            val languages = arrayOf(freeOcrLanguages)
            vm.initLanguageList(languages.getOrderedLanguages())
        }

        // Both observers use the fragment as owner and are registered once, since the view model
        // is cached. The source passes only srcCode; the target passes dstCode by name, which
        // leaves srcCode null so the source side is unchanged.
        vm.sourceLanguageLiveData.observe(this) {
            if (it != null) {
                mState.changeLanguageAfter(it.code)
            }
        }
        vm.targetLanguageLiveData.observe(this) {
            if (it != null) {
                mState.changeLanguageAfter(dstCode = it.code)
            }
        }
        return vm
    }

    private fun exchangeLanguage(context: Context) {
        // Both tags are read before either is written, and a missing one aborts the swap. Example:
        // source "de" and target "en" become source "en" and target "de". changeLanguageAfter then
        // saves both and recomputes whether exchange is enabled.
        val sourceLanguageTag = translateViewModel.getTargetData(mState).value ?: return
        val targetLanguageTag = translateViewModel.getSourceData(mState).value ?: return
        translateViewModel.getSourceData(mState).value = sourceLanguageTag
        translateViewModel.getTargetData(mState).value = targetLanguageTag
        val source = Locale.forLanguageTag(sourceLanguageTag)
        val target = Locale.forLanguageTag(targetLanguageTag)
        mState.changeLanguageAfter(CustomLocale(
            languageTag = sourceLanguageTag,
            languageName = source.displayLanguage
        ), CustomLocale(
            languageTag = targetLanguageTag,
            languageName = target.displayLanguage
        ))
    }


    //----------------------------------------------Camera----------------------------------------------

    private fun initPreviewView() {
        // Hands the preview container and this fragment to the camera source; the source's state
        // changes come back through the Status callbacks.
        mCameraSource.initialize(requireContext(), binding.previewContainer, this)
    }

    private fun takePicture() {
        mCameraSource.takePicture()
    }

    //----------------------------------------------Image Process----------------------------------------------
    private fun doOcrTranslate(img: Any, rotation: Int = 0){
        // img is a ByteArray from the camera or a Uri from the gallery. Both listener methods
        // return false, so Glide goes on to handle the load itself, putting the bitmap into
        // ivPreview.
        Glide.with(requireContext())
            .asBitmap()
            .load(img)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // A failed load shows a banner for 2000 ms and goes back to the camera state.
                    binding.failToast.visibility = View.VISIBLE
                    binding.failToastText.text = getString(R.string.load_image_fail)
                    binding.failToast.postDelayed({
                        binding.failToast.visibility = View.GONE
                    }, 2000)
                    mState.enterCameraState()
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.ivPreview.visibility = View.VISIBLE
                    // Falls back to "en" on either side when the LiveData holds no value yet.
                    val sourceLanguageTag = translateViewModel.getSourceData(mState).value ?: "en"
                    val targetLanguageTag = translateViewModel.getTargetData(mState).value ?: "en"
                    showProgressBar()
                    // The current state starts the translation; the result comes back through its
                    // observer.
                    mState.onPictureTaken(
                        resource,
                        sourceLanguageTag,
                        targetLanguageTag,
                        rotation
                    )
                    return false
                }
            })
            .into(binding.ivPreview)
    }

    private fun onImageSaved(data: ByteArray, rotation: Int) {
        // Camera shots fill the preview by center-crop, while gallery images use center-inside in
        // setImageFromUri.
        binding.ivPreview.scaleType = ImageView.ScaleType.CENTER_CROP
        binding.overlay.scaleType =  ImageView.ScaleType.CENTER_CROP
        doOcrTranslate(data, rotation)
        mCameraSource.torch(false)
    }

    private fun showErrorAlert(context: Context, exc: Exception) {
        // The dialog can't be cancelled, so its OK button, which finishes the activity, is the
        // only way out of it.
        val dialog = AlertDialog.Builder(context)
            .setTitle(android.R.string.dialog_alert_title)
            .run {
                setMessage(R.string.camera_unavailable)
            }.setPositiveButton(android.R.string.ok,
                DialogInterface.OnClickListener { dialog, which ->
                    activity?.finish()
                })
            .setCancelable(false)
            .create()
        dialog.show()
    }

    //----------------------------------------------Translate----------------------------------------------

    internal fun translateImage(
        bitmap: Bitmap,
        sourceLanguage: String,
        targetLanguage: String,
        rotation: Int
    ) = translateViewModel.translate(
        bitmap,
        rotation,
        sourceLanguage,
        targetLanguage
    )



    /**
     * Moves a translating status to the matching fail status; any other status is left as it is.
     */
    internal fun recognitionFailure(throwable: Throwable? = null) {
        if(currentStatus == STATE_TRANSLATING_CAMERA){
            currentStatus = STATE_RESULT_FROM_CAMERA_FAIL
        }else if (currentStatus == STATE_TRANSLATING_GALLERY){
            currentStatus = STATE_RESULT_FROM_GALLERY_FAIL
        }
        // Waits until the fragment is resumed. On a camera failure the user guide may be shown
        // instead of the error toast, and then the reset to camera is skipped here.
        lifecycleScope.launchWhenResumed {
            val show = checkShowUserGuideDialog(currentStatus == STATE_RESULT_FROM_CAMERA_FAIL)
            if (!show) {
                showTranslateError(throwable)
                resetCameraStatus()
            }
        }
        // Each `?: return` leaves the whole method when context or a language tag is null, so the
        // events after it are not logged.
        if(mState.type == PhotoMLState.TYPE_TEXT){
            translationFailEvent(context ?: return, "PT__camera_click_fail", currentStatus, throwable)
        }else if(mState.type == PhotoMLState.TYPE_OBJECT){
            translationFailEvent(context ?: return, "LO__camera_click_fail", currentStatus, throwable)
        }
        logEvent(context ?: return, "Trans_translate_failure", hashMapOf("language" to "${translateViewModel.getSourceData(mState).value ?: return}-${translateViewModel.getTargetData(mState).value ?: return}", "moduleType" to "modulePic", "errorMessage" to (throwable?.message ?: "unknown error")))
    }

    private fun resetCameraStatus() {
        mState.enterCameraState()
    }

    /**
     * Returns true only when it has just shown the guide, which happens on the first camera
     * failure ever recorded. Gallery failures and later camera failures return false, so the
     * caller shows the error and resets.
     */
    private suspend fun checkShowUserGuideDialog(isCamera: Boolean): Boolean {
        if (!isCamera) return false
        val isShowed = isShowedUserGuideDialog()
        if (isShowed) {
            return false
        } else {
            UserGuideDialog(
                createUserGuideDismissListener(this)
            ).show(
                parentFragmentManager, "user guide"
            )
            // The flag is stored after the dialog is shown, so the guide appears only until this
            // write succeeds.
            setShowedUserGuideDialog()
            return true
        }
    }

    private suspend fun isShowedUserGuideDialog(): Boolean {
        // The preference read runs on the IO dispatcher; a missing context counts as not yet
        // shown.
        return withContext(Dispatchers.IO) {
            context?.getSharedPreferences("sp_camera_file", Context.MODE_PRIVATE)
                ?.getBoolean("key_camera_guide_dialog", false)
                ?: false
        }
    }

    private suspend fun setShowedUserGuideDialog() {
        withContext(Dispatchers.IO) {
            context?.getSharedPreferences("sp_camera_file", Context.MODE_PRIVATE)
                ?.edit()
                ?.putBoolean("key_camera_guide_dialog", true)
                ?.apply()
        }
    }

    /**
     * A translating status becomes the matching success status and logs success events. A success
     * arriving while a fail status is set flips it to the matching success status.
     */
    internal fun recognitionSuccess(completeResult: CompleteResult) {
        when(currentStatus){
            STATE_TRANSLATING_CAMERA ->{
                currentStatus = STATE_RESULT_FROM_CAMERA_SUCCESS
                // Each `?: return` in this branch leaves the method before the result sheet is
                // built whenever context or a tag is null.
                logEvent(context ?: return, "PT__camera_click_success")
                logEvent(
                    context ?: return,
                    "Trans_translate_success",
                    hashMapOf(
                        "language" to "${
                            translateViewModel.getSourceData(mState).value ?: return
                        }-${translateViewModel.getTargetData(mState).value ?: return}",
                        "moduleType" to "modulePic"
                    )
                )
            }
            STATE_TRANSLATING_GALLERY ->{
                currentStatus = STATE_RESULT_FROM_GALLERY_SUCCESS
                logEvent(context ?: return, "PT__gallery_click_success")
                logEvent(
                    context ?: return, "Trans_translate_success",
                    hashMapOf(
                        "language" to "${
                            translateViewModel.getSourceData(mState).value ?: return
                        }-${translateViewModel.getTargetData(mState).value ?: return}",
                        "moduleType" to "modulePic"
                    )
                )
            }
            STATE_RESULT_FROM_CAMERA_FAIL ->{
                currentStatus = STATE_RESULT_FROM_CAMERA_SUCCESS
            }
            STATE_RESULT_FROM_GALLERY_FAIL ->{
                currentStatus = STATE_RESULT_FROM_GALLERY_SUCCESS
            }
        }

        // Stays true only if every returned text equals the translate_fail string. A null or empty
        // text list also leaves it true, while a missing context leaves it false. Example:
        // ["Hola", fail] gives false.
        var allNonTrans = false
        context?.getString(R.string.translate_fail)?.let {
            allNonTrans = true
            completeResult.transResponse?.result?.texts?.forEach { text ->
                if (!TextUtils.equals(it, text)) {
                    allNonTrans = false
                }
            }
        }

        if(allNonTrans){
            Toast.makeText(requireContext(), R.string.camera_translate_failed, Toast.LENGTH_SHORT).show()
            return
        }

        // A new sheet is built for each success; its dismiss listener clears resultDialog and
        // returns to the camera state.
        resultDialog = ResultBottomSheetFragment()
        resultDialog?.setCompleteResult(completeResult)
        resultDialog?.setOnDismiss(object : ResultBottomSheetFragment.DialogDismiss{
            override fun onDismiss(dialog: DialogInterface) {
                Log.i("CameraView","resultDialog---->onDismiss")
                resultDialog = null
                mState.enterCameraState()
            }

        })
        // Shown on the activity's fragment manager, so no sheet appears when the fragment has no
        // activity.
        activity?.supportFragmentManager?.let {
            resultDialog?.show(it,"result")
        }

    }

    /**
     * The setter defocuses the old state before focusing the new one and only then stores it. The
     * initial value is its own PhotoTranslateState instance, separate from photoTranslateState.
     */
    internal var mState: PhotoMLState = PhotoTranslateState()
        set(value) {
            field.onStateChange(false)
            value.onStateChange(true)
            field = value
        }
    internal val photoTranslateState: PhotoTranslateState = PhotoTranslateState()

    /**
     * Holds the UI changes shared by every state: going back to the camera and showing a result.
     */
    abstract inner class AbstractState : PhotoMLState {


        override fun enterCameraState() {
            // In screenshot mode there is no live camera to go back to, so the activity is
            // finished instead.
            if(screenShotMode){
                activity?.finish()
            }else{
                mCompleteResult = null
                currentStatus = STATE_CAMERA
                binding.btnControl.visibility = View.VISIBLE
                binding.btnControl.isClickable = true
                binding.overlay.visibility = View.GONE
                binding.ivPreview.visibility = View.INVISIBLE
                hideProgressBar()
                binding.tvSourceLanguage.isClickable = true
                binding.tvTargetLanguage.isClickable = true
                binding.tvSourceLanguage.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
                binding.tvTargetLanguage.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
                binding.ivExchange.alpha = 1.0f
                binding.ivExchangeClick.isClickable = true
                // Restores the torch as it was remembered; onRecordClick sets that memory to
                // false.
                mCameraSource.torch(mPreTorchState)
                binding.ivPreview.setOnTouchListener(null)
                binding.overlay.setOnTouchListener(null)
            }
        }

        // Unhides the progress layer and re-enables every control that enterTranslateState locked.
        protected open fun enterResultState(isSuccess: Boolean) {
            hideProgressBar()
            binding.tvSourceLanguage.isClickable = true
            binding.tvTargetLanguage.isClickable = true
            binding.btnControl.isClickable = true
            binding.btnControl.visibility = View.VISIBLE
            binding.tvSourceLanguage.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            binding.tvTargetLanguage.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            binding.ivExchange.alpha = 1.0f
            binding.ivExchangeClick.isClickable = true
        }

    }

    /**
     * Torch state restored by enterCameraState; onRecordClick clears it.
     */
    internal var mPreTorchState = false

    inner class PhotoTranslateState : AbstractState() {


        /**
         * A success with a value goes to recognitionSuccess, and a success without one becomes a
         * NoContentException failure. An error passes its exception to recognitionFailure. In
         * every case enterResultState runs after the status has changed.
         */
        private val translateImageObserver = Observer<Result<CompleteResult>> {
            Log.d("OCR", "onPictureTaken: ")
            if (it.isSuccess) {
                val completeResult = it.getOrNull()
                if (completeResult != null) {
                    recognitionSuccess(completeResult)
                } else {
                    recognitionFailure(NoContentException("unknown exception"))
                }
            } else {
                recognitionFailure(it.exceptionOrNull())
            }
            enterResultState(it.isSuccess)
        }

        override val type: Int
            get() = PhotoMLState.TYPE_TEXT

        /**
         * After the shared reset, the languages are reloaded from preferences and the exchange
         * button is re-evaluated against the supported lists.
         */
        override fun enterCameraState() {
            super.enterCameraState()
            readLanguage()
            binding.ivExchange.isEnabled = judgeExchangeEnable(
                Locale.forLanguageTag(translateViewModel.getSourceData(this).value),
                Locale.forLanguageTag(translateViewModel.getTargetData(this).value),
                supportSourceLanguage,
                supportTargetLanguage
            )
        }

        override val supportSourceLanguage: LocaleListCompat
            get() {
                // Google OCR adds the non-free languages to the free list; both sides use the same
                // list.
                val languages = if (OcrDispatcher.googleOcrEnable) {
                    arrayOf(freeOcrLanguages, nonFreeOcrLanguages)
                } else {
                    arrayOf(freeOcrLanguages)
                }
                return languages.getLocaleListCompat()
            }

        override val supportTargetLanguage: LocaleListCompat
            get() = supportSourceLanguage

        override fun changeLanguageAfter(sourceLocale: CustomLocale, targetLocale: CustomLocale) {
            changeLanguageAfter(sourceLocale.languageTag, targetLocale.languageTag)
        }

        /**
         * A null or empty code leaves that side unchanged, and a missing context makes the call do
         * nothing. The exchange button is re-evaluated from whatever values result.
         */
        override fun changeLanguageAfter(srcCode: String?, dstCode: String?) {
            val context = context ?: return
            if (!srcCode.isNullOrEmpty()) {
                saveLanguage(context, "key_source_lang", srcCode)
                translateViewModel.getSourceData(mState).value = srcCode
            }
            if (!dstCode.isNullOrEmpty()) {
                saveLanguage(context, "key_target_lang", dstCode)
                translateViewModel.getTargetData(mState).value = dstCode
            }
            binding.ivExchange.isEnabled = judgeExchangeEnable(
                Locale.forLanguageTag(translateViewModel.getSourceData(this).value),
                Locale.forLanguageTag(translateViewModel.getTargetData(this).value),
                supportSourceLanguage,
                supportTargetLanguage
            )
        }

        override fun enterResultState(isSuccess: Boolean) {
            super.enterResultState(isSuccess)

            // While a result is shown, pressing the overlay hides it to reveal the photo and
            // releasing or cancelling shows it again. A press with an unknown tool type doesn't
            // hide it; every event is consumed.
            binding.overlay.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (event.getToolType(0) != MotionEvent.TOOL_TYPE_UNKNOWN) {
                            binding.overlay.visibility = View.GONE
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        binding.overlay.visibility = View.VISIBLE
                    }
                    else -> {}
                }
                true
            }

        }

        override fun onPictureTaken(
            bitmap: Bitmap,
            sourceLanguage: String,
            targetLanguage: String,
            rotation: Int
        ) {
            // The observer is handed to removeTranslateImage before it is attached to the new
            // request's LiveData. The safe call skips observing when translate returns null.
            translateViewModel.removeTranslateImage(translateImageObserver)
            translateImage(
                bitmap,
                sourceLanguage,
                targetLanguage,
                rotation
            )?.observe(
                viewLifecycleOwner,
                translateImageObserver
            )
            // The start event is logged after the request is made, and only when a context exists.
            val context = context ?: return
                logEvent(context, "Trans_start_translate", hashMapOf("language" to "${sourceLanguage}-${targetLanguage}", "moduleType" to "modulePic"))

        }




        /**
         * Gaining focus ties the label texts to the language LiveData as display names, for
         * example "de" shown as the German name in the device locale. Losing focus removes every
         * observer this fragment holds on those two LiveData.
         */
        override fun onStateChange(focus: Boolean) {
            if (focus) {
                translateViewModel.sourceLiveData.observe(this@CameraFragment) { languageTag ->
                    binding.tvSourceLanguage.text = Locale.forLanguageTag(languageTag).displayLanguage
                }
                translateViewModel.targetLiveData.observe(this@CameraFragment) { languageTag ->
                    binding.tvTargetLanguage.text = Locale.forLanguageTag(languageTag).displayLanguage
                }
            } else {
                translateViewModel.sourceLiveData.removeObservers(this@CameraFragment)
                translateViewModel.targetLiveData.removeObservers(this@CameraFragment)
            }
        }
    }

    internal fun showProgressBar() {
        val root = binding.progress.root
        // The spinner icon depends on isHiOS.
        val imageView = root.findViewById<ImageView>(R.id.imageView6)
        imageView.setImageResource(
            if (isHiOS()) R.mipmap.ic_scaing_hios else R.mipmap.ic_scaning
        )
        binding.progress.root.visibility = View.VISIBLE
    }

    internal fun hideProgressBar() {
        binding.progress.root.visibility = View.GONE
    }

    /**
     * Uses the throwable's message when it has one; otherwise it shows the generic failure text in
     * a long toast.
     */
    private fun showTranslateError(throwable: Throwable? = null) {
        val context = context ?: return
        val message = throwable?.message
        if (message.isNullOrEmpty()) {
            Toast.makeText(context, R.string.camera_translate_failed, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sets the gallery status first, so the recognition callbacks turn it into a gallery result.
     */
    private fun setImageFromUri(uri: Uri){
        currentStatus = STATE_TRANSLATING_GALLERY
        binding.ivPreview.scaleType = ImageView.ScaleType.CENTER_INSIDE
        binding.overlay.scaleType = ImageView.ScaleType.CENTER_INSIDE
        enterTranslateState()
        doOcrTranslate(uri)
    }

    /**
     * Same flow as setImageFromGallery, including the event name.
     */
    fun setImageFromShot(uri: Uri){
        setImageFromUri(uri)
        logEvent(context ?: return, "PT_gallery_iden_click")
    }

    fun setImageFromGallery(uri: Uri) {
        setImageFromUri(uri)
        logEvent(context ?: return, "PT_gallery_iden_click")
    }



    /**
     * Every button except info goes through AntiShakeUtils, which drops clicks it judges invalid.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_control -> {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return
                }
                when (currentStatus) {
                    STATE_CAMERA -> {
                        // Without a network connection the shutter only shows a toast and the
                        // status stays STATE_CAMERA.
                        if(!isNetworkConnected(v.context)){
                            Toast.makeText(requireContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show()
                            return
                        }
                        // The status is set before the shot so the recognition callbacks see a
                        // camera translation.
                        currentStatus = STATE_TRANSLATING_CAMERA
                        enterTranslateState()
                        takePicture()
                        val type = mState.type
                        if(type == PhotoMLState.TYPE_TEXT){
                            logEvent(context ?: return, "PT_camera_click")
                        }else if(type == PhotoMLState.TYPE_OBJECT){
                            logEvent(context ?: return, "LO_camera_click")
                        }
                    }
                    // In any result status the shutter returns to the live camera instead of
                    // taking a picture.
                    STATE_RESULT_FROM_CAMERA_FAIL, STATE_RESULT_FROM_CAMERA_SUCCESS, STATE_RESULT_FROM_GALLERY_FAIL, STATE_RESULT_FROM_GALLERY_SUCCESS -> {
                        mState.enterCameraState()
                        val type = mState.type
                        if(type == PhotoMLState.TYPE_TEXT){
                            logEvent(context ?: return, "PT_exit")
                            logEvent(context ?: return, "PT_camera_refresh")
                        }else if(type == PhotoMLState.TYPE_OBJECT){
                            logEvent(context ?: return, "LO_camera_refresh")
                        }
                    }
                }
            }
            R.id.mol_camera_iv_back_click -> {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return
                }
                // Same rule as the system back callback: leave a result for the camera, otherwise
                // finish.
                if (currentStatus == STATE_RESULT_FROM_GALLERY_FAIL || currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS || currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS || currentStatus == STATE_RESULT_FROM_CAMERA_FAIL) {
                    mState.enterCameraState()
                } else {
                    activity?.finish()
                }
            }
            R.id.tv_source_language, R.id.tv_target_language -> {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return
                }
                languagePicker(v.context, v)
                logEvent(context ?: return, "PT_lan_click")
            }
            R.id.iv_exchange_click -> {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return
                }
                exchangeLanguage(v.context)
                logEvent(context ?: return, "PT_lan_click_switch")
            }
            R.id.info_click -> {
                // Dismissing the guide returns the screen to the camera state.
                UserGuideDialog(object : UserGuideDialog.IDialogDismiss{
                    override fun onDismiss(dialog: DialogInterface) {
                        mState.enterCameraState()
                    }
                }).show(parentFragmentManager, "user guide")
            }
        }
    }

    /**
     * A picked image starts the gallery flow. Language results are only saved here; the view model
     * picks them up on the next readLanguage.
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
                data ?: return
                val languageTag = data.getStringExtra("languageTag") ?: return
                saveLanguage(context ?: return, "key_source_lang", languageTag)
            }
            REQUEST_CODE_SELECT_TARGET_LANGUAGE -> {
                data ?: return
                val languageTag = data.getStringExtra("languageTag") ?: return
                saveLanguage(context ?: return, "key_target_lang", languageTag)
            }
        }
    }



    /**
     * Status codes kept in currentStatus, request codes for onActivityResult, and intent
     * constants.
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

    /**
     * Opens an image picker after the click and network checks. The picker's result returns
     * through onActivityResult with REQUEST_CODE_SELECT_IMAGE.
     */
    override fun onRecordClick(v: View) {
        if (AntiShakeUtils.isInvalidClick(v)) {
            return
        }
        if(!isNetworkConnected(v.context)){
            Toast.makeText(requireContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show()
            return
        }
        try{
            val intent = Intent(Intent.ACTION_PICK).apply {
                type = "image/*"
            }
            startActivityForResult(
                intent,
                REQUEST_CODE_SELECT_IMAGE
            )
            logEvent(context ?: return, "PT_gallery_click")
        }catch (e: ActivityNotFoundException){
            // When no app can handle the pick, a banner is shown for 2000 ms instead.
            binding.failToast.visibility = View.VISIBLE
            binding.failToastText.text = context?.getString(R.string.gallery_not_found)
            binding.failToast.postDelayed({
                binding.failToast.visibility = View.GONE
            }, 2000)
        }

        // Runs whether or not the picker opened, so the torch stays off when the camera state is
        // entered again.
        mCameraSource.torch(false)
        mPreTorchState = false
    }

    override fun onEventUp(v: View) {
    }

    /**
     * When true, enterCameraState finishes the activity instead of showing the live camera.
     */
    internal var screenShotMode = false
    fun setScreenShotMode(mode: Boolean) {
        screenShotMode = mode
    }
}
