package ar.com.lanvivel.noestassolaapp.utils

import android.util.Log

/**
 * The app's log, written through android.util.Log. Calls without a tag use "Zlog".
 */
object Zlog {
    private const val TAG = "Zlog"

    fun i(tag: String, msg: String) = Log.i(tag, msg)

    fun d(tag: String, msg: String) = Log.d(tag, msg)

    fun w(msg: String) = Log.w(TAG, msg)

    fun w(tag: String, msg: String, throwable: Throwable? = null) = Log.w(tag, msg, throwable)

    fun e(msg: String) = Log.e(TAG, msg)

    fun wtf(tag: String, msg: String) = Log.wtf(tag, msg)
}
