/*
 * The file types offered to the picker, mapped to Matisse's enum by name.
 */
package com.quararen.matisse

/** The file types a KdMatisse pick may return. */
enum class MimeType {
    JPEG, PNG, GIF, BMP, MP4;

    internal fun toMatisse(): com.zhihu.matisse.MimeType = com.zhihu.matisse.MimeType.valueOf(name)
}
