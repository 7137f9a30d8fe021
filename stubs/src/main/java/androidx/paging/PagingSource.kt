// Stand-in for Paging 3's PagingSource (androidx.paging, not served here): only what Room's
// generated DAO code needs, the type a DAO query returns.
package androidx.paging

abstract class PagingSource<Key : Any, Value : Any>
