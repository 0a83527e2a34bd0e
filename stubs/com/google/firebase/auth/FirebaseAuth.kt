// Stand-in for Firebase Auth, a sign-in service that no registry here serves: it holds the
// signed-in user of this process and tells the listeners of each change. signIn plays the part
// of the real sign-in service, for the start command and the tests.
package com.google.firebase.auth

class FirebaseAuth private constructor() {
    interface AuthStateListener {
        fun onAuthStateChanged(firebaseAuth: FirebaseAuth)
    }

    var currentUser: FirebaseUser? = null
        private set
    private val listeners = ArrayList<AuthStateListener>()

    fun addAuthStateListener(listener: AuthStateListener) {
        listeners.add(listener)
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners.remove(listener)
    }

    fun signIn(user: FirebaseUser) = changeUser(user)

    fun signOut() = changeUser(null)

    private fun changeUser(user: FirebaseUser?) {
        currentUser = user
        ArrayList(listeners).forEach { it.onAuthStateChanged(this) }
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
