/*
 * Lists the countries from CountryManager, each as its name and dialling code. A tap returns the
 * picked one to the caller that used startForResult. The result is a Country whose code is the
 * entry's id, serialized with JsonUtil. Leaving without a tap keeps the activity's default result,
 * RESULT_CANCELED, with no data.
 */
package com.dramevik.chat.pages.login.areacode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.cyrolia.module_areacode.CountryManager
import com.dramevik.chat.R
import com.dramevik.chat.base.act.BaseActivity
import com.dramevik.chat.model.Country
import com.quararen.json.JsonUtil

/**
 * Picks a country for the phone number: the list of assets/countries.json with each dialling
 * code; the pick goes back as the JSON of a Country under "country".
 */
class AreaPickActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.chat_area_title)
        val countries = CountryManager.getAllCountries(this, null)
        val list = ListView(this)
        // Each row reads the name, two spaces, then a plus sign before the id, such as "Name  +1".
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, countries.map { "${it.name}  +${it.id}" })
        list.setOnItemClickListener { _, _, position, _ ->
            val country = Country()
            // The position indexes the same list the adapter was built from, so the row tapped and
            // the country returned agree.
            country.name = countries[position].name
            country.code = countries[position].id
            setResult(Activity.RESULT_OK, Intent().putExtra("country", JsonUtil.getInstance().toJson(country)))
            finish()
        }
        setContentView(list)
    }

    companion object {
        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, AreaPickActivity::class.java), requestCode)
        }
    }
}
