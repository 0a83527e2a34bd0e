// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase.kt): a read of a
// location, or of the children whose orderByChild key equals a value.
package com.google.firebase.database

open class Query internal constructor(
    internal val db: FirebaseDatabase,
    internal val path: List<String>,
    private val orderBy: String? = null,
    private val equalTo: String? = null
) {
    fun orderByChild(path: String): Query = Query(db, this.path, path, equalTo)

    fun equalTo(value: String?): Query = Query(db, path, orderBy, value)

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        FirebaseDatabase.deliver(listener) {
            val data = db.read(path)
            val value = if (orderBy == null) data else (data as? Map<*, *>)
                ?.filterValues { child -> (child as? Map<*, *>)?.get(orderBy)?.toString() == equalTo }
                ?.ifEmpty { null }
            DataSnapshot(path.lastOrNull(), value)
        }
    }
}
