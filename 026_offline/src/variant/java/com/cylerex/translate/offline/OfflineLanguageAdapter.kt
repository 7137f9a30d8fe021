/*
 * Displays offline languages in a RecyclerView where each item is a pair: the first value picks
 * the row type and the second carries the row data. Head rows show their data as text, and only
 * the row whose text equals the auto-language string forwards taps to the fragment. Content rows
 * take an OfflineLanguageModel, show its language name and turn its download state into the
 * progress bar and state icon. Row taps and delete-icon taps go to the fragment's onItemClick and
 * onDeleteClick.
 */
package com.cylerex.translate.offline

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cylerex.translate.offline.databinding.ItemOfflineContentBinding
import java.lang.ref.WeakReference
import java.util.Locale

class OfflineLanguageAdapter(
    diffCallback: DiffUtil.ItemCallback<Pair<Int, Any>>,
    offlineLanguageFragment: OfflineLanguageFragment,
) :
    ListAdapter<Pair<Int, Any>, RecyclerView.ViewHolder>(diffCallback) {
    companion object {
        const val VIEW_TYPE_HEAD = 100
        const val VIEW_TYPE_CONTENT = 200
    }

    /**
     * Held weakly so the adapter does not keep the fragment reachable; each callback goes through
     * get() and is skipped when it returns null.
     */
    val weakReferFragment = WeakReference(offlineLanguageFragment)
    var layoutInflater: LayoutInflater? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Created from the first parent's context and reused for every later holder.
        layoutInflater = layoutInflater ?: LayoutInflater.from(parent.context)
        // Any view type other than the two constants falls back to a head row.
        return when (viewType) {
            VIEW_TYPE_HEAD -> HeadHolder(
                layoutInflater!!.inflate(
                    R.layout.item_offline_head,
                    parent, false
                )
            )
            VIEW_TYPE_CONTENT -> ContentHolder(
                layoutInflater!!.inflate(
                    R.layout.item_offline_content,
                    parent, false
                )
            )
            else ->
                HeadHolder(
                    layoutInflater!!.inflate(
                        R.layout.item_offline_head,
                        parent, false
                    )
                )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The pair's first value is the view type, so items need VIEW_TYPE_HEAD or
        // VIEW_TYPE_CONTENT there for onBindViewHolder to bind anything.
        return getItem(position).first
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position).let { pair ->
            when (getItemViewType(position)) {
                VIEW_TYPE_HEAD -> {
                    (holder as HeadHolder).bindData(pair.second)
                }
                // Content rows need the pair's second value to be an OfflineLanguageModel, or the
                // cast throws.
                VIEW_TYPE_CONTENT -> {
                    (holder as ContentHolder).bindData(pair.second as OfflineLanguageModel)
                }
                else -> {
                    //Nothing to do
                }
            }
        }
    }

    private inner class ContentHolder(val view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {
        private val binding = ItemOfflineContentBinding.bind(view)
        lateinit var offlineLanguageModel: OfflineLanguageModel

        fun bindData(model: OfflineLanguageModel) {
            val (tvTitle, ivState, progressBar) = Triple(binding.tvTitle, binding.ivState, binding.progressBar)

            offlineLanguageModel = model
            val locale = Locale.forLanguageTag(model.languageTag)
            tvTitle.text = locale.displayLanguage
            // The whole row is the click target; onClick forwards only when the view id is
            // list_item.
            view.setOnClickListener(this)
            // Starts non-clickable so taps reach the row; only the completed non-English case
            // gives the icon its own listener, which makes it clickable again.
            ivState.isClickable = false
            when (model.downloadState) {
                OfflineLanguageModel.DOWNLOAD_STATE_DEFAULT -> {
                    progressBar.visibility = View.GONE

                    ivState.setImageResource(R.drawable.ic_cloud_download)
                    ivState.isVisible = true
                }
                OfflineLanguageModel.DOWNLOAD_STATE_DOWNLOADING -> {
                    progressBar.visibility = View.VISIBLE
                    ivState.isVisible = false
                }
                OfflineLanguageModel.DOWNLOAD_STATE_COMPLETED -> {
                    progressBar.visibility = View.GONE


                    // Matched on the language part of the tag, so a tag like en-US also counts as
                    // English and gets no delete icon.
                    if (Locale.forLanguageTag(offlineLanguageModel.languageTag).language == Locale.ENGLISH.language) {
                        ivState.setImageResource(0)
                        ivState.isVisible = false
                    } else {
                        ivState.setImageResource(R.drawable.ic_delete_offline)
                        ivState.setOnClickListener(this::onDeleteClick)
                        ivState.isVisible = true
                    }
                }
                OfflineLanguageModel.DOWNLOAD_STATE_FAILURE -> {
                    progressBar.visibility = View.GONE
                    ivState.setImageResource(R.drawable.ic_cloud_download)
                    ivState.isVisible = true
                }
            }
        }


        fun onDeleteClick(v: View) {
            weakReferFragment.get()?.onDeleteClick(offlineLanguageModel)
        }

        override fun onClick(v: View?) {
            if (v?.id == R.id.list_item) {
                weakReferFragment.get()?.onItemClick(offlineLanguageModel)
            }
        }
    }

    private inner class HeadHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val context = view.context

        fun bindData(any: Any) {
            val autoLanguage = context.resources.getString(R.string.auto_language)
            val text = any.toString()
            val tv = view.findViewById<TextView>(R.id.tv_title)
            tv.text = text
            // Only the matching row becomes tappable with a ripple; other head rows clear both
            // because holders are reused.
            if (text == autoLanguage) {
                view.setOnClickListener(this::onAutoLanguageClick)
                view.setBackgroundResource(R.drawable.ripple_white_bg)
            } else {
                view.setOnClickListener(null)
                view.setBackgroundResource(0)
            }
        }

        fun onAutoLanguageClick(view: View) {
            weakReferFragment.get()?.onAutoLanguageClick()
        }
    }

}
