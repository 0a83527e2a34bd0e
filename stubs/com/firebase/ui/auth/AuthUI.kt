// Stand-in for FirebaseUI Auth, the sign-in screens that no registry here serves: the builder
// gives an Intent that carries the chosen providers, theme, logo and links; no screen answers it
// here, and IdpResponse makes the result that such a screen returns.
package com.firebase.ui.auth

import android.content.Intent

class AuthUI private constructor() {

    fun createSignInIntentBuilder() = SignInIntentBuilder()

    class IdpConfig private constructor(val providerId: String) {
        class GoogleBuilder {
            fun build() = IdpConfig("google.com")
        }

        class EmailBuilder {
            fun build() = IdpConfig("password")
        }
    }

    class SignInIntentBuilder internal constructor() {
        private val intent = Intent(ACTION_SIGN_IN)

        fun setAvailableProviders(providers: List<IdpConfig>) =
            apply { intent.putExtra(EXTRA_PROVIDERS, ArrayList(providers.map { it.providerId })) }

        fun setTheme(theme: Int) = apply { intent.putExtra(EXTRA_THEME, theme) }

        fun setLogo(logo: Int) = apply { intent.putExtra(EXTRA_LOGO, logo) }

        fun setIsSmartLockEnabled(enabled: Boolean) = apply { intent.putExtra(EXTRA_SMART_LOCK, enabled) }

        fun setTosAndPrivacyPolicyUrls(tosUrl: String, privacyPolicyUrl: String) =
            apply { intent.putExtra(EXTRA_TOS_URL, tosUrl).putExtra(EXTRA_PRIVACY_URL, privacyPolicyUrl) }

        fun build(): Intent = Intent(intent)
    }

    companion object {
        const val ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN"
        const val EXTRA_PROVIDERS = "providers"
        const val EXTRA_THEME = "theme"
        const val EXTRA_LOGO = "logo"
        const val EXTRA_SMART_LOCK = "smart_lock"
        const val EXTRA_TOS_URL = "tos_url"
        const val EXTRA_PRIVACY_URL = "privacy_url"

        @JvmStatic
        fun getInstance() = AuthUI()
    }
}
