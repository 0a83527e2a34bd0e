/*
 * Reads and writes user profiles under "public-profiles/<id>": partial updates, single fields, an
 * email lookup across all profiles, and the tokenMain field that refreshToken later reads back for
 * contacts.
 */
package ar.com.lanvivel.noestassolaapp.repositories

import com.google.android.gms.tasks.Task
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query

import java.util.LinkedHashMap

class PublicProfileRepo {

    companion object {
        fun ref(id: String): DatabaseReference
            = FirebaseDatabase.getInstance().getReference("public-profiles").child(id)

        fun saveNameAndProvince(id: String, name: String, province: String): Task<Void> {
            val updateMap = LinkedHashMap<String, Any>()
            updateMap["name"] = name
            updateMap["province"] = province
            // updateChildren changes only name and province and leaves the profile's other fields
            // as they are.
            return ref(id).updateChildren(updateMap)
        }

        fun saveEmail(id: String, email: String): Task<Void>
                = ref(id).child("email").setValue(email)

        /**
         * Matches profiles whose email child equals the given string exactly, across every user
         * id.
         */
        fun queryByEmail(email: String): Query
            = FirebaseDatabase.getInstance().getReference("public-profiles")
            .orderByChild("email")
            .equalTo(email)

        fun saveToken(UID: String, token: String): Task<Void>
                = ref(UID).child("tokenMain").setValue(token)
    }
}
