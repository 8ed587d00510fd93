package com.quararen.imagepicker

/** A picked video: its file, its mime type, a cover frame (may be empty) and its length in milliseconds. */
class MediaParams(
    var path: String,
    var mimeType: String,
    var coverPath: String,
    var duration: Long
)
