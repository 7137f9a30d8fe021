// Stand-in for Google's native-ads template view (a source module, not on any registry): shows a
// UnifiedNativeAd's headline, body and call to action.
package com.google.android.ads.nativetemplates

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.formats.UnifiedNativeAd

class TemplateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun setNativeAd(ad: UnifiedNativeAd) {
        removeAllViews()
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.rgb(232, 240, 254))
            addView(TextView(context).apply { text = ad.headline; textSize = 18f; setTextColor(Color.BLACK) })
            addView(TextView(context).apply { text = ad.body; setTextColor(Color.DKGRAY) })
            addView(Button(context).apply { text = ad.callToAction })
        })
    }
}
