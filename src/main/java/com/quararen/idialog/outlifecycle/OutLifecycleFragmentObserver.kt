package com.quararen.idialog.outlifecycle

import androidx.lifecycle.LifecycleOwner

/** Events of a dialog fragment that its lifecycle does not give: before its dialog is made, and once its window exists. */
interface OutLifecycleFragmentObserver {
    fun onStart(owner: LifecycleOwner) {}

    fun onWindowReady(owner: LifecycleOwner) {}
}
