/*
 * Constants shared by the camera screens: the permission list, its request code and two action
 * strings.
 */
@file:JvmName("CameraActivityKt")

package com.cylerex.translate.activity

import android.Manifest

/** Runtime permissions required by the camera screens. */
val PERMISSIONS_REQUIRED = arrayOf(Manifest.permission.CAMERA)

/**
 * Matched in onRequestPermissionsResult to recognise this request.
 */
const val REQUEST_CODE_PERMISSIONS = 100

const val ACTION_FOR_NOTIFICATION_CAMERA = "com.cylerex.translate.CAMERA_PENDING"
const val CAMERA_ACTION = "com.cylerex.translate.ACTION_FOR_CARMERA"
