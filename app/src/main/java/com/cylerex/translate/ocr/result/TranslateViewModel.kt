/*
 * Runs one translation request per call in a cold flow and hands the outcome to the UI as LiveData
 * carrying a Result. The request starts only once the returned LiveData gains an active observer.
 */
package com.cylerex.translate.ocr.result

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.cylerex.translate.network.HiTranslator
import com.cylerex.translate.network.TransResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class TranslateViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Each call builds a new LiveData, and either path emits a single Result.
     */
    fun startTranslate(from: String, to: String, tests: List<String>): LiveData<Result<TransResponse>> {
        return flow {
            val hiTranslator: HiTranslator = HiTranslator.getInstance(getApplication())
            // Runs on Dispatchers.IO; any exception, or a failed request (null), becomes
            // Result.failure instead of reaching the observer.
            val result = hiTranslator.postTranslate(from, to, tests)
            // checkNotNull throws IllegalStateException on null, so success only ever wraps a real
            // response.
            emit(Result.success(checkNotNull(result)))
        }.catch { throwable ->
            emit(Result.failure(throwable))
        }.flowOn(Dispatchers.IO).asLiveData()
    }
}
