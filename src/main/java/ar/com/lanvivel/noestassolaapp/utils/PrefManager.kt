/*
 * Wraps one private SharedPreferences file holding the user's name, province, flags, five contact
 * slots and a token per slot. Each setter writes through a single shared editor and applies the
 * change at once, while getters read straight from the preferences. Contact and token slots are
 * chosen by position 0 to 4, and their keys are built from the enum constant names.
 */
package ar.com.lanvivel.noestassolaapp.utils

import android.content.Context
import android.content.SharedPreferences

class PrefManager(context: Context) {

    var TAG: String? = javaClass.simpleName

    lateinit var _context: Context
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    init {
        _context = context
        // The file name is the constant's name, "APP_PREFERENCES", so every PrefManager instance
        // opens the same file.
        pref = context.getSharedPreferences(PrefEnums.APP_PREFERENCES.name, Context.MODE_PRIVATE)
        // This one editor is reused by all setters, and each setter calls apply, so a change is
        // visible to later reads straight away while the disk write happens asynchronously.
        editor = pref.edit()
    }

    var name: String
        get() = pref.getString(PrefEnums.NAME.toString(), "") ?: ""
        set(value) {
            editor.putString(PrefEnums.NAME.toString(), value)
            editor.apply()
        }

    var province: String
        get() = pref.getString(PrefEnums.PROVINCE.toString(), "") ?: ""
        set(value) {
            editor.putString(PrefEnums.PROVINCE.toString(), value)
            editor.apply()
        }

    /**
     * Reads true when the key has never been stored.
     */
    var wannaTakePart: Boolean
        get() = pref.getBoolean(PrefEnums.WANNA_TAKE_PART.toString(), true)
        set(value) {
            editor.putBoolean(PrefEnums.WANNA_TAKE_PART.toString(), value)
            editor.apply()
        }

    /**
     * Always holds five entries, where the index equals the slot number and empty slots stay as
     * "".
     */
    val allContacts: Array<String>
        get() = arrayOf(getContact(0), getContact(1), getContact(2), getContact(3), getContact(4))

    /**
     * Blank slots are dropped, so list positions stop matching slot numbers: if only slots 1 and 3
     * are set, the result has two items at indices 0 and 1.
     */
    fun getAllFilledContacts(): List<String> {
        return arrayOf(getContact(0), getContact(1), getContact(2), getContact(3), getContact(4))
                .filterNot { it.isNullOrBlank() }
    }

    fun getAllFilledTokens(): List<String> {
        return arrayOf(getContactToken(0), getContactToken(1), getContactToken(2), getContactToken(3), getContactToken(4))
                .filterNot { it.isNullOrBlank() }
    }

    // Token keys are the contact keys prefixed with "token"
    fun getContactToken(pos: Int): String {
        // A position outside 0..4 yields "", and so does a stored null, through the elvis
        // operator.
        return when (pos) {
            0 -> pref.getString("token${PrefEnums.CONTACT0}", "")
            1 -> pref.getString("token${PrefEnums.CONTACT1}", "")
            2 -> pref.getString("token${PrefEnums.CONTACT2}", "")
            3 -> pref.getString("token${PrefEnums.CONTACT3}", "")
            4 -> pref.getString("token${PrefEnums.CONTACT4}", "")
            else -> ""
        } ?: ""
    }

    fun getContact(pos: Int): String {
        return when (pos) {
            0 -> pref.getString(PrefEnums.CONTACT0.toString(), "")
            1 -> pref.getString(PrefEnums.CONTACT1.toString(), "")
            2 -> pref.getString(PrefEnums.CONTACT2.toString(), "")
            3 -> pref.getString(PrefEnums.CONTACT3.toString(), "")
            4 -> pref.getString(PrefEnums.CONTACT4.toString(), "")
            else -> ""
        } ?: ""
    }


    /**
     * A position outside 0..4 writes nothing, but apply still runs.
     */
    fun setContact(pos: Int, value: String) {

        when (pos) {
            0 -> editor.putString(PrefEnums.CONTACT0.toString(), value)
            1 -> editor.putString(PrefEnums.CONTACT1.toString(), value)
            2 -> editor.putString(PrefEnums.CONTACT2.toString(), value)
            3 -> editor.putString(PrefEnums.CONTACT3.toString(), value)
            4 -> editor.putString(PrefEnums.CONTACT4.toString(), value)
        }

        editor.apply()
    }

    var showIntro: Boolean
        get() = pref.getBoolean(PrefEnums.SHOW_INTRO.toString(), true)
        set(value) {
            editor.putBoolean(PrefEnums.SHOW_INTRO.toString(), value)
            editor.apply()
        }

    /**
     * Only reads the value and gives 0 when the key is absent.
     */
    fun startAppCounter(): Int {
        return pref.getInt(PrefEnums.APP_LAUCH_COUNTER.toString(), 0)
    }

    /**
     * Removes every key in the file, including tokens and SHOW_INTRO, whose default reverts to
     * true, and commit writes synchronously.
     */
    fun clearAll() {
        editor.clear()
        editor.commit()
    }

    /**
     * Passing null removes the key, so getContactToken then returns "" for that slot.
     */
    fun setContactToken(pos: Int, value: String?) {
        when (pos) {
            0 -> editor.putString("token${PrefEnums.CONTACT0}", value)
            1 -> editor.putString("token${PrefEnums.CONTACT1}", value)
            2 -> editor.putString("token${PrefEnums.CONTACT2}", value)
            3 -> editor.putString("token${PrefEnums.CONTACT3}", value)
            4 -> editor.putString("token${PrefEnums.CONTACT4}", value)
        }

        editor.apply()
    }

    /**
     * Keys use the constant names, not ordinals, so reordering constants is harmless, but renaming
     * one leaves its stored value unreachable.
     */
    enum class PrefEnums {
        APP_PREFERENCES,
        WANNA_TAKE_PART,
        CONTACT1,
        CONTACT2, CONTACT3, CONTACT4, CONTACT0, NAME, PROVINCE, SHOW_INTRO, APP_LAUCH_COUNTER
    }
}
