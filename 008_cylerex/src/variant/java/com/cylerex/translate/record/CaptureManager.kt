/*
 * Turns touch gestures into screen text capture and translation through a bound record service. A
 * drag with no service asks for screen capture permission through captureFrameSync; once
 * onServiceConnected stores the service and sets STATE_SERVICE_PREPARED, a drag captures a frame
 * on an IO coroutine instead. After that, a slow move over one of the detected text rects starts
 * recognition or translation of that area on a Main coroutine. Every step reads and writes the
 * shared fields mCurrentState, mLastResult, mCaptureJob and mRecognizeJob. ACTION_DOWN cancels any
 * running job and resets the state, so each gesture starts from a prepared service.
 */
package com.cylerex.translate.record

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.IBinder
import android.os.Parcelable
import android.view.MotionEvent
import android.view.VelocityTracker
import androidx.annotation.RestrictTo
import com.cylerex.PhotoTranslateController.TextRecognizeListener
import com.cylerex.translate.activity.ScreenRecordActivity
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.camera.view.controls.Facing
import com.cylerex.translate.camera.view.controls.PictureFormat
import com.cylerex.translate.ocr.OcrDispatcher
import com.cylerex.translate.ocr.datasource.TransParams
import com.cylerex.translate.ocr.result.OcrResult
import com.cylerex.translate.service.RecordService
import java.util.Locale
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Acts both as the ServiceConnection for RecordService and as the controller that callers feed
 * touch events into.
 */
class CaptureManager(context: Context) : ServiceConnection, ICaptureController {

    /**
     * The application context is kept so that holding this object does not hold an Activity.
     */
    private val mContext: Context = context.applicationContext

    /**
     * One of the STATE_ constants below; touch handling branches on it, and the coroutines it
     * launches also receive this object.
     */
    private var mCurrentState: Int = STATE_INITIALIZE
    private var mRecordService: IRecordService? = null
    private var mResultListener: TextRecognizeListener? = null

    /**
     * Raw screen coordinates of the last ACTION_DOWN, used as the origin when measuring drag
     * distance.
     */
    private var mDownX = 0f
    private var mDownY = 0f

    private var mCaptureJob: Job? = null
    private var mRecognizeJob: Job? = null

    /**
     * Holds the capture of the current gesture, the index of the area being worked on and any OCR
     * results kept per area index.
     */
    private var mLastResult: CaptureTransResult? = null

    /**
     * Obtained lazily on the first event of a gesture and recycled on ACTION_UP, so it only ever
     * measures the current gesture.
     */
    private var velocityTracker: VelocityTracker? = null

    /**
     * True once bindService has succeeded, so destroyRecognizeService unbinds only a registered
     * connection.
     */
    private var mBound = false

    companion object {
        /**
         * Drag threshold in pixels; the distance must be strictly greater, so a move of 9 by 12
         * (distance 15) does not trigger.
         */
        const val MIN_DISTANCE = 15
        /**
         * Pixels each text rect is grown by on every side before overlapping rects are merged.
         */
        const val RECT_GAP = 12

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

        const val STATE_ACTION_CLEAR = 11


        /**
         * Units passed to computeCurrentVelocity, so velocities are in pixels per 300 ms.
         */
        private const val VELOCITY_TIME_MILLIS = 300
        private const val MIN_VELOCITY = 80
    }

    /**
     * Receives the service's ready call and forwards it to the current listener, if one is set.
     */
    private val mRemoteCallback = object : IRecordListener.Stub() {
        override fun onRecordServiceReady() {
            mResultListener?.onRecognizeServiceReady()
        }
    }

