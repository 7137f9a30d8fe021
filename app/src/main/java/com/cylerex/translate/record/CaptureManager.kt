/*
 * Turns touch gestures on an overlay into a capture, recognize and translate cycle over the
 * screen, backed by a bound record service. `startRecordService` binds that service, and
 * `onServiceConnected` stores it and moves the state to prepared. `delegateRecTouchEvent` then
 * drives everything. A drag captures a frame on an IO coroutine. A slow move over an OCR block
 * translates that block's text on a Main coroutine, and the translation is cached by block index
 * in the last result. `mCurrentState`, `mLastResult` and the two jobs are shared between the touch
 * handler and those coroutines, and an up event mid-work marks the state so the finishing
 * coroutine drops its result.
 */
package com.cylerex.translate.record

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.IBinder
import android.view.MotionEvent
import android.view.VelocityTracker
import androidx.annotation.RestrictTo
import com.cylerex.PhotoTranslateController
import com.cylerex.translate.activity.ScreenRecordActivity
import com.cylerex.translate.network.HiTranslator
import com.cylerex.translate.ocr.OcrDispatcher
import com.cylerex.translate.ocr.result.Block
import com.cylerex.translate.ocr.result.OcrResult
import com.cylerex.translate.service.RecordService
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.sqrt

class CaptureManager(context: Context) : ServiceConnection, ICaptureController {

    companion object {
        /**
         * Pixels each OCR block rect is grown on every side before overlapping rects are merged.
         */
        const val RECT_GAP = 12
        /**
         * Distance in pixels the pointer must travel from its down position before a drag starts a
         * capture.
         */
        const val MIN_DISTANCE = 15

        /**
         * Touch-cycle states, stored in mCurrentState and switched on in delegateRecTouchEvent.
         */
        const val STATE_INITIALIZE = 0
        const val STATE_ASKING_PERMISSION = 1
        const val STATE_PERMISSION_GRANTED = 2
        const val STATE_SERVICE_PREPARED = 3
        const val STATE_CAPTURING_PIC = 4
        const val STATE_CAPTURED_PIC = 5

        const val STATE_RECOGNIZE_START = 6
        const val STATE_RECOGNIZING = 7
        const val STATE_TRANSLATING = 8
        const val STATE_RECOGNIZED_FINISH = 9
        const val STATE_TRANSLATE_FINISH = 10
        /**
         * Set on finger up while a capture or translation is still running; the coroutine that
         * finishes then discards its result instead of publishing a finished state.
         */
        const val STATE_ACTION_CLEAR = 11

        /**
         * Unit passed to computeCurrentVelocity, so velocities are in pixels per 300 ms.
         */
        private const val VELOCITY_TIME_MILLIS = 300

        /**
         * Both velocity components must be below this, in pixels per 300 ms, for a move to count
         * as resting on a block.
         */
        private const val MIN_VELOCITY = 80
    }

    /**
     * Application context, so the unbind in destroyRecognizeService uses the same context that
     * startRecordService binds with.
     */
    private val mContext: Context = context.applicationContext
    private var mRecordService: IRecordService? = null

    /**
     * Callback registered with the service on connect; it only forwards readiness to the current
     * listener, if any.
     */
    private val mRemoteCallback: IRecordListener.Stub = object : IRecordListener.Stub() {
        override fun onRecordServiceReady() {
            mResultListener?.onRecognizeServiceReady()
        }
    }

    private var mResultListener: PhotoTranslateController.TextRecognizeListener? = null


    override fun setTextRecognizeListener(listener: PhotoTranslateController.TextRecognizeListener) {
        mResultListener = listener
    }

    /**
     * Read by the touch handler and the coroutines it launches, and written by both.
     */
    private var mCurrentState: Int = STATE_INITIALIZE

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    override fun setCurrentState(state: Int) {
        mCurrentState = state
    }

    /**
     * Raw screen position of the last down event, the origin for the drag-distance checks.
     */
    private var mLastX = 0f
    private var mLastY = 0f

