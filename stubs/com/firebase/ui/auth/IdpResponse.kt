// Stand-in for FirebaseUI Auth (see AuthUI.kt): what the sign-in screen answers, carried in its
// result Intent.
package com.firebase.ui.auth

import android.content.Intent

class IdpResponse(val email: String?, val error: Exception? = null) {

    /** The result Intent that the sign-in screen returns with this response. */
    fun toIntent(): Intent = Intent().putExtra(EXTRA_EMAIL, email).putExtra(EXTRA_ERROR, error)

    companion object {
        private const val EXTRA_EMAIL = "idp_response_email"
        private const val EXTRA_ERROR = "idp_response_error"

        @JvmStatic
        fun fromResultIntent(resultIntent: Intent?): IdpResponse? =
            resultIntent?.takeIf { it.hasExtra(EXTRA_EMAIL) }?.let {
                IdpResponse(it.getStringExtra(EXTRA_EMAIL), it.getSerializableExtra(EXTRA_ERROR) as Exception?)
            }
    }
}