    override fun setTextRecognizeListener(listener: TextRecognizeListener) {
        mResultListener = listener
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    override fun setCurrentState(state: Int) {
        mCurrentState = state
    }

    /**
     * Returns CaptureResult(0) after opening ScreenRecordActivity when no service is bound yet.
     * Returns CaptureResult(2) when the service gives back null or the call throws.
     */
    override fun captureFrameSync(context: Context): CaptureResult {
        val service = mRecordService
        if (service == null) {
            ScreenRecordActivity.start(context)
            return CaptureResult(0)
        }
        return try {
            service.captureFrameSync() ?: CaptureResult(2)
        } catch (e: Exception) {
            e.printStackTrace()
            CaptureResult(2)
        }
    }

    /**
     * Edges are compared strictly, so rects that only share an edge, such as one with right 30 and
     * one with left 30, do not count as overlapping.
     */
    private fun isRectangleOverlap(r1: Rect, r2: Rect): Boolean {
        return r1.left < r2.right && r2.left < r1.right && r1.top < r2.bottom && r2.top < r1.bottom
    }

    private fun fastAnalyzeArea(captureResult: CaptureResult) {
        if (captureResult.bitmap == null) return

        // toMutableList copies only the list, so the insets and unions below also change the Rect
        // objects held in captureResult's original list.
        val rects = (captureResult.rects ?: return)
            .toMutableList()
        if (rects.isEmpty()) return

        // Grow each rect by RECT_GAP, clamped to the bitmap bounds
        rects.forEach {
            // A negative inset grows the rect; for example (10,10,20,20) becomes (-2,-2,32,32) and
            // is then clamped to (0,0,32,32).
            it.inset(-RECT_GAP, -RECT_GAP)
            it.left = max(0, it.left)
            it.top = max(0, it.top)
            it.right = min(captureResult.bitmap!!.width, it.right)
            it.bottom = min(captureResult.bitmap!!.height, it.bottom)
        }

        // Merge overlapping rects into one
        var i = 0
        while (i < rects.size) {
            var j = i + 1
            while (j < rects.size) {
                // union grows rects[i] in place; removing j and decrementing it keeps the next
                // element from being skipped when the list shifts down.
                if (isRectangleOverlap(rects[i], rects[j])) {
                    rects[i].union(rects[j])
                    rects.removeAt(j)
                    j--
                }
                j++
            }
            i++
        }

        captureResult.rects = rects
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    override fun startRecordService(context: Context, resultCode: Int, data: Intent) {
        val serviceIntent = Intent(context, RecordService::class.java)
        serviceIntent.putExtra("project_intent", data as Parcelable)
        serviceIntent.putExtra("project_code", resultCode)
        val mContext = context.applicationContext
        // The OR keeps mBound true if an earlier bind succeeded and this call fails.
        mBound = mContext.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE) || mBound
    }

    /**
     * Crops rects[index] out of the captured bitmap and runs OCR on the crop with the engine
     * chosen for sourceLanguage. rects must be non-null and index must be in range, because that
     * lookup happens outside the try. A null bitmap, or a rect outside the bitmap, makes
     * createBitmap throw inside the try, and the method then returns null.
     */
    override suspend fun doTextRecognize(
        index: Int,
        captureResult: CaptureResult,
        sourceLanguage: String
    ): OcrResult? {
        val source =
            OcrDispatcher.dispatchOcrTranslator(mContext, sourceLanguage)
        val rect = captureResult.rects!![index]
        // The metadata describes the cropped area rather than the full frame, because the OCR
        // source only receives the sub-bitmap.
        val metadata = FrameMetadata.Builder()
            .setWidth(rect.width())
            .setHeight(rect.height())
            .setCameraFacing(Facing.BACK)
            .setPictureFormat(PictureFormat.JPEG)
            .setRotation(0)
            .build()
        source.setup(
            TransParams(
                metadata,
                sourceLanguage
            )
        )
        try {
            val subBitmap = Bitmap.createBitmap(
                captureResult.bitmap!!,
                rect.left,
                rect.top,
                rect.width(),
                rect.height()
            )
            return source.doOcr(subBitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The service reference is cleared before unbinding; the mBound check matters because
     * unbindService throws for a connection that is not registered.
     */
    override fun destroyRecognizeService() {
        mRecordService?.destroyService()
        mRecordService = null
        if (mBound) {
            mBound = false
            mContext.unbindService(this)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        mRecordService = null
    }

    /**
     * If registering the callback throws, the error is only logged; the service is still stored
     * and the state still moves to prepared.
     */
    override fun onServiceConnected(className: ComponentName?, service: IBinder) {
        val recService = IRecordService.Stub.asInterface(service)
        try {
            recService.registerListener(mRemoteCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mRecordService = recService
        setCurrentState(STATE_SERVICE_PREPARED)
    }

    /**
     * Every event is added to the velocity tracker before the switch, so ACTION_MOVE velocities
     * include the movement of the current event.
     */
    override fun delegateRecTouchEvent(e: MotionEvent) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker!!.addMovement(e)
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = e.rawX
                mDownY = e.rawY
                // A new touch cancels any capture or recognition still running and restarts from
                // the prepared state, but only when the service is bound.
                if (mRecordService != null) {
                    mRecognizeJob?.cancel()
                    mCaptureJob?.cancel()
                    setCurrentState(STATE_SERVICE_PREPARED)
                }
            }
            // Lifting the finger while a capture, recognition or translation is running sets
            // STATE_ACTION_CLEAR, while lifting after a finished translation drops mLastResult.
            // With no service the state returns to STATE_INITIALIZE.
            MotionEvent.ACTION_UP -> {
                if (mRecordService != null) {
                    when (mCurrentState) {
                        STATE_CAPTURING_PIC,
                        STATE_RECOGNIZING,
                        STATE_TRANSLATING -> {
                            setCurrentState(STATE_ACTION_CLEAR)
                        }
                        STATE_TRANSLATE_FINISH -> {
                            setCurrentState(STATE_SERVICE_PREPARED)
                            mLastResult = null
                        }
                        else -> {}
                    }
                } else setCurrentState(STATE_INITIALIZE)
                velocityTracker?.recycle()
                velocityTracker = null
            }
            MotionEvent.ACTION_MOVE -> {
                when (mCurrentState) {
                    STATE_INITIALIZE -> {
                        // A drag without the record service asks for the capture permission
                        val moveX = (e.rawX - mDownX).absoluteValue
                        val moveY = (e.rawY - mDownY).absoluteValue
                        val distance = sqrt(moveX * moveX + moveY * moveY)
                        if (distance > MIN_DISTANCE) {
                            captureFrameSync(mContext)
                            setCurrentState(STATE_ASKING_PERMISSION)
                        }
                    }
                    STATE_SERVICE_PREPARED -> {
                        val moveX = (e.rawX - mDownX).absoluteValue
                        val moveY = (e.rawY - mDownY).absoluteValue
                        if (sqrt(moveX * moveX + moveY * moveY) > MIN_DISTANCE) {
                            // The state changes before the job launches, so later moves in the
                            // same gesture no longer match STATE_SERVICE_PREPARED and do not start
                            // a second capture.
                            setCurrentState(STATE_CAPTURING_PIC)
                            mCaptureJob?.cancel()
                            mCaptureJob = CoroutineScope(Dispatchers.IO).launch {
                                captureAfterTouch(this@CaptureManager)
                            }
                        }
                    }
                    STATE_CAPTURED_PIC -> {
                        // Only a slow move over a text area selects it
                        velocityTracker!!.computeCurrentVelocity(VELOCITY_TIME_MILLIS)
                        val xVelocity = velocityTracker!!.xVelocity
                        val yVelocity = velocityTracker!!.yVelocity
                        if (xVelocity.absoluteValue < MIN_VELOCITY && yVelocity.absoluteValue < MIN_VELOCITY) {
                            val captureResult = mLastResult?.captureResult ?: return
                            var touchedIdx = -1
                            run loop@{
                                // The raw screen coordinates are compared directly with the rects,
                                // and the first rect containing the point wins.
                                captureResult.rects?.forEachIndexed { idx, rect ->
                                    if (rect.contains(e.rawX.toInt(), e.rawY.toInt())) {
                                        touchedIdx = idx
                                        return@loop
                                    }
                                }
                            }
                            if (touchedIdx != -1) {
                                // workingIndex is stored before recognition starts, so later moves
                                // can tell whether the finger has reached a different area.
                                mLastResult!!.workingIndex = touchedIdx
                                setCurrentState(STATE_RECOGNIZE_START)
                                mResultListener?.onAreaConfirmed(captureResult.rects!![touchedIdx])
                                mRecognizeJob?.cancel()
                                mRecognizeJob = CoroutineScope(Dispatchers.Main).launch {
                                    recognizeArea(touchedIdx, captureResult, this@CaptureManager, e)
                                }
                            }
                        }
                    }
                    // After a result exists, moving slowly onto a different area switches work to
                    // that area, while staying on the current area does nothing.
                    STATE_RECOGNIZED_FINISH, STATE_TRANSLATING, STATE_TRANSLATE_FINISH -> {
                        val transResult = mLastResult ?: return
                        velocityTracker!!.computeCurrentVelocity(VELOCITY_TIME_MILLIS)
                        val xVelocity = velocityTracker!!.xVelocity
                        val yVelocity = velocityTracker!!.yVelocity
                        if (xVelocity.absoluteValue < MIN_VELOCITY && yVelocity.absoluteValue < MIN_VELOCITY) {
                            val captureResult = transResult.captureResult!!
                            var touchedIdx = -1
                            run loop@{
                                captureResult.rects?.forEachIndexed { idx, rect ->
                                    if (rect.contains(e.rawX.toInt(), e.rawY.toInt())) {
                                        touchedIdx = idx
                                        return@loop
                                    }
                                }
                            }


                            // The workingIndex check keeps repeated moves inside the same rect
                            // from restarting work on every event.
                            if (touchedIdx != -1 && transResult.workingIndex != touchedIdx) {
                                transResult.workingIndex = touchedIdx
                                mResultListener?.onAreaConfirmed(captureResult.rects!![touchedIdx])
                                val targetLanguage =
                                    mResultListener?.transTargetLanguage ?: Locale.ENGLISH.language
                                val srcLanguage =
                                    mResultListener?.transSourceLanguage ?: Locale.ENGLISH.language
                                // Three cases follow: an area with a stored OCR result is only
                                // translated; an area missing from an existing map is recognized;
                                // with no map at all, translateNewArea handles the area.
                                val ocrResult = transResult.ocrResultMap
                                if (ocrResult != null) {
                                    // Reuse the OCR result of this area if it was recognized before
                                    val existedOcr = ocrResult[touchedIdx]
                                    if (existedOcr != null) {
                                        mRecognizeJob?.cancel()
                                        mRecognizeJob = CoroutineScope(Dispatchers.Main).launch {
                                            translateOcrArea(
                                                existedOcr,
                                                srcLanguage,
                                                targetLanguage,
                                                touchedIdx,
                                                transResult,
                                                this@CaptureManager,
                                                e
                                            )
                                        }
                                    } else {
                                        // The map exists but has no entry for this index, so the
                                        // area still needs recognition before translation.
                                        mRecognizeJob?.cancel()
                                        mRecognizeJob = CoroutineScope(Dispatchers.Main).launch {
                                            recognizeNewArea(
                                                touchedIdx,
                                                captureResult,
                                                transResult,
                                                this@CaptureManager,
                                                e
                                            )
                                        }
                                    }
                                } else {
                                    mRecognizeJob?.cancel()
                                    mRecognizeJob = CoroutineScope(Dispatchers.Main).launch {
                                        translateNewArea(
                                            touchedIdx, captureResult, transResult, this@CaptureManager, e
                                        )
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
