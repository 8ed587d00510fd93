/*
 * Base activity that maps the view model's loading state onto showing or hiding the load dialog.
 */
package com.quararen.peiliao.newvm

import com.galmeto.base.SimpleBaseActivity

/** Base of the newer screens: their view models come from createVm, and their loading shows the loading dialog. */
abstract class BaseVmActivity : SimpleBaseActivity(), LoadingObserverView<BaseVmActivity> {
    override fun onLoadingChanged(loading: Boolean) {
        if (loading) showLoadDialog() else hideLoadDialog()
    }
}
