// Stand-in for room-paging's LimitOffsetPagingSource (not served here): only what Room's generated
// DAO code calls, its constructor and the row conversion it overrides.
package androidx.room.paging

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery

abstract class LimitOffsetPagingSource<Value : Any>(
    val sourceQuery: RoomSQLiteQuery,
    val db: RoomDatabase,
    vararg val tables: String,
) : PagingSource<Int, Value>() {
    protected abstract fun convertRows(cursor: Cursor): List<Value>
}
