/*
 * A single shared instance passes translation and speech requests to HiServiceConnection and runs
 * each call on the IO dispatcher. Translation returns LiveData backed by a flow that runs once. It
 * copies the result bundle into a CompleteTextResult, or emits Result.failure if anything throws.
 * The speech methods suspend, switch to IO and return the connection's answer. destroy shuts the
 * connection down on the class's own scope and then cancels that scope.
 */
package com.cylerex.translate.face

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.hiservice.connect.HiServiceConnection
import com.hiservice.connect.isLanguageAvailable
import com.hiservice.connect.isSpeaking
import com.hiservice.connect.speak
import com.hiservice.connect.stopSpeak
import com.hiservice.connect.translate
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TranslateService {
    @Keep
    companion object {
        val instance: TranslateService
            @JvmStatic get() {
                return InstanceHolder.instance
            }
    }

    /**
     * The nested object is created on first access under JVM class-initialisation locking, so
     * every caller gets the same TranslateService.
     */
    private object InstanceHolder {
        val instance = TranslateService()
    }

    /**
     * The CompositeDisposable is only built when first read; destroy reads it, so destroy creates
     * one if nothing else did.
     */
    private val disposables: Lazy<CompositeDisposable> = lazy { CompositeDisposable() }
    private val scope = CoroutineScope(Dispatchers.IO)

    fun init(application: Application) {
    }

    fun destroy() {
        // Teardown runs as a job on the scope, and the scope is cancelled from its completion
        // handler, so cancelling never interrupts HiServiceConnection.destroy itself.
        scope.launch(Dispatchers.IO) {
            HiServiceConnection.destroy()
        }.invokeOnCompletion { scope.cancel() }
        // This runs at once, without waiting for the teardown job above.
        disposables.value.clear()
    }

    fun translateFromText(
        text: String,
        sourceLanguage: String,
        targetLanguage: String,
    ): LiveData<Result<CompleteTextResult>> {

        // One result object per call. If LiveData re-collects the flow, it overwrites this same
        // instance.
        val completeTextResult = CompleteTextResult()

        // The flow is cold, so asLiveData starts it only when the LiveData gets an active
        // observer.
        return flow {
            val resultBundle = HiServiceConnection.translate(text, sourceLanguage, targetLanguage)
            // Bundle.getInt gives 0 when the key is absent, and the getString calls below give
            // null.
            val state = resultBundle.getInt("translate_state")
            val translationText = resultBundle.getString("translate_success_translation")
            val errorText = resultBundle.getString("translate_failure_message")

            completeTextResult.translationText = translationText
            completeTextResult.state = state
            completeTextResult.errorText = errorText
            completeTextResult.targetLanguage = targetLanguage
            completeTextResult.sourceLanguage = sourceLanguage

            emit(Result.success(completeTextResult))
        }.catch {
            emit(Result.failure(it))
        }.flowOn(Dispatchers.IO).asLiveData()
    }


    suspend fun startSpeak(text: String, language: String): Boolean {
        return withContext(Dispatchers.IO) {
            HiServiceConnection.speak(text, language)
        }
    }

    suspend fun stopSpeak() {
        return withContext(Dispatchers.IO) {
            // stopSpeak is only sent to the service while speech is in progress.
            if (isSpeaking()) {
                HiServiceConnection.stopSpeak()
            }
        }
    }

    suspend fun isSpeaking(): Boolean {
        return withContext(Dispatchers.IO) {
            HiServiceConnection.isSpeaking()
        }
    }

    suspend fun isLanguageAvailable(language: String): Boolean {
        return withContext(Dispatchers.IO) {
            HiServiceConnection.isLanguageAvailable(language)
        }
    }
}
