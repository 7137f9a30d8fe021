/*
 * Keeps the latest CompleteResult as a read-only StateFlow, which stays null until updateResult is
 * first called.
 */
package com.cylerex.translate.ocr.result

import androidx.lifecycle.ViewModel
import com.cylerex.translate.ocr.datasource.CompleteResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ContrastViewModel : ViewModel() {
    private var _completeModel = MutableStateFlow<CompleteResult?>(null)
    val completeModel : StateFlow<CompleteResult?>
        get() = _completeModel

    fun updateResult(completeResult: CompleteResult){
        // Assigning a result equal to the current one emits nothing to collectors.
        _completeModel.value = completeResult
    }

}
