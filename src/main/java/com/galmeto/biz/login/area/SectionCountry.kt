/*
 * Holds either a header label or a Country for a sectioned list, and the two constructors pick
 * which kind.
 */
package com.galmeto.biz.login.area

import com.chad.library.adapter.base.entity.SectionEntity
import com.cyrolia.module_areacode.Country

class SectionCountry : SectionEntity<Country> {
    var isMore: Boolean = false

    constructor(isHeader: Boolean, header: String, isMroe: Boolean) : super(isHeader, header) {
        this.isMore = isMroe

    }

    /**
     * Country rows always keep isMore at false, because only the header constructor sets it.
     */
    constructor(t: Country) : super(t)
}
