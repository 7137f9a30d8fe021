/*
 * Stores the provider instance in a companion field when the system creates it, so the companion's
 * context getter can return the application context from anywhere. Every data method returns null
 * or zero.
 */
package com.cylerex.translate.face

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

/**
 * Started with the app, it holds the app context for the face-to-face module; it serves no data.
 */
class FaceContentProvider : ContentProvider() {
    companion object {
        lateinit var contextHolder: FaceContentProvider

        /**
         * Reading this before onCreate has set contextHolder throws
         * UninitializedPropertyAccessException, and the !! throws if the provider has no context.
         */
        val context: Context
            get() = contextHolder.context!!.applicationContext
    }

    override fun onCreate(): Boolean {
        contextHolder = this
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
