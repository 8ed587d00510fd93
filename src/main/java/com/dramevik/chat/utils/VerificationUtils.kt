package com.dramevik.chat.utils

/** Checks on what the user types. */
object VerificationUtils {
    /** A phone number as the sign-in takes it, without country code: 6 to 15 digits. */
    @JvmStatic
    fun isPhoneNumber(text: String?): Boolean = text != null && Regex("\\d{6,15}").matches(text)
}
