/*
 * Defines two private Context extensions that read screen width and height in pixels from the
 * display metrics.
 */
package com.cylerex.translate.repository

import android.content.Context

class DataSync {

    private fun Context.screenWidth() = resources.displayMetrics.widthPixels

    private fun Context.screenHeight() = resources.displayMetrics.heightPixels
}
