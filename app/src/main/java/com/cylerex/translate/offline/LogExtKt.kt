/*
 * Reports analytics events as local broadcasts with the action ACTION_DATA_ANALYSIS, carrying an
 * event id and an optional string map. Any receiver registered with LocalBroadcastManager for that
 * action in this process gets them. The constants are the event ids and param keys passed by
 * LangGuideActivity and offline screens.
 */
@file:JvmName("LogExtKt")

package com.cylerex.translate.offline

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private const val ACTION_DATA_ANALYSIS = "ACTION_DATA_ANALYSIS"
private const val EXTRA_EVENT_ID = "EXTRA_EVENT_ID"
private const val EXTRA_EVENT_PARAMS = "EXTRA_EVENT_PARAMS"

/**
 * Callable on any Context; params may be null, and then the params extra is stored as null.
 */
fun Context.logEventByBroadcast(
    eventId: String,
    params: HashMap<String, String>? = null
) {
    // The HashMap is stored as a Serializable extra under EXTRA_EVENT_PARAMS.
    val intent = Intent(ACTION_DATA_ANALYSIS)
        .putExtra(EXTRA_EVENT_ID, eventId)
        .putExtra(EXTRA_EVENT_PARAMS, params)
    // GlobalScope is not tied to the caller, so the send still happens after an activity finishes,
    // as done() in onDestroy relies on.
    GlobalScope.launch {
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }
}

/**
 * These strings are the event ids that receivers see.
 */
const val SE_OFFLINE_START_DOWNLOAD = "SE_offline_start_download"
const val SE_OFFLINE_DOWNLOAD_SUCCESSFUL = "SE_offline_download_successful"

const val SE_OFFLINE_SIZE_CANCEL = "SE_offline_size_cancel"
const val SE_OFFLINE_SIZE_DOWNLOAD = "SE_offline_size_download"

const val SE_OFFLINE_SELECT_NET_CANCEL = "SE_offline_select_net_cancel"
const val SE_OFFLINE_SELECT_NET_DOWNLOAD = "SE_offline_select_net_download"

const val SE_OFFLINE_ITEM_CLICK = "SE_offline_item_click"
const val SE_OFFLINE_DEL = "SE_offline_del"
const val SE_OFFLINE_BEYOND = "SE_offline_beyond"

const val SE_OFFLINE_PAGE_VIEW = "SE_offline_page_view"


//LangGuideActivity
const val LANG_GUIDE_SHOW = "Lang_guide_show"
const val LANG_GUIDE_CHANGE_TEXT_LANGUAGE = "Lang_guide_change_text_language"
const val LANG_GUIDE_CHANGE_EDIT_LANGUAGE = "Lang_guide_change_edit_language"
const val LANG_GUIDE_NOT_CHANGE = "Lang_guide_not_change"
const val LANG_GUIDE_DOWNLOAD_TEXT_LANGUAGE = "Lang_guide_download_text_language"
const val LANG_GUIDE_DOWNLOAD_EDIT_LANGUAGE = "Lang_guide_download_edit_language"
/**
 * A param key used in the event map, not an event id.
 */
const val EXTRA_LANGUAGE = "language"
const val LANG_GUIDE_DONE = "Lang_guide_click_done"
const val LANG_GUIDE_OFFLINE_CHECK = "Lang_guide_offline_check"
