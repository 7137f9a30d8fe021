/*
 * Renders a mixed list of header rows and language rows for the offline language screen, and each
 * item's Pair first value picks the row kind. Header rows only show text. The one exception is the
 * header equal to the auto-language string, which becomes clickable. Language rows show the
 * locale's display name plus a state icon or spinner, chosen by the model's download state. Every
 * tap goes to the fragment through a weak reference, so the adapter never keeps the fragment
 * alive.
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
import com.cylerex.translate.repository.box.language.OfflineLanguageModel
import java.lang.ref.WeakReference
import java.util.Locale

class OfflineLanguageAdapter(
    diffCallback: DiffUtil.ItemCallback<Pair<Int, Any>>,
    offlineLanguageFragment: OfflineLanguageFragment
) : ListAdapter<Pair<Int, Any>, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Header text rows, of which only the auto-language header reacts to taps.
     */
    private inner class HeadHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val context: Context = view.context

        fun bindData(any: Any) {
            val autoLanguage = context.resources.getString(R.string.auto_language)
            val text = any.toString()
            view.findViewById<TextView>(R.id.tv_title).text = text
            // Matching the localized auto-language string is how the auto header is told apart
            // from section titles, so both must come from the same resource. The else branch
            // clears the listener and ripple so a recycled holder showing a section title does not
            // keep the auto header's click.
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

    private inner class ContentHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private val binding = ItemOfflineContentBinding.bind(view)
        lateinit var offlineLanguageModel: OfflineLanguageModel
        fun bindData(model: OfflineLanguageModel) {
            val binding = binding
            val tvTitle = binding.tvTitle
            val ivState = binding.ivState
            val progressBar = binding.progressBar
            offlineLanguageModel = model
            // Shows the language name in the device's current locale; for example, tag "fr" shows
            // "French" on an English device.
            tvTitle.text = Locale.forLanguageTag(model.languageTag).displayLanguage
            view.setOnClickListener(this)
            // Only the row itself should take taps here; the delete icon gets its own listener
            // further down in the completed branch.
            ivState.isClickable = false
            val downloadState: Int = model.downloadState
            // 0: not downloaded, 1: downloading, 2: downloaded, 3: download failed
            when (downloadState) {
                OfflineLanguageModel.DOWNLOAD_STATE_DEFAULT -> {
                    progressBar.visibility = View.GONE
                    ivState.setImageResource(R.drawable.ic_cloud_download)
                    ivState.isVisible = true
                }
                // While downloading, the icon is hidden and only the spinner shows, so the row tap
                // is the only control left.
                OfflineLanguageModel.DOWNLOAD_STATE_DOWNLOADING -> {
                    progressBar.visibility = View.VISIBLE
                    ivState.isVisible = false
                }
                OfflineLanguageModel.DOWNLOAD_STATE_COMPLETED -> {
                    progressBar.visibility = View.GONE
                    /*
                    *  英文不显示删除按钮   */
                    if (Locale.forLanguageTag(offlineLanguageModel.languageTag).language == Locale.ENGLISH.language) {
                        ivState.setImageResource(0)
                        ivState.isVisible = false
                    } else {
                        // The delete listener is attached only in this branch, for downloaded
                        // languages other than English.
                        ivState.setImageResource(R.drawable.ic_delete_offline)
                        ivState.setOnClickListener(this::onDeleteClick)
                        ivState.isVisible = true
                    }
                }
                OfflineLanguageModel.DOWNLOAD_STATE_FAILURE -> {
                    progressBar.visibility = View.GONE
                    // A failed download looks the same as a never-downloaded one, so the user
                    // retries from the same cloud icon.
                    ivState.setImageResource(R.drawable.ic_cloud_download)
                    ivState.isVisible = true
                }
            }
        }

        /**
         * Reports the model from the last bindData call; lateinit throws if the holder was never
         * bound.
         */
        fun onDeleteClick(view: View) {
            weakReferFragment.get()?.onDeleteClick(offlineLanguageModel)
        }

        override fun onClick(v: View?) {
            // Only taps on a view with id list_item count as item clicks; bindData registers this
            // holder on the row root.
            if (v?.id == R.id.list_item) {
                weakReferFragment.get()?.onItemClick(offlineLanguageModel)
            }
        }
    }

    companion object {
        const val VIEW_TYPE_HEAD = 100
        const val VIEW_TYPE_CONTENT = 200
    }

    /**
     * Weak so a destroyed fragment can be collected; once it is gone, every callback does nothing.
     */
    val weakReferFragment = WeakReference(offlineLanguageFragment)
    var layoutInflater: LayoutInflater? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The inflater is created once from the first parent's context and reused for every later
        // holder.
        layoutInflater = layoutInflater ?: LayoutInflater.from(parent.context)
        when (viewType) {
            VIEW_TYPE_HEAD -> {
                val view = layoutInflater!!.inflate(R.layout.item_offline_head, parent, false)
                return HeadHolder(view)
            }
            VIEW_TYPE_CONTENT -> {
                val view = layoutInflater!!.inflate(R.layout.item_offline_content, parent, false)
                return ContentHolder(view)
            }
        }
        // Any view type other than the two constants falls back to a header row.
        return HeadHolder(
            layoutInflater!!.inflate(
                R.layout.item_offline_head,
                parent,
                false
            )
        )
    }

    /**
     * Item first values must be VIEW_TYPE_HEAD or VIEW_TYPE_CONTENT. A header's second value can
     * be anything, since it is shown via toString. A content item's second value must be an
     * OfflineLanguageModel, or the cast in onBindViewHolder fails.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).first
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pair = getItem(position)
        when (getItemViewType(position)) {
            VIEW_TYPE_HEAD -> {
                val mh = holder as HeadHolder
                mh.bindData(pair.second)
            }
            VIEW_TYPE_CONTENT -> {
                val mh = holder as ContentHolder
                mh.bindData(pair.second as OfflineLanguageModel)
            }
        }
    }
}
