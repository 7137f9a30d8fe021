// Shared part of the ad-SDK stand-ins (the maker's com.zero SDK, AdMob, Facebook Audience Network):
// no ad network here, so each load answers on the main thread with an ad made from its placement
// id, or fails for the placements that the setting ads.fail lists (comma-separated, * for all).
package stubs.ads

import android.os.Handler
import android.os.Looper
import com.bramerel.translation.Settings

object AdStandIn {
    fun fails(unitId: String?): Boolean =
        Settings.get("ads.fail").split(",").map { it.trim() }.any { it == "*" || (it.isNotEmpty() && it == unitId) }

    fun title(unitId: String?) = "Ad for $unitId"

    /** Answers a load on the main thread: [done] gets true for a fill, false for a failure. */
    fun load(unitId: String?, done: (Boolean) -> Unit) {
        Handler(Looper.getMainLooper()).post { done(!fails(unitId)) }
    }
}
