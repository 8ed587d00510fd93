/*
 * Set on IMManager. Its values feed CurrentUser and the profile sent after each login.
 */
package com.galmeto.im

/** Gives the IM layer the app's signed-in user. */
interface UserinfoProvider {
    fun getNickname(): String

    fun getAvatar(): String

    /** The user's IM sig. */
    fun getSig(): String

    fun getLevel(): Int

    fun getUid(): String
}
