/*
 * Builds a new set holding an AdmobLoader and a NativeLoader for the given context on every call.
 */
package com.cylerex.translate.ads

import android.content.Context

class AdLoaderCreator {
    companion object {
        fun createAdLoader(context: Context): Set<AdLoader> {
            return setOf(AdmobLoader(context), NativeLoader(context))
        }
    }
}
