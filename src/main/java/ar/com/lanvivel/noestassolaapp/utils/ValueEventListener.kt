/*
 * Firebase listener base that logs cancellations as warnings, so subclasses implement only
 * onDataChange.
 */
package ar.com.lanvivel.noestassolaapp.utils

import com.google.firebase.database.DatabaseError

abstract class ValueEventListener : com.google.firebase.database.ValueEventListener {
    override fun onCancelled(dbError: DatabaseError) {
        Zlog.w("onCancelled dbError $dbError")
    }
}
