/*
 * Runs a keyword search through SearchReposity and posts the result to resultLiveData, which
 * SearchActivity observes; a failure's message is shown as a toast.
 */
package com.talbevia.live.activity.search

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.SearchResultModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.service.search.SearchReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

class SearchViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Created on first access, so the activity and search share one instance.
     */
    val resultLiveData by lazy { MutableLiveData<SearchResultModel>() }

    @SuppressLint("CheckResult")
    fun search(keyword: String) {
        getRepo(SearchReposity::class.java).search(keyword).withShowLoading(this)
            .subscribe({ resultLiveData.value = it }, { it.message?.asToast(getApplication()) })
    }
}
