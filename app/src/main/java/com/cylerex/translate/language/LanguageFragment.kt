/*
 * Shows a searchable language list for picking one language, or several up to MAX_SELECTED_COUNT,
 * and hands the choice back to the host activity. Arguments written by newInstance decide the
 * language type, whether an auto-detect row appears, a tag to hide, the recent tags and whether
 * multi-select is offered. Every list emitted by the view model goes through onChanged, which
 * builds the rows on an IO coroutine and then, on the main thread, submits recent rows followed by
 * all-language rows and installs the text filter. A single tap, or closing multi-select, reaches
 * commitSelected, which broadcasts the choice locally, saves it, sets the activity result and
 * finishes the activity.
 */
package com.cylerex.translate.language

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.cylerex.translate.language.databinding.FragmentLanguageV3Binding
import com.cylerex.translate.language.LanguageViewModel.Companion.ITEM_KEY_ALL_LANGUAGE_TOP
import com.cylerex.translate.language.LanguageViewModel.Companion.ITEM_KEY_AUTO_DETECT
import com.cylerex.translate.language.LanguageViewModel.Companion.ITEM_KEY_LANGUAGE_TAG
import com.cylerex.translate.language.LanguageViewModel.Companion.ITEM_KEY_RECENT_LANGUAGE_TOP
import com.cylerex.translate.language.LanguageViewModel.Companion.ITEM_KEY_VIEW_TYPE
import com.zaz.translate.app.logEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.Locale

private const val EVENT_DC_MULTI_ENABLED = "DC_mul_lang"

/**
 * Looks up the platform status bar dimension by name and truncates it to whole pixels;
 * getIdentifier returns 0 when the name is unknown, and getDimension then throws.
 */
private fun Context.statusBarHeight(): Int {
    val resourceId: Int = resources
        .getIdentifier("status_bar_height", "dimen", "android")
    return resources.getDimension(resourceId).toInt()
}

class LanguageFragment : Fragment(R.layout.fragment_language_v3), View.OnClickListener {
    companion object {
        /**
         * Joins several selected tags into one result string, for example "en&fr".
         */
        const val MULTI_LANGUAGE_SEPARATOR = "&"
        /**
         * Enforced by the adapter's checked-change listener, which unchecks anything beyond it.
         */
        const val MAX_SELECTED_COUNT = 5
        const val EXTRA_ENABLED_MULTI = "EXTRA_ENABLED_MULTI"
        const val BROAD_ACTION_SELECTED_LANGUAGE = "BROAD_ACTION_SELECTED_LANGUAGE"
        const val EXTRA_LANGUAGE_TAG = "EXTRA_LANGUAGE_TAG"
        const val EXTRA_SELECTED_AUTO_DETECT = "EXTRA_SELECTED_AUTO_DETECT"
        const val EXTRA_LANGUAGE_TYPE = "EXTRA_LANGUAGE_TYPE"
        const val EXTRA_ENABLED_AUTO_DETECT = "EXTRA_ENABLED_AUTO_DETECT"
        const val EXTRA_RECENT_LANGUAGE_LIST = "EXTRA_RECENT_LANGUAGE_LIST"
        const val EXTRA_EXCLUDE_LANGUAGE_TAG = "EXTRA_EXCLUDE_LANGUAGE_TAG"

        /**
         * All options go into the arguments bundle so they survive fragment recreation and are
         * read back through requireArguments.
         */
        fun newInstance(
            @LanguageType languageType: Int,
            autoDetect: Boolean = false,
            excludeLanguage: String? = null,
            recent: ArrayList<String> = ArrayList(),
            enabledMulti: Boolean = false,
        ): LanguageFragment {
            val fragment = LanguageFragment()
            val bundle = Bundle()
            bundle.putInt(EXTRA_LANGUAGE_TYPE, languageType)
            bundle.putBoolean(EXTRA_ENABLED_AUTO_DETECT, autoDetect)
            // Null or empty means nothing is excluded, because excludeLanguageTag returns early on
            // an empty value.
            bundle.putString(EXTRA_EXCLUDE_LANGUAGE_TAG, excludeLanguage)
            // An empty list makes recentLanguageList fall back to the saved tags for this type.
            bundle.putStringArrayList(EXTRA_RECENT_LANGUAGE_LIST, recent)
            bundle.putBoolean(EXTRA_ENABLED_MULTI, enabledMulti)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Both checks compare whole maps, so a row whose flags change counts as a different item
         * and is removed and reinserted rather than rebound.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Map<String, Any>>() {
            override fun areItemsTheSame(oldItem: Map<String, Any>, newItem: Map<String, Any>): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: Map<String, Any>, newItem: Map<String, Any>): Boolean {
                return oldItem == newItem
            }
        }
    }

