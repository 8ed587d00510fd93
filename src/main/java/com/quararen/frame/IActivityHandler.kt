package com.quararen.frame

import android.app.Activity

/** A screen that lends its activity to a ViewModel for the calls that need one. */
interface IActivityHandler {
    val activityContext: Activity?
}
