/*
 * Links a bound screen-recording service, OCR capture and translation into one touch-driven flow,
 * with the progress held as an Int state in mCurrentState. A move with no service opens
 * ScreenRecordActivity to ask for permission. startRecordService binds RecordService, and
 * onServiceConnected stores it and moves to STATE_SERVICE_PREPARED. From there a move launches a
 * capture on an IO coroutine, and later moves over a recognized block start a translation on a
 * Main coroutine. Results are cached per block index in mLastResult and sent to the listener,
 * while ACTION_UP or ACTION_CANCEL either marks running work for discarding or resets the state.
 */
package com.cylerex.translate.record

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Rect
import android.os.IBinder
import android.view.MotionEvent

import androidx.annotation.RestrictTo

import com.cylerex.PhotoTranslateController
import com.cylerex.translate.activity.ScreenRecordActivity
import com.cylerex.translate.network.HiTranslator
import com.cylerex.translate.service.RecordService

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The manager is its own ServiceConnection, so the same instance is passed to bindService and
 * unbindService.
 */
class CaptureManager(context: Context) : ServiceConnection, ICaptureController {

    companion object {
        // redundant  space.
        const val RECT_GAP_X = 12
        /**
         * Together with RECT_GAP_X, the number of pixels each OCR block rectangle is widened by on
         * each side in fastAnalyzeArea before clamping and merging.
         */
        const val RECT_GAP_Y = 15
        // min distance condition for move gesture recognize
        const val MIN_DISTANCE = 15

        /**
         * The state codes below are stored in mCurrentState; STATE_INITIALIZE is both the starting
         * state and the state restored on finger lift while no service is connected.
         */
        const val STATE_INITIALIZE = 0;

        // When record service is not prepared. and touch detecting started. we ask for permission;
        // When we ask for permission , we are not touched screen anymore, so we should never
        // ask for permission again until service ready.
        const val STATE_ASKING_PERMISSION = 1;
        const val STATE_PERMISSION_GRANTED = 2;
        /**
         * Set when the service connects, on every ACTION_DOWN while a service exists, and whenever
         * a discarded or finished result is dropped.
         */
        const val STATE_SERVICE_PREPARED = 3;

        // When move gesture detected, we will start capture. once we start to capture current frame
        // we can not capture anymore, wait if we get OCR result still keep on detecting.
        const val STATE_CAPTURING_PIC = 4;
        /**
         * In this state a move hit-tests the blocks of mLastResult and may start a translation for
         * the touched block.
         */
        const val STATE_CAPTURED_PIC = 5;

        // When capture finished , we start to recognize every OcrResult one by one.
        // this state is accurate to recognize every OcrBlock not OcrLine.
        const val STATE_RECOGNIZE_START = 6;
        const val STATE_RECOGNIZING = 7;
        const val STATE_TRANSLATING = 8;
        const val STATE_RECOGNIZED_FINISH = 9;
        const val STATE_TRANSLATE_FINISH = 10;
        // Action clear after Action up , if state is capturing pic or recognizing, we should doing
        // some operation (cancel recognize or capturing);
        const val STATE_ACTION_CLEAR = 11;

        // Values min velocity condition for stay gesture recognize
        private const val VELOCITY_TIME_MILLIS = 300
        const val MIN_VELOCITY = 80
    }

    /**
     * Always the application context, whatever context the constructor receives; it is used for
     * unbinding and for the fallback translator.
     */
    internal val mContext: Context

    /**
     * Every change made in this class goes through setCurrentState, both from the touch handler
     * and from the Main-dispatcher coroutines.
     */
    internal var mCurrentState = STATE_INITIALIZE;

    /**
     * The listener's yes-or-no hooks are checked with "!= false", so a null listener or a null
     * answer counts as yes.
     */
    internal var mResultListener: PhotoTranslateController.TextRecognizeListener? = null

    private var mLastX = 0f
    private var mLastY = 0f

