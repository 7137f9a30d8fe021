/*
 * Supplies ViewPager pages for a list of Feature values, with one page per entry in list order.
 * instantiateItem inflates feature_item, sets its title from the page's feature and adds it to the
 * container, and destroyItem removes it again. The inflated view itself is returned as the page
 * key, so isViewFromObject only needs an equality check.
 */
package com.cylerex.translate.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bramerel.translation.R

class FeatureAdapter constructor(
    private val context: Context,
    private val features: List<Feature>
) : PagerAdapter() {

    fun getItem(pos: Int) = features[pos]

    override fun getCount() = features.size

    override fun getPageTitle(position: Int) : CharSequence {
        // As an expression, this when must cover every Feature value, and each one maps to the
        // same string that instantiateItem puts in the page title.
        return when (features[position]) {
            Feature.PHOTO_TRANSLATE -> context.getString(R.string.text_recognize_title)
            Feature.ITEM_RECOGNIZE -> context.getString(R.string.image_label_title)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            container.removeView(obj);
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Passing false for attachToRoot leaves the adding to the addView call below, so the view
        // is added only once.
        var view = LayoutInflater.from(context).inflate(R.layout.feature_item, container, false)
        val title = view.findViewById<TextView>(R.id.title);
        when(features[position]) {
            Feature.PHOTO_TRANSLATE -> title.setText(R.string.text_recognize_title)
            Feature.ITEM_RECOGNIZE -> title.setText(R.string.image_label_title)
        }
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj;
    }
}
