package com.bramerel.translation

import android.content.Context
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryConfig
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Flurry's servers can't be reached from this host (robolectric.properties applies these to every
 * run): the SDK is not started, and its remote config answers from [values], the server's side.
 */
@Implements(FlurryAgent.Builder::class)
class FlurryStartHost {
    @Implementation fun build(context: Context, apiKey: String) {}
}

@Implements(FlurryConfig::class)
class FlurryConfigHost {
    @Implementation fun getString(key: String, default: String?): String? = values[key] ?: default
    @Implementation fun fetchConfig() { fetches++ }

    companion object {
        val values = HashMap<String, String>()
        var fetches = 0
    }
}
