/*
 * Abstract base activity that sends the user to LoginFirebaseActivity once Firebase reports no
 * signed-in user. The listener is added in onStart and removed in onStop, so it only reacts while
 * the activity is visible; Firebase also calls it right after registration, so a screen opened
 * while signed out redirects at once. Before redirecting it clears preferences and deletes the app
 * data directory contents except lib, then finishes itself.
 */
package ar.com.lanvivel.noestassolaapp

import android.content.Intent
import ar.com.lanvivel.noestassolaapp.utils.firebaseGetAuth
import ar.com.lanvivel.noestassolaapp.utils.LoginFirebaseActivity
import ar.com.lanvivel.noestassolaapp.utils.LanvivelBaseActivity
import com.google.firebase.auth.FirebaseAuth
import java.io.File

abstract class AuthActivity : LanvivelBaseActivity() {
    internal var mAuthReference: FirebaseAuth = firebaseGetAuth()
    internal var mAuthListener: FirebaseAuth.AuthStateListener = object : FirebaseAuth.AuthStateListener {
        override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
            if (firebaseAuth.currentUser == null) {
                clearApplicationData()
                val intent = Intent(this@AuthActivity, LoginFirebaseActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        mAuthReference.addAuthStateListener(mAuthListener)
    }

    override fun onStop() {
        super.onStop()
        mAuthReference.removeAuthStateListener(mAuthListener)
    }

    fun clearApplicationData() {
        pref.clearAll()
        val cache = cacheDir
        // The cache directory's parent is the app's private data directory, so the loop visits
        // every sibling of cache, cache included.
        val appDir = File(cache.parent)
        if (appDir.exists()) {
            for (s in appDir.list()) {
                if (s != "lib") {
                    deleteFile(File(appDir, s))
                }
            }
        }
    }

    /**
     * Returns true for null or an empty directory; otherwise true only if every nested file delete
     * succeeded, since one failure makes the whole result false.
     */
    fun deleteFile(file: File?): Boolean {
        var deleted = true
        if (file != null) {
            if (file.isDirectory) {
                val files = file.list()
                for (s in files) {
                    deleted = when {
                        deleteFile(File(file, s)) && deleted -> true
                        else -> false
                    }
                }
            } else {
                deleted = file.delete()
            }
        }
        return deleted
    }
}
