package ar.com.lanvivel.noestassolaapp

import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The stand-ins live as long as the test JVM: each test starts signed out with an empty database. */
fun resetServices() {
    FirebaseAuth.getInstance().signOut()
    FirebaseDatabase.getInstance().getReference("/").setValue(null)
}

fun signIn(uid: String = "uid-ana", email: String? = "ana@example.com") =
    FirebaseAuth.getInstance().signIn(FirebaseUser(uid, email))

/** Runs what the main thread has been handed: database answers, task listeners, clicks' effects. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** What the stand-in database holds at path, as maps, strings, longs and booleans. */
fun stored(path: String): Any? {
    var value: Any? = null
    FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            value = dataSnapshot.getValue(Any::class.java)
        }

        override fun onCancelled(databaseError: DatabaseError) {}
    })
    idle()
    return value
}

/** MainActivity as LoginFirebaseActivity opens it, for a signed-in user. */
fun startMain(): MainActivity {
    signIn()
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    return activity
}

/** Picks a bottom navigation item, as a tap on it does. */
fun MainActivity.openTab(item: Int) {
    findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = item
    idle()
}
