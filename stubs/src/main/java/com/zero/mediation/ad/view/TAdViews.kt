// Stand-in for the maker's ad SDK (com.zero), not in the repo: its ad views and the binder that
// names a native ad layout's views.
package com.zero.mediation.ad.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.zero.common.bean.TAdNativeInfo
import com.zero.common.widget.WrapTadView

class TAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WrapTadView(context, attrs)

class TMediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class ViewBinder private constructor(
    val layoutId: Int, val titleId: Int, val iconId: Int, val bodyId: Int, val mediaId: Int, val callToActionId: Int,
) {
    class Builder(@LayoutRes private val layoutId: Int) {
        private val ids = IntArray(5)
        fun titleId(id: Int) = apply { ids[0] = id }
        fun iconId(id: Int) = apply { ids[1] = id }
        fun bodyId(id: Int) = apply { ids[2] = id }
        fun mediaId(id: Int) = apply { ids[3] = id }
        fun callToActionId(id: Int) = apply { ids[4] = id }
        fun build() = ViewBinder(layoutId, ids[0], ids[1], ids[2], ids[3], ids[4])
    }
}

/** Shows a native ad in the binder's layout: fills the views it has, reports the show and clicks. */
class TAdNativeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun addNativeAdView(info: TAdNativeInfo, binder: ViewBinder) {
        removeAllViews()
        val ad = LayoutInflater.from(context).inflate(binder.layoutId, this, false)
        ad.findViewById<TextView>(binder.titleId)?.text = info.title
        ad.findViewById<TextView>(binder.bodyId)?.text = info.description
        info.icon?.drawable?.let { ad.findViewById<ImageView>(binder.iconId)?.setImageDrawable(it) }
        ad.findViewById<FrameLayout>(binder.mediaId)?.apply {
            setBackgroundColor(Color.rgb(255, 193, 7))
            addView(TextView(context).apply { text = info.title; textSize = 22f; gravity = Gravity.CENTER },
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        ad.findViewById<TextView>(binder.callToActionId)?.text = "Open"
        val click = View.OnClickListener { info.listener?.onClicked() }
        ad.setOnClickListener(click)
        ad.findViewById<View>(binder.callToActionId)?.setOnClickListener(click)
        addView(ad)
        info.listener?.onShow()
    }

    fun release() {
        removeAllViews()
    }
}
