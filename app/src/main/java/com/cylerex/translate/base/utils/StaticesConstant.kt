/*
 * Defines string constants in prefix groups for event names, parameter keys and parameter values;
 * most hold a string equal to their own name, but several do not, so match on the value rather
 * than the constant name.
 */
package com.cylerex.translate.base.utils

const val PT_enter = "PT_enter"
const val PT_lan_click = "PT_lan_click"
/**
 * Key whose values are the digit strings below: 1 initialize, 2 gallery, 3 gallery end, 4 camera,
 * 5 camera end; they are strings rather than Ints so they fit logEvent's String value.
 */
const val type = "type"
const val type_initialize = "1"
const val type_gallery = "2"
const val type_gallery_end = "3"
const val type_camera = "4"
const val type_camera_end = "5"
const val PT_lan_click_success = "PT_lan_click_success"
/**
 * Key for the chosen language pair.
 */
const val source_target_language = "source_target_language"
const val PT_gallery_click = "PT_gallery_click"
const val PT_gallery_iden_click = "PT_gallery_iden_click"
const val PT_camera_iden_click = "PT_camera_iden_click"
const val PT_screen_shot_iden_click = "PT_gallery_iden_click"
const val PT_flash_click = "PT_flash_click"
const val PT_camera_click = "PT_camera_click"
/**
 * These four carry a double underscore after the prefix, which is part of the stored string.
 */
const val PT__gallery_click_success = "PT__gallery_click_success"
const val PT__camera_click_success = "PT__camera_click_success"
const val PT__camera_click_fail = "PT__camera_click_fail"
const val PT__gallery_click_fail = "PT__gallery_click_fail"
/**
 * Start, success and failure names for a translation; success and failure are separate names
 * rather than one name with a result key.
 */
const val Trans_start_translate = "Trans_start_translate"
const val Trans_translate_success = "Trans_translate_success"
const val Trans_translate_failure = "Trans_translate_failure"
const val LO_Identify_objects = "LO_Identify_objects"
const val LO_lan_click_success = "LO_lan_click_success"
const val LO_camera_click = "LO_camera_click"
const val LO_camera_refresh = "LO_camera_refresh"
const val LO_camera_click_success = "LO_camera_click_success"
const val LO__camera_click_fail = "LO__camera_click_fail"
const val LO_to_action = "LO_to_action"
/**
 * Parameter keys; note errorcode is all lowercase while errorMessage is camel case, so callers
 * must copy the exact spelling.
 */
const val language = "language"
const val moduleType = "moduleType"
const val modulePic = "modulePic"
const val errorMessage = "errorMessage"
const val errorcode = "errorcode"
/**
 * Lowercase error reason values whose strings differ in case from their constant names.
 */
const val NETWORK_PROBLEM = "network_problem"
const val TIMEOUT = "timeout"
const val TRANSLATION_FAIL = "translation_fail"
const val PT_screen_shot_click = "PT_screen_shot_click"
const val NT_notification_click = "NT_notification_click"
const val FE_menu_tools = "FE_menu_tools"
const val PT_exit = "PT_exit"
const val PT_lan_click_switch = "PT_lan_click_switch"
const val TB_screen_trans_dialog = "TB_screen_trans_dialog"
const val PT_camera_refresh = "PT_camera_refresh"
const val PT_camera_contrast = "PT_camera_contrast"
const val PT_contrast_copy = "PT_contrast_copy"
const val PT_contrast_edit = "PT_contrast_edit"
const val PT_edit_edit = "PT_edit_edit"
const val PT_edit_start_translate = "PT_edit_start_translate"
const val PT_edit_translate_success = "PT_edit_translate_success"
const val PT_edit_translate_failure = "PT_edit_translate_failure"
const val PT_edit_copy = "PT_edit_copy"
const val PT_save_to_gallery = "PT_save_to_gallery"
const val PT_ocr_with_firebase = "PT_ocr_with_firebase"
const val PT_ocr_with_google_vision = "PT_ocr_with_google_vision"
const val PT_camera_picker_click = "PT_camera_picker_click"
const val PT_camera_picker_back_click = "PT_camera_picker_back_click"
const val PT_camera_picker_submit = "PT_camera_picker_submit"
const val PT_camera_picker_torch = "PT_camera_picker_torch"
const val GR_gallery_picker_submit = "GR_gallery_picker_submit"
