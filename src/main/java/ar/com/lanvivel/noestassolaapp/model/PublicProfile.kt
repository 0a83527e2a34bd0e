package ar.com.lanvivel.noestassolaapp.model

/**
 * The record stored under public-profiles/<uid>. Other users find it by email to read tokenMain,
 * the token their alerts are sent to.
 */
class PublicProfile {
    var name: String? = null
    var province: String? = null
    var email: String? = null
    var description: String? = null
    var photo: String? = null
    var tokenMain: String? = null
    var versionDatos: Int = 0

    companion object Factory {
        fun create(): PublicProfile = PublicProfile()
    }
}
