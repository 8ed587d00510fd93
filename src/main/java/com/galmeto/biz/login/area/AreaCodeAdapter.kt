/*
 * Binds country sections to a sectioned list: country rows show a name and a code, and header rows
 * show a single label.
 */
package com.galmeto.biz.login.area

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyrolia.module_areacode.R

class AreaCodeAdapter(layoutResId: Int, sectionHeadResId: Int, data: List<SectionCountry>) :
    BaseSectionQuickAdapter<SectionCountry, BaseViewHolder>(layoutResId, sectionHeadResId, data) {


    override fun convert(helper: BaseViewHolder?, item: SectionCountry?) {
        helper?.run {
            setText(R.id.tv_item_name, item?.t?.name)
            // The code gets a hash prefix, so code 86 shows as "#86"; a null item gives "#null",
            // because a Kotlin string template prints null as text.
            setText(R.id.tv_item_code, "#${item?.t?.code}")
        }
    }

    override fun convertHead(helper: BaseViewHolder?, item: SectionCountry?) {
        helper?.setText(R.id.tv_letter, item?.header)
    }
}