    /**
     * Each job is replaced only after the previous one is cancelled, so at most one capture and
     * one recognize job are tracked at a time.
     */
    private var mCaptureJob: Job? = null
    private var mRecognizeJob: Job? = null

    /**
     * Holds the last capture, a per-block translation cache (transMap, keyed by block index) and
     * workingIndex, the block in progress or shown (-1 for none); null means there is nothing to
     * hit-test.
     */
    internal var mLastResult: CaptureTransResult? = null

    private var mRecordService: IRecordService? = null

    /**
     * True only after bindService returned true, so destroyRecognizeService unbinds only a binding
     * that actually succeeded.
     */
    private var mServiceBound = false

    init {
        mContext = context.applicationContext
    }

    override fun setTextRecognizeListener(listener: PhotoTranslateController.TextRecognizeListener) {
        mResultListener = listener
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    override fun setCurrentState(state: Int) {
        // No check is made on the value; any Int is stored as given.
        mCurrentState = state
    }

    /**
     * Without a service this opens the permission activity and returns at once; with a service it
     * blocks on the remote capture, then pads and merges the OCR block rectangles of the result in
     * place.
     */
    override fun captureFrameSync(context: Context): CaptureResult {
        if (mRecordService == null) {
            ScreenRecordActivity.start(context)
            mResultListener?.onRecordPermissionAsked()
            return CaptureResult(0)
        } else {
            // Any exception from the remote call is logged and treated as a failed capture.
            val resultBitmap: CaptureResult? = try {
                mRecordService!!.captureFrameSync()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (resultBitmap == null) {
                return CaptureResult(2)
            }

            // Mutates the rects of the returned blocks, so callers see the padded and merged
            // bounds.
            fastAnalyzeArea(resultBitmap)
            return resultBitmap
        }
    }

    private fun isRectangleOverlap(current: Rect, other: Rect): Boolean {
        // Uses strict comparisons, so rectangles that only share an edge do not overlap: for
        // (0,0,10,10) and (10,0,20,10), 10 < 10 is false.
        return current.left < other.right && other.left < current.right &&
                current.top < other.bottom && other.top < current.bottom
    }

    // reduce redundant block.
    private fun fastAnalyzeArea(result: CaptureResult) {
        // Needs the bitmap to clamp against; with no bitmap, no OCR result or no blocks, the
        // rectangles are left untouched.
        if (result.bitmap == null) return
        val list = (result.ocrResult?.blocks ?: return).toMutableList()
        if (list.isEmpty()) return
        // Example: with a large enough bitmap, (5,10,100,40) grows by 12 and 15 to (-7,-5,112,55)
        // and is clamped to (0,0,112,55).
        list.forEach { ocrBlock ->
            ocrBlock.rect.inset(-RECT_GAP_X, -RECT_GAP_Y)
            // do some bounds.
            ocrBlock.rect.left = kotlin.math.max(0, ocrBlock.rect.left)
            ocrBlock.rect.top = kotlin.math.max(0, ocrBlock.rect.top)
            ocrBlock.rect.right = kotlin.math.min(result.bitmap!!.width, ocrBlock.rect.right)
            ocrBlock.rect.bottom = kotlin.math.min(result.bitmap!!.height, ocrBlock.rect.bottom)
        }

        // Pairwise merge: each overlapping later rect is unioned into list[i] and removed, so
        // list[i] can keep growing and absorb rects it only reaches after an earlier merge.
        for(i in 0 until list.size) {
            var j = i + 1
            while (j < list.size) {
                val base = list[i].rect
                val toMerge = list[j].rect
                if (isRectangleOverlap(base, toMerge)) {
                    base.union(toMerge)
                    list.removeAt(j)
                    // Cancels the j++ below, because removeAt shifts the next element into index j
                    // and it still has to be tested.
                    j--
                }
                j++
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    override fun startRecordService(context: Context, resultCode: Int, data: Intent) {
        // The projection result code and data from the permission activity travel to the service
        // as intent extras.
        val intent = Intent(context, RecordService::class.java)
        intent.putExtra("project_intent", data)
        intent.putExtra("project_code", resultCode)
        // Binds through the application context, which matches mContext used for unbinding later.
        if (context.applicationContext.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            mServiceBound = true
        }
    }

    override fun destroyRecognizeService() {
        // The service is asked to tear itself down before the binding is released.
        mRecordService?.destroyService()
        if (mServiceBound) {
            mServiceBound = false
            mContext.unbindService(this)
        }
        // Cleared last, so later touches take the no-service paths, and a lift then returns to
        // STATE_INITIALIZE.
        mRecordService = null
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // mServiceBound is left unchanged here, so destroyRecognizeService still unbinds after an
        // unexpected disconnect.
        mRecordService = null
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        val remote = IRecordService.Stub.asInterface(service)
        try {
            // A failed registration is only logged; the service is still stored and the state
            // still moves to STATE_SERVICE_PREPARED.
            remote.registerListener(mRemoteCallback);
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mRecordService = remote
        setCurrentState(STATE_SERVICE_PREPARED);
    }

    /**
     * Binder callback from the service, forwarded to the listener as a readiness event.
     */
    private val mRemoteCallback = object : IRecordListener.Stub() {
        override fun onRecordServiceReady() {
            mResultListener?.onRecognizeServiceReady()
        }
    }

    override fun delegateRecTouchEvent(e: MotionEvent) {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates of the touch start are stored in mLastX and mLastY.
                mLastX = e.rawX
                mLastY = e.rawY
                if (mRecordService != null) {
                    // Each new touch cancels any capture or translation still running and starts
                    // again from STATE_SERVICE_PREPARED; mLastResult is kept.
                    mRecognizeJob?.cancel()
                    mCaptureJob?.cancel()
                    setCurrentState(STATE_SERVICE_PREPARED)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (mRecordService != null) {
                    when (mCurrentState) {
                        // if we are doing some recognize job just set state to clear.
                        STATE_CAPTURING_PIC, STATE_RECOGNIZING, STATE_TRANSLATING -> {
                            // Running coroutines check for STATE_ACTION_CLEAR when they finish,
                            // then drop their result and reset instead of reporting.
                            setCurrentState(STATE_ACTION_CLEAR)
                        }
                        STATE_TRANSLATE_FINISH -> {
                            // if already finished. reset and wait for next time recognize.
                            setCurrentState(STATE_SERVICE_PREPARED)
                            // The finished translation is dropped, so the next gesture needs a new
                            // capture.
                            mLastResult = null
                        }
                    }
                } else {
                    // Without a service, the next move asks for permission again.
                    setCurrentState(STATE_INITIALIZE)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                when (mCurrentState) {
                    STATE_INITIALIZE -> {
                        val distanceX: Float = e.rawX - mLastX
                        val distanceY: Float = e.rawY - mLastY
                        // initial permission request.
                        if (mResultListener?.shouldAskRecordPermission(e) != false) {
                            // With no service this opens the permission activity;
                            // STATE_ASKING_PERMISSION has no move branch, so later moves do not
                            // ask again.
                            captureFrameSync(mContext); // this will initialize recognize service.
                            setCurrentState(STATE_ASKING_PERMISSION)
                        }
                    }
                    // service is ready for recognize.
                    STATE_SERVICE_PREPARED -> {
                        val distanceX: Float = e.rawX - mLastX
                        val distanceY: Float = e.rawY - mLastY
                        if (mResultListener?.shouldCaptureImage(e) != false) {
                            // Switching state before launching means later moves land in the empty
                            // STATE_CAPTURING_PIC branch and do not start a second capture.
                            setCurrentState(STATE_CAPTURING_PIC)
                            mCaptureJob?.cancel()
                            // A new CoroutineScope is made for each launch; the stored Job is the
                            // only handle for cancelling it.
                            mCaptureJob = CoroutineScope(Dispatchers.IO).launch {
                                captureAndRecognize(this@CaptureManager)
                            }
                        }
                    }

                    STATE_CAPTURED_PIC -> {
                        // Both the stay check and the presence of a capture must hold before the
                        // blocks are hit-tested.
                        if (mResultListener?.shouldRecordWhenStay(e) != false && mLastResult != null && mLastResult?.captureResult != null) {
                            val captureResult = mLastResult!!.captureResult!!;
                            var indexOfTarget = -1;
                            for ((index, block) in captureResult.ocrResult?.blocks.orEmpty().withIndex()) {
                                // Raw screen coordinates are compared directly with block
                                // rectangles; the first containing block that shouldUseRecordTrans
                                // accepts wins, and a rejection moves on to later blocks.
                                if (block.rect.contains(e.rawX.toInt(), e.rawY.toInt())) {
                                    if (mResultListener?.shouldUseRecordTrans(e) != false) {
                                        indexOfTarget = index
                                        break
                                    }
                                }
                            }

                            if (indexOfTarget != -1) {
                                mLastResult!!.workingIndex = indexOfTarget
                                setCurrentState(STATE_RECOGNIZE_START)
                                // If the block or its rect is null, nothing is confirmed and the
                                // state stays at STATE_RECOGNIZE_START.
                                captureResult.ocrResult?.blocks?.get(indexOfTarget)?.rect?.let {
                                    mResultListener?.onAreaConfirmed(it)
                                    mRecognizeJob?.cancel()
                                    mRecognizeJob =
                                            CoroutineScope(Dispatchers.Main).launch {
                                                // STATE_RECOGNIZING and STATE_RECOGNIZED_FINISH are
                                                // set back to back with no suspension between them,
                                                // so touch events only observe STATE_TRANSLATING
                                                // while the coroutine waits.
                                                setCurrentState(STATE_RECOGNIZING)
                                                // Both languages fall back to
                                                // Locale.ENGLISH.language ("en") when the listener
                                                // is null or returns null.
                                                val targetLanguage = mResultListener?.transTargetLanguage ?: Locale.ENGLISH.language
                                                val sourceLanguage = mResultListener?.transSourceLanguage ?: Locale.ENGLISH.language
                                                val ocrBlock = captureResult.ocrResult?.blocks?.getOrNull(indexOfTarget)
                                                setCurrentState(STATE_RECOGNIZED_FINISH)
                                                if (ocrBlock != null) {
                                                    setCurrentState(STATE_TRANSLATING)
                                                    // The listener's translator is tried first on IO; a
                                                    // null from it, or a null listener, falls back to
                                                    // the HiTranslator instance.
                                                    val transResult = withContext(Dispatchers.IO) {
                                                        mResultListener?.postTranslateSingle(
                                                            sourceLanguage,
                                                            targetLanguage,
                                                            arrayListOf(ocrBlock.text)
                                                        )
                                                            ?: HiTranslator.getInstance(mContext)
                                                                .postTranslateSingle(
                                                                    sourceLanguage,
                                                                    targetLanguage,
                                                                    arrayListOf(ocrBlock.text)
                                                                )
                                                    }
                                                    // The translation is cached even when the gesture
                                                    // was cleared, but mLastResult is then set to null
                                                    // just after.
                                                    mLastResult!!.workingIndex = -1
                                                    (mLastResult!!.transMap!!)[indexOfTarget] = transResult
                                                    // A lift during translation set STATE_ACTION_CLEAR,
                                                    // so the result is not reported and the manager
                                                    // waits for a new capture.
                                                    if (mCurrentState == STATE_ACTION_CLEAR) {
                                                        setCurrentState(STATE_SERVICE_PREPARED)
                                                        mLastResult = null
                                                    } else {
                                                        mResultListener?.onRecognized(indexOfTarget, mLastResult!!)
                                                        setCurrentState(STATE_TRANSLATE_FINISH)
                                                    }
                                                } else {
                                                    if (mCurrentState == STATE_ACTION_CLEAR) {
                                                        setCurrentState(STATE_SERVICE_PREPARED)
                                                        mLastResult = null
                                                    } else {
                                                        setCurrentState(STATE_TRANSLATE_FINISH)
                                                    }
                                                    // Reported with the confirmed rect, whether or not
                                                    // the gesture was cleared.
                                                    mResultListener?.onRecognizedFail(it)
                                                }
                                            }
                                }
                            }
                        }
                    }

                    // Revisits the current capture: moving onto another block shows its cached
                    // translation or translates it.
                    STATE_TRANSLATE_FINISH, STATE_RECOGNIZED_FINISH, STATE_TRANSLATING -> {
                        if (mLastResult != null) {
                            val lastResult = mLastResult!!
                            if (mResultListener?.shouldRecordWhenStay(e) != false) {
                                var indexOfTarget = -1;
                                for ((index, block) in lastResult.captureResult.ocrResult?.blocks.orEmpty().withIndex()) {
                                    if (block.rect.contains(e.rawX.toInt(), e.rawY.toInt())) {
                                        if (mResultListener?.shouldUseRecordTrans(e) != false) {
                                            indexOfTarget = index
                                            break
                                        }
                                    }
                                }
                                if (indexOfTarget != -1) {
                                    // A block that is already workingIndex is skipped, so repeated
                                    // moves over the same block trigger nothing; workingIndex is
                                    // not reset afterwards in this branch.
                                    if (lastResult.workingIndex != indexOfTarget) {
                                        lastResult.captureResult.ocrResult?.blocks?.get(indexOfTarget)?.rect?.let { rect ->
                                            if (lastResult.transMap?.get(indexOfTarget) != null) {
                                                lastResult.workingIndex = indexOfTarget
                                                mResultListener?.onAreaConfirmed(rect)
                                                mResultListener?.onRecognized(indexOfTarget, lastResult)
                                            } else {
                                                lastResult.workingIndex = indexOfTarget
                                                mResultListener?.onAreaConfirmed(rect)
                                                val targetLanguage = mResultListener?.transTargetLanguage ?: Locale.ENGLISH.language
                                                val sourceLanguage = mResultListener?.transSourceLanguage ?: Locale.ENGLISH.language
                                                val ocrResult = lastResult.captureResult.ocrResult
                                                if (ocrResult != null) {
                                                    // A newer block replaces any translation still
                                                    // running for an earlier one.
                                                    mRecognizeJob?.cancel()
                                                    mRecognizeJob =
                                                            CoroutineScope(Dispatchers.Main).launch {
                                                                setCurrentState(STATE_TRANSLATING)
                                                                val transResult = withContext(Dispatchers.IO) {
                                                                    mResultListener?.postTranslateSingle(
                                                                        sourceLanguage,
                                                                        targetLanguage,
                                                                        arrayListOf(
                                                                            ocrResult.blocks[indexOfTarget].text
                                                                        )
                                                                    )
                                                                            ?: HiTranslator.getInstance(
                                                                                mContext
                                                                            ).postTranslateSingle(
                                                                                    sourceLanguage,
                                                                                    targetLanguage,
                                                                                    arrayListOf(
                                                                                            ocrResult.blocks[indexOfTarget].text
                                                                                    )
                                                                            )
                                                                }
                                                                // Unlike the first translation path, the result is
                                                                // stored in transMap only when the gesture was not
                                                                // cleared, and the state is set before the listener
                                                                // is called.
                                                                if (mCurrentState == STATE_ACTION_CLEAR) {
                                                                    setCurrentState(STATE_SERVICE_PREPARED)
                                                                    mLastResult = null
                                                                } else {
                                                                    setCurrentState(STATE_TRANSLATE_FINISH)
                                                                    lastResult.transMap!![indexOfTarget] = transResult
                                                                    mResultListener?.onRecognized(indexOfTarget, lastResult)
                                                                }
                                                            }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // when capturing pic , nothing to do.
                    STATE_CAPTURING_PIC -> {

                    }

                    // when recognizing , nothing to do.
                    STATE_RECOGNIZING -> {

                    }
                }
            }
        }

    }
}
