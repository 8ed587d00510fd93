package com.galmeto.emoji

/** The chat emotions by kind: each kind's title with the names of its emotion images. */
class EmotionHelper private constructor() {
    val emotionMap = LinkedHashMap<String, List<String>>()

    /** Reads the emotions from the app's raw "face" images, as one kind. */
    fun init() {
        val faces = R.raw::class.java.fields.map { it.name }.filter { it.startsWith("face") }.sorted()
        emotionMap.clear()
        if (faces.isNotEmpty()) emotionMap["face"] = faces
    }

    companion object {
        private val instance = EmotionHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
