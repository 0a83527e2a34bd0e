/*
 * Writes alerts under a per-user node, with test alerts kept in "test-alerts" apart from real ones
 * in "new-alerts".
 */
package ar.com.lanvivel.noestassolaapp.repositories

import ar.com.lanvivel.noestassolaapp.model.Alert
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

class AlertRepo {

    companion object {
        fun testRef(UID: String): DatabaseReference
            = FirebaseDatabase.getInstance().getReference("test-alerts").child(UID)

        fun sendTestAlert(id: String, alert: Alert): Task<Void>
            = testRef(id).push().setValue(alert.toMap())


        fun newRef(UID: String): DatabaseReference
                = FirebaseDatabase.getInstance().getReference("new-alerts").child(UID)

        fun sendAlert(id: String, alert: Alert): Task<Void>
                = newRef(id).push().setValue(alert.toMap())
    }
}
