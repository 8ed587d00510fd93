package com.quararen.frame.mvvm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes ViewModels with their (Application, Bundle?) or (Application) constructor; bundle is the screen's extras or arguments. */
class ViewModelFactory(private val application: Application, private val bundle: Bundle?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = try {
        modelClass.getConstructor(Application::class.java, Bundle::class.java).newInstance(application, bundle)
    } catch (e: NoSuchMethodException) {
        modelClass.getConstructor(Application::class.java).newInstance(application)
    }
}
