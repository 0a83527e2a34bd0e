/*
 * Stores each contact string of a user under contacts/<UID>, one child per numbered slot.
 */
package ar.com.lanvivel.noestassolaapp.repositories

import com.google.android.gms.tasks.Task
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

class ContactsRepo {

    companion object {
        fun ref(id: String): DatabaseReference
            = FirebaseDatabase.getInstance().getReference("contacts").child(id)

        fun saveContact(UID: String, number: Int, mail: String): Task<Void>
                = ref(UID).child("contact$number").setValue(mail)
    }
}
