/*
 * Passes its Application and optional Bundle straight to BaseViewModel and adds nothing else.
 */
package com.cyrolia.module_areacode

import android.app.Application
import android.os.Bundle

import com.quararen.frame.mvvm.architecture.BaseViewModel

class AreaCodeModel(application: Application, data: Bundle?) :
    BaseViewModel(application, data)
