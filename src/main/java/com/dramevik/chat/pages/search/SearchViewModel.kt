/*
 * Adds nothing to BaseViewModel; it only hands the Application through.
 */
package com.dramevik.chat.pages.search

import android.app.Application
import com.dramevik.chat.base.BaseViewModel

class SearchViewModel(application: Application) : BaseViewModel(application) {
}
