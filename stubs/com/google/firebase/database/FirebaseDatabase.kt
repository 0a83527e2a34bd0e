// Stand-in for the Firebase Realtime Database client, which no registry here serves: one
// in-memory tree for the whole process, with the members that the app calls.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.TreeMap

/**
 * Unlike the real client, this keeps one in-memory tree with no server, app setup or persistence,
 * stores the local clock in place of ServerValue.TIMESTAMP, makes push keys from decimal time and
 * a counter rather than the usual 20-character ids, accepts arrays and non-String map keys instead
 * of rejecting them, and reads objects through getters only, not public fields.
 */
class FirebaseDatabase private constructor() {
    internal val root = TreeMap<String, Any>()

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, split(path))

    internal fun read(path: List<String>): Any? =
        path.fold(root as Any?) { node, key -> (node as? Map<*, *>)?.get(key) }

    internal fun write(path: List<String>, value: Any?) {
        if (path.isEmpty()) {
            root.clear()
            (value as? Map<*, *>)?.forEach { (k, v) -> root[k as String] = v!! }
            return
        }
        val parents = ArrayList<TreeMap<String, Any>>()
        var node = root
        for (key in path.dropLast(1)) {
            parents.add(node)
            @Suppress("UNCHECKED_CAST")
            node = node.getOrPut(key) { TreeMap<String, Any>() } as? TreeMap<String, Any>
                ?: TreeMap<String, Any>().also { node[key] = it }
        }
        if (value == null) node.remove(path.last()) else node[path.last()] = value
        // Like the real database, a location left without children no longer exists.
        for (i in parents.indices.reversed()) {
            if (node.isEmpty()) parents[i].remove(path[i])
            node = parents[i]
        }
    }

    companion object {
        private val instance = FirebaseDatabase()
        private var lastPushTime = 0L
        private var pushCount = 0

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance

        internal fun split(path: String) = path.split('/').filter { it.isNotEmpty() }

        /** A new key that sorts after every key pushed before it. */
        @Synchronized
        internal fun pushKey(): String {
            val now = System.currentTimeMillis()
            pushCount = if (now == lastPushTime) pushCount + 1 else 0
            lastPushTime = now
            return "-%013d%05d".format(now, pushCount)
        }

        /** Turns a value into what the tree stores: strings, longs, doubles, booleans, maps. */
        internal fun toTree(value: Any?): Any? = when (value) {
            null, is String, is Boolean -> value
            is Int, is Long, is Short, is Byte -> (value as Number).toLong()
            is Number -> value.toDouble()
            ServerValue.TIMESTAMP -> System.currentTimeMillis()
            is Map<*, *> -> children(value.entries.map { (k, v) -> k.toString() to v })
            is Iterable<*> -> children(value.mapIndexed { i, v -> i.toString() to v })
            is Array<*> -> children(value.mapIndexed { i, v -> i.toString() to v })
            else -> children(value.javaClass.methods
                .filter { it.parameterCount == 0 && it.declaringClass != Any::class.java }
                .mapNotNull { m ->
                    val name = when {
                        m.name.startsWith("get") && m.name.length > 3 -> m.name.substring(3)
                        m.name.startsWith("is") && m.name.length > 2 && m.returnType == Boolean::class.javaPrimitiveType -> m.name.substring(2)
                        else -> return@mapNotNull null
                    }
                    name.replaceFirstChar { it.lowercaseChar() } to m.invoke(value)
                })
        }

        private fun children(entries: List<Pair<String, Any?>>): Any? {
            val map = TreeMap<String, Any>()
            for ((k, v) in entries) toTree(v)?.let { map[k] = it }
            return map.ifEmpty { null }
        }

        internal fun done(): Task<Void> = Tasks.forResult(null)
    }
}
