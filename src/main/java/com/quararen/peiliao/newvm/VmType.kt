/*
 * Which owner scopes a fragment's view model.
 */
package com.quararen.peiliao.newvm

/** The scope a fragment's view model lives in: the activity's, the parent fragment's, or its own. */
enum class VmType {
    FROM_ACTIVITY,
    FROM_PARENT,
    FROM_SELF
}
