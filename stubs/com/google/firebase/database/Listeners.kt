// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase.kt): the listener
// interfaces, the error they may receive and the server-side timestamp.
package com.google.firebase.database

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)
    fun onCancelled(databaseError: DatabaseError)
}

interface ChildEventListener {
    fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?)
    fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?)
    fun onChildRemoved(snapshot: DataSnapshot)
    fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?)
    fun onCancelled(error: DatabaseError)
}

class DatabaseError(val message: String) {
    override fun toString() = "DatabaseError: $message"
}

object ServerValue {
    /** Replaced by the time of the write when it is stored. */
    @JvmField
    val TIMESTAMP: Map<String, String> = mapOf(".sv" to "timestamp")
}
