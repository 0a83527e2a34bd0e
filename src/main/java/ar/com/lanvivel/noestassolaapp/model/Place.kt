/*
 * Holds a map point with labels, which fullTitle joins as "text - contact (dirText)".
 */
package ar.com.lanvivel.noestassolaapp.model

class Place(
    var lat: Double,
    var lng: Double,
    var text: String,
    var contact: String,
    var dirText: String
) {

    val fullTitle: String
        get() = "$text - $contact ($dirText)"
}
