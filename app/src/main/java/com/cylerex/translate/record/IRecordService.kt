package com.cylerex.translate.record

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

/**
 * The screen-recording service's interface, as its binder hands it out: capture a frame, take a
 * listener told when the service is ready, and stop. The service runs in the app's process, so the
 * binder is the service's own object.
 */
interface IRecordService : IInterface {
    fun captureFrameSync(): CaptureResult
    fun registerListener(listener: IRecordListener)
    fun destroyService()

    abstract class Stub : Binder(), IRecordService {
        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        companion object {
            private const val DESCRIPTOR = "com.cylerex.translate.record.IRecordService"

            fun asInterface(binder: IBinder): IRecordService = binder.queryLocalInterface(DESCRIPTOR) as IRecordService
        }
    }
}

/** Told by the recording service once it can capture. */
interface IRecordListener : IInterface {
    fun onRecordServiceReady()

    abstract class Stub : Binder(), IRecordListener {
        override fun asBinder(): IBinder = this
    }
}
