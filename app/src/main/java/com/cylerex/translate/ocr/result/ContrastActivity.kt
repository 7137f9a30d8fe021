/*
 * Shows one recognition-and-translation result, taken from the intent's "complete_result" binder,
 * as a Compose contrast screen. A missing extra, or a binder that is not a CompleteTransfer,
 * leaves the view model as it was. The edit and row-copy actions both work from the model's
 * current state.
 */
package com.cylerex.translate.ocr.result

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import com.bramerel.translation.R
import com.cylerex.translate.base.utils.clipboard
import com.cylerex.translate.base.utils.logEvent

/**
 * The contrast screen: the result handed on (kept in ContrastViewModel), each recognized block
 * beside its translation, with a copy button per row; Edit opens ContrastEditActivity with it.
 */
class ContrastActivity : AppCompatActivity() {
    /**
     * The model outlives configuration changes, but onCreate still calls updateResult from the
     * same intent extra each time it runs.
     */
    private val model: ContrastViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (intent.extras?.getBinder("complete_result") as? CompleteTransfer)?.completeResult?.let(model::updateResult)
        setContent {
            // collectAsState recomposes the screen whenever completeModel changes. The edit click
            // reads completeModel.value only when tapped, so it passes on the latest result.
            GetContrastScreen(
                model.completeModel.collectAsState().value,
                onNavIconPressed = ::finish,
                menuClick = {
                    startActivity(Intent(this, ContrastEditActivity::class.java)
                        .putExtras(Bundle().apply { putBinder("complete_result", CompleteTransfer(model.completeModel.value)) }))
                    logEvent("PT_contrast_edit")
                },
                itemClick = { source, translation ->
                    clipboard("Contrast", "$source $translation")
                    Toast.makeText(this, R.string.copied_toast_contrast, Toast.LENGTH_SHORT).show()
                    logEvent("PT_contrast_copy")
                }
            )
        }
    }
}
