/*
 * Parses the countries asset into a new list on every call, with no cache, so each caller gets its
 * own list and may change it.
 */
package com.cyrolia.module_areacode

import android.content.Context
import org.json.JSONArray

/** The countries of assets/countries.json, in file order; keyword (when given) keeps those whose name holds it. */
object CountryManager {

    @JvmStatic
    fun getAllCountries(context: Context, keyword: String?): MutableList<Country> {
        // The whole asset is read into one string and parsed at once; a missing file or malformed
        // JSON throws out of this method.
        val json = JSONArray(context.assets.open("countries.json").bufferedReader().use { it.readText() })
        val list = ArrayList<Country>()
        for (i in 0 until json.length()) {
            val o = json.getJSONObject(i)
            // sortIndex is the row's position in the file, so the first country gets 0.
            val country = Country(o.getInt("id"), o.getString("name"), o.getString("code"), i, o.getString("pinyin"))
            // A case-sensitive substring test on name only; a null or empty keyword keeps every
            // row.
            if (keyword.isNullOrEmpty() || country.name.contains(keyword)) list.add(country)
        }
        return list
    }
}
