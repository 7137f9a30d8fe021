/*
 * Forwards calls from a bound client to RecordService; a frame capture checks the service's status
 * first, then blocks the binder thread in runBlocking until the suspend capture returns its
 * CaptureResult.
 */
package com.cylerex.translate.service

import com.cylerex.translate.record.CaptureResult
import com.cylerex.translate.record.IRecordListener
import com.cylerex.translate.record.IRecordService
import kotlinx.coroutines.runBlocking

/** What [RecordService] hands to the app when it is bound. */
internal class RecordServiceBinder(private val service: RecordService) : IRecordService.Stub() {
    override fun captureFrameSync(): CaptureResult {
        service.checkStatus()
        return runBlocking { service.captureFrameSync() }
    }

    override fun registerListener(listener: IRecordListener) {
        service.mRemoteCallbackList.register(listener)
        // Runs after register, so the new listener is already in the callback list when the
        // service is told.
        service.notifyServiceReady()
    }

    override fun destroyService() {
        service.stopSelf()
    }
}