    private val viewModel: LanguageViewModel by viewModels {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }

    private lateinit var binding: FragmentLanguageV3Binding
    private lateinit var adapter: LanguageAdapter
    private var textWatcher: FilterWatcher? = null
    /**
     * Starts from the arguments and is then toggled by openMultiState and closeMultiState.
     */
    private var enabledMulti = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enabledMulti = requireArguments().getBoolean(EXTRA_ENABLED_MULTI, false)
        // Made in onCreate with the application context, so the adapter outlives each view and
        // holds no activity.
        adapter = LanguageAdapter(
            requireContext().applicationContext,
            DIFF_CALLBACK
        ) { v ->
            onItemClick(v)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentLanguageV3Binding.bind(view)
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        hideSoftKeyboard()
    }

    /**
     * The adapter outlives the view, so its callback and list are cleared and the filter watcher
     * removed, keeping later changes from touching a destroyed view.
     */
    override fun onDestroyView() {
        hideSoftKeyboard()
        super.onDestroyView()
        adapter.onCheckedChangedListener = null
        adapter.submitList(emptyList())
        binding.etLanguageFilter.removeTextChangedListener(textWatcher)
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftKeyboard() {
        // Uses the filter field's window token, else the focused view's; with neither there is
        // nothing to hide.
        val windowToken =
            binding.etLanguageFilter.windowToken ?: requireActivity().currentFocus?.windowToken ?: return
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    private fun initView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter

        // This tag records whether multi-select mode is open; it starts false and onClick flips
        // it.
        binding.btnMulti.setTag(R.id.btn_multi, false)
        binding.btnMulti.setOnClickListener(this)
        binding.btnMulti.visibility = if (enabledMulti) View.VISIBLE else View.GONE
        binding.tvSelectedIndex.visibility = View.GONE
    }

    private fun initData() {
        viewModel.languageLiveData.observe(viewLifecycleOwner, LanguageObserver(this))
    }

    private fun onCheckedChanged(checkedItems: Set<Map<String, Any>>) {
        val selectedCount = checkedItems.size
        // Example: three checked items show "3/5".
        binding.tvSelectedIndex.text = "${checkedItems.size}/${MAX_SELECTED_COUNT}"
        if (enabledMulti) {
            // Outside multi mode the button stays hidden whatever the count.
            binding.btnMulti.visibility = if (selectedCount > 0) View.VISIBLE else View.GONE
        } else {
            binding.btnMulti.visibility = View.GONE
        }
    }

    private fun shouldShowCommit(checkedItems: Set<Int>) {
        binding.btnMulti.visibility = if (checkedItems.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The first tap opens multi-select; the second closes it, which commits the selection.
     */
    override fun onClick(v: View?) {
        if (v == binding.btnMulti) {
            val isMultiSelectState = binding.btnMulti.getTag(R.id.btn_multi) as Boolean
            if (!isMultiSelectState) {
                openMultiState()
            } else {
                closeMultiState()
            }
            binding.btnMulti.setTag(R.id.btn_multi, !isMultiSelectState)
        }
    }

    private fun isMultiSelectState(): Boolean {
        return binding.btnMulti.getTag(R.id.btn_multi) as? Boolean ?: enabledMulti
    }

    /**
     * Swaps the button to its commit icon, shows checkboxes, logs the start and shows the counter.
     */
    private fun openMultiState() {
        enabledMulti = true
        binding.btnMulti.setImageResource(R.drawable.lang_ic_language_multi_commit)
        adapter.enabledMulti = true

        requireActivity().application.logEvent(
            requireContext(), "DC_mul_lang", hashMapOf("state" to "start")
        )

        binding.tvSelectedIndex.visibility = if (enabledMulti) View.VISIBLE else View.GONE
    }

    /**
     * onMultiClick finishes the activity, so the remaining steps run while it is finishing.
     */
    private fun closeMultiState() {
        enabledMulti = false
        binding.btnMulti.setImageResource(R.drawable.lang_ic_add_language)
        adapter.enabledMulti = false
        onMultiClick()

        binding.tvSelectedIndex.visibility = if (enabledMulti) View.VISIBLE else View.GONE

        // Example: selecting "fr" then "de" logs "[de, fr]", sorted and in List.toString form.
        val langType = adapter.selectedItems.sortedBy { it[ITEM_KEY_LANGUAGE_TAG] as String }
            .map { it[ITEM_KEY_LANGUAGE_TAG] as String }.toString()
        requireActivity().application.logEvent(
            requireContext(),
            "DC_mul_lang",
            hashMapOf("state" to "finish", "lang_type" to langType)
        )
    }

    /**
     * Runs the list building on IO inside the view's lifecycle scope, so the job is cancelled if
     * the view is destroyed first.
     */
    fun onChanged(languages: List<HashMap<String, Any>>): Job = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
        // Copies only the list; the maps are shared with the LiveData value, so the flags set
        // below are written into them.
        val sourceList = ArrayList(languages)
        handleAutoDetect(sourceList) // 先处理自动识别
        val recentLanguageList = obtainRecentLanguageList() // 再处理最近语言
        // Example: recent "en","fr" and all "de","en","fr","ja" leave the all section as
        // "de","ja".
        val recentLanguageTagList = recentLanguageList.map { it[ITEM_KEY_LANGUAGE_TAG] as String }
        excludeRecentLanguageFromAllLanguage(sourceList, recentLanguageTagList) // 最近从所有语言移除，防止重复
        excludeLanguageTag(recentLanguageList) // 排除最近列表选中语言
        excludeLanguageTag(sourceList) // 排除所有列表选中语言

        // Flags are set after exclusion so they land on the row that is really first in each
        // section.
        if (recentLanguageList.isNotEmpty()) {
            recentLanguageList[0][ITEM_KEY_RECENT_LANGUAGE_TOP] = true
        }
        if (sourceList.isNotEmpty()) {
            sourceList[0][ITEM_KEY_ALL_LANGUAGE_TOP] = true
        }
        // Final order is the recent rows, then the all-language rows, with any auto-detect row
        // leading those.
        sourceList.addAll(0, recentLanguageList) // 最后合并列表

        withContext(Dispatchers.Main) {
            // Recent languages start out checked; the checked-change callback is connected only
            // once the list has been committed.
            adapter.setDefaultSelected(recentLanguageList)
            adapter.submitList(sourceList as List<Map<String, Any>>) {
                adapter.onCheckedChangedListener = ::onCheckedChanged
            }
            // The filter works over this merged list, so clearing the input restores it exactly.
            textWatcher = FilterWatcher(this@LanguageFragment, sourceList)
            binding.etLanguageFilter.addTextChangedListener(textWatcher)
        }
    }

    /**
     * Adds the auto-detect row only when it is enabled, the list is not empty and the first row is
     * not already auto-detect, so repeated emissions do not stack it.
     */
    private fun handleAutoDetect(sourceList: MutableList<HashMap<String, Any>>) {
        if (shouldEnabledAutoDetect() && sourceList.isNotEmpty() && sourceList[0][ITEM_KEY_AUTO_DETECT] != true) {
            val item = hashMapOf<String, Any>(
                ITEM_KEY_AUTO_DETECT to true,
                ITEM_KEY_LANGUAGE_TAG to "auto",
                ITEM_KEY_VIEW_TYPE to VIEW_TYPE_ALL_LANGUAGE_CONTENT,
                ITEM_KEY_ALL_LANGUAGE_TOP to true
            )
            sourceList.add(0, item)
        }
    }

    /**
     * Turns each recent tag, in order, into a recent content row.
     */
    private fun obtainRecentLanguageList(): ArrayList<HashMap<String, Any>> {
        val recentLanguageTagList = recentLanguageList()
        if (recentLanguageTagList.isEmpty()) return ArrayList()
        return ArrayList(
            recentLanguageTagList
                .map { hashMapOf<String, Any>(ITEM_KEY_LANGUAGE_TAG to it, ITEM_KEY_VIEW_TYPE to VIEW_TYPE_RECENT_CONTENT) })
    }

    private fun shouldEnabledAutoDetect(): Boolean {
        return requireArguments().getBoolean(EXTRA_ENABLED_AUTO_DETECT, false)
    }

    @LanguageType
    private fun languageType(): Int {
        return requireArguments().getInt(EXTRA_LANGUAGE_TYPE, -1)
    }

    /**
     * Argument tags win unless null or empty; otherwise the tags saved for this language type are
     * read.
     */
    private fun recentLanguageList(): List<String> {
        return requireArguments().getStringArrayList(EXTRA_RECENT_LANGUAGE_LIST)
            .takeUnless { it.isNullOrEmpty() } ?: requireContext().readLanguageTag(languageType())
    }

    /**
     * 从所有语言列表中移除最近语言
     */
    private fun excludeRecentLanguageFromAllLanguage(
        sourceList: ArrayList<HashMap<String, Any>>,
        recentLanguageTagList: List<String>
    ) {
        // Only all-language rows are removed; the auto-detect row shares that view type but goes
        // only if "auto" is itself a recent tag.
        val excludeList =
            sourceList.filter {
                recentLanguageTagList.contains(it[ITEM_KEY_LANGUAGE_TAG]) &&
                    it[ITEM_KEY_VIEW_TYPE] == VIEW_TYPE_ALL_LANGUAGE_CONTENT
            }
        sourceList.removeAll(excludeList)
    }

    /**
     * Drops every row whose tag equals the excluded one; if such a row carried the all-language
     * top flag, the flag passes to the row after it.
     */
    private fun excludeLanguageTag(sourceList: ArrayList<HashMap<String, Any>>) {
        val excludeLanguageTag = requireArguments().getString(EXTRA_EXCLUDE_LANGUAGE_TAG)
        if (TextUtils.isEmpty(excludeLanguageTag)) return

        // Matches are collected first and removed after the loop, since the list must not shrink
        // while it is being walked.
        val excludeItemList = ArrayList<HashMap<String, Any>>()
        sourceList.forEachIndexed { index, item ->
            val exclude = item[ITEM_KEY_LANGUAGE_TAG] == excludeLanguageTag
            if (exclude) {
                if (item[ITEM_KEY_ALL_LANGUAGE_TOP] == true) {
                    sourceList[index + 1][ITEM_KEY_ALL_LANGUAGE_TOP] = true
                }
                excludeItemList.add(item)
            }
        }

        if (excludeItemList.isNotEmpty()) {
            sourceList.removeAll(excludeItemList)
        }
    }

    /**
     * The item comes from the tag set in onBindViewHolder; a row without a String tag is ignored.
     */
    private fun onItemClick(v: View) {
        v.let {
            @Suppress("UNCHECKED_CAST")
            it.tag as HashMap<String, Any>
        }.run {
            val languageTag = this[ITEM_KEY_LANGUAGE_TAG] as? String ?: return
            val selectedAutoDetect = this[ITEM_KEY_AUTO_DETECT] as? Boolean ?: false
            val languageType = requireArguments().getInt(EXTRA_LANGUAGE_TYPE, -1)
            commitSelected(selectedAutoDetect, languageType, languageTag)
        }
    }

    /**
     * With nothing selected the activity is cancelled; otherwise tags are joined in selection
     * order, for example "en&fr".
     */
    private fun onMultiClick() {
        if (adapter.selectedItems.isEmpty()) {
            requireActivity().setResult(Activity.RESULT_CANCELED)
            requireActivity().finish()
            return
        }
        val languageTags = adapter.selectedItems.joinToString(MULTI_LANGUAGE_SEPARATOR) {
            it[ITEM_KEY_LANGUAGE_TAG] as String
        }
        commitSelected(false, languageType(), languageTags)
    }

    /**
     * The same intent is broadcast locally and returned as the activity result, after the tag is
     * saved for this language type.
     */
    private fun commitSelected(selectedAutoDetect: Boolean, @LanguageType languageType: Int, languageTag: String) {
        val intent = Intent(BROAD_ACTION_SELECTED_LANGUAGE)
            .putExtra(EXTRA_LANGUAGE_TAG, languageTag)
            .putExtra(EXTRA_SELECTED_AUTO_DETECT, selectedAutoDetect)
            .putExtra(EXTRA_LANGUAGE_TYPE, languageType)

        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
        requireActivity().saveLanguageTag(languageType, languageTag)

        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()
    }

    /**
     * Holds the fragment only weakly, so the text field keeping this watcher does not keep the
     * fragment reachable.
     */
    class FilterWatcher(
        fragment: LanguageFragment,
        private val sourceList: List<HashMap<String, Any>>
    ) : TextWatcher {

        private val weakReference: WeakReference<LanguageFragment> = WeakReference<LanguageFragment>(fragment)

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            val fragment = weakReference.get() ?: return
            val lifecycleOwner = fragment.viewLifecycleOwner
            // Filtering only runs while the view is resumed.
            if (lifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED) return

            val inputText = s?.toString() ?: return

            // Blank or whitespace-only input restores the full merged list.
            if (TextUtils.isEmpty(inputText.trim())) {
                fragment.adapter.submitList(sourceList)
                return
            }

            // A tag enters results only on its first match, so a language appears once and an
            // earlier recent row wins over a later one.
            val set = HashSet<String>()
            val filterListLiveData = sourceList.filterScope { value ->
                val languageTag = value[ITEM_KEY_LANGUAGE_TAG] as String
                // Matches the input case-insensitively inside the language's display name in the
                // default locale, so "ren" matches "French".
                val isContains = Locale.forLanguageTag(languageTag).displayLanguage.contains(inputText, true)
                return@filterScope isContains && set.add(languageTag)
            }
            set.clear()
            // The filtered list is submitted when the LiveData emits, bound to the view's
            // lifecycle.
            filterListLiveData.observe(lifecycleOwner) { value ->
                fragment.adapter.submitList(value)
            }
        }

        /**
         * The liveData builder runs the filter once the LiveData gains an active observer and
         * emits a single list.
         */
        private fun <T> Collection<T>.filterScope(predicate: (T) -> Boolean): LiveData<List<T>> {
            return liveData {
                val filterList = this@filterScope.filter(predicate)
                emit(filterList)
            }
        }
    }

    /**
     * Holds the fragment weakly and drops emissions that arrive after it is gone.
     */
    private class LanguageObserver(languageFragment: LanguageFragment) : Observer<List<HashMap<String, Any>>> {

        private val weakReference = WeakReference<LanguageFragment>(languageFragment)

        override fun onChanged(t: List<HashMap<String, Any>>) {
            val languageFragment = weakReference.get() ?: return
            languageFragment.onChanged(t)
        }
    }
}
