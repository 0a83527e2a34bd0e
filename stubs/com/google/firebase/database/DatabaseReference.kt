// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase.kt): a location in
// the in-memory tree; every write succeeds at once.
package com.google.firebase.database

import com.google.android.gms.tasks.Task

class DatabaseReference internal constructor(db: FirebaseDatabase, path: List<String>) : Query(db, path) {

    fun child(pathString: String): DatabaseReference =
        DatabaseReference(db, path + FirebaseDatabase.split(pathString))

    fun push(): DatabaseReference = DatabaseReference(db, path + FirebaseDatabase.pushKey())

    fun setValue(value: Any?): Task<Void> {
        db.write(path, FirebaseDatabase.toTree(value))
        return FirebaseDatabase.done()
    }

    fun updateChildren(update: Map<String, Any>): Task<Void> {
        for ((key, value) in update) db.write(path + FirebaseDatabase.split(key), FirebaseDatabase.toTree(value))
        return FirebaseDatabase.done()
    }
}
