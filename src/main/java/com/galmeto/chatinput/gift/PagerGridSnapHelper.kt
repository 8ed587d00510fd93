package com.galmeto.chatinput.gift

import androidx.recyclerview.widget.PagerSnapHelper

/** Stops a fling of the gift grid at a whole page. */
class PagerGridSnapHelper : PagerSnapHelper()
