/*
 * Shows the offline translation language list and handles downloading, deleting and choosing
 * language models. Taps from the adapter arrive at onItemClick, onDeleteClick and
 * onAutoLanguageClick. A download first passes capacity and storage checks and a confirmation
 * dialog, then reaches startDownloadModel. That method marks the model as downloading, stores that
 * state through the view model, runs the download on an IO coroutine and reports back on the main
 * thread. After a download or delete finishes, obtainDownloadedLanguages asks ML Kit's
 * RemoteModelManager for the downloaded set and passes it to the view model, whose itemsLiveData
 * feeds the adapter. Dialog and task callbacks are small classes that hold weak references, so
 * once the fragment is collected they do nothing.
 */
package com.cylerex.translate.offline

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.snackbar.Snackbar
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.cylerex.translate.common.blockAvailableSize
import com.cylerex.translate.common.blockAvailableSizeEnough
import com.cylerex.translate.common.toPhoneMaster
import com.cylerex.translate.repository.box.language.OfflineLanguageModel
import com.cylerex.translate.repository.box.language.equalsContent
import com.trello.rxlifecycle3.components.support.RxFragment

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OfflineLanguageFragment : RxFragment(R.layout.fragment_offline_language) {

    companion object {

        /**
         * Each item is a pair whose second element holds the row's data; the first element plays
         * no part in either comparison. Language models are compared with equalsContent, and every
         * other payload with equals.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<Pair<Int, Any>>() {
            // Uses the same test as areContentsTheSame, so a language model whose content changed
            // counts as a different item and is removed and reinserted rather than rebound in
            // place.
            override fun areItemsTheSame(oldItem: Pair<Int, Any>, newItem: Pair<Int, Any>): Boolean {
                val oldModel = oldItem.second
                val newModel = newItem.second
                return if (oldModel is OfflineLanguageModel && newModel is OfflineLanguageModel) {
                    oldModel.equalsContent(newModel)
                } else {
                    oldModel == newModel
                }
            }

            override fun areContentsTheSame(oldItem: Pair<Int, Any>, newItem: Pair<Int, Any>): Boolean {
                val oldModel = oldItem.second
                val newModel = newItem.second
                return if (oldModel is OfflineLanguageModel && newModel is OfflineLanguageModel) {
                    oldModel.equalsContent(newModel)
                } else {
                    oldModel == newModel
                }
            }
        }

        /**
         * shouldDownload compares against this with a strict greater-than, so the limit alert
         * appears only once 9 or more models are downloaded or downloading.
         */
        const val DOWNLOAD_COUNT_LIMIT = 8

        /**
         * With a value of 1, any download in progress blocks starting another one.
         */
        const val DOWNLOADING_COUNT_LIMIT = 1
    }

    /**
     * The factory is resolved lazily on first access, and requireActivity only succeeds if the
     * fragment is attached at that point.
     */
    private val viewModel: OfflineLanguageViewModel by viewModels(
        factoryProducer = {
            ViewModelProvider.AndroidViewModelFactory.getInstance(
                requireActivity().application
            )
        }
    )

    /**
     * Created in initView; callers use safe calls because it is null before onViewCreated runs.
     */
    private var languageAdapter: OfflineLanguageAdapter? = null
    private var disposable: Disposable? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().logEventByBroadcast("SE_offline_page_view")
    }

    /**
     * initView must run before the observer is added so the first emitted list has an adapter to
     * go to. obtainDownloadedLanguages starts the async query whose result ends in
     * viewModel.languageList.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        obtainDownloadedLanguages()
        viewModel.itemsLiveData.observe(viewLifecycleOwner) {
            languageAdapter?.submitList(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    private fun initView() {
        languageAdapter = OfflineLanguageAdapter(diffCallback, this)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = languageAdapter
    }

    // download states: 0 not downloaded, 1 downloading, 2 downloaded, 3 failed
    fun onItemClick(model: OfflineLanguageModel) {
        when(model.downloadState) {
            OfflineLanguageModel.DOWNLOAD_STATE_DEFAULT,
            OfflineLanguageModel.DOWNLOAD_STATE_FAILURE -> {
                shouldDownload(requireView(), model)
            }

            // Choosing a downloaded language returns a result only when the activity was started
            // with the select-language action; otherwise the tap does nothing.
            OfflineLanguageModel.DOWNLOAD_STATE_COMPLETED -> {
                val activity = requireActivity()
                // If the activity has no intent, the method returns without finishing.
                val intent = activity.intent ?: return
                if (intent.action == "com.cylerex.translate.offline.ACTION_SELECT_LANGUAGE") {
                    // The result carries the model itself under "data" and its tag under
                    // "languageTag".
                    val realIntent =
                        Intent().putExtra("data", model).putExtra("languageTag", model.languageTag)
                    activity.setResult(Activity.RESULT_OK, realIntent)
                    activity.finish()
                }
            }

            OfflineLanguageModel.DOWNLOAD_STATE_DOWNLOADING -> {
                // do nothing
            }
        }
    }

    fun onDeleteClick(model: OfflineLanguageModel) {
        showDeleteAlert(requireActivity(), model)
    }

    /**
     * Finishes with RESULT_OK and an intent without extras, unlike the language-selection result,
     * which carries data and languageTag.
     */
    fun onAutoLanguageClick() {
        val activity = requireActivity()
        val intent = Intent()
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * Checks run in order. A download in progress stops here with a snackbar, then the capacity
     * limit is checked, then free storage. Only when all three pass does the download dialog open.
     */
    private fun shouldDownload(view: View, model: OfflineLanguageModel) {
        requireContext().applicationContext.logEventByBroadcast("SE_offline_item_click", hashMapOf("lang" to model.languageTag))
        val context = view.context
        if (downloadingCount() >= DOWNLOADING_COUNT_LIMIT) {
            showSnackBar(R.string.language_downloading)
            return
        }
        // Counts rows that are completed or downloading; rows that are not models give a null
        // state and are not counted. If the adapter or its list is null, the method returns
        // without showing any dialog.
        val count = languageAdapter?.currentList?.count {
            val oldDownloadState = (it.second as? OfflineLanguageModel)?.downloadState
            oldDownloadState == OfflineLanguageModel.DOWNLOAD_STATE_COMPLETED ||
                    oldDownloadState == OfflineLanguageModel.DOWNLOAD_STATE_DOWNLOADING
        } ?: return
        // Example: 9 models completed or downloading gives 9 > 8, so the limit alert shows; with
        // exactly 8 the storage check runs instead.
        if (count > DOWNLOAD_COUNT_LIMIT) {
            showLimitCountAlert(view, model)
            requireContext().applicationContext.logEventByBroadcast("SE_offline_beyond")
        } else {
            if (context.blockAvailableSizeEnough()) {
                showDownloadAlert(context, model)
            } else {
                showBlockAvailableSizeNotEnough(view)
            }
        }
    }

    /**
     * Returns 0 when the adapter or its list is not yet available, so the caller's check passes.
     */
    private fun downloadingCount(): Int {
        return languageAdapter?.currentList?.count {
            val downloadState = (it.second as? OfflineLanguageModel)?.downloadState
            downloadState == OfflineLanguageModel.DOWNLOAD_STATE_DOWNLOADING
        } ?: 0
    }

    /**
     * Choosing download here does not skip the storage check, because OnPositiveListener runs the
     * free-space check again before opening the download dialog.
     */
    private fun showLimitCountAlert(view: View, model: OfflineLanguageModel) {
        val context = view.context
        AlertDialog.Builder(context).apply {
            setTitle(android.R.string.dialog_alert_title)
            setMessage(R.string.model_download_alert_message)
            setPositiveButton(R.string.download, OnPositiveListener(this@OfflineLanguageFragment, model))
            setNegativeButton(android.R.string.cancel, null)
            // Returning true for the menu key consumes it; every other key, including back, falls
            // through to the dialog's default handling.
            setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_MENU }
            create().show()
        }
    }

    private fun showBlockAvailableSizeNotEnough(view: View) {
        // Skips the snackbar when the view is no longer attached, which can happen when a dialog
        // listener reaches this later.
        if (!view.isAttachedToWindow) {
            return
        }
        Snackbar.make(view, R.string.block_available_size_not_enough, Snackbar.LENGTH_LONG)
            .setAction(R.string.clear) {
                it.context.toPhoneMaster()
            }.show()
    }

    private fun showSnackBar(@StringRes resId: Int) {
        Snackbar.make(requireView(), resId, Snackbar.LENGTH_LONG).show()
    }

    /**
     * The positive button deletes through DeleteListener; cancel only dismisses the dialog.
     */
    private fun showDeleteAlert(context: Activity, model: OfflineLanguageModel) {
        AlertDialog.Builder(context).apply {
            setTitle(android.R.string.dialog_alert_title)
            setMessage(R.string.delete_alert_message)
            setPositiveButton(
                android.R.string.ok,
                DeleteListener(this@OfflineLanguageFragment, model, context.application)
            )
            setNegativeButton(android.R.string.cancel, null)
            setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_MENU }
            create().show()
        }
    }

    private fun showDownloadAlert(context: Context, model: OfflineLanguageModel) {
        val blockAvailableSize = context.blockAvailableSize()
        val fileSize = context.getString(R.string.offline_language_size)
        val message = context.getString(R.string.offline_download_message)
        val fileSizeTitle = context.getString(R.string.offline_download_file_size)
        val availableSizeTitle = context.getString(R.string.available_storage_space)
        // Example: if blockAvailableSize yields 512, the last line reads the available-space
        // title, a space and 512M. The file-size line comes from a fixed string resource, not from
        // the model.
        val finalMessage = message + '\n' + '\n' + fileSizeTitle + ' ' + fileSize + '\n' + availableSizeTitle + ' ' + blockAvailableSize + 'M'
        // The title is the language's display name in the default locale, taken from the model's
        // tag.
        val language = Locale.forLanguageTag(model.languageTag)
        val title = language.displayLanguage
        // The cancel listener gets the application context, so the dialog does not hold the
        // activity through it.
        val applicationContext = context.applicationContext
        AlertDialog.Builder(context).apply {
            setTitle(title)
            setMessage(finalMessage)
            setPositiveButton(R.string.download, DownloadPositiveListener(this@OfflineLanguageFragment, model))
            setNegativeButton(android.R.string.cancel, DownloadCancelListener(applicationContext))
            setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_MENU }
            create().show()
        }
    }

    /**
     * The single-choice list and the positive button share one NetworkPositiveListener. Selection
     * clicks store the chosen index in its checkedItem, and the download click reads that index.
     * The list starts with the field's initial index, 0, checked.
     */
    private fun showNetworkAlert(context: Context, model: OfflineLanguageModel) {
        val positiveListener = NetworkPositiveListener(this@OfflineLanguageFragment, model)
        val cancelListener = NetworkCancelListener(context.applicationContext)
        AlertDialog.Builder(context).apply {
            setTitle(R.string.title_network_alert)
            setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_MENU }
            setSingleChoiceItems(
                R.array.network_type,
                positiveListener.checkedItem,
                NetworkSingleClickListener(positiveListener)
            )
            setPositiveButton(R.string.download, positiveListener)
            setNegativeButton(android.R.string.cancel, cancelListener)
            create().show()
        }
    }

    private class DownloadPositiveListener(
        offlineLanguageFragment: OfflineLanguageFragment,
        val model: OfflineLanguageModel
    ) : DialogInterface.OnClickListener {

        /**
         * The weak reference lets the fragment be collected while the dialog is still around; a
         * cleared reference or a missing context turns the click into a no-op.
         */
        private val weakReference = WeakReference(offlineLanguageFragment)

        override fun onClick(dialog: DialogInterface?, which: Int) {
            val offlineLanguageFragment = weakReference.get() ?: return
            val context = offlineLanguageFragment.context ?: return
            context.logEventByBroadcast("SE_offline_size_download")
            offlineLanguageFragment.startDownloadModel(model)
        }
    }

    private class DownloadCancelListener(context: Context) : DialogInterface.OnClickListener {

        private val weakReference = WeakReference(context)

        override fun onClick(dialog: DialogInterface?, which: Int) {
            val context = weakReference.get() ?: return
            context.logEventByBroadcast("SE_offline_size_cancel")
        }
    }

    private class OnPositiveListener(
        offlineLanguageFragment: OfflineLanguageFragment,
        val model: OfflineLanguageModel
    ) : DialogInterface.OnClickListener {

        private val weakReference = WeakReference(offlineLanguageFragment)

        override fun onClick(dialog: DialogInterface?, which: Int) {
            val offlineLanguageFragment = weakReference.get() ?: return
            // Stops if the fragment is detached or has lost its context, since the code below
            // calls requireContext.
            if (offlineLanguageFragment.isDetached ||
                offlineLanguageFragment.context == null
            ) return

            if (offlineLanguageFragment.requireContext().blockAvailableSizeEnough()) {
                offlineLanguageFragment.showDownloadAlert(
                    offlineLanguageFragment.requireContext(),
                    model
                )
            } else {
                // Without a view there is nothing to anchor the snackbar to, so nothing is shown.
                val view = offlineLanguageFragment.view ?: return
                offlineLanguageFragment.showBlockAvailableSizeNotEnough(view)
            }
        }
    }

    private class NetworkCancelListener(context: Context) : DialogInterface.OnClickListener {

        private val weakReference = WeakReference(context)

        override fun onClick(dialog: DialogInterface?, which: Int) {
            val context = weakReference.get() ?: return
            context.logEventByBroadcast("SE_offline_select_net_cancel")
        }
    }

    private class NetworkPositiveListener(
        offlineLanguageFragment: OfflineLanguageFragment,
        val model: OfflineLanguageModel
    ) : DialogInterface.OnClickListener {

        private val weakReference = WeakReference(offlineLanguageFragment)
        /**
         * Index of the chosen network option; stays 0 until a selection click updates it.
         */
        var checkedItem = 0

        override fun onClick(dialog: DialogInterface?, which: Int) {
            val offlineLanguageFragment = weakReference.get() ?: return
            if (offlineLanguageFragment.context == null) return
            // Only index 1 drops the Wi-Fi requirement; index 0 or any other value keeps it, so
            // downloading without picking an option keeps Wi-Fi required.
            val requireWifi = checkedItem != 1
            offlineLanguageFragment.requireContext().logEventByBroadcast("SE_offline_select_net_download", hashMapOf(
                "requireWifi" to requireWifi.toString()
            ))
            offlineLanguageFragment.startDownloadModel(model, requireWifi)
            if (requireWifi) {
                offlineLanguageFragment.showSnackBar(R.string.wifi_download)
            }
        }
    }

    private class NetworkSingleClickListener(positiveListener: NetworkPositiveListener) : DialogInterface.OnClickListener {

        /**
         * The dialog also holds the positive listener as its button listener; this reference only
         * passes the selected index to it.
         */
        private val weakReference = WeakReference(positiveListener)

        override fun onClick(dialog: DialogInterface?, which: Int) {
            val dialogPositiveListener = weakReference.get() ?: return
            dialogPositiveListener.checkedItem = which
        }
    }

    /**
     * Synchronized on the fragment instance so two calls cannot interleave their state updates.
     * The state is set and stored before the download starts, so the row and the saved state show
     * downloading at once.
     */
    @Synchronized
    private fun startDownloadModel(model: OfflineLanguageModel, requireWifi: Boolean = true) {
        requireContext().applicationContext.logEventByBroadcast("SE_offline_start_download", hashMapOf("lang" to model.languageTag))
        model.startDownloadMillis = System.currentTimeMillis()
        updateDownloadModelState(model, OfflineLanguageModel.DOWNLOAD_STATE_DOWNLOADING)
        viewModel.writeLanguageDownloadState(model.languageTag, OfflineLanguageModel.DOWNLOAD_STATE_DOWNLOADING)
        viewModel.writeStartDownloadMillis(model.languageTag, model.startDownloadMillis)

        // The remote model is keyed by the bare language code; for example, a tag of zh-CN gives
        // zh.
        val languageCode = Locale.forLanguageTag(model.languageTag).language
        // Both consumers are created here, while the fragment is attached, because their
        // constructors call requireActivity.
        val downloadSubscribe = DownloadModelSubscribe(
            this@OfflineLanguageFragment,
            model
        )
        val errorConsumer = DownloadModelError(this@OfflineLanguageFragment, model)

        // The coroutine is tied to the view lifecycle, so destroying the view cancels it and
        // neither consumer runs for that download.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val isSuccessful = viewModel.downloadLanguageModels(arrayListOf(
                TranslateRemoteModel.Builder(languageCode)
                    .build()
            ))

            // Results are delivered on the main thread because the consumers update the adapter
            // and show a toast.
            withContext(Dispatchers.Main) {
                if (isSuccessful) {
                    downloadSubscribe.accept(true)
                } else {
                    // The failure consumer ignores the throwable, so this message is never shown.
                    errorConsumer.accept(Exception("unknown"))
                }
            }
        }
    }

    /**
     * Runs after a successful download. It marks the model completed, queries the downloaded set
     * again to rebuild the list, and logs through the application captured at construction.
     */
    private class DownloadModelSubscribe(
        offlineLanguageFragment: OfflineLanguageFragment,
        val model: OfflineLanguageModel
    ) : Consumer<Boolean> {
        private val weakReference = WeakReference(offlineLanguageFragment)
        private val application = offlineLanguageFragment.requireActivity().application

        override fun accept(t: Boolean) {
            val offlineLanguageFragment = weakReference.get() ?: return
            if (offlineLanguageFragment.isDetached) return
            offlineLanguageFragment.updateDownloadModelState(
                model,
                OfflineLanguageModel.DOWNLOAD_STATE_COMPLETED
            )
            offlineLanguageFragment.obtainDownloadedLanguages()
            application?.let {
                it.logEventByBroadcast(
                    "SE_offline_download_successful",
                    hashMapOf("lang" to model.languageTag)
                )
            }
        }
    }

    /**
     * On failure the model moves to the failure state, which onItemClick treats like not
     * downloaded, so a later tap offers the download again; a short toast reports the error.
     */
    private class DownloadModelError(
        offlineLanguageFragment: OfflineLanguageFragment,
        val model: OfflineLanguageModel
    ) : Consumer<Throwable> {
        private val weakReference = WeakReference(offlineLanguageFragment)
        private val application = offlineLanguageFragment.requireActivity().application

        override fun accept(t: Throwable) {
            val offlineLanguageFragment = weakReference.get() ?: return
            if (offlineLanguageFragment.isDetached) return
            offlineLanguageFragment.updateDownloadModelState(
                model,
                OfflineLanguageModel.DOWNLOAD_STATE_FAILURE
            )
            application?.let {
                Toast.makeText(it, R.string.text_translating_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun deleteLanguageModel(model: OfflineLanguageModel) {
        // fromLanguageTag returns null for tags ML Kit does not support, and the delete is then
        // skipped silently.
        val language = TranslateLanguage.fromLanguageTag(model.languageTag) ?: return
        val modelTag: TranslateRemoteModel = TranslateRemoteModel.Builder(language).build()
        // Failures are only printed, and the row keeps its current state.
        RemoteModelManager.getInstance().deleteDownloadedModel(modelTag)
            .addOnSuccessListener(DeleteSuccessListener(this, model))
            .addOnFailureListener { it.printStackTrace() }
    }

    private class DeleteListener(
        offlineLanguageFragment: OfflineLanguageFragment,
        val model: OfflineLanguageModel,
        val application: Application
    ) : DialogInterface.OnClickListener {
        private val weakReference = WeakReference(offlineLanguageFragment)

        /**
         * If the fragment has been collected, the click does nothing.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
            val offlineLanguageFragment = weakReference.get()
            offlineLanguageFragment?.deleteLanguageModel(model)
        }
    }

    /**
     * Runs only while attached. It resets the model in place, stores the default state, rebinds
     * all rows and queries the downloaded models again so the list reflects the deletion.
     */
    private fun deleteSuccess(model: OfflineLanguageModel) {
        if (!isDetached && activity != null) {
            model.downloadState = OfflineLanguageModel.DOWNLOAD_STATE_DEFAULT
            viewModel.writeLanguageDownloadState(model.languageTag, OfflineLanguageModel.DOWNLOAD_STATE_DEFAULT)
            languageAdapter?.notifyDataSetChanged()
            obtainDownloadedLanguages()
            requireActivity().application.logEventByBroadcast("SE_offline_del", hashMapOf("lang" to model.languageTag))
        }
    }

    private class DeleteSuccessListener(
        offlineLanguageFragment: OfflineLanguageFragment,
        val model: OfflineLanguageModel
    ) : OnSuccessListener<Void> {
        private val weakReference = WeakReference(offlineLanguageFragment)

        override fun onSuccess(result: Void?) {
            val offlineLanguageFragment = weakReference.get() ?: return
            if (offlineLanguageFragment.isDetached) return
            offlineLanguageFragment.deleteSuccess(model)
        }
    }

    /**
     * Changes the model in place. Because the same object sits in the adapter's list, a
     * DiffUtil-based submit would see no change, so all rows are rebound instead.
     */
    private fun updateDownloadModelState(model: OfflineLanguageModel, downloadState: Int) {
        model.downloadState = downloadState
        languageAdapter?.notifyDataSetChanged()
    }

    /**
     * Returns false when the activity has no intent or the extra is missing.
     */
    private fun shouldShowAutoLanguage(): Boolean {
        val activity = requireActivity()
        val intent = activity.intent ?: return false
        return intent.getBooleanExtra("extra_show_auto_recognize", false)
    }

    /**
     * Only success is handled; if the query fails, the list is not loaded.
     */
    private fun obtainDownloadedLanguages() {
        RemoteModelManager.getInstance().getDownloadedModels(TranslateRemoteModel::class.java)
            .addOnSuccessListener(DownloadSuccessListener(this))
    }

    /**
     * The auto-language flag is read again from the activity's intent on each call.
     */
    private fun loadLanguageList(downloadedLanguages: Set<TranslateRemoteModel>) {
        viewModel.languageList(shouldShowAutoLanguage(), downloadedLanguages)
    }

    private class DownloadSuccessListener(
        offlineLanguageFragment: OfflineLanguageFragment,
    ) : OnSuccessListener<Set<TranslateRemoteModel>> {
        private val weakReference = WeakReference(offlineLanguageFragment)

        override fun onSuccess(set: Set<TranslateRemoteModel>) {
            val offlineLanguageFragment = weakReference.get()
            offlineLanguageFragment?.downloadSuccess(set)
        }
    }

    /**
     * Both guards are needed because the listener can fire after the fragment has left its
     * activity, when context is null.
     */
    private fun downloadSuccess(downloadedModels: Set<TranslateRemoteModel>) {
        if (isDetached) return
        if (context == null) return
        loadLanguageList(downloadedModels)
    }
}
