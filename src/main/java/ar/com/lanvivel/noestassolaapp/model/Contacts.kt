/*
 * Holds up to five contact strings, named like ContactsRepo's contact0 to contact4 keys.
 */
package ar.com.lanvivel.noestassolaapp.model

class Contacts {
    var contact0 : String ?= null
    var contact1 : String ?= null
    var contact2 : String ?= null
    var contact3 : String ?= null
    var contact4 : String ?= null
}
