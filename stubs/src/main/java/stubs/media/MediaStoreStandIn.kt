// Stand-in for Android's media store (the system's MediaStore provider, authority "media"), which
// Robolectric lacks: an image is a row of an id and a file. An insert adds one (the file that
// _data names, as the system indexes a screenshot, or a new file named _display_name in the app's
// Pictures folder), and content://media/.../<id> opens that file for reading or writing.
package stubs.media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import java.io.FileNotFoundException

class MediaStoreStandIn : ContentProvider() {
    private val files = mutableMapOf<Long, File>()

    override fun onCreate() = true

    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val file = values?.getAsString(MediaStore.MediaColumns.DATA)?.let(::File)
            ?: File(context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: "${System.currentTimeMillis()}.jpeg")
        val id = files.size + 1L
        files[id] = file
        return ContentUris.withAppendedId(uri, id)
    }

    @Synchronized
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = files[ContentUris.parseId(uri)] ?: throw FileNotFoundException("no image $uri")
        file.parentFile?.mkdirs()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    @Synchronized
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA)).apply {
            val id = runCatching { ContentUris.parseId(uri) }.getOrDefault(-1L)
            files.filterKeys { id == -1L || it == id }.forEach { (key, file) -> addRow(arrayOf(key, file.name, file.path)) }
        }

    override fun getType(uri: Uri): String = "image/*"

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
}
