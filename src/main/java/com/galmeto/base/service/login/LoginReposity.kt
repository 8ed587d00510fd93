package com.galmeto.base.service.login

import com.galmeto.base.bean.LoginModel
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

class LoginReposity : BaseReposity<LoginService>() {

    fun autoLogin(uid: Int) = SimpleDataSource<LoginModel> {
        filterHttpCode(apiService.autoLogin(uid))
    }.getObservable()
}
