/*
 * Carries one alert's user id, name, coordinates kept as strings, test flag and recipient tokens,
 * and turns them into the map that AlertRepo writes to the database.
 */
package ar.com.lanvivel.noestassolaapp.model

import com.google.firebase.database.ServerValue

class Alert {
    /**
     * Stays empty unless the second constructor supplies a list, and that list is kept by
     * reference, not copied.
     */
    var tokens = ArrayList<String>()
    var name: String = ""
    var lat: String = ""
    var lon: String = ""
    var UID: String = ""
    var test: Boolean = false

    constructor(UID : String, name: String?, lat: String?, lon: String?, test: Boolean)  {
        // A null name or coordinate becomes an empty string.
        this.name = name.orEmpty()
        this.lat = lat.orEmpty()
        this.lon = lon.orEmpty()
        this.UID = UID
        this.test = test
    }

    constructor(UID : String, name: String?, lat: String?, lon: String?, test: Boolean, tokens: ArrayList<String>)  {
        this.name = name.orEmpty()
        this.lat = lat.orEmpty()
        this.lon = lon.orEmpty()
        this.UID = UID
        this.test = test
        this.tokens = tokens
    }

    /**
     * The database replaces ServerValue.TIMESTAMP with its own write time, not the device clock.
     */
    fun toMap(): Map<String, Any> {
        return mapOf("name" to name,
            "lat" to lat,
            "lon" to lon,
            "UID" to UID,
            "tokens" to tokens,
            "test" to test,
            "time" to ServerValue.TIMESTAMP)
    }

}
