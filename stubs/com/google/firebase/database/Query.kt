// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase.kt): a read of a
// location, or of the children whose orderByChild key equals a value.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper

open class Query internal constructor(
    internal val db: FirebaseDatabase,
    internal val path: List<String>,
    private val orderBy: String? = null,
    private val equalTo: String? = null
) {
    fun orderByChild(path: String): Query = Query(db, this.path, path, equalTo)

    fun equalTo(value: String?): Query = Query(db, path, orderBy, value)

    /** Answers later on the main thread, never inside the call, as the real client does. */
    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        Handler(Looper.getMainLooper()).post {
            val data = db.read(path)
            val value = if (orderBy == null) data else (data as? Map<*, *>)
                ?.filterValues { child -> (child as? Map<*, *>)?.get(orderBy)?.toString() == equalTo }
                ?.ifEmpty { null }
            listener.onDataChange(DataSnapshot(value))
        }
    }
}
