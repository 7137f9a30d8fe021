/*
 * Renders a flat list of map-based rows in a RecyclerView, where each map's view-type entry
 * decides between a header row and a language row. Header rows show one of two fixed titles.
 * Language rows show the display name of their language tag, an optional leading icon when flagged
 * as the first row of their section, and a checkbox while multi-select is on. Checkbox state lives
 * in selectedItems, which all holders share. Each content holder owns one CheckedChangeListener
 * that is re-pointed at the current item on every bind, so a toggle adds or removes that item and
 * reports the whole set to onCheckedChangedListener.
 */
package com.cylerex.translate.language

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.annotation.StringRes
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.havehun.text.speech.TextSpeech
import com.cylerex.translate.language.databinding.ItemLanguageContentV3Binding
import com.cylerex.translate.language.databinding.ItemLanguageHeaderV3Binding

/**
 * Item view type: recently used header
 */
const val VIEW_TYPE_RECENT_HEADER = 1

/**
 * Item view type: recently used content
 */
const val VIEW_TYPE_RECENT_CONTENT = 2

/**
 * Item view type: all language header
 */
const val VIEW_TYPE_ALL_LANGUAGE_HEADER = 3

/**
 * Item view type: all language content
 */
const val VIEW_TYPE_ALL_LANGUAGE_CONTENT = 4

