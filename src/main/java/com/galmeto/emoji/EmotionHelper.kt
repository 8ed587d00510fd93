/*
 * init collects the face resources from R.raw by reflection into emotionMap, under the single kind
 * face. parseEmotions turns bracketed codes in text into image spans loaded from those resources.
 * code produces the same bracket form that parseEmotions looks for, so the picker uses both to
 * insert and to render.
 */
package com.galmeto.emoji

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan

/** The chat emotions by kind: each kind's title with the names of its emotion images. */
class EmotionHelper private constructor() {
    val emotionMap = LinkedHashMap<String, List<String>>()

    /** Reads the emotions from the app's raw "face" images, as one kind. */
    fun init() {
        // Sorting is by string, so face10 comes before face2. Calling init again replaces the list
        // rather than adding to it.
        val faces = R.raw::class.java.fields.map { it.name }.filter { it.startsWith("face") }.sorted()
        emotionMap.clear()
        if (faces.isNotEmpty()) emotionMap["face"] = faces
    }

    companion object {
        private val instance = EmotionHelper()

        @JvmStatic
        fun getInstance() = instance

        /**
         * Only names made of face and digits match. A raw resource named any other way is listed
         * but never rendered.
         */
        private val CODE = Regex("\\[(face\\d+)]")

        /** An emotion as text: its name in brackets, e.g. "[face12]". */
        @JvmStatic
        fun code(name: String) = "[$name]"

        /** Shows each emotion code of text as its image, at the size of the text. */
        @JvmStatic
        fun parseEmotions(context: Context, text: SpannableStringBuilder): SpannableStringBuilder {
            CODE.findAll(text).forEach { match ->
                val id = context.resources.getIdentifier(match.groupValues[1], "raw", context.packageName)
                // An id of 0 means there is no raw resource of that name, and the code stays as
                // text.
                if (id == 0) return@forEach
                val drawable = Drawable.createFromStream(context.resources.openRawResource(id), match.value) ?: return@forEach
                // The image is 20 dp square; at density 3 that is 60 px.
                val size = (20 * context.resources.displayMetrics.density).toInt()
                drawable.setBounds(0, 0, size, size)
                // range.last is inclusive while setSpan's end is exclusive, hence the +1.
                text.setSpan(ImageSpan(drawable), match.range.first, match.range.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return text
        }
    }
}
