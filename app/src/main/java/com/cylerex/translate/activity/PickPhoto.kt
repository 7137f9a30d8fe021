/*
 * Activity-result contract that takes no input, launches a pick intent for image content and
 * yields the chosen Uri.
 */
package com.cylerex.translate.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.contract.ActivityResultContract

class PickPhoto : ActivityResultContract<Void?, Uri?>() {

    override fun createIntent(context: Context, input: Void?): Intent {
        return Intent(Intent.ACTION_PICK)
            .setType("vnd.android.cursor.dir/image")
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        // A cancelled pick or a missing intent gives null rather than failing.
        return if (intent == null || resultCode != Activity.RESULT_OK) null
        else intent.data
    }

}
