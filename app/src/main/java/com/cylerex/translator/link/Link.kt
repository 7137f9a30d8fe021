package com.cylerex.translator.link

import android.content.Context
import com.cylerex.tengine.Trans
import com.cylerex.tengine.TranslatorBuilder
import com.cylerex.translate.EXTRA_TRANSLATOR_ERROR_CODE
import com.cylerex.translate.EXTRA_TRANSLATOR_ERROR_MESSAGE
import com.cylerex.translate.EXTRA_TRANSLATOR_TARGET_TEXT
import com.cylerex.translate.STRATEGY
import com.cylerex.translate.isTranslateSuccess
import com.cylerex.translate.translateByStrategy
import io.reactivex.Observable
import kotlinx.coroutines.runBlocking

/**
 * Translates one Trans along the engine's chain (store, then the server, Google and Microsoft
 * with the keys the app configured) and emits it with its result filled in. Blocks its subscriber.
 */
fun translate(context: Context, trans: Trans): Observable<Trans> = Observable.fromCallable {
    val keys = TranslatorBuilder.build()
    val bundle = runBlocking {
        context.translateByStrategy(
            trans.text, trans.from, trans.to, keys.serverAppKey, keys.serverAppSecret, keys.googleKey, keys.microsoftKey,
            STRATEGY.STORE, STRATEGY.SERVER, STRATEGY.GOOGLE, STRATEGY.MICROSOFT,
        )
    }
    trans.result = if (bundle.isTranslateSuccess()) Trans.Result(bundle.getString(EXTRA_TRANSLATOR_TARGET_TEXT), 1000, null)
    else Trans.Result(null, bundle.getInt(EXTRA_TRANSLATOR_ERROR_CODE), bundle.getString(EXTRA_TRANSLATOR_ERROR_MESSAGE))
    trans
}
