package com.cylerex.translate.ocr.result

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import com.bramerel.translation.R
import com.cylerex.translate.base.utils.clipboard
import com.cylerex.translate.base.utils.logEvent

/**
 * The contrast screen: each recognized block beside its translation, with a copy button per row;
 * Edit opens ContrastEditActivity with the same result.
 */
class ContrastActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val transfer = intent.extras?.getBinder("complete_result") as? CompleteTransfer
        setContent {
            GetContrastScreen(
                transfer?.completeResult,
                onNavIconPressed = ::finish,
                menuClick = {
                    startActivity(Intent(this, ContrastEditActivity::class.java)
                        .putExtras(Bundle().apply { putBinder("complete_result", transfer) }))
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
