/*
 * String keys for key-value storage. They cover counters, floating-button position and state,
 * language tags and one-time guide flags.
 */
package com.cylerex.translate.repository.kv

const val KEY_MAIN_CREATED_COUNT = "key_main_created_count"

//保存float上次位置
const val PREFER_KEY_FLOATING_INIT_X = "floating_init_x"
/**
 * Read together with the X key to restore the floating button's last position.
 */
const val PREFER_KEY_FLOATING_INIT_Y = "floating_init_y"
const val PREFER_KEY_FLOATING_VISIBLE = "floating_visible"
const val PREFER_KEY_FLOATING_IS_CHECKED = "floating_is_checked"//是否开启悬浮球
/**
 * Overlay text and overlay edit text keep separate language tags, so each side remembers its own
 * choice.
 */
const val KEY_OVERLAY_TEXT_LANGUAGE_TAG = "key_overlay_text_language_tag"
const val KEY_OVERLAY_EDIT_TEXT_LANGUAGE_TAG = "key_overlay_edit_text_language_tag"

const val HAS_SHOW_FLOAT_GUIDE = "has_show_float_guide"

const val HAS_SHOWN_USER_GUIDE_KEY = "has_shown_user_guide"

const val KEY_INTO_MAIN_COUNT = "key_into_main_count"

const val KEY_SHOW_TEXT_LANGUAGE_HELP = "key_show_text_language_help"

const val KEY_SHOW_EDIT_LANGUAGE_HELP = "key_show_edit_language_help"

/**
 * Dictionary source and target tags are stored under distinct keys.
 */
const val KEY_DICTIONARY_SOURCE_LANGUAGE_TAG = "key_dictionary_source_language_tag"

const val KEY_DICTIONARY_TARGET_LANGUAGE_TAG = "key_dictionary_target_language_tag"

// 锁屏开关
const val KEY_SETTING_LOCK_SCREEN_ENABLED = "prefer_lock_screen"
// 锁屏是否已经展示过
const val KEY_LOCK_SCREEN_HAS_SHOW = "key_lock_screen_has_show"

/**
 * Boolean flag marking that this alert was already shown.
 */
const val KEY_HAS_SHOW_CHANGE_NAME_ALERT = "key_has_show_change_name_alert"
