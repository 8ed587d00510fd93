/*
 * Differs from the newest page only in the from-type it returns.
 */
package com.talbevia.live.activity.main.homepage.pages

/** Home page 3: the anchors the user follows who are live now ("gz"), shown as the newest page shows its list. */
class FocusonFragment : NewestFragment() {
    override fun getFromType(): String = "gz"
}
