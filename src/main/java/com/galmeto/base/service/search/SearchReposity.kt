/*
 * Searches users and rooms for a keyword on behalf of the signed-in user. It returns an Observable
 * of the SearchResultModel, with its CommonParseModel wrapper removed by filterHttpCode.
 */
package com.galmeto.base.service.search

import com.galmeto.base.bean.SearchResultModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.helper.UserInfoManager
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

class SearchReposity : BaseReposity<SearchService>() {

    fun search(keyword: String) = SimpleDataSource<SearchResultModel> {
        filterHttpCode(apiService.search(UserInfoManager.getUserId(), keyword))
    }.getObservable()
}
