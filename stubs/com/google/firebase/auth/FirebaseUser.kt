// Stand-in for Firebase Auth (see FirebaseAuth.kt): the signed-in account.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseUser(
    val uid: String,
    email: String?,
    val displayName: String? = null,
    val photoUrl: Uri? = null,
    val providerData: List<UserInfo> = emptyList()
) {
    var email: String? = email
        private set

    fun updateEmail(email: String): Task<Void> {
        this.email = email
        return Tasks.forResult(null)
    }
}

/** One of the accounts, such as google.com, that the user signed in with. */
class UserInfo(val providerId: String)
