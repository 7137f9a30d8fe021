/*
 * Declares one string constant, "ocr_result", for the camera picker code.
 */
@file:JvmName("CameraPickerActivityKt")

package com.cylerex.translate.activity

const val OCR_RESULT= "ocr_result"
