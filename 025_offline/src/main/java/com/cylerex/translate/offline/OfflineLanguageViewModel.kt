package com.cylerex.translate.offline

/*
 *
 *  开启事件：   Offline_lang_download_start
失败事件：   Offline_lang_download_failure
成功事件：   Offline_lang_download_success

 * */
private const val PREFER_NAME_STATE = "language_download_state"
private const val PREFER_NAME_MILLIS = "start_download_millis"

/**
 * Event names for a language download's start, success and failure, as listed in the comment
 * above.
 */
private const val EVENT_OFFLINE_DOWNLOAD_START = "Offline_lang_download_start"
private const val EVENT_OFFLINE_DOWNLOAD_SUCCESS = "Offline_lang_download_success"
private const val EVENT_OFFLINE_DOWNLOAD_FAILURE = "Offline_lang_download_failure"
