/*
 * Declares an empty view model that passes an Application and an optional Bundle to BaseViewModel.
 */
package com.dramevik.chat.pages.im.chat

import android.app.Application
import android.os.Bundle
import com.dramevik.chat.base.BaseViewModel

class ChatViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application,
    bundle) {
}
