/*
 * Holds one country row as CountryManager builds it; phoneCode and countryCode read back id and
 * code under other names.
 */
package com.cyrolia.module_areacode

/** A country: id is its phone calling code, code its ISO region code, pinyin the key it is sorted and indexed by. */
class Country(val id: Int, val name: String, val code: String, val sortIndex: Int, val pinyin: String) {
    val phoneCode: Int
        get() = id

    val countryCode: String
        get() = code
}
