package com.cylerex.translate.activity

import android.Manifest

/**
 * Camera plus read and write external storage, kept in one array.
 */
val PERMISSIONS_REQUIRED = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

const val REQUEST_CODE_PERMISSIONS = 100

const val ACTION_FOR_NOTIFICATION_CAMERA = "com.cylerex.translate.CAMERA_PENDING"

const val CAMERA_ACTION = "com.cylerex.translate.ACTION_FOR_CARMERA"
