package com.galmeto.base.utils

import android.content.Context
import jp.wasabeef.glide.transformations.BlurTransformation

/** Glide's blur of an image (a live's cover behind its summary) with the given radius. */
class GlideBlurformation(context: Context?, radius: Int) : BlurTransformation(radius)
