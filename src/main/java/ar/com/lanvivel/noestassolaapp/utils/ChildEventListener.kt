/*
 * Gives Firebase child listeners empty defaults, so subclasses need only override onChildAdded.
 */
package ar.com.lanvivel.noestassolaapp.utils

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError

abstract class ChildEventListener: com.google.firebase.database.ChildEventListener {
    override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {  }

    override fun onChildRemoved(snapshot: DataSnapshot) {  }

    override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {  }

    /**
     * A cancelled listener only logs the error message through Zlog.
     */
    override fun onCancelled(error: DatabaseError) {Zlog.e(error.message)  }
}