class LanguageAdapter(
    context: Context,
    diff: DiffUtil.ItemCallback<Map<String, Any>>,
    private val onClickListener: View.OnClickListener,
) :
    ListAdapter<Map<String, Any>, RecyclerView.ViewHolder>(diff) {

    /**
     * Created from the first parent's context and then reused for every later holder.
     */
    private var layoutInflater: LayoutInflater? = null

    /**
     * Read once, on first access, and true only when the stored style string equals "speech".
     */
    private val isSpeechModel by lazy {
        PreferenceManager.getDefaultSharedPreferences(context).getString("key_translate_style", null) == "speech"
    }

    private val textSpeech by lazy {
        TextSpeech(context.applicationContext)
    }

    /**
     * Insertion order is kept, so iteration follows the order items were checked; membership uses
     * map equality, so two maps with identical entries count as one selection.
     */
    val selectedItems: LinkedHashSet<Map<String, Any>> = LinkedHashSet()

    /**
     * Receives the adapter's live set itself, not a snapshot.
     */
    var onCheckedChangedListener: ((Set<Map<String, Any>>) -> Unit)? = null

    /**
     * Rebinds every row so checkbox visibility and row click handling switch at once.
     */
    var enabledMulti = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Replaces rather than merges, and notifies nothing, so visible rows only show the new state
     * on their next bind.
     */
    fun setDefaultSelected(items: ArrayList<HashMap<String, Any>>) {
        selectedItems.clear()
        selectedItems.addAll(items)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        layoutInflater = layoutInflater ?: LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_RECENT_HEADER, VIEW_TYPE_ALL_LANGUAGE_HEADER -> {
                HeaderHolder(ItemLanguageHeaderV3Binding.inflate(layoutInflater!!, parent, false))
            }
            else -> {
                // Each content holder gets its own listener instance, because the listener
                // remembers one item and sharing it would let binds overwrite each other.
                ContentHolder(ItemLanguageContentV3Binding.inflate(layoutInflater!!, parent, false), CheckedChangeListener())
            }
        }
    }


    /**
     * A row map without an Int view-type entry makes this cast throw.
     */
    override fun getItemViewType(position: Int) = getItem(position)["item_key_view_type"] as Int

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_RECENT_HEADER -> (holder as HeaderHolder).bind(R.string.language_recently_used)
            VIEW_TYPE_ALL_LANGUAGE_HEADER -> (holder as HeaderHolder).bind(R.string.language_all_languages)
            else -> {
                (holder as ContentHolder).bind(getItem(position), position)
                // In multi mode a row tap flips the checkbox, which goes through
                // CheckedChangeListener; otherwise the tap goes to the constructor's listener.
                if (enabledMulti) {
                    holder.itemView.setOnClickListener {
                        holder.binding.cbMulti.let {
                            it.isChecked = !it.isChecked
                        }
                    }
                } else {
                    holder.itemView.setOnClickListener(onClickListener)
                }

                // updatePosition sets the item before syncing the checkbox, so any change event it
                // causes applies to the new item and is a no-op on selectedItems: a contained item
                // is re-added, an absent one re-removed.
                val item = getItem(position)
                // The tag is how the shared click listener finds out which item was tapped.
                holder.itemView.tag = item
                (holder.onCheckedChangeListener as CheckedChangeListener).updatePosition(position, item, holder)
            }
        }
    }

    inner class ContentHolder(val binding: ItemLanguageContentV3Binding, val onCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        private val context: Context
        init {
            binding.cbMulti.setOnClickListener(this)
            // Registered once per holder; later binds retarget the same listener through
            // updatePosition instead of registering again.
            binding.cbMulti.setOnCheckedChangeListener(onCheckedChangeListener)
            context = binding.root.context
        }

        override fun onClick(v: View?) {
            when (v) {
                binding.cbMulti -> {

                }
            }
        }

        fun updateChecked(isChecked: Boolean) {
            binding.cbMulti.isChecked = isChecked
        }

        fun bind(map: Map<String, Any>, position: Int) {
            val languageTag = map["item_key_language_tag"] as String
            val displayName = context.languageDisplayName(languageTag)
            binding.tvTitle.text = displayName
            binding.cbMulti.visibility = if (enabledMulti) View.VISIBLE else View.GONE
            // Only the two content types set the icon; other view types leave it as the recycled
            // row had it.
            when (map["item_key_view_type"]) {
                VIEW_TYPE_ALL_LANGUAGE_CONTENT -> {
                    // A missing or non-Boolean flag counts as not top, so the icon is hidden but
                    // keeps space.
                    val isTopLanguage = map["item_key_all_language_top"] as? Boolean ?: false
                    if (isTopLanguage) {
                        binding.ivIcon.visibility = View.VISIBLE
                        binding.ivIcon.setImageResource(R.drawable.ic_lang_all)
                    } else {
                        binding.ivIcon.visibility = View.INVISIBLE
                    }
                }
                VIEW_TYPE_RECENT_CONTENT -> {
                    val top = map["item_key_recent_language_top"] as? Boolean ?: false
                    if (top) {
                        binding.ivIcon.visibility = View.VISIBLE
                        binding.ivIcon.setImageResource(R.drawable.ic_lang_history)
                    } else {
                        binding.ivIcon.visibility = View.INVISIBLE
                        // Resource 0 clears the drawable as well as hiding it.
                        binding.ivIcon.setImageResource(0)
                    }
                }
            }
        }
    }

    /**
     * Nested rather than inner because it reads no adapter state.
     */
    class HeaderHolder(private val binding: ItemLanguageHeaderV3Binding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(@StringRes textId: Int) {
            binding.title.text = itemView.resources.getString(textId)
        }
    }

    inner class CheckedChangeListener() : CompoundButton.OnCheckedChangeListener {
        var position = 0
        var item: Map<String, Any>? = null
        fun updatePosition(position: Int, item: Map<String, Any>, holder: RecyclerView.ViewHolder) {
            this.item = item
            this.position = position
            if (holder is ContentHolder) {
                holder.updateChecked(selectedItems.contains(item))
            }
        }

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // Until the first bind there is no item, so changes are ignored.
            val it = item ?: return
            if (isChecked) {
                selectedItems.add(it)
            } else {
                selectedItems.remove(it)
            }
            // At most five languages can be selected at once
            if (selectedItems.size > LanguageFragment.MAX_SELECTED_COUNT) {
                // Example: with five selected, checking a sixth makes the size six, so the box is
                // unchecked; that re-enters this method with false, removes the item, finds five
                // and reports them, after which the removal below is a no-op.
                buttonView?.isChecked = false
                selectedItems.remove(it)
            } else {
                // Reports the shared set after every accepted change, including ones caused by
                // binding.
                onCheckedChangedListener?.invoke(selectedItems)
            }
        }
    }
}
