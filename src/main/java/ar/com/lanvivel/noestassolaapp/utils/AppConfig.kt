/*
 * Exposes the constant key "pushNotification" through a getter on the companion object.
 */
package ar.com.lanvivel.noestassolaapp.utils

class AppConfig {

    companion object {
        private var PUSH_NOTIFICATION = "pushNotification"

        fun getPUSH_NOTIFICATION(): String {
            return PUSH_NOTIFICATION
        }
    }
}