    private var mCaptureJob: Job? = null
    private var mRecognizeJob: Job? = null

    /**
     * Capture of the current cycle plus its per-block translations; cleared when a cycle ends or
     * is cancelled.
     */
    private var mLastResult: CaptureTransResult? = null

    /**
     * Without a connected service, this starts ScreenRecordActivity and returns a result carrying
     * only the permission-request code. Otherwise it captures through the service, and any
     * exception or null result yields PROCESSOR_BITMAP_FAIL. A successful result gets its merged
     * text rects filled in before it is returned.
     */
    override fun captureFrameSync(context: Context): CaptureResult {
        if (mRecordService == null) {
            ScreenRecordActivity.start(context)
            return CaptureResult(START_CAPTURE_PERMISSION_REQUEST)
        }

        var result: CaptureResult? = null
        try {
            result = mRecordService!!.captureFrameSync()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return if (result != null) {
            fastAnalyzeArea(result)
            result
        } else {
            CaptureResult(PROCESSOR_BITMAP_FAIL)
        }
    }

    /**
     * Strict comparisons, so rects that only share an edge do not overlap: left spans 0..10 and
     * 10..20 fail since 10 < 10 is false.
     */
    private fun isRectangleOverlap(current: Rect, other: Rect): Boolean {
        var isOverlap: Boolean = true
        isOverlap =
            isOverlap && (if ((current.left < other.right) && (other.left < current.right)) true else false)
        isOverlap =
            isOverlap && (if ((current.top < other.bottom) && (other.top < current.bottom)) true else false)

        return isOverlap
    }

    /**
     * Fills result.rects with the OCR block areas grown by RECT_GAP, clamped to the bitmap and
     * merged where they overlap. It returns early, leaving rects unset, when the bitmap, OCR
     * result or block list is missing or empty.
     */
    private fun fastAnalyzeArea(result: CaptureResult) {
        val bitmap: Bitmap = result.bitmap ?: return

        val ocr: OcrResult = result.ocrResult ?: return
        // Copies of the blocks with their own rects, so the growing and merging below leave
        // ocr.blocks as recognized.
        val retList: MutableList<Block> = ocr.blocks?.map { it.copy(rect = Rect(it.rect)) }?.toMutableList() ?: return
        if (retList.isEmpty()) {
            return
        }

        // Example: a block at (10,10,50,30) grows to (-2,-2,62,42), then clamps to (0,0,62,42) on
        // a 100×100 bitmap.
        for (drBlock in retList) {
            drBlock.rect.apply {
                inset(-RECT_GAP, -RECT_GAP)
                left = left.coerceAtLeast(0)
                top = top.coerceAtLeast(0)
                right = right.coerceAtMost(bitmap.width)
                bottom = bottom.coerceAtMost(bitmap.height)
            }
        }

        //合并重叠的区域
        var idx1 = 0
        // Each rect absorbs every later rect it overlaps. idx2 is stepped back after a removal so
        // the element shifted into that slot is still checked. Example: (0,0,62,42) and
        // (58,0,112,42) overlap because 58 < 62, so they become (0,0,112,42).
        while (idx1 < retList.size) {
            var idx2 = idx1 + 1
            while (idx2 < retList.size) {
                val rect1: Rect = retList[idx1].rect
                val rect2: Rect = retList[idx2].rect
                if (isRectangleOverlap(rect1, rect2)) {
                    rect1.union(rect2)
                    retList.removeAt(idx2)
                    idx2--
                }
                idx2++
            }
            idx1++
        }
        // These merged rects are what doTextRecognize crops by index; the touch hit tests use the
        // unmerged rects in ocrResult.blocks.
        result.rects = retList.map { it.rect }
    }


    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    override fun startRecordService(context: Context, resultCode: Int, data: Intent) {
        val i = Intent(context, RecordService::class.java)
        i.putExtra("project_intent", data)
        i.putExtra("project_code", resultCode)
        context.applicationContext.bindService(
            i,
            this,
            Context.BIND_AUTO_CREATE
        )

    }

    /** The OCR of text rect [index] of [captureResult]; null when that rect can't be cut out of the frame. */
    override suspend fun doTextRecognize(index: Int, captureResult: CaptureResult, sourceLanguage: String): OcrResult? {
        // Indexes the merged rects from fastAnalyzeArea, so rects must be set and index in range,
        // otherwise this throws before the try.
        val rect = captureResult.rects!![index]
        return try {
            // A crop that falls outside the bitmap throws here and is turned into a null result
            // below.
            val subBitmap = Bitmap.createBitmap(captureResult.bitmap!!, rect.left, rect.top, rect.width(), rect.height())
            OcrDispatcher.dispatchOcrTranslator(mContext, sourceLanguage).doOcr(subBitmap, sourceLanguage)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Asks the service to shut down before unbinding; the reference is cleared even when nothing
     * was bound.
     */
    override fun destroyRecognizeService() {
        if (mRecordService != null) {
            mRecordService!!.destroyService()
            mContext.unbindService(this)
        }
        mRecordService = null
    }

    /**
     * Only drops the reference; mCurrentState keeps its value, and touches then take the
     * no-service branches.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        mRecordService = null

    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        val recordService = IRecordService.Stub.asInterface(service)

        // A failed registration is only logged; the service is still stored and marked prepared.
        try {
            recordService.registerListener(mRemoteCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mRecordService = recordService
        setCurrentState(STATE_SERVICE_PREPARED)
    }

    private var velocityTracker: VelocityTracker? = null
    /**
     * A tracker is obtained on first use and recycled on up, and every event is added to it before
     * dispatch so velocities cover the whole gesture.
     */
    override fun delegateRecTouchEvent(e: MotionEvent) {

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker!!.addMovement(e)

        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = e.rawX
                mLastY = e.rawY
                // With a service, a new touch cancels any running capture or translation and
                // restarts the cycle from prepared; mLastResult is kept until replaced.
                if (mRecordService != null) {
                    mRecognizeJob?.cancel()
                    mCaptureJob?.cancel()
                    setCurrentState(STATE_SERVICE_PREPARED)
                }
            }

            (MotionEvent.ACTION_MOVE) -> {
                when (mCurrentState) {
                    // No service yet: a drag past MIN_DISTANCE triggers the permission flow once.
                    // Leaving this state stops further moves from repeating it until up resets to
                    // STATE_INITIALIZE.
                    STATE_INITIALIZE -> {
                        val gapX: Float = abs(e.rawX - mLastX)
                        val gapY: Float = abs(e.rawY - mLastY)
                        if (sqrt(gapX * gapX + gapY * gapY) > MIN_DISTANCE) {
                            //开始捕获图片
                            captureFrameSync(mContext)
                            setCurrentState(STATE_ASKING_PERMISSION)
                        }
                    }

                    STATE_SERVICE_PREPARED -> {
                        val gapX: Float = abs(e.rawX - mLastX)
                        val gapY: Float = abs(e.rawY - mLastY)
                        if (sqrt(gapX * gapX + gapY * gapY) <= MIN_DISTANCE) {
                            return
                        }
                        // Set before launching, so later moves in the same gesture skip this
                        // branch while the capture runs.
                        setCurrentState(STATE_CAPTURING_PIC)

                        mCaptureJob?.cancel()
                        // The capture runs off the main thread; the state decision is made on
                        // Main, where an up during capture (STATE_ACTION_CLEAR) discards the
                        // result.
                        mCaptureJob = CoroutineScope(Dispatchers.IO).launch {
                            val captureResult = captureFrameSync(mContext)
                            val captureTransResult = CaptureTransResult(captureResult)
                            captureTransResult.transMap = HashMap()
                            mLastResult = captureTransResult
                            withContext(Dispatchers.Main) {
                                if (mCurrentState == STATE_ACTION_CLEAR) {
                                    setCurrentState(STATE_SERVICE_PREPARED)
                                    mLastResult = null
                                } else {
                                    setCurrentState(STATE_CAPTURED_PIC)
                                }
                            }
                        }
                    }
                    // A captured frame is shown; only a move slow in both axes is treated as
                    // pointing at a block.
                    STATE_CAPTURED_PIC -> {
                        //捕获完成的图像
                        velocityTracker!!.computeCurrentVelocity(VELOCITY_TIME_MILLIS)
                        val xVelocity = velocityTracker!!.xVelocity
                        val yVelocity = velocityTracker!!.yVelocity
                        if (!(abs(xVelocity) < MIN_VELOCITY && abs(yVelocity) < MIN_VELOCITY)) {
                            return
                        }
                        var clickRId: Int = -1
                        val capture = mLastResult?.captureResult ?: return

                        val blocks = capture.ocrResult?.blocks
                        if (blocks != null) {
                            // Finds the first OCR block whose rect contains the raw pointer
                            // position; clickRId stays -1 if none does.
                            run loop@{
                                blocks.forEachIndexed { index, block ->
                                    if (block.rect.contains(e.rawX.toInt(), e.rawY.toInt())) {
                                        clickRId = index
                                        return@loop
                                    }
                                }
                            }
                        }

                        if (clickRId != -1) {
                            // Marks the block as in progress until its translation is stored.
                            mLastResult!!.workingIndex = clickRId
                            setCurrentState(STATE_RECOGNIZE_START)
                            val rect = capture.ocrResult?.blocks?.get(clickRId)?.rect ?: return
                            mResultListener?.onAreaConfirmed(rect)

                            mRecognizeJob?.cancel()
                            //翻译任务重新开始
                            mRecognizeJob = CoroutineScope(Dispatchers.Main).launch {
                                setCurrentState(STATE_RECOGNIZING)
                                // Languages fall back to English when no listener is set or it
                                // returns null.
                                val languageTarget =
                                    mResultListener?.getTransTargetLanguage() ?: Locale.ENGLISH.language
                                val languageSrc = mResultListener?.getTransSourceLanguage() ?: Locale.ENGLISH.language
                                val block = capture.ocrResult?.blocks?.getOrNull(clickRId)

                                // Recognition is the block text already in the OCR result, so this
                                // state follows immediately; only a missing block ends the cycle
                                // as failed.
                                setCurrentState(STATE_RECOGNIZED_FINISH)
                                if (block == null) {
                                    if (mCurrentState == STATE_ACTION_CLEAR) {
                                        setCurrentState(STATE_SERVICE_PREPARED)
                                        mLastResult = null
                                    } else {
                                        setCurrentState(STATE_TRANSLATE_FINISH)
                                    }
                                    mResultListener?.onRecognizedFail(rect)
                                    return@launch
                                }
                                setCurrentState(STATE_TRANSLATING)
                                // The translation request runs on IO, and the job resumes on Main
                                // to store it under the block index and notify the listener.
                                val single = withContext(Dispatchers.IO) {
                                    HiTranslator.getInstance(mContext)
                                        .postTranslateSingle(languageSrc, languageTarget, arrayListOf(block.text))
                                }
                                mLastResult!!.workingIndex = -1

                                mLastResult!!.transMap!![clickRId] = single

                                mResultListener?.onRecognized(clickRId, mLastResult!!)
                                // An up during translation leaves STATE_ACTION_CLEAR, so the
                                // result is reported but the cycle is then reset and the capture
                                // dropped.
                                if (mCurrentState == STATE_ACTION_CLEAR) {
                                    setCurrentState(STATE_SERVICE_PREPARED)
                                    mLastResult = null
                                } else {
                                    setCurrentState(STATE_TRANSLATE_FINISH)
                                }


                            }
                        }
                    }

                    // A translation is shown or pending; slow moves onto another block switch to
                    // it.
                    STATE_TRANSLATING,
                    STATE_RECOGNIZED_FINISH, STATE_TRANSLATE_FINISH -> {

                        val capture = mLastResult ?: return

                        velocityTracker!!.computeCurrentVelocity(VELOCITY_TIME_MILLIS)
                        val xVelocity = velocityTracker!!.xVelocity
                        val yVelocity = velocityTracker!!.yVelocity
                        if (!(abs(xVelocity) < MIN_VELOCITY && abs(yVelocity) < MIN_VELOCITY)) {
                            return
                        }

                        var clickRId: Int = -1
                        val captureResult = capture.captureResult
                        val blocks = captureResult.ocrResult?.blocks
                        if (blocks != null) {
                            run loop@{
                                blocks.forEachIndexed { index, block ->
                                    if (block.rect.contains(e.rawX.toInt(), e.rawY.toInt())) {
                                        clickRId = index
                                        return@loop
                                    }
                                }
                            }
                        }
                        if (clickRId == -1) {
                            return
                        }
                        //设置激活选项
                        if (capture.workingIndex != clickRId) {
                            val rect = captureResult.ocrResult?.blocks?.get(clickRId)?.rect ?: return
                            val result = capture.transMap?.get(clickRId)
                            // A cached translation is shown again without a new request.
                            if (result != null) {
                                capture.workingIndex = clickRId
                                mResultListener?.onAreaConfirmed(rect)
                                mResultListener?.onRecognized(clickRId, capture)
                                return
                            } else {
                                capture.workingIndex = clickRId
                                mResultListener?.onAreaConfirmed(rect)

                                //重新翻译
                                val targetLanguage =
                                    mResultListener?.getTransTargetLanguage() ?: Locale.ENGLISH.language
                                val langSrc = mResultListener?.getTransSourceLanguage() ?: Locale.ENGLISH.language

                                val result = capture.captureResult.ocrResult ?: return
                                // Any running translation is cancelled so only the newest selected
                                // block is translated.
                                mRecognizeJob?.cancel()
                                mRecognizeJob = CoroutineScope(Dispatchers.Main).launch {
                                    setCurrentState(STATE_TRANSLATING)

                                    val value = withContext(Dispatchers.IO) {
                                        HiTranslator.getInstance(mContext).postTranslateSingle(
                                            langSrc,
                                            targetLanguage,
                                            arrayListOf(result.blocks[clickRId].text)
                                        )
                                    }

                                    // The state is decided before the value is stored; a cleared
                                    // cycle still gets the value cached and reported.
                                    if (mCurrentState == STATE_ACTION_CLEAR) {
                                        setCurrentState(STATE_SERVICE_PREPARED)
                                        mLastResult = null
                                    } else {
                                        setCurrentState(STATE_TRANSLATE_FINISH)
                                    }
                                    capture.transMap!![clickRId] = value

                                    mResultListener?.onRecognized(clickRId, capture)
                                }
                            }
                        }


                    }
                }

            }

            MotionEvent.ACTION_UP -> {
                if (mRecordService != null) {
                    // Up while work is in flight only flags the clear, and the coroutine resets
                    // the state when it ends. Up after a finished translation resets at once.
                    // Without a service, the state returns to initial so the next drag asks again.
                    if (mCurrentState == STATE_CAPTURING_PIC ||
                        mCurrentState == STATE_RECOGNIZING ||
                        mCurrentState == STATE_TRANSLATING
                    ) {
                        setCurrentState(STATE_ACTION_CLEAR)

                    } else if (mCurrentState == STATE_TRANSLATE_FINISH) {
                        setCurrentState(STATE_SERVICE_PREPARED)
                        mLastResult = null
                    }
                } else {
                    setCurrentState(STATE_INITIALIZE)
                }

                velocityTracker?.recycle()
                velocityTracker = null
            }
        }
    }

}
