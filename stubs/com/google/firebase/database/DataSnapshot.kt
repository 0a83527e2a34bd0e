// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase.kt): the data read at
// a location, turned into the app's classes by their no-argument constructor and setters.
package com.google.firebase.database

/**
 * Unlike the real client, getValue(String) turns any value into text instead of failing, and
 * custom classes are filled only through one-argument setters, never public fields.
 */
class DataSnapshot internal constructor(private val data: Any?) {

    val children: Iterable<DataSnapshot>
        get() = (data as? Map<*, *>)?.values?.map { DataSnapshot(it) } ?: emptyList()

    fun <T> getValue(valueType: Class<T>): T? = data?.let { convert(it, valueType) }

    companion object {
        @Suppress("UNCHECKED_CAST")
        private fun <T> convert(data: Any, type: Class<T>): T = when (type) {
            String::class.java -> data.toString()
            Int::class.java, Int::class.javaObjectType -> (data as Number).toInt()
            Long::class.java, Long::class.javaObjectType -> (data as Number).toLong()
            Double::class.java, Double::class.javaObjectType -> (data as Number).toDouble()
            Boolean::class.java, Boolean::class.javaObjectType -> data as Boolean
            Map::class.java, Any::class.java -> data
            else -> {
                val bean = type.getDeclaredConstructor().newInstance()
                for ((key, value) in data as Map<*, *>) {
                    val setter = type.methods.firstOrNull {
                        it.parameterCount == 1 && it.name == "set" + (key as String).replaceFirstChar { c -> c.uppercaseChar() }
                    } ?: continue
                    setter.invoke(bean, convert(value!!, setter.parameterTypes[0]))
                }
                bean
            }
        } as T
    }
}
