/*
 * Builds the area code picker. Countries are sorted by the first letter of their pinyin and
 * flattened into one list, with a header row before each letter group and each header's index kept
 * in a letter map. The adapter, the click handler and the scroll listener all index that same
 * list. The side bar uses the map to jump to a group, and tapping a country returns its id to the
 * caller.
 */
package com.cyrolia.module_areacode

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.base.widget.SideBar
import com.galmeto.biz.login.area.AreaCodeAdapter
import com.galmeto.biz.login.area.SectionCountry

import kotlinx.android.synthetic.main.activity_area_code.*

@Route(path = "/areacode/chooseareacode")
class AreaCodeActivity : BaseActivity<AreaCodeModel>() {
    override fun requestLayoutId(): Int {
        return R.layout.activity_area_code
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.choose_area))
        val list  = CountryManager.getAllCountries(this, null)
        val bigList = ArrayList<SectionCountry>()
        val data = HashMap<String, Int>()
        // A maps to position 0 with no header row, because tempChar starts as "A" and the loop
        // adds no header while countries begin with A.
        data["A"] = 0
        if (list.size > 1) {
            // Only the first pinyin character is compared, and sortBy is stable, so countries that
            // share a letter keep the order getAllCountries gave.
            list.sortBy { it.pinyin.first().toString() }
        }
        var tempChar = "A"
        for (i in list.indices) {
            val country = list[i]
            if (tempChar == country.pinyin.first().toString()) {
                Country(country.id, country.name, country.code, country.sortIndex, country.pinyin).let {
                    bigList.add(
                        SectionCountry(it)
                    )
                }
            }else {
                // A new letter opens a group. For sorted pinyin Aodaliya, Baxi: Aodaliya goes to 0
                // with no header, the B header to 1 and Baxi to 2, so data["B"] = 1.
                tempChar = country.pinyin.first().toString()
                // 记录分组标题在列表中的位置
                data[country.pinyin.first().toString()] = bigList.size
                SectionCountry(true, country.pinyin.first().toString(), false).let {
                    bigList.add(it)
                }
                Country(country.id, country.name, country.code, country.sortIndex, country.pinyin).let {
                    bigList.add(
                        SectionCountry(it)
                    )
                }
            }
        }
        val adapter = AreaCodeAdapter(R.layout.area_item, R.layout.item_section, bigList)
        val layoutManager = LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener { quickAdapter, view, position ->
            val sectionCountry = bigList[position]
            // Header rows ignore taps. The position lines up with bigList because the adapter was
            // built from that same list.
            if (sectionCountry.isHeader) {
                return@setOnItemClickListener
            }else {
                var intent = Intent()
                // The caller receives the country's id, not its code, as a string under
                // "areacode".
                intent.putExtra("areacode", sectionCountry.t.id.toString())
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        //设置右侧SideBar触摸监听
        side.setOnLetterChangeListener(object : SideBar.OnLetterChangeListener {
            override fun onLetterChange(letter: String?) {
                tv_letter.visibility = View.VISIBLE
                tv_letter.text = letter
                // Stays -1 when the touched letter has no entry in data, and then the list does
                // not move.
                var position = -1
                //根据当前触摸的字母，去map集合中寻找对应的下标值
                data.entries.forEach {
                    for (i in 0 until bigList.size) {
                        if (letter != null && it.key.toString() == letter) {
                            position = it.value
                            break
                        }
                    }
                }
                //RecyclerView滚动到指定的位置
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                    tv_index_title.text = letter
                }
            }

            override fun onReset() {
                tv_letter.visibility = View.GONE
            }
        })
        recyclerview.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The title shows the first pinyin letter of the top visible row. Header rows have
                // no t, so char is null there and the title keeps its last letter.
                val findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val char = bigList[findFirstVisibleItemPosition].t?.pinyin?.first()
                if (char != null) {
                    tv_index_title.text = char.toString()
                }
            }

        })
    }

    override fun observeLiveData() {
    }


}
