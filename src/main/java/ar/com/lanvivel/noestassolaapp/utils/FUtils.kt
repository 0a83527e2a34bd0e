/*
 * Holds shared Firebase helpers: email validation, writing the signed-in user's starting public
 * profile, and looking up each saved contact's token by email. Tokens are found through
 * PublicProfileRepo.queryByEmail and stored in PrefManager by the contact's index, so token slots
 * line up with contact slots.
 */
package ar.com.lanvivel.noestassolaapp.utils

import android.content.Context

import ar.com.lanvivel.noestassolaapp.R
import ar.com.lanvivel.noestassolaapp.model.PublicProfile
import ar.com.lanvivel.noestassolaapp.repositories.PublicProfileRepo

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot

import java.util.regex.Pattern

fun TAG(): String = "FUtils"

fun firebaseGetAuth(): FirebaseAuth = FirebaseAuth.getInstance()

fun isValidEmail(enteredEmail: String?): Boolean {
    val emailPattern = Pattern.compile("^([_a-zA-Z0-9-]+(\\.[_a-zA-Z0-9-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z]{1,6}))?$")
    return enteredEmail != null && enteredEmail.isNotEmpty() && emailPattern.matcher(enteredEmail).matches()
}

fun writeLoggedinUser(context: Context) {
    // A blank email or uid signs the user out and returns before any profile is written.
    if (firebaseGetAuth().currentUser?.email?.isBlank() == true) {
        FirebaseAuth.getInstance().signOut()
        Zlog.wtf(TAG(), "mail is blank")
        return
    }

    if (firebaseGetAuth().currentUser?.uid?.isBlank() == true) {
        FirebaseAuth.getInstance().signOut()
        Zlog.wtf(TAG(), "uid is blank")
        return
    }

    // setValue replaces the whole profile node with this new profile at data version 1.
    val profile = PublicProfile.Factory.create()
    profile.description = context.getString(R.string.pro_profile_description)
    profile.email = firebaseGetAuth().currentUser?.email
    profile.versionDatos = 1

    PublicProfileRepo.ref(firebaseGetAuth().currentUser!!.uid)
        .setValue(profile)

}

fun refreshTokens(pref: PrefManager) {
    val mails = pref.allContacts
    // The contact's position is passed along so its token is stored in the matching slot, and
    // blank entries are skipped.
    for (index in mails.indices) {
        val mail = mails[index]
        if (mail.isNotBlank())
            refreshToken(pref, mail, index)
    }
}

fun refreshToken(pref: PrefManager, mail: String, index: Int) {
    PublicProfileRepo.queryByEmail(mail)
        .addListenerForSingleValueEvent(object: ValueEventListener() {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                var foundSomething = false
                for (p in dataSnapshot.children) {
                    val pp = p.getValue(PublicProfile::class.java)
                    foundSomething = true
                    // Only the first matching profile is used, and if nothing matches the slot is
                    // cleared to an empty string.
                    pref.setContactToken(index, pp!!.tokenMain)
                    break
                }
                if (!foundSomething) {
                    pref.setContactToken(index, "")
                }
            }
        })
}
