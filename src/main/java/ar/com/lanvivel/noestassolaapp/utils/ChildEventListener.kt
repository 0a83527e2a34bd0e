package ar.com.lanvivel.noestassolaapp.utils

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError

/**
 * Subclasses implement only onChildAdded; other events are ignored and cancellation is just
 * logged.
 */
abstract class ChildEventListener: com.google.firebase.database.ChildEventListener {
    override fun onChildChanged(p0: DataSnapshot, p1: String?) {  }

    override fun onChildRemoved(p0: DataSnapshot) {  }

    override fun onChildMoved(p0: DataSnapshot, p1: String?) {  }

    override fun onCancelled(p0: DatabaseError) {Zlog.e(p0.message)  }
}
